/*
 * Makes x and y share one domain by narrowing each to the other through equalize. The int and
 * String constructors wrap the constant in a one-value variable.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class Equal extends BinaryConstraint {
   public Equal(FDVariable x, FDVariable y) {
      super("Equal", x, y);
   }

   public Equal(FDVariable x, int y) {
      this(x, new FDVariable(y));
   }

   public Equal(FDVariable x, String y) {
      this(x, new FDVariable(new String[] {y}));
   }

   public void adjust() throws EmptyDomainException {
      x.equalize(y);
      y.equalize(x);
   }
}
