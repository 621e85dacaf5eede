/*
 * Insertion-ordered, duplicate-free set of constraints that serves as the propagation queue.
 */
package solver.fd.constraint;

import java.util.LinkedHashSet;

public class ConstraintsContainer extends LinkedHashSet<Constraint> {
}
