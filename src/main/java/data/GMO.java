/*
 * One GMO record: its name, species and frequency as read by Data, plus the names of the assays
 * that amplify it, which Data adds through addAssay row by row.
 */
package data;

import java.io.Serializable;
import java.util.HashSet;

public class GMO implements Serializable {

	private String name;

	private String specie;

	private double frequency;

	private HashSet<String> assays;

	public GMO(String name, String specie, double frequency) {
		this.name = name;
		this.specie = specie;
		this.frequency = frequency;
		this.assays = new HashSet<String>();
	}

	public void addAssay(String name) {
		this.assays.add(name);
	}

	public String getName() {
		return name;
	}

	public String getSpecie() {
		return specie;
	}

	public double getFrequency() {
		return frequency;
	}

	public HashSet<String> getAssays() {
		return assays;
	}
}
