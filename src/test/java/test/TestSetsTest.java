/*
 * Runs TestSets.main with standard output captured and checks its listing: pattern lines of five
 * bits with a probability, and a closing probability sum.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TestSetsTest {

	@Test
	public void printsEveryPatternWithItsProbabilityAndTheSum() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			TestSets.main(new String[0]);
		} finally {
			// Restored in finally so a failing main does not leave later tests printing into the
			// buffer.
			System.setOut(out);
		}

		List<String> patterns = new ArrayList<String>();
		// The sum starts at -1, so a missing sum line fails the range check.
		double patternSum = 0, probabilitySum = -1;
		for (String line : printed.toString().split("\\R")) {
			// The decimal sign may be a point or a comma depending on the locale; commas are
			// turned into points before parsing.
			if (line.matches("[01]{5} \\d+[.,]\\d{5}")) {
				patterns.add(line.substring(0, 5));
				patternSum += Double.parseDouble(line.substring(6).replace(',', '.'));
			}
			if (line.startsWith("Probability sum: "))
				probabilitySum = Double.parseDouble(line.substring(17));
		}

		// No set hit is the likeliest pattern; the sets are sorted and each printed once.
		assertEquals("00000", patterns.get(0));
		assertTrue(patterns.contains("11000"));
		assertEquals(patterns.size(), patterns.stream().distinct().count());
		// Branches below 0.01 are skipped, so the sum stays a little under 1.
		assertTrue(probabilitySum > 0.9 && probabilitySum < 1);
		assertEquals(probabilitySum, patternSum, 1e-4);
		assertTrue(printed.toString().contains("Time: "));
	}
}
