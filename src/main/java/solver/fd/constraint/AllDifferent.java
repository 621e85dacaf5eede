/*
 * Keeps values pairwise distinct by forward checking: the value of each ground variable is removed
 * from every variable after it in the array.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class AllDifferent extends Constraint {
   public AllDifferent(FDVariable[] variables) {
      super("AllDifferent", variables);
   }

   public void adjust() throws Failed {
      FDVariable[] variables = getVariables();

      for (int v1 = 0; v1 < variables.length; v1++) {
         if (variables[v1].isGround()) {
            for (int v2 = v1 + 1; v2 < variables.length; v2++) {
               variables[v2].remove(variables[v1]);
            }
         }
      }
   }
}
