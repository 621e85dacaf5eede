/*
 * Keeps x and y apart by removing the value of a ground side from the other side. Nothing is
 * pruned while both are unfixed.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class NotEqual extends BinaryConstraint {
   public NotEqual(FDVariable x, FDVariable y) {
      super("NotEqual", x, y);
   }

   public NotEqual(FDVariable x, int y) {
      this(x, new FDVariable(y));
   }

   public NotEqual(FDVariable x, String y) {
      this(x, new FDVariable(new String[] {y}));
   }

   public void adjust() throws EmptyDomainException {
      if (y.isGround()) x.remove(y);
      if (x.isGround()) y.remove(x);
   }

   public void appendVariablesDelayedConstraints() {
      // Registered only while both are unfixed; once either is ground, adjust has already removed
      // its value from the other.
      appendVariablesDelayedConstraints(!x.isGround() && !y.isGround());
   }
}
