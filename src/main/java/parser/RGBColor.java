package parser;

/**
 * Colour of a position in the parsed text. Two colours are equal when their red, green and blue
 * components are.
 */
public class RGBColor {
	public static final RGBColor black = new RGBColor(0, 0, 0);

	private final int red, green, blue;

	public RGBColor(int _red, int _green, int _blue) {
		red = _red;
		green = _green;
		blue = _blue;
	}

	public boolean equals(Object object) {
		if (!(object instanceof RGBColor))
			return false;

		RGBColor color = (RGBColor) object;

		return red == color.red && green == color.green && blue == color.blue;
	}
}
