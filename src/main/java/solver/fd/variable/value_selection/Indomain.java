package solver.fd.variable.value_selection;

import solver.fd.variable.FDVariable;

/**
 * Default value selection for the heuristics that selects the next 
 * possible domain value each time <code>select</code> is called.
 * 
 */
public class Indomain extends ValueSelectionAdapter
{
  public Indomain(FDVariable variable)
  {
    super(variable);
  }
	
  /**
   * Each call advances from the previous selection; the first starts from Integer.MIN_VALUE.
   */
  public void select()
  {
    currentValue = variable.nextValue(currentValue);
  }
}
