/*
 * Maintains absValue = |value - offset| in both directions. First absValue is narrowed from the
 * bounds of value - offset. Then, if absValue's maximum fell below the largest reachable
 * magnitude, value is clipped to offset ± that maximum.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class Abs extends Constraint {
   private FDVariable value;
   private int offset;
   private FDVariable absValue;

   public Abs(FDVariable _value, int _offset, FDVariable _absValue) {
      super("Abs", appendVariable(new FDVariable[] {_value}, _absValue), new Object[] {_offset});

      value = _value;
      offset = _offset;
      absValue = _absValue;
   }

   public Abs(FDVariable value, FDVariable absValue) {
      this(value, 0, absValue);
   }

   public void adjust() throws Failed {
      int minValue = value.getMin() - offset;
      int maxValue = value.getMax() - offset;

      // The bounds passed are exclusive. With value - offset in -3..5 the mixed case keeps
      // absValue in 0..5. The all-nonnegative case keeps min..max, and the all-nonpositive case
      // keeps -max..-min.
      if (minValue >= 0) absValue.removeExcept(minValue - 1, maxValue + 1);
      else if (maxValue <= 0) absValue.removeExcept(-maxValue - 1, -minValue + 1);
      else absValue.removeExcept(-1, Math.max(Math.abs(minValue), maxValue) + 1);

      if (absValue.getMax() < Math.max(Math.abs(minValue), maxValue))
         value.removeExcept(-absValue.getMax() + offset - 1, absValue.getMax() + offset + 1);
   }
}
