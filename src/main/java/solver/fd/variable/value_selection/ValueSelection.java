package solver.fd.variable.value_selection;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

/**
 * Value selection interface for the variable domain searches.
 * 	 
 */
public interface ValueSelection
{
  /**
   * Creates a selection for the given variable; ValueSelectionAdapter's version returns null, so a
   * null result is possible.
   */
  public ValueSelection createInstance(FDVariable variable) throws Failed;

  /**
   * Selects the next value.
   */
  public void select();

  /**
   * Indicates whether anything has been selected.
   * 
   * @return boolean indicating whether the selection is empty
   */
  public boolean emptySelection();

  /**
   * Sets the selected value to the variable.
   * 
   * @return boolean - <code>true</code> if something inserted
   * @throws Failed
   */
  public boolean set() throws Failed;
}
