package solver.general.solution;

import solver.general.exception.Failed;

/**
 * Callback interface for receiving the solutions from the solver.
 * 
 */
public interface SolutionHandler
{
  /**
   * Forwards the solution information to the handler object.
   */
  public void solution() throws Failed;

  /**
   * Forwards the partial solution information to the handler object.
   */
  public void partialSolution() throws Failed;

  /**
   * Forwards the failure information to the handler object.
   */
  public void failed() throws Failed;
}
