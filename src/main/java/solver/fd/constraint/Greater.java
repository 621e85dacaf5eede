/*
 * Reuses Less with the operands swapped and shift negated, so Greater(x, shift, y) means y - shift
 * < x.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;

public class Greater extends Less {
   public Greater(FDVariable x, int shift, FDVariable y) {
      super(y, -shift, x);
   }

   public Greater(FDVariable x, FDVariable y) {
      this(x, 0, y);
   }

   public Greater(FDVariable x, int y) {
      this(x, 0, new FDVariable(y));
   }
}
