/*
 * Fixed symbols the parser returns for end of input, a parsed number and identifier text; callers
 * compare them by reference.
 */
package parser;

public final class BasicSymbolEnum extends SymbolEnum {
	BasicSymbolEnum(String _description) {
		super(_description);
	}

	public static final BasicSymbolEnum EOF = new BasicSymbolEnum("<EOF>");

	public static final BasicSymbolEnum NUMBER = new BasicSymbolEnum("<Number>");
	public static final BasicSymbolEnum IDENT = new BasicSymbolEnum("<Ident>");
}
