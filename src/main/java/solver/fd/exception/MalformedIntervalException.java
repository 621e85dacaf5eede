package solver.fd.exception;

import solver.general.exception.Failed;

//Appears when incorrect sequence of values or intervals is asked to be represented as domain, e.g. 9,3,2,2 or 10..3.
public class MalformedIntervalException extends Failed {
}
