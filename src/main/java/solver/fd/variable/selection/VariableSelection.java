/*
 * Contract for choosing the next search variable and undoing choices.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public interface VariableSelection {

	public boolean complete();
	public FDVariable select();
	public void restoreSelected();

}
