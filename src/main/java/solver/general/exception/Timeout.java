package solver.general.exception;

/**
 * Exception for time out cases.
 * 
 */
public class Timeout extends Exception
{
  /**
   * Carries no message; the exception type alone signals that time ran out.
   */
  public Timeout()
  {
    super();
  }
}
