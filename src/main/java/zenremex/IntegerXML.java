/*
 * XML item holding an int, read from one number symbol and written in decimal.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.BasicSymbolEnum;
import parser.ParseException;
import parser.Parser;

public class IntegerXML extends XMLItem {
	private int content;

	public IntegerXML(String tagName) {
		super(tagName, false);
	}

	/**
	 * Unlike the one-argument constructor, this one marks the item available.
	 */
	public IntegerXML(String tagName, int content) {
		super(tagName, false);
		set(content);
	}

	/**
	 * The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3. Out-of-range values
	 * clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		if (parser.nextSymbol() == BasicSymbolEnum.NUMBER) {
			content = (int) parser.getNumber();
		}
		else {
			setEmpty();
			throw new ParseException("Integer is not available!");
		}
	}

	public void writeContent(Writer writer) throws IOException {
		writer.write(String.valueOf(content));
	}

	public void set(int _content) {
		content = _content;
		setAvailable();
	}

	public int get() {
		return content;
	}
}
