package zenremex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import parser.ParseException;
import parser.Parser;
import parser.Symbol;

/** Base item for reading and writing XML elements.
 * Offers also "Empty" and "Missing" elements. One Tag pair.
 */
public abstract class XMLItem
{
	/**
	 * Written after the start tag when contentNewLine is set and after every end tag, so output
	 * uses the platform line ending.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");

	private static final char availableCh = 'A'; // Item is just available
	private static final char emptyCh = 'E'; // Tags in file are empty
	private static final char missingCh = 'M'; // Tags are missing

	private String tagName;
	private String oldTagName;
	private boolean contentNewLine;

	private char available; // values: availableCh, emptyCh, missingCh

	private boolean oldTagNameSucceed; // True if oldTagName is detected, false if tagName

	/**
	 * @param _tagName  name of XML-tag of this item
	 * @param _oldTagName  name of alternative tag of this item
	 * @param _contentNewLine  if true a line break is written after the start-tag
	 */
	public XMLItem( String _tagName, String _oldTagName, boolean _contentNewLine )
	{
		tagName = _tagName;
		oldTagName = _oldTagName;
		contentNewLine = _contentNewLine;
		// A new item counts as missing until it is read or set, so write() emits nothing for it.
		available = missingCh;
	}
	/**
	 * @param tagName  name of XML-tag of this item
	 * @param contentNewLine  if true a line break is written after the start-tag
	 */
	public XMLItem( String tagName, boolean contentNewLine )
	{
		this( tagName, null, contentNewLine );
	}

	/** Constructor with a line break after the start-tag in file
	 * @param tagName  name of XML-tag of this item
	 * @param oldTagName  name of alternative XML-tag
	 */
	public XMLItem( String tagName, String oldTagName )
	{
		this( tagName, oldTagName, true ); // Content in new lines
	}

	/** Constructor with a line break after the start-tag in file
	 * @param tagName  name of XML-tag of this item
	 */
	public XMLItem( String tagName )
	{
		this( tagName, true ); // Content in new lines
	} // ctor

	public String getTagName()
	{
		return tagName;
	}

	/** Reads start tag of the XMLItem from the parser
	 * @param parser  parser from with start tag should be read
	 * @return  true if element ended (empty element or element is missing)
	 * @throws IOException
	 * @throws ParseException
	 */
	boolean readStartTag( Parser parser ) throws IOException, ParseException
	{
		// Marks the position so that a tag this item does not own can be given back through
		// reset().
		parser.mark();
		Symbol symbol;
		symbol = parser.nextSymbol( new Symbols[]{ Symbols.TAG_BEGIN_START, Symbols.TAG_CONCLUDE_START } );
		// A closing tag with this item's name marks the item empty. Any other closing tag, such as
		// the parent's, leaves the item missing.
		boolean isEndTag = (symbol == Symbols.TAG_CONCLUDE_START);
		// Cleared on every read so that readEndTag checks against the name actually found in this
		// start tag.
		oldTagNameSucceed = false;
		symbol = parser.nextSymbol();
		if ( !parser.getIdent().equals( tagName ) )
		{
			if ( oldTagName != null && parser.getIdent().equals( oldTagName ))
				oldTagNameSucceed = true;
			else
			{
				// Neither name matched, so rewind to the mark and leave the tag unread for
				// whichever item comes next.
				parser.reset();
				available = missingCh;
				return( true );
			}
		}
		parser.nextSymbol( new Symbols[]{ Symbols.TAG_END } );

		// This is provisional; read() switches to available when content follows an opening tag.
		available = emptyCh;
		return( isEndTag );
	} // readStartTag

	/** Reads end tag of the XMLItem from the parser
	 * @param parser  parser from with end tag should be read
	 * @throws IOException
	 * @throws ParseException
	 */
	void readEndTag( Parser parser ) throws IOException, ParseException
	{
		parser.nextSymbol( new Symbols[]{ Symbols.TAG_CONCLUDE_START } );
		parser.nextSymbol();
		// The end tag must carry the same name as the start tag. The alternative name is accepted
		// only if the start tag used it.
		if (!oldTagNameSucceed)
		{
			if ( !parser.getIdent().equals( tagName ) )
				throw new ParseException( "Unexpected tag" );
		} else
		{
			if ( !parser.getIdent().equals( oldTagName ) )
				throw new ParseException( "Unexpected tag" );
		}
		parser.nextSymbol( new Symbols[]{ Symbols.TAG_END } );
	} // readEndTag

	/** Reads XMLItem from the parser
	 * @param   parser  parser from which the XMLItem should read
	 * @throws  IOException
	 * @throws  ParseException   if item closing tag is missing or if XMLItem value has a wrong format
	 */
	public void read( Parser parser ) throws IOException, ParseException
	{
		boolean isEndTag = readStartTag( parser );
		if ( isEndTag ) // Empty element or element is missing
			return;

		setAvailable();
		readContent( parser );

		readEndTag( parser );
	} // read

	/** writes the XMLItem to a writer
	 * @param writer  writer to which the XMLItem item should be written
	 * @throws IOException
	 */
	public void write( Writer writer ) throws IOException
	{
		// Missing items write no tags at all, and empty items write both tags with no content. The
		// current tagName is always written, even when oldTagName was read.
		if ( isMissing() )
			return;

		// Here isEmpty or isAvailable
		writer.write( new StringBuffer( "<" ).append( tagName ).append( ">" ). toString() );
		if ( contentNewLine )
			writer.write( lineSeparator );
		if ( isAvailable() )
			writeContent( writer );
		writer.write( new StringBuffer( "</" ).append( tagName ).append( ">" ).append( lineSeparator ).toString() );

		// Flushed here because write(OutputStream) discards its OutputStreamWriter without closing
		// it, and characters still buffered there would be lost.
		writer.flush();
	} // write


	/** writes the XMLItem to an OutputStream
	 * @param   outputStream   OutputStream to which the XMLItem should be written
	 * @throws  IOException
	 */
	public void write( OutputStream outputStream ) throws IOException
	{
		// This wrapper uses the platform default charset.
		write( new OutputStreamWriter( outputStream ) );
	} // write


	// XMLItem is available means element has a value
	public void setAvailable()
	{
		available = availableCh;
	}
	// XMLItem is empty
	public void setEmpty()
	{
		available = emptyCh;
	}
	// No tags exists for this element
	public void setMissing()
	{
		available = missingCh;
	}
	public boolean isAvailable()
	{
		if ( available == availableCh )
			return( true );
		else
			return( false );
	}
	public boolean isEmpty()
	{
		if ( available == emptyCh )
			return( true );
		else
			return( false );
	}
	public boolean isMissing()
	{
		if ( available == missingCh )
			return( true );
		else
			return( false );
	}

	public abstract void readContent( Parser parser ) throws IOException, ParseException;

	public abstract void writeContent( Writer writer ) throws IOException;

} // XMLItem
