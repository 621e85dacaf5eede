/*
 * XML item holding an ordered list of children made by getXMLItem. Reading creates and reads
 * children until one reports missing, and writing writes each child in order. add and set mark
 * both the child and the sequence available, and removeAll marks the sequence empty.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import parser.ParseException;
import parser.Parser;

public class SequenceXML extends XMLItem {
	/**
	 * Holds XMLItem elements in insertion order.
	 */
	private Vector content;

	public SequenceXML() {
		super("");
		content = new Vector();
	}

	public SequenceXML(String tagName) {
		super(tagName);
		content = new Vector();
	}

	/**
	 * The first child whose read reports missing ends the loop and is discarded. getXMLItem must
	 * return a new item on each call.
	 */
	public void readContent(Parser parser) throws IOException, ParseException {
		do {
			XMLItem item = getXMLItem();

			item.read(parser);

			if (item.isMissing())
				break;

			content.addElement(item);
		} while (true);
	}

	public void writeContent(Writer writer) throws IOException {
		for (int c = 0; c < content.size(); c++) {
			XMLItem item = (XMLItem) content.elementAt(c);

			item.write(writer);
		}
	}

	/**
	 * Returns the new child so the caller can fill it.
	 */
	public XMLItem add() {
		XMLItem xmlItem = getXMLItem();

		content.addElement(xmlItem);
		xmlItem.setAvailable();

		setAvailable();

		return xmlItem;
	}

	public void add(XMLItem xmlItem) {
		content.addElement(xmlItem);
		xmlItem.setAvailable();
		setAvailable();
	}

	public void removeAll() {
		content = new Vector();
		setEmpty();
	}

	/**
	 * Leaves availability unchanged, even if the list becomes empty; on an empty list,
	 * Vector.remove throws.
	 */
	public void removeLast() {
		content.remove(content.size() - 1);
	}

	public int getSize() {
		return content.size();
	}

	public XMLItem get(int idx) {
		return (XMLItem) content.elementAt(idx);
	}

	public void set(int index, XMLItem xmlItem) {
		content.set(index, xmlItem);
		xmlItem.setAvailable();
		setAvailable();
	}

	/**
	 * Factory for child items; the base version returns null, so readContent and add need a
	 * subclass that overrides it.
	 */
	public XMLItem getXMLItem() {
		return null;
	}
}
