/*
 * Parses a tab-separated assay table into assays, GMOs and species, and links each GMO with the
 * assays that amplify it. The constructor builds assays from the header row, skips the next two
 * rows and feeds the rest to addData, then merges assays with identical GMO sets. The maps keep
 * file order and back the queries that select GMOs by species and assays by how many of those GMOs
 * they cover.
 */
package data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

import utilities.General;

public class Data implements Serializable {

	/** List of assays. */
	private LinkedHashMap<String, Assay> assays;

	/** List of GMOs. */
	private LinkedHashMap<String, GMO> gmos;

	/** List of species. */
	private Vector<String> species;

	/** Current coverage for a particular assay. */
	private LinkedHashMap<String, Integer> assayCurrentCoverage;

	/** Assay's negative probability depending on a list of species GMO names. */
	private LinkedHashMap<String, BasicProbability> assayNegativeProbability;

	private DecimalFormat decimalFormat;

	/**
	 * Header names indexed by table column, so addData can map a 1 in column r to its assay;
	 * entries 0 to 2 stay null because those columns hold GMO name, species and frequency.
	 */
	private String assayNames[];

	private static DecimalFormat slovenianDecimalFormat = new DecimalFormat("##,##", new DecimalFormatSymbols(new Locale("sl")));

	private static DecimalFormat englishDecimalFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(new Locale("en")));

	public Data(InputStream inputStream, boolean slovenian) {
		this.assays = new LinkedHashMap<String, Assay>();
		this.gmos = new LinkedHashMap<String, GMO>();
		this.species = new Vector<String>();
		this.assayNegativeProbability = new LinkedHashMap<String, BasicProbability>();
		this.assayCurrentCoverage = new LinkedHashMap<String, Integer>();
		this.decimalFormat = slovenian ? slovenianDecimalFormat : englishDecimalFormat;

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

			// Field count of the first line; any later line with another count is printed and
			// ignored, but it still advances counter, so row numbers count every physical line.
			int recordSize = -1;

			String line;
			int counter = 0;
			while ((line = reader.readLine()) != null) {
				counter++;
				Vector<String> record = General.getLineStrings(line, '\t');

				if (recordSize < 0) {
					recordSize = record.size();
				}

				if (recordSize != record.size()) {
					System.out.println(line);
				} else {
					if (counter == 1) {
						constructAssays(record);
					} else if (!(counter == 2 || counter == 3)) {
						addData(record);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		removeEquivalentAssays();
	}

	public Data(File fileName, boolean slovenian) throws FileNotFoundException {
		this(new FileInputStream(fileName), slovenian);
	}

	private void constructAssays(Vector<String> record) {
		assayNames = new String[record.size()];
		for (int r = 3; r < record.size(); r++) {
			String name = record.elementAt(r);
			assayNames[r] = name;
			Assay assay = new Assay(name);
			assays.put(name, assay);
		}
	}

	private void addData(Vector<String> record) throws ParseException {
		String gmoName = record.elementAt(0);
		// Rows whose first cell is blank are dropped, with no GMO or species added.
		if (gmoName.trim().equals("")) {
			return;
		}
		String specie = record.elementAt(1);
		GMO gmo = new GMO(gmoName, specie, decimalFormat.parse(record.elementAt(2)).doubleValue());
		// A repeated GMO name replaces the earlier GMO in the map, but the assays keep the name
		// from both rows.
		gmos.put(gmoName, gmo);
		if (!species.contains(specie)) {
			species.addElement(specie);
		}
		for (int r = 3; r < record.size(); r++) {
			// Only a cell that trims to exactly 1 marks amplification; any other value, empty
			// included, counts as not amplified.
			if (record.elementAt(r).trim().equals("1")) {
				String assayName = assayNames[r];
				gmo.addAssay(assayName);
				assays.get(assayName).addGMO(gmoName);
			}
		}
	}

	private void removeEquivalentAssays() {
		// Convert LinkedHashMap into Vector
		Vector<Assay> allAssays = new Vector<Assay>();
		for (String assayName : assays.keySet()) {
			allAssays.addElement(assays.get(assayName));
		}

		// Compares every pair in header order over the snapshot, so assays already removed still
		// take part: if A, B and C all amplify {g1, g2}, B and C are removed and A is kept.
		for (int a = 0; a < allAssays.size() - 1; a++) {
			Assay assay = allAssays.elementAt(a);
			for (int c = a + 1; c < allAssays.size(); c++) {
				Assay compareAssay = allAssays.elementAt(c);

				if (assay.getGmos().containsAll(compareAssay.getGmos()) && compareAssay.getGmos().containsAll(assay.getGmos())) {

					// Genetically modified organisms successfully amplified by both assays are identical. Therefore one of them can be removed from the set of assays.
					assays.remove(compareAssay.getName());
				}
			}
		}
	}

	public LinkedHashMap<String, Assay> getAssays() {
		return assays;
	}

	public LinkedHashMap<String, GMO> getGmos() {
		return gmos;
	}

	public Vector<String> getSpecies() {
		return species;
	}

	public LinkedHashMap<String, BasicProbability> getAssayNegativeProbability() {
		return assayNegativeProbability;
	}

	public LinkedHashMap<String, Integer> getAssayCurrentCoverage() {
		return assayCurrentCoverage;
	}

	public Vector<String> getGMONames(Vector<String> species) {
		Vector<String> speciesGMONames = new Vector<String>();
		for (String name : gmos.keySet()) {
			GMO gmo = gmos.get(name);
			if (species.contains(gmo.getSpecie())) {
				speciesGMONames.add(name);
			}
		}
		return speciesGMONames;
	}

	public Vector<String> getGMONames(String specie) {
		Vector<String> species = new Vector<String>();
		species.add(specie);
		return getGMONames(species);
	}

	private boolean contains(HashSet<String> set, Vector<String> names, int count) {
		int totalCount = 0;
		for (String name : names) {
			if (set.contains(name)) {
				totalCount++;
			}
		}
		// Count 0 means the assay amplifies exactly one GMO and that one is in names; otherwise at
		// least count names must be in set. With set {g1, g2, g3} and names [g1, g3, g5], count 2
		// gives true and count 0 gives false.
		if (count == 0) {
			if (totalCount == 1 && set.size() == 1) {
				return true;
			} else {
				return false;
			}
		}
		if (totalCount >= count) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns, in assay order, the assays whose GMO set passes contains against all GMOs of the
	 * given species.
	 */
	public Vector<String> getAssayNames(Vector<String> species, int count) {
		Vector<String> assayNames = new Vector<String>();
		Vector<String> gmoNames = getGMONames(species);
		for (String name : assays.keySet()) {
			Assay assay = assays.get(name);
			if (contains(assay.getGmos(), gmoNames, count)) {
				assayNames.add(name);
			}
		}
		return assayNames;
	}
}
