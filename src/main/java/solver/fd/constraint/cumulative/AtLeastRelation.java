/*
 * Supplies the comparisons of the sweep when the limit is a floor. While a compulsory task runs,
 * the summed heights must reach the limit, so heights are read at their maximum and a task's
 * contribution is folded with max.
 */
package solver.fd.constraint.cumulative;

import solver.fd.variable.FDVariable;
import solver.fd.variable.IntegerIntervals;
import solver.general.exception.Failed;

public class AtLeastRelation implements Relation {

	@Override
	public int maxValue() {
		// Neutral start value for the max fold of contributions.
		return IntegerIntervals.minValue;
	}

	@Override
	public int maxHeight(FDVariable height) {
		return height.getMax();
	}

	@Override
	public boolean maxHeightLess(FDVariable height, int value) {
		return height.getMax() < value;
	}

	@Override
	public boolean maxHeightGreater(FDVariable height, int value) {
		return height.getMax() > value;
	}

	@Override
	public boolean lessLimit(int value, int limit) {
		return value < limit;
	}

	@Override
	public boolean greaterLimit(int value, int limit) {
		return value >= limit;
	}

	@Override
	public boolean adjustMinVarHeight(FDVariable height, int value)
			throws Failed {
		return height.removeLess(value - 1);
	}

	@Override
	public int maxZeroAndLimit(int limit) {
		return Math.max(0, limit);
	}

	@Override
	public int max(int value1, int value2) {
		return Math.max(value1, value2);
	}

}
