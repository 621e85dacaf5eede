/*
 * Enforces x + shift <= y on bounds. The +1 and -1 turn the exclusive cut-offs into inclusive
 * limits, so x may still equal y.max - shift.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class LessOrEqual extends BinaryConstraint {
   public LessOrEqual(FDVariable x, int shift, FDVariable y) {
      super("LessOrEqual", x, shift, y);
   }

   public LessOrEqual(FDVariable x, FDVariable y) {
      this(x, 0, y);
   }

   public LessOrEqual(FDVariable x, int y) {
      this(x, new FDVariable(y));
   }

   public void adjust() throws EmptyDomainException {
      x.removeGreater(y.getMax() - shift + 1);
      y.removeLess(x.getMin() + shift - 1);
   }

   public void appendVariablesDelayedConstraints() {
      // Drops out once x.max + shift <= y.min. Example: x max 4, shift 1 and y min 5 mean every
      // remaining pair satisfies it.
      appendVariablesDelayedConstraints(x.getMax() + shift > y.getMin());
   }
}
