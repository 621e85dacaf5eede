/*
 * XML item holding a long, read from one number symbol and written in decimal.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.BasicSymbolEnum;
import parser.ParseException;
import parser.Parser;

public class LongXML extends XMLItem {
	private long content;

	public LongXML(String tagName) {
		super(tagName, false);
	}

	/**
	 * The value goes through a double, so large values can lose precision: 9007199254740993 reads
	 * back as 9007199254740992. Fractions are truncated.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		if (parser.nextSymbol() == BasicSymbolEnum.NUMBER) {
			content = (long) parser.getNumber();
		}
		else {
			setEmpty();
			throw new ParseException("Integer is not available!");
		}
	}

	public void writeContent(Writer writer) throws IOException {
		writer.write(String.valueOf(content));
	}

	public void set(long _content) {
		content = _content;
		setAvailable();
	}

	public long get() {
		return content;
	}
}
