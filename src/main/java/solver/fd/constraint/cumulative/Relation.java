/*
 * Strategy that the cumulative sweep calls for every comparison and bound, so one sweep serves
 * both a ceiling limit (at most) and a floor limit (at least).
 */
package solver.fd.constraint.cumulative;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public interface Relation {

	public int maxValue();
	public int maxHeight(FDVariable height);
	public boolean maxHeightLess(FDVariable height, int value);
	public boolean maxHeightGreater(FDVariable height,
			int value);
	public boolean lessLimit(int value, int limit);
	public boolean greaterLimit(int value, int limit);
	public boolean adjustMinVarHeight(FDVariable height, int value)
			throws Failed;
	public int maxZeroAndLimit(int limit);
	public int max(int value1, int value2);

}
