/*
 * Picks search variables one at a time and leaves the preference between two candidates to
 * subclasses. Each pick is pushed on a stack, so restoreSelected undoes picks in reverse order
 * during backtracking.
 */
package solver.fd.variable.selection;

import solver.fd.variable.FDVariable;

public abstract class VariableSelectionAdapter implements VariableSelection {
	
	private FDVariable[] variables;
	private boolean[] alreadySelected;
	private int[] selectedStack;
	private int stackIndex;
	
	public VariableSelectionAdapter(FDVariable[] _variables) {
		variables = _variables;
		alreadySelected = new boolean[variables.length];
		for (int v = 0; v < alreadySelected.length; v++)
			alreadySelected[v] = false;
		selectedStack = new int[variables.length];
		stackIndex = 0;
	}
	
	public boolean complete() {
		if (stackIndex == variables.length)
			return true;
		return false;
	}
	
	/**
	 * Starts from the first unselected variable and swaps to any later one the subclass prefers;
	 * for example, SmallestDomain over sizes 3, 1, 1 ends on index 1. Returns null once every
	 * variable is selected.
	 */
	public FDVariable select() {
		int selectedIndex = 0;
		// skip to the first variable not selected yet
		for ( ; (selectedIndex < variables.length) && (alreadySelected[selectedIndex]); selectedIndex++);
		if (selectedIndex == variables.length)
			return null;
		FDVariable selectedVariable = variables[selectedIndex];
		for (int v = selectedIndex+1; v < variables.length; v++) {
			if (alreadySelected[v])
				continue;
			if (replaceSelectedVariable(selectedVariable, variables[v])) {
				selectedIndex = v;
				selectedVariable = variables[selectedIndex];
			}
		}
		alreadySelected[selectedIndex] = true;
		selectedStack[stackIndex] = selectedIndex;
		stackIndex++;
		return selectedVariable;
	}
	
	abstract public boolean replaceSelectedVariable(FDVariable selectedVariable, FDVariable variable);

	/**
	 * Must follow a matching select; on an empty stack the index drops to -1 and the array access
	 * throws.
	 */
	public void restoreSelected() {
		stackIndex--;
		alreadySelected[selectedStack[stackIndex]] = false;
	}

}
