/*
 * XML item holding a double, read from one number symbol and written with String.valueOf.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.BasicSymbolEnum;
import parser.ParseException;
import parser.Parser;

public class DoubleXML extends XMLItem {
	private double content;

	public DoubleXML(String tagName) {
		super(tagName, false);
	}

	/**
	 * Any other symbol marks the item empty and throws. Infinity and NaN round-trip, since
	 * String.valueOf writes them in the form the parser reads.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		if (parser.nextSymbol() == BasicSymbolEnum.NUMBER) {
			content = parser.getNumber();
		}
		else {
			setEmpty();
			throw new ParseException("Number is not available!");
		}
	}

	public void writeContent(Writer writer) throws IOException {
		writer.write(String.valueOf(content));
	}

	public void set(double _content) {
		content = _content;
		setAvailable();
	}

	public double get() {
		return content;
	}
}
