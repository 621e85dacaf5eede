/*
 * Named assay holding the set of GMO names it amplifies; the set holds each name once and getGmos
 * hands it out directly.
 */
package data;

import java.io.Serializable;
import java.util.HashSet;

public class Assay implements Serializable {

	private String name;

	private HashSet<String> gmos;

	public Assay(String name) {
		this.name = name;
		this.gmos = new HashSet<String>();
	}

	public void addGMO(String name) {
		this.gmos.add(name);
	}

	public String getName() {
		return name;
	}

	public HashSet<String> getGmos() {
		return gmos;
	}
}
