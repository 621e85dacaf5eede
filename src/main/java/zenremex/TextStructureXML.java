/*
 * Sequence of Text items that stores a string split into chunks of at most 100 characters and
 * joins them back in order.
 */
package zenremex;

public class TextStructureXML extends SequenceXML {
	public TextStructureXML() {
		super("TextStructure");
	}

	public XMLItem getXMLItem() {
		return new TextXML("Text");
	}

	/**
	 * Appends to any existing chunks. For example, 250 characters become chunks of 100, 100 and
	 * 50, and an empty string adds none.
	 */
	public void set(String content) {
		final int size = 100;

		int length = content.length();

		for (int p = 0; p < length; p += size)
			((TextXML) add()).set(content.substring(p, Math.min(p + size, length)));
	}

	public String get() {
		String content = "";

		for (int i = 0; i < getSize(); i++) {
			TextXML text = (TextXML) get(i);

			content += text.get();
		}

		return content;
	}
}
