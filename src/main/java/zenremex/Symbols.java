/*
 * Symbol constants for XML tag delimiters: the opening bracket, the closing bracket and the start
 * of an end tag.
 */
package zenremex;

import parser.SymbolEnum;

public class Symbols extends SymbolEnum {
	Symbols(String description) {
		super(description);
	}

	public static final Symbols TAG_BEGIN_START = new Symbols("<"),
	                            TAG_END = new Symbols(">"),
	                            TAG_CONCLUDE_START = new Symbols("</");
}
