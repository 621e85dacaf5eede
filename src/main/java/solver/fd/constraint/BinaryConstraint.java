/*
 * Shared base for constraints between two variables. It stores x, an integer shift and y for
 * subclasses, and passes the shift as the single parameter that toString prints. The two-variable
 * constructor uses shift 0.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;

public abstract class BinaryConstraint extends Constraint {
   protected FDVariable x;
   protected int shift;
   protected FDVariable y;

   public BinaryConstraint(String name, FDVariable _x, int _shift, FDVariable _y) {
      super(name, new FDVariable[] {_x, _y}, new Object[] {new Integer(_shift)});

      x = _x;
      shift = _shift;
      y = _y;
   }

   public BinaryConstraint(String name, FDVariable x, FDVariable y) {
      this(name, x, 0, y);
   }
}
