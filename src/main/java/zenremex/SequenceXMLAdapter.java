/*
 * Sequence with a tag name whose child factory returns null, for subclasses to override.
 */
package zenremex;

public class SequenceXMLAdapter extends SequenceXML {
	public SequenceXMLAdapter(String tagName) {
		super(tagName);
	}

	public XMLItem getXMLItem() {
		return null;
	}
}
