package solver.fd.variable.value_selection;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.ConstraintsContainer;
import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

/**
 * Integer.MIN_VALUE in currentValue marks no selection, so that value itself can never be selected
 * or set.
 */
public abstract class ValueSelectionAdapter implements ValueSelection
{
  protected FDVariable variable;
  protected int currentValue;
	
  /**
   * Constructs the adapter with the <code>FDVariable</code>.
   *
   */
  public ValueSelectionAdapter( FDVariable variable )
  {
    init(variable);
  }
	
  /**
   * Constructs the adapter
   *
   */
  public ValueSelectionAdapter()
  {
    init(null);
  }
	
  private void init(FDVariable _variable)
  {
    variable = _variable;
    currentValue = Integer.MIN_VALUE;
  }
	
  public ValueSelection createInstance(FDVariable variable) throws Failed 
  { return null; }

  /**
   * Indicates whether anything has been selected.
   * 
   * @return boolean indicating whether the selection is empty
   */
  public boolean emptySelection()
  {
    if(currentValue == Integer.MIN_VALUE)
      return true;

    return false;
  }
	
  /**
   * Sets the selected value to the variable.
   * 
   * @return boolean - <code>true</code> if something inserted
   * @throws Failed
   */
  public boolean set() throws Failed
  {
    // When set reports no change, no delayed constraints are delivered and false is returned.
    boolean changed = variable.set(currentValue);
    if(!changed)
      return false;
    Constraint constraint = variable.getOneDelayedConstraint();
    ConstraintsContainer awakedConstraints = 
      variable.deliverDelayedConstraints();
    // The constraint taken out is removed from the awakened set first, so the set passed to
    // makeConsistent excludes that constraint.
    awakedConstraints.remove(constraint);
    if(constraint != null)
      constraint.makeConsistent(awakedConstraints);
    return true;
  }
}
