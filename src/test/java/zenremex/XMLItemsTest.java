/*
 * Checks the XML item classes by writing items to text and reading them back through XMLParser.
 * Sample groups seven typed items that are read and written in one fixed order. Samples is a
 * sequence that makes a new Sample for each element it reads. The tests cover round trips, refused
 * values and tags, missing, empty and former tags, long text, choices, untagged sequences and a
 * class-path resource.
 */
package zenremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

import parser.ParseException;
import parser.Parser;
import utilities.General;

public class XMLItemsTest {

	/** One lab sample as a caller's file would hold it; "OldSample" is its former tag. */
	static class Sample extends XMLItem {
		IntegerXML copies = new IntegerXML("Copies");
		DoubleXML frequency = new DoubleXML("Frequency");
		LongXML millis = new LongXML("Millis");
		BooleanXML screened = new BooleanXML("Screened");
		CharXML grade = new CharXML("Grade");
		TextXML name = new TextXML("Name");
		ColorXML color = new ColorXML("Color");
		XMLItem[] items = {copies, frequency, millis, screened, grade, name, color};

		Sample() {
			super("Sample", "OldSample");
		}

		/**
		 * Reads the items in the same order writeContent writes them.
		 */
		public void readContent(Parser parser) throws IOException, ParseException {
			for (XMLItem item : items)
				item.read(parser);
		}

		public void writeContent(Writer writer) throws IOException {
			for (XMLItem item : items)
				item.write(writer);
		}
	}

	static class Samples extends SequenceXML {
		Samples() {
			super("Samples");
		}

		/**
		 * Called for each element read, so each entry gets its own Sample.
		 */
		public XMLItem getXMLItem() {
			return new Sample();
		}
	}

	private static String write(XMLItem item) throws IOException {
		StringWriter writer = new StringWriter();
		item.write(writer);
		return writer.toString();
	}

	private static <Item extends XMLItem> Item read(Item item, String text) throws IOException, ParseException {
		// Reads a single item from the start of the text; the item is returned so calls can be
		// chained.
		item.read(new XMLParser(new StringReader(text)));
		return item;
	}

	@Test
	public void sequenceWrittenToTextReadsBackTheSameValues() throws Exception {
		Samples samples = new Samples();
		Sample first = (Sample) samples.add();
		// The values cover a negative int, a small exponent, a long beyond the int range,
		// characters that are markup in XML and a non-ASCII letter.
		first.copies.set(-42);
		first.frequency.set(-1.5e-3);
		first.millis.set(1234567890123L);
		first.screened.set(false);
		first.grade.set('x');
		first.name.set("MON 810 <maize> č");
		first.color.set(255, 128, 0, false);
		Sample second = (Sample) samples.add();
		second.copies.set(7);
		second.frequency.set(0.25);
		second.millis.set(0);
		second.screened.set(true);
		second.grade.set('B');
		second.name.set("");
		second.color.set(1, 2, 3, false);

		Samples readBack = read(new Samples(), write(samples));

		assertEquals(2, readBack.getSize());
		Sample one = (Sample) readBack.get(0);
		assertEquals(-42, one.copies.get());
		assertEquals(-1.5e-3, one.frequency.get(), 0);
		assertEquals(1234567890123L, one.millis.get());
		assertFalse(one.screened.get());
		assertEquals('x', one.grade.get());
		assertEquals("MON 810 <maize> č", one.name.get());
		assertEquals(128, one.color.green.get());
		Sample two = (Sample) readBack.get(1);
		assertEquals(0.25, two.frequency.get(), 0);
		assertTrue(two.screened.get());
		assertEquals("", two.name.get());
		assertEquals(3, two.color.blue.get());
		// Writing both again and comparing the text checks every field, including those not
		// asserted one by one.
		assertEquals(write(samples), write(readBack));
	}

	@Test
	public void badValuesAndTagsRaiseParseException() throws Exception {
		Sample sample = new Sample();
		Object[][] bad = {
			{sample.copies, "<Copies>many</Copies>"},
			{sample.frequency, "<Frequency>high</Frequency>"},
			{sample.screened, "<Screened>maybe</Screened>"},
			{sample.grade, "<Grade>AB</Grade>"},
			{sample.copies, "<Copies>3</Other>"},
		};
		// Each pair is read with a fresh parser; the last one has a valid value but a closing tag
		// that does not match.
		for (Object[] item : bad) {
			try {
				read((XMLItem) item[0], (String) item[1]);
				fail(item[1] + " must not be read");
			} catch (ParseException expected) {
				// the value or tag is refused
			}
		}
	}

	@Test
	public void missingEmptyAndOldTagsAreTold() throws Exception {
		// A lone closing tag marks an item empty; an item whose tag is not there is missing.
		Sample sample = read(new Sample(), "<OldSample><Copies>3</Copies></Grade><Color><Red>9</Red><Green>8</Green><Blue>7</Blue></Color></OldSample>");

		// The item reads although the text uses the former tag OldSample.
		assertTrue(sample.isAvailable());
		assertEquals(3, sample.copies.get());
		assertTrue(sample.frequency.isMissing());
		assertTrue(sample.grade.isEmpty());
		assertTrue(sample.name.isMissing());
		assertEquals(7, sample.color.blue.get());
		// Missing items write nothing, empty ones both tags, and the current tag name is written.
		String text = write(sample);
		assertTrue(text.startsWith("<Sample>"));
		assertFalse(text.contains("Name"));
		assertTrue(text.contains("<Grade></Grade>"));

		// A black background is no colour at all.
		ColorXML background = new ColorXML("Background");
		background.set(0, 0, 0, true);
		assertEquals("", write(background));
	}

	@Test
	public void longTextAndChoicesReadBack() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < 250; c++)
			text.append((char) ('a' + c % 26));
		TextStructureXML structure = new TextStructureXML();
		structure.set(text.toString());
		assertEquals(3, structure.getSize());
		// Reading the written parts back must join them into the original 250 characters.
		assertEquals(text.toString(), read(new TextStructureXML(), write(structure)).get());

		// Each entry is whichever of its alternatives stands in the text.
		SequenceXML entries = new SequenceXML("Entries") {
			public XMLItem getXMLItem() {
				return new ChoiceXML() {
					public XMLItem[] getXMLItems() {
						return new XMLItem[] {new IntegerXML("Count"), new TextXML("Label")};
					}
				};
			}
		};
		// The label comes before the count, so entry 0 is the Label alternative and entry 1 the
		// Count one: each element picks its alternative by tag, not by position.
		read(entries, "<Entries><Label>" + TextXML.getTextCode("GMO") + "</Label><Count>4</Count></Entries>");
		assertEquals(2, entries.getSize());
		assertEquals("GMO", ((TextXML) ((ChoiceXML) entries.get(0)).get()).get());
		assertEquals(4, ((IntegerXML) ((ChoiceXML) entries.get(1)).get()).get());

		// A sequence made without a tag holds what it reads as well.
		SequenceXML untagged = new SequenceXML() {
			public XMLItem getXMLItem() {
				return new IntegerXML("Count");
			}
		};
		// Only the content is read, so the stream has no opening tag; the closing Entries tag ends
		// the list after two counts.
		untagged.readContent(new XMLParser(new StringReader("<Count>1</Count><Count>2</Count></Entries>")));
		assertEquals(2, untagged.getSize());

		// A choice read first in a stream gives its first tag back to the next alternative.
		ChoiceXML choice = new ChoiceXML() {
			public XMLItem[] getXMLItems() {
				return new XMLItem[] {new IntegerXML("A"), new TextXML("B")};
			}
		};
		TextXML label = new TextXML("B");
		label.set("Bt11");
		// B is the second alternative, so reading must try A first and then hand the same opening
		// tag on to B.
		choice.set(label);
		assertEquals("Bt11", ((TextXML) read(choice, write(choice)).get()).get());
	}

	@Test
	public void resourceIsReadFromTheClassPath() {
		Samples samples = new Samples();
		// The file is looked up through the class loader, so it must lie on the test class path.
		General.readResource(getClass().getClassLoader(), samples, "samples.xml");

		assertEquals(1, samples.getSize());
		Sample sample = (Sample) samples.get(0);
		assertEquals(12, sample.copies.get());
		assertEquals("Bt11", sample.name.get());
	}
}
