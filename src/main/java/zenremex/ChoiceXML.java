/*
 * XML item holding one of several alternatives listed by getXMLItems; it has an empty tag name,
 * and read and write deal only with the chosen alternative.
 */
package zenremex;

import java.io.IOException;
import java.io.Writer;

import parser.ParseException;
import parser.Parser;

public abstract class ChoiceXML extends XMLItem {
	private XMLItem content;

	public ChoiceXML() {
		super("");
		content = null;
	}

	/**
	 * Tries each alternative in order and keeps the first one that is not missing. If all are
	 * missing, content is left on the last one tried and the choice is not marked available.
	 */
	public void read(Parser parser) throws IOException, ParseException {
		XMLItem items[] = getXMLItems();

		for (int i = 0; i < items.length; i++) {
			items[i].read(parser);

			content = items[i];

			if (!content.isMissing()) {
				setAvailable();

				break;
			}
		}
	}

	public void write(Writer writer) throws IOException {
		if (content != null)
			content.write(writer);
	}

	/**
	 * Marks the given item available, not the choice itself.
	 */
	public void set(XMLItem _content) {
		content = _content;
		content.setAvailable();
	}

	public XMLItem get() {
		return content;
	}

	public void readContent(Parser parser) throws IOException, ParseException {
	}

	public void writeContent(Writer writer) throws IOException {
	}

	public abstract XMLItem[] getXMLItems();
}
