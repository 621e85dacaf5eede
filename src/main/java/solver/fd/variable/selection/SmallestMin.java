/*
 * Variable ordering that picks the unselected variable with the smallest lower bound; the strict
 * comparison keeps the earliest among equal minima.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public class SmallestMin extends VariableSelectionAdapter {

	public SmallestMin(FDVariable[] variables) {
		super(variables);
	}

	public boolean replaceSelectedVariable(FDVariable selectedVariable,
			FDVariable variable) {
		if (selectedVariable.getMin() > variable.getMin())
			return true;
		return false;
	}

}
