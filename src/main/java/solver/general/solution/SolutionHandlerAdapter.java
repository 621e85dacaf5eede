package solver.general.solution;

import solver.general.exception.Failed;

/**
 * Empty implementation of the solution handler.
 * 
 */
public class SolutionHandlerAdapter implements SolutionHandler
{
  /**
   * Forwards the solution information to handler.
   */
  public void solution() throws Failed 
  {}

  /**
   * Forwards the partial solution information to handler.
   */
  public void partialSolution() throws Failed 
  {}

  /**
   * Forwards the failure information to handler. 
   */
  public void failed() throws Failed 
  {}
}
