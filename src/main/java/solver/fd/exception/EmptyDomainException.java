package solver.fd.exception;

import solver.general.exception.Failed;

//Appears when variable domain becomes empty, e.g. when removing a value from single-value domain.
public class EmptyDomainException extends Failed {
}
