package solver.general.exception;

/**
 * Exception for cases when problem solving fails.
 *  	 
 */
public class Failed extends Exception
{
  /**
   * Thrown by value selection set and solution handlers when solving fails.
   */
  public Failed()
  {
    super();
  }
	
  public Failed(String what)
  {
    super(what);
  }
}
