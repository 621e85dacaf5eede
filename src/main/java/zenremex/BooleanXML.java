/*
 * XML item holding a boolean, read as a case-insensitive TRUE or FALSE identifier and written as
 * true or false.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.ParseException;
import parser.Parser;

public class BooleanXML extends XMLItem {
	private boolean content;

	/**
	 * Defaults to true without calling setAvailable, unlike the two-argument constructor.
	 */
	public BooleanXML(String tagName) {
		super(tagName, false);
		content = true;
	}

	public BooleanXML(String tagName, boolean content) {
		super(tagName, false);
		set(content);
	}

	/**
	 * If the symbol is not an identifier, getIdent throws before any state changes. Any other
	 * word, such as 'yes', marks the item empty and throws.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		parser.nextSymbol();

		String text = parser.getIdent().toUpperCase();

		if (text.compareTo("TRUE") == 0)
			content = true;
		else if (text.compareTo("FALSE") == 0)
			content = false;
		else {
			setEmpty();

			throw new ParseException("Unknown boolean value (" + text + ")!");
		}
	}

	public void writeContent(Writer writer) throws IOException {
		writer.write(String.valueOf(content));
	}

	public void set(boolean _content) {
		content = _content;
		setAvailable();
	}

	public boolean get() {
		return content;
	}
}
