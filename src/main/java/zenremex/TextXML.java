/*
 * XML item holding a string, written as a hex code and decoded again on read. Each character
 * becomes one hex digit giving a count, followed by that many lowercase hex digits of its code.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.BasicSymbolEnum;
import parser.ParseException;
import parser.Parser;

public class TextXML extends XMLItem {
	private String content;

	public TextXML(String tagName) {
		super(tagName, false);
		content = null;
	}

	/**
	 * Only correct for 0-9 and lowercase a-f, which is what Integer.toHexString produces.
	 */
	private static int getHexValue(char ch) {
		return ch >= '0' && ch <= '9'? ch - '0': ch - 'a' + 10;
	}

	/**
	 * Reverses getTextCode. For example, '241' has count 2, then digits 4 and 1, giving 0x41,
	 * which is 'A'.
	 */
	public static String getText(String code) {
		StringBuffer sb = new StringBuffer();

		for (int c = 0; c < code.length(); c++) {
			int digits = getHexValue(code.charAt(c));

			int ch = 0;

			for (int d = 0; d < digits; d++) {
				c++;

				ch = (ch << 4) + getHexValue(code.charAt(c));
			}

			sb.append((char) ch);
		}

		return sb.toString();
	}

	/**
	 * The code always starts with a count digit, so preferIdent keeps it from being read as a
	 * number. A non-identifier is pushed back for the next read, and content becomes empty.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		if (parser.nextSymbol(true) == BasicSymbolEnum.IDENT)
			content = getText(parser.getIdent());
		else {
			parser.pushBack();

			content = "";
		}
	}

	/**
	 * Collects nibbles least significant first, at least one and at most eight, then writes the
	 * count followed by the nibbles most significant first. 'A' (65) gives "241", and character 0
	 * gives "10".
	 */
	private static String getCharCode(int ch) {
		int code[] = new int[8];

		int digits = 0;

		do {
			code[digits] = ch & 0xf;

			ch >>>= 4;

			digits++;
		} while (ch > 0 && digits < 8);

		StringBuffer sb = new StringBuffer();

		sb.append(Integer.toHexString(digits));

		for (int c = digits - 1; c >= 0; c--)
			sb.append(Integer.toHexString(code[c]));

		return sb.toString();
	}

	public static String getTextCode(String text) {
		StringBuffer sb = new StringBuffer();

		for (int t = 0; t < text.length(); t++)
			sb.append(getCharCode(text.charAt(t)));

		return sb.toString();
	}

	public void writeContent(Writer writer) throws IOException {
		writer.write(getTextCode(content));
	}

	public void set(String _content) {
		content = _content;
		setAvailable();
	}

	public String get() {
		return content;
	}
}
