/*
 * Pairs a probability value with the list of species GMO names it depends on; both are set at
 * construction and exposed through getters.
 */
package data;

import java.io.Serializable;
import java.util.Vector;

public class BasicProbability implements Serializable {

	private double probability;

	private Vector<String> speciesGMONames;

	public BasicProbability(double probability, Vector<String> speciesGMONames) {
		this.probability = probability;
		this.speciesGMONames = speciesGMONames;
	}

	public double getProbability() {
		return probability;
	}

	public Vector<String> getSpeciesGMONames() {
		return speciesGMONames;
	}
}
