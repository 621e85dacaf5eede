/*
 * Symbols for newline, carriage return, space and tab; Parser.getWhiteSpaceSymbol maps those
 * characters to them by default.
 */
package parser;

public class WhiteSpaceSymbolEnum extends SymbolEnum {
	WhiteSpaceSymbolEnum(String _description) {
		super(_description);
	}

	public static final WhiteSpaceSymbolEnum NL = new WhiteSpaceSymbolEnum("<nl>");
	public static final WhiteSpaceSymbolEnum RETURN = new WhiteSpaceSymbolEnum("<return>");
	public static final WhiteSpaceSymbolEnum TAB = new WhiteSpaceSymbolEnum("<tab>");
	public static final WhiteSpaceSymbolEnum Blank = new WhiteSpaceSymbolEnum("<space>");
}
