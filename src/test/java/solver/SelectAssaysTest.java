/*
 * Compares SelectAssays with a brute-force model: readTable loads screening.tab, takes every
 * species and the screening assays from getAssayNames with count 2, and stores each assay's chance
 * to come out negative. The first test lets the solver run to its end, then weighs every subset of
 * those assays by its expected cost over every combination of GMOs present and checks the cheapest
 * against the solver's best screening and cost. The second test checks that the breakdown written
 * by the initial cost model adds up line by line to its total.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import data.BasicProbability;
import data.Data;
import gui.TextContainer;
import solver.general.exception.Failed;

public class SelectAssaysTest {

	private Data data;
	private Vector<String> gmoNames;
	private Vector<String> screeningAssays;
	private StringBuilder text = new StringBuilder();
	/**
	 * Collects everything the solver writes so the tests can search the text.
	 */
	private TextContainer textArea = new TextContainer() {
		public void append(String string) {
			text.append(string);
		}
	};

	@Before
	public void readTable() {
		data = new Data(getClass().getClassLoader().getResourceAsStream("screening.tab"), false);
		Vector<String> species = new Vector<String>(data.getSpecies());
		gmoNames = data.getGMONames(species);
		screeningAssays = data.getAssayNames(species, 2);
		// The chance of each screening assay to come out negative, as the Search tab sets it.
		for (String assay : screeningAssays) {
			double probability = 1;
			Vector<String> amplified = new Vector<String>();
			for (String gmo : data.getAssays().get(assay).getGmos())
				if (gmoNames.contains(gmo)) {
					amplified.add(gmo);
					// The assay is negative only when none of its GMOs is present: two GMOs of
					// frequency 0.5 give 0.5 * 0.5 = 0.25.
					probability *= 1 - data.getGmos().get(gmo).getFrequency();
				}
			data.getAssayNegativeProbability().put(assay, new BasicProbability(probability, amplified));
		}
	}

	private static double oneRunCost(int assays) {
		// No assays cost nothing; one run of three assays costs 21.18 * 3 + 91.82 = 155.36, and of
		// seven, 240.08.
		return assays == 0 ? 0 : 21.18 * assays + 91.82;
	}

	/** Expected cost of a screening, summed over every combination of GMOs present. */
	private double expectedCost(Vector<String> screening) {
		double cost = oneRunCost(screening.size());
		// Bit g of present says whether GMO g is in the sample; with seven GMOs there are 128
		// combinations, each weighted by its probability.
		for (int present = 0; present < 1 << gmoNames.size(); present++) {
			double probability = 1;
			HashSet<String> notRuledOut = new HashSet<String>(gmoNames);
			for (int g = 0; g < gmoNames.size(); g++) {
				double frequency = data.getGmos().get(gmoNames.get(g)).getFrequency();
				probability *= (present & 1 << g) != 0 ? frequency : 1 - frequency;
			}
			for (String assay : screening) {
				HashSet<String> amplified = data.getAssays().get(assay).getGmos();
				boolean positive = false;
				for (int g = 0; g < gmoNames.size(); g++)
					positive |= (present & 1 << g) != 0 && amplified.contains(gmoNames.get(g));
				// A negative assay rules out every GMO it amplifies; what is left still needs its
				// own run, charged by size.
				if (!positive)
					notRuledOut.removeAll(amplified);
			}
			// An empty screening leaves all seven GMOs in every combination, so its cost is
			// 240.08, the figure in the solution line.
			cost += probability * oneRunCost(notRuledOut.size());
		}
		return cost;
	}

	@Test
	public void searchEndsWithTheCheapestScreening() throws Exception {
		assertEquals(7, gmoNames.size());
		assertEquals("[P35S, TNOS, BAR, PAT, CTP2]", screeningAssays.toString());
		SelectAssays selectAssays = new SelectAssays(gmoNames, screeningAssays, data, textArea);
		try {
			selectAssays.solve();
			// A search that weighs every screening ends by throwing Failed instead of returning.
			fail("a complete search ends with Failed");
		} catch (Failed proved) {
			// every screening has been weighed
		}

		double cheapest = Double.MAX_VALUE;
		Vector<String> best = null;
		for (int subset = 0; subset < 1 << screeningAssays.size(); subset++) {
			Vector<String> screening = new Vector<String>();
			for (int a = 0; a < screeningAssays.size(); a++)
				if ((subset & 1 << a) != 0)
					screening.add(screeningAssays.get(a));
			double cost = expectedCost(screening);
			// Strict less keeps the first of equally cheap subsets; only the set of assays is
			// compared, not their order.
			if (cost < cheapest) {
				cheapest = cost;
				best = screening;
			}
		}
		assertEquals(new HashSet<String>(best), new HashSet<String>(selectAssays.getBestScreening()));
		assertEquals(cheapest, selectAssays.getBestCost(), 1e-3);
		assertTrue(text.toString().contains("Solution: 173.74 (240.08, 27.63%)\n[P35S] [TNOS] [CTP2] (100%, 7/7)"));

		// The breakdown of the best screening: its run, each result pattern, then the total.
		text.setLength(0);
		selectAssays.writeProbabilities();
		assertTrue(text.toString().startsWith("155.36\n  NNN 0.88584 0 0 0\n"));
		assertTrue(text.toString().endsWith("  probability sum: 100%\n173.73515\n"));
	}

	@Test
	public void initialCostModelWritesItsBreakdownForTheBestScreening() throws Exception {
		SelectAssays selectAssays = new SelectAssays(gmoNames, screeningAssays, data, textArea);
		try {
			selectAssays.solve();
		} catch (Failed proved) {
			// the best screening is known
		}
		text.setLength(0);

		// Uses the best screening the solve above found.
		new CostCalculationsInital(selectAssays).writeProbabilities();

		String[] lines = text.toString().split("\n");
		// The first line is the cost of running the three chosen assays.
		assertEquals(oneRunCost(3), Double.parseDouble(lines[0]), 1e-9);
		// All three assays negative rule out every GMO; that pattern is the likeliest and comes first.
		double allNegative = 1;
		for (String assay : selectAssays.getBestScreening())
			allNegative *= data.getAssayNegativeProbability().get(assay).getProbability();
		assertEquals(allNegative, Double.parseDouble(lines[1].trim().split(" ")[0]), 1e-5);
		double total = oneRunCost(3);
		for (int l = 1; l < lines.length - 1; l++) {
			String[] fields = lines[l].trim().split(" ");
			// Fields are probability, number of GMOs left, an unchecked field, and the weighted
			// cost, which must equal the probability times one run of the GMOs left.
			double weighted = Double.parseDouble(fields[0]) * oneRunCost(Integer.parseInt(fields[1]));
			assertEquals(weighted, Double.parseDouble(fields[3]), 1e-3);
			total += Double.parseDouble(fields[3]);
		}
		// The last line is the run cost plus every weighted cost.
		assertEquals(total, Double.parseDouble(lines[lines.length - 1]), 1e-3);
	}
}
