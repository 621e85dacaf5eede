/*
 * Yields at most one value: the first select asks the variable for its next value, and every later
 * select stores Integer.MIN_VALUE, which emptySelection reports as empty.
 */
package solver.fd.variable.value_selection;

import solver.fd.variable.FDVariable;

public class IndomainOnce extends ValueSelectionAdapter
{
  private boolean firstSelect;
	
  public IndomainOnce(FDVariable variable)
  {
    super(variable);
    firstSelect = true;
  }
	
  public void select()
  {
    if(firstSelect)
    {
      firstSelect = false;
      currentValue = variable.nextValue(currentValue);
    }
    else
      currentValue = Integer.MIN_VALUE;
  }
}
