/*
 * Abstract character-level tokenizer. nextSymbol reads one symbol from a Reader and relies on
 * subclass hooks to decide which characters are single symbols, which pairs combine, what color
 * each position has and which text is reserved. The current symbol, its text, its number and its
 * start position stay in fields, and the typed getters throw ParseException when the current
 * symbol is of another kind. One lookahead character lives in ch. The first nextSymbol call reads
 * it, and each later call starts from the character the previous one stopped on.
 */
package parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public abstract class Parser {
	/**
	 * Default read-ahead limit for mark(); reading more characters than this after a mark can make
	 * reset fail.
	 */
	private final int markReadAheadLimit = 100;
	private static final String defaultUnexpectedSymbolMessage = "Unexpected symbol: ";
	private Reader reader;
	private boolean verbose;
	private String unexpectedSymbolMessage;

	/**
	 * Lookahead character, negative at end of input; after nextSymbol it holds the first character
	 * the symbol did not consume.
	 */
	protected int ch;
	/**
	 * chPosition is the index of ch; symbolPosition is chPosition where the current symbol starts,
	 * after skipped whitespace.
	 */
	private int chPosition, symbolPosition;
	/**
	 * Text of the current symbol, including whitespace skipped before it; it is created anew on
	 * each nextSymbol call that is not a push-back.
	 */
	private StringBuffer stringBuffer;
	private Symbol symbol;
	private String symbolString;
	private double number;
	protected boolean isInteger;
	private RGBColor color;
	/**
	 * When true, identifier text runs on across whitespace; when false, whitespace ends it.
	 */
	private boolean ignoreWhiteSpaces;
	private boolean pushBack;
	private int savedCh, savedChPosition;
	/**
	 * Stays true until the first character is read, so the first nextSymbol call primes ch; mark
	 * and reset save and restore it.
	 */
	private boolean firstSymbol, savedFirstSymbol;

	public Parser(Reader _reader, boolean _verbose, String _unexpectedSymbolMessage) {
		reader = _reader;
		verbose = _verbose;
		setUnexpectedSymbolMessage(_unexpectedSymbolMessage);
		// Starts at -1 so the first readCh makes it 0.
		chPosition = -1;
		symbolPosition = 0;
		ignoreWhiteSpaces = true;
		pushBack = false;
		firstSymbol = true;
	}

	public Parser(Reader reader) {
		this(reader, false, defaultUnexpectedSymbolMessage);
	}

	public Parser(Reader reader, boolean verbose) {
		this(reader, verbose, defaultUnexpectedSymbolMessage);
	}

	public Parser(Reader reader, String unexpectedSymbolMessage) {
		this(reader, false, unexpectedSymbolMessage);
	}

	public Parser(InputStream inputStream, boolean verbose, String unexpectedSymbolMessage) {
		this(new BufferedReader(new InputStreamReader(inputStream)), verbose, unexpectedSymbolMessage);
	}

	public Parser(InputStream inputStream) {
		this(inputStream, false, defaultUnexpectedSymbolMessage);
	}

	public Parser(InputStream inputStream, boolean verbose) {
		this(inputStream, verbose, defaultUnexpectedSymbolMessage);
	}

	public void setUnexpectedSymbolMessage(String _unexpectedSymbolMessage) {
		unexpectedSymbolMessage = _unexpectedSymbolMessage;
	}

	public void setIgnoreWhiteSpaces(boolean _ignoreWhiteSpaces) {
		ignoreWhiteSpaces = _ignoreWhiteSpaces;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public double getNumber() throws ParseException {
		if (symbol == BasicSymbolEnum.NUMBER)
			return number;

		throw new ParseException(unexpectedSymbolMessage + symbol);
	}

	/**
	 * False after a '.', Infinity or NaN; an exponent alone keeps it true, so 1e3 counts as an
	 * integer.
	 */
	public boolean isInteger() throws ParseException {
		if (symbol == BasicSymbolEnum.NUMBER)
			return isInteger;

		throw new ParseException(unexpectedSymbolMessage + symbol);
	}

	/**
	 * Trims the raw text, which can begin with skipped whitespace.
	 */
	public String getIdent() throws ParseException {
		return getString().trim();
	}

	public String getString() throws ParseException {
		if (symbol == BasicSymbolEnum.IDENT)
			return symbolString;

		throw new ParseException(unexpectedSymbolMessage + symbol);
	}

	/**
	 * Works only after a nextSymbol call has created the buffer.
	 */
	public String getSymbolBuffer() {
		return stringBuffer.toString();
	}

	public RGBColor getColor() {
		return color;
	}

	public int getSymbolPosition() {
		return symbolPosition;
	}

	protected int readCh() throws IOException {
		int ch = reader.read();

		chPosition++;

		if (verbose)
			System.out.print((char) ch);

		return ch;
	}

	/**
	 * Matches the word Infinity. On the first mismatch it returns false, leaving the matched part
	 * in the buffer and ch on the mismatching character. For 'Inx' the buffer holds 'In', parsing
	 * fails, and nextSymbol continues that text as an identifier.
	 */
	public boolean nextInfinity(StringBuffer stringBuffer) throws IOException {
		if (ch == 'I') {
			isInteger = false;

			stringBuffer.append((char) ch);

			ch = readCh();

			String infinity = "nfinity";

			for (int i = 0; i < infinity.length(); i++) {
				if (infinity.charAt(i) == ch) {
					stringBuffer.append((char) ch);
					ch = readCh();
				}
				else
					return false;
			}
			return true;
		}
		else
			return false;
	}

	public boolean nextNaN(StringBuffer stringBuffer) throws IOException {
		if (ch == 'N') {
			isInteger = false;

			stringBuffer.append((char) ch);

			ch = readCh();

			String nan = "aN";

			for (int i = 0; i < nan.length(); i++) {
				if (nan.charAt(i) == ch) {
					stringBuffer.append((char) ch);
					ch = readCh();
				}
				else
					return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Collects the longest prefix made of an optional sign, then either Infinity or NaN, or
	 * digits, an optional point, more digits and an optional signed exponent. It does not
	 * validate: a lone '-' or '.' is collected and left for Double.parseDouble to reject. For
	 * example, '-12.5e3x' collects '-12.5e3' and ch stays on 'x'.
	 */
	public void nextNumber(StringBuffer stringBuffer) throws IOException {
		isInteger = true;

		if (ch == '-' || ch == '+') {
			stringBuffer.append((char) ch);

			ch = readCh();
		}

		if (nextInfinity(stringBuffer))
			return;

		if (nextNaN(stringBuffer))
			return;

		while (ch >= '0' && ch <= '9') {
			stringBuffer.append((char) ch);

			ch = readCh();
		}
		if (ch == '.') {
			isInteger = false;

			stringBuffer.append((char) ch);

			ch = readCh();
		}
		while (ch >= '0' && ch <= '9') {
			stringBuffer.append((char) ch);

			ch = readCh();
		}
		if (ch == 'E' || ch == 'e') {
			stringBuffer.append((char) ch);

			ch = readCh();

			if (ch == '-' || ch == '+') {
				stringBuffer.append((char) ch);

				ch = readCh();
			}

			while (ch >= '0' && ch <= '9') {
				stringBuffer.append((char) ch);

				ch = readCh();
			}
		}
	}

	/**
	 * A '+' is not listed, so a leading plus never starts a number here.
	 */
	private boolean isNumberCh(int ch) {
		if (ch >= '0' && ch <= '9' || ch == '-' || ch == '.' || ch == 'I' || ch == 'N')
			return true;
		else
			return false;
	}

	/**
	 * Checks run in this order: pushed-back symbol, whitespace skip, end of input, verbatim text,
	 * simple or composed symbol, number, identifier. With numberExpected, a character that can
	 * start a number bypasses the symbol check, so '-5' reads as a number even when '-' is a
	 * symbol.
	 */
	public Symbol nextSymbol(boolean preferIdent, Symbol verbatimSymbol, boolean numberExpected)
		throws IOException {
		if (pushBack) {
			pushBack = false;
			return symbol;
		}

		if (firstSymbol) {
			firstSymbol = false;
			ch = readCh();
		}

		stringBuffer = new StringBuffer();

		// A whitespace character that is also a simple symbol stops the skip and is returned as
		// that symbol; skipped characters stay in the buffer.
		while (getWhiteSpaceSymbol(ch) != null) {
			if (getSimpleSymbol(ch) != null)
				break;

			stringBuffer.append((char) ch);

			ch = readCh();

			if (ch < 0)
				return symbol = BasicSymbolEnum.EOF;
		}

		// The color of the first non-whitespace character, and whether it is the default, govern
		// the rest of the scan.
		color = getColor(chPosition);

		boolean isDefaultColor = isDefaultColor(color);

		symbolPosition = chPosition;

		if (ch < 0)
			return symbol = BasicSymbolEnum.EOF;

		// Verbatim mode copies raw characters, including whitespace and other symbols, until the
		// character that maps to verbatimSymbol or end of input. That terminator stays in ch for
		// the next call. In default color, text accepted by reservedSymbol ends the run early.
		if (verbatimSymbol != null) {
			while (ch >= 0 && getSimpleSymbol(ch) != verbatimSymbol) {
				stringBuffer.append((char) ch);

				ch = readCh();

				if (isDefaultColor && reservedSymbol(stringBuffer.toString()))
					break;
			}

			symbolString = stringBuffer.toString();

			return symbol = BasicSymbolEnum.IDENT;
		}

		if (!numberExpected || !isNumberCh(ch)) {
			symbol = getSimpleSymbol(ch);

			if (symbol != null) {
				stringBuffer.append((char) ch);

				ch = readCh();

				// A second character may merge with the first into one symbol; the hook returns
				// null when the two do not combine.
				Symbol composedSymbol = getComposedSymbol(symbol, ch);

				if (composedSymbol != null) {
					stringBuffer.append((char) ch);

					ch = readCh();

					return symbol = composedSymbol;
				}
				else
					return symbol;
			}
		}

		// If parsing fails, the characters already consumed stay in the buffer and the identifier
		// loop below continues from them.
		if (!preferIdent && isNumberCh(ch)) {
			nextNumber(stringBuffer);

			symbolString = stringBuffer.toString().trim();

			try {
				number = Double.parseDouble(symbolString);

				return symbol = BasicSymbolEnum.NUMBER;
			}
			catch (NumberFormatException e) {
				// no number
			}
		}

		// Stops at end of input, at whitespace unless ignoreWhiteSpaces is set, and at a change of
		// color, where two default colors count as equal. Outside default color, symbol characters
		// become part of the identifier.
		while (ch >= 0 && (ignoreWhiteSpaces || getWhiteSpaceSymbol(ch) == null)) {
			RGBColor chColor = getColor(chPosition);

			if (color.equals(chColor) || (isDefaultColor(color) && isDefaultColor(chColor))) {
				if (isDefaultColor && (getSimpleSymbol(ch) != null))
					// current symbol is an operator!
					break;

				stringBuffer.append((char) ch);

				ch = readCh();

				if (isDefaultColor && reservedSymbol(stringBuffer.toString()))
					break;
			}
			else
				break;
		}

		symbolString = stringBuffer.toString();

		return symbol = BasicSymbolEnum.IDENT;
	}

	public Symbol nextSymbol() throws IOException {
		return nextSymbol(false, null, false);
	}

	public Symbol nextSymbol(boolean preferIdent) throws IOException {
		return nextSymbol(preferIdent, null, false);
	}

	/**
	 * numberExpected is true only when NUMBER is in the list. A symbol outside the list throws
	 * ParseException but stays consumed.
	 */
	public Symbol nextSymbol(Symbol[] allowedSymbols, boolean preferIdent, Symbol verbatimSymbol) throws IOException, ParseException {
		boolean numberExpected = false;
		int s;

		for (s = 0; s < allowedSymbols.length; s++)
			numberExpected = numberExpected || allowedSymbols[s] == BasicSymbolEnum.NUMBER;

		nextSymbol(preferIdent, verbatimSymbol, numberExpected);

		for (s = 0; s < allowedSymbols.length; s++)
			if (allowedSymbols[s] == symbol)
				return symbol;

		throw new ParseException(unexpectedSymbolMessage + symbol);
	}

	public Symbol nextSymbol(Symbol[] allowedSymbols, Symbol verbatimSymbol) throws IOException, ParseException {
		return nextSymbol(allowedSymbols, false, verbatimSymbol);
	}

	public Symbol nextSymbol(Symbol[] allowedSymbols) throws IOException, ParseException {
		return nextSymbol(allowedSymbols, false, null);
	}

	/**
	 * One level only: the next nextSymbol call returns the current symbol, and its text and number
	 * keep their values.
	 */
	public void pushBack() {
		pushBack = true;
	}

	/**
	 * ch, chPosition and firstSymbol are saved with the reader mark because the lookahead is already
	 * past the mark point. The pushBack flag is not saved.
	 */
	public void mark(int markReadAheadLimit) throws IOException {
		reader.mark(markReadAheadLimit);
		savedCh = ch;
		savedChPosition = chPosition;
		savedFirstSymbol = firstSymbol;
	}

	public void mark() throws IOException {
		mark(markReadAheadLimit);
	}

	/**
	 * Symbol, text and symbolPosition are not restored, so call nextSymbol after reset to read
	 * again from the mark.
	 */
	public void reset() throws IOException {
		reader.reset();
		ch = savedCh;
		chPosition = savedChPosition;
		firstSymbol = savedFirstSymbol;
	}

	// overwrite these routines !

	public abstract Symbol getSimpleSymbol(int ch);

	public abstract Symbol getComposedSymbol(Symbol firstSymbol, int lastCh);

	public abstract RGBColor getColor(int chPosition);

	public Symbol getWhiteSpaceSymbol(int ch) {
		switch (ch) {
			case '\n':
				return WhiteSpaceSymbolEnum.NL;
			case '\r':
				return WhiteSpaceSymbolEnum.RETURN;
			case ' ':
				return WhiteSpaceSymbolEnum.Blank;
			case '\t':
				return WhiteSpaceSymbolEnum.TAB;
		}

		return null;
	}

	public abstract boolean isDefaultColor(RGBColor color);

	/**
	 * In default color, text this accepts ends an identifier or verbatim run; the default accepts
	 * nothing.
	 */
	public boolean reservedSymbol(String symbolString) {
		return false;
	}
}
