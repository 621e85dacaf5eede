package parser;

/**
 * Thrown by the parser and the items read through it when the input does not have the expected
 * form; the message tells what was found.
 */
public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
