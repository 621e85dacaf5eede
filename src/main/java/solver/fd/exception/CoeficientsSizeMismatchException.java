/*
 * Marker failure type that adds nothing to Failed beyond its class.
 */
package solver.fd.exception;

import solver.general.exception.Failed;

public class CoeficientsSizeMismatchException extends Failed {
}
