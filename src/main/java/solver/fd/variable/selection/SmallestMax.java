/*
 * Variable ordering that picks the unselected variable with the smallest upper bound; the strict
 * comparison keeps the earliest among equal maxima.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public class SmallestMax extends VariableSelectionAdapter {

	public SmallestMax(FDVariable[] variables) {
		super(variables);
	}

	public boolean replaceSelectedVariable(FDVariable selectedVariable,
			FDVariable variable) {
		if (selectedVariable.getMax() > variable.getMax())
			return true;
		return false;
	}

}
