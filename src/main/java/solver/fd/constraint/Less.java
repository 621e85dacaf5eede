/*
 * Enforces x + shift < y on bounds. x keeps only values below y.max - shift, then y keeps only
 * values above x.min + shift.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class Less extends BinaryConstraint {
   public Less(FDVariable x, int shift, FDVariable y) {
      super("Less", x, shift, y);
   }

   public Less(FDVariable x, FDVariable y) {
      this(x, 0, y);
   }

   public Less(FDVariable x, int y) {
      this(x, new FDVariable(y));
   }

   public void adjust() throws EmptyDomainException {
      x.removeGreater(y.getMax() - shift);
      y.removeLess(x.getMin() + shift);
   }

   public void appendVariablesDelayedConstraints() {
      // Stays registered while the bounds still overlap. Example: x max 5, shift 0 and y min 6
      // drop it, because every remaining pair already satisfies it.
      appendVariablesDelayedConstraints(x.getMax() + shift >= y.getMin());
   }
}
