/*
 * Variable ordering that picks the unselected variable with the largest domain size; on ties the
 * earliest in the array wins.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public class LargestDomain extends VariableSelectionAdapter {

	public LargestDomain(FDVariable[] variables) {
		super(variables);
	}

	public boolean replaceSelectedVariable(FDVariable selectedVariable,
			FDVariable variable) {
		if (selectedVariable.getSize() < variable.getSize())
			return true;
		return false;
	}
	
}
