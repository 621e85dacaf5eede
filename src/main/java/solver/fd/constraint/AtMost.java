/*
 * Limits how many variables may take a value. In interval mode a variable counts when its whole
 * domain lies inside lower..upper. In string mode it counts when it is ground on limitValue.
 * adjust counts variables in array order, and once the count reaches limit it removes the range
 * from the uncounted variables. The count left in numberOfSetValues then decides whether the
 * constraint stays registered.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class AtMost extends Constraint {
   private int limit;
   private FDVariable[] variables;
   private int lowerLimitValue;
   private int upperLimitValue;
   private String limitValue;
   /**
    * Rebuilt on every adjust call; appendVariablesDelayedConstraints reads it after adjust
    * returns.
    */
   private int numberOfSetValues;
   /**
    * isSetValue[v] is true when variable v was counted in the current adjust call.
    */
   private boolean[] isSetValue;
   private boolean interval;

   public AtMost(int limit, FDVariable[] variables, int lowerLimitValue, int upperLimitValue) {
      super("AtMost", variables, new Object[] {new Integer(limit), new Integer(lowerLimitValue), new Integer(upperLimitValue)});
      assignData(limit, variables, lowerLimitValue, upperLimitValue, null);
      interval = true;
   }

   /**
    * A single integer is treated as an interval of one value, with lower equal to upper.
    */
   public AtMost(int limit, FDVariable[] variables, int limitValue) {
      this(limit, variables, limitValue, limitValue);
   }

   /**
    * The bounds are unused in string mode, so 0 is stored for both and interval is switched off.
    */
   public AtMost(int limit, FDVariable[] variables, String limitValue) {
      super("AtMost", variables, new Object[] {new Integer(limit), limitValue});
      assignData(limit, variables, 0, 0, limitValue);
      interval = false;
   }

   private void assignData(int _limit, FDVariable[] _variables, int _lowerLimitValue, int _upperLimitValue,
                           String _limitValue) {
      limit = _limit;
      variables = _variables;
      lowerLimitValue = _lowerLimitValue;
      upperLimitValue = _upperLimitValue;
      limitValue = _limitValue;
   }

   public void adjust() throws EmptyDomainException {
      numberOfSetValues = 0;
      // Sized per call so the flags always match the current variables array.
      isSetValue = new boolean[variables.length];

      for (int v = 0; v < variables.length; v++) {
         if (interval) {
            FDVariable variable = variables[v];

            if (variable.getMin() >= lowerLimitValue &&
                variable.getMax() <= upperLimitValue) {
               numberOfSetValues++;
               isSetValue[v] = true;
            }
            else isSetValue[v] = false;
         }
         else {
            FDVariable variable = variables[v];

            if (variable.isGround() && variable.contains(limitValue)) {
               numberOfSetValues++;
               isSetValue[v] = true;
            }
            else isSetValue[v] = false;
         }

         // Once the limit is reached, the range is stripped from every uncounted variable. Later
         // variables were not yet counted. One already inside the range becomes empty and fails,
         // since it would exceed the limit. A count past the limit (a limit of 0) strips every
         // variable, so the counted one fails too.
         if (numberOfSetValues >= limit) {
            for (int rv = 0; rv < variables.length; rv++) {
               if (!isSetValue[rv] || rv > v || numberOfSetValues > limit) {
                  if (interval) variables[rv].remove(lowerLimitValue, upperLimitValue);
                  else variables[rv].remove(limitValue);
               }
            }

            return;
         }
      }
   }

   public void appendVariablesDelayedConstraints() {
      // The constraint stays registered only while fewer than limit variables are counted. After
      // adjust returns early at the limit, numberOfSetValues equals limit and the constraint drops
      // out. Example: limit 2 with two counted variables unregisters it, since every other
      // variable had the range removed.
      appendVariablesDelayedConstraints(numberOfSetValues < limit, variables);
   }
}
