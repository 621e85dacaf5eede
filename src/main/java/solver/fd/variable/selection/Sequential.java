/*
 * Never replaces the candidate, so variables are selected in array order, the first unselected one
 * each time.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public class Sequential extends VariableSelectionAdapter {

	public Sequential(FDVariable[] variables) {
		super(variables);
	}

	public boolean replaceSelectedVariable(FDVariable selectedVariable,
			FDVariable variable) {
		return false;
	}

}
