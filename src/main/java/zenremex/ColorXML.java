/*
 * XML item holding an RGB color as three nested integer items, Red, Green and Blue, read and
 * written in that order.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.ParseException;
import parser.Parser;

public class ColorXML extends XMLItem {
	public IntegerXML red;
	public IntegerXML green;
	public IntegerXML blue;

	public ColorXML(String tagName) {
		super(tagName);
		red = new IntegerXML("Red");
		green = new IntegerXML("Green");
		blue = new IntegerXML("Blue");
	}

	private boolean isBlack(int red, int green, int blue) {
		if (red == 0 && green == 0 && blue == 0)
			return true;
		else
			return false;
	}

	/**
	 * For a background, black (0,0,0) is ignored, leaving the components and availability
	 * unchanged, so this call never marks a black background available.
	 */
	public void set(int red, int green, int blue, boolean background) {
		if (background && isBlack(red, green, blue))
			return;

		this.red.set(red);
		this.green.set(green);
		this.blue.set(blue);

		setAvailable();
	}

	/**
	 * Each component reads its own tags, so the order must match writeContent.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		red.read(parser);
		green.read(parser);
		blue.read(parser);
	}

	public void writeContent(Writer writer) throws IOException {
		red.write(writer);
		green.write(writer);
		blue.write(writer);
	}
}
