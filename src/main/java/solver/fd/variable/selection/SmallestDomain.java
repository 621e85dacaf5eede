/*
 * Variable ordering that picks the unselected variable with the smallest domain size; on ties the
 * earliest in the array wins.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public class SmallestDomain extends VariableSelectionAdapter {

	public SmallestDomain(FDVariable[] variables) {
		super(variables);
	}

	public boolean replaceSelectedVariable(FDVariable selectedVariable,
			FDVariable variable) {
		if (selectedVariable.getSize() > variable.getSize())
			return true;
		return false;
	}

}
