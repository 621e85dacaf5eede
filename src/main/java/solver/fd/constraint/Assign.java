/*
 * Fixes one variable to a string value, passing failure out of set as EmptyDomainException.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class Assign extends Constraint {
   private FDVariable variable;
   private String value;

   public Assign(FDVariable _variable, String _value) {
      super("Assign", new FDVariable[] {_variable}, new Object[] {_value});

      variable = _variable;
      value = _value;
   }

   public void adjust() throws EmptyDomainException {
      variable.set(value);
   }
}
