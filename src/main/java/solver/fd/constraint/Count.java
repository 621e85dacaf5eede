/*
 * Ties count to the number of variables equal to value. Ground matches give the lower bound; those
 * plus the unfixed variables whose domain still holds value give the upper bound.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class Count extends Constraint {
   private FDVariable[] variables;
   private int value;
   private FDVariable count;

   public Count(FDVariable[] _variables, int _value, FDVariable _count) {
      super("Count", appendVariable(_variables, _count), new Object[] {_value});

      variables = _variables;
      value = _value;
      count = _count;
   }

   public void adjust() throws Failed {
      int minCount = 0;
      int maxCount = 0;

      for (int v = 0; v < variables.length; v++)
         if (variables[v].isGround()) {
            if (variables[v].integer() == value) {
               minCount++;
               maxCount++;
            }
         }
         else if (variables[v].contains(value)) maxCount++;

      // The bounds are exclusive: two ground matches and one possible match keep count in 2..3.
      count.removeExcept(minCount - 1, maxCount + 1);
   }
}
