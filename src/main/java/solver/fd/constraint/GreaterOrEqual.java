/*
 * Reuses LessOrEqual with the operands swapped and shift negated, so GreaterOrEqual(x, shift, y)
 * means y - shift <= x.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;

public class GreaterOrEqual extends LessOrEqual {
   public GreaterOrEqual(FDVariable x, int shift, FDVariable y) {
      super(y, -shift, x);
   }

   public GreaterOrEqual(FDVariable x, FDVariable y) {
      this(x, 0, y);
   }

   public GreaterOrEqual(FDVariable x, int y) {
      this(x, 0, new FDVariable(y));
   }
}
