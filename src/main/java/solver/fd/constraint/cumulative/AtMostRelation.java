/*
 * Mirror of the at-least relation for a limit that is a ceiling. Each comparison is reversed and
 * min and max swap, so heights are read at their minimum, contributions are folded with min, and a
 * summed height above the limit fails.
 */
package solver.fd.constraint.cumulative;

import solver.fd.variable.FDVariable;
import solver.fd.variable.IntegerIntervals;
import solver.general.exception.Failed;

public class AtMostRelation implements Relation {

	@Override
	public int maxValue() {
		return IntegerIntervals.maxValue;
	}

	@Override	
	public int maxHeight(FDVariable height) {
		return height.getMin();
	}

	@Override	
	public boolean maxHeightLess(FDVariable height, int value) {
		return height.getMin() > value;
	}

	@Override	
	public boolean maxHeightGreater(FDVariable height, int value) {
		return height.getMin() < value;
	}

	@Override	
	public boolean lessLimit(int value, int limit) {
		return value > limit;
	}

	@Override
	public boolean greaterLimit(int value, int limit) {
		return value <= limit;
	}

	@Override
	public boolean adjustMinVarHeight(FDVariable height, int value)
			throws Failed {
		// Caps the height at value, the room the other tasks leave under the limit.
		return height.removeGreater(value + 1);
	}

	@Override
	public int maxZeroAndLimit(int limit) {
		return Math.min(0, limit);
	}

	@Override
	public int max(int value1, int value2) {
		return Math.min(value1, value2);
	}

}
