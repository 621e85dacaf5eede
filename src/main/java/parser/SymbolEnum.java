/*
 * Base for symbol constants; each instance is identified by reference and prints its description.
 */
package parser;

public class SymbolEnum implements Symbol {
	private String description;

	public SymbolEnum(String _description) {
		description = _description;
	}

	public String toString() {
		return description;
	}
}
