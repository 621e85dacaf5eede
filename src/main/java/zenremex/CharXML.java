/*
 * XML item holding one character, read as an identifier that is exactly one character after
 * trimming and written as that character.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.BasicSymbolEnum;
import parser.ParseException;
import parser.Parser;

public class CharXML extends XMLItem {
	private char content;

	public CharXML(String tagName) {
		super(tagName, false);
	}

	/**
	 * getIdent trims before the length check, so surrounding whitespace is ignored; any other
	 * symbol, or longer text, marks the item empty and throws.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		if (parser.nextSymbol() == BasicSymbolEnum.IDENT &&
		    parser.getIdent().length() == 1) {
			content = parser.getIdent().charAt(0);
		}
		else {
			setEmpty();
			throw new ParseException("Character is not available!");
		}
	}

	public void writeContent(Writer writer) throws IOException {
		writer.write(content);
	}

	public void set(char _content) {
		content = _content;
		setAvailable();
	}

	public char get() {
		return content;
	}
}
