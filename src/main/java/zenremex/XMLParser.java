/*
 * Specialises Parser to tokenize XML tags: '<' and '>' map to the tag start and end symbols, every
 * other single character gets no symbol, and every position reports black as its color.
 */
package zenremex;

import java.io.InputStream;
import java.io.Reader;

import parser.Parser;
import parser.RGBColor;
import parser.Symbol;

public class XMLParser extends Parser
{
	public XMLParser( Reader reader, boolean verbose )
	{
		super( reader, verbose );
	}
	public XMLParser( Reader reader )
	{
		this( reader, false );
	}
	public XMLParser( InputStream inputStream, boolean verbose )
	{
		super( inputStream, verbose );
	}
	public XMLParser( InputStream inputStream )
	{
		this( inputStream, false );
	}
	public RGBColor getColor( int position )
	{
		return RGBColor.black;
	}
	public boolean isDefaultColor( RGBColor color )
	{
		return color.equals( RGBColor.black );
	}
	public Symbol getSimpleSymbol( int ch )
	{
		switch( ch )
		{
		case '<':
			return Symbols.TAG_BEGIN_START;
		case '>':
			return Symbols.TAG_END;
		default:
			return null;
		}
	}
	/**
	 * '<' followed by '/' combines into the closing-tag start; no other pair combines.
	 */
	public Symbol getComposedSymbol( Symbol symbol, int ch )
	{
		if ( symbol == Symbols.TAG_BEGIN_START && ch == '/' )
		{
			return Symbols.TAG_CONCLUDE_START;
		} else
		{
			return null;
		}
	}
} // XMLParser
