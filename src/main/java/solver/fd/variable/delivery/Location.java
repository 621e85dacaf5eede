package solver.fd.variable.delivery;

/**
 * A place a delivery goes to. The solver only hands it to the caller's TransferTimeEvaluator, so
 * the caller's own class says what a location holds.
 */
public interface Location {

}
