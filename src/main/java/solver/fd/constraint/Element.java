/*
 * Links index and value so that value equals values[index], for int or String arrays. Construction
 * limits index to valid positions, groups the array into distinct entries, each with the positions
 * that hold it, and narrows value to those entries. adjust then prunes in both directions. An
 * entry whose positions have all left index is removed from value. An entry no longer in value's
 * domain has its positions removed from index.
 */
package solver.fd.constraint;

import java.util.Vector;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class Element extends Constraint {
   private FDVariable index;
   private FDVariable value;
   private Object[] values;
   /**
    * arrayValues.elementAt(i) is one distinct entry, and arrayIndeces.elementAt(i) lists its
    * positions in values. Both are built by prepareData and share the same indexing.
    */
   private Vector<Object> arrayValues;
   private Vector<Vector<Integer>> arrayIndeces;

   public Element(FDVariable index, int[] _values, FDVariable value) throws Failed {
      super("Element", new FDVariable[] {index, value}, new Object[] {transformValues(_values)});

      assignData(index, value);

      // This must be assigned before prepareData, which reads it.
      values = transformValues(_values);
      // Example: values {4, 7, 4} give distinct entries {4, 7} with positions {0, 2} and {1}, so
      // value is narrowed to {4, 7}.
      value.equalize(new FDVariable(integerArray(prepareData())));
   }

   public Element(FDVariable index, String[] _values, FDVariable value) throws Failed {
      super("Element", new FDVariable[] {index, value}, new Object[] {_values});

      assignData(index, value);

      values = _values;
      value.equalize(new FDVariable(stringArray(prepareData())));
   }

   /**
    * System.arraycopy checks each element's type on store, so every element must be an Integer;
    * stringArray likewise needs Strings.
    */
   private Integer[] integerArray(Object[] values) {
      Integer[] array = new Integer[values.length];

      System.arraycopy(values, 0, array, 0, values.length);

      return array;
   }

   private String[] stringArray(Object[] values) {
      String[] array = new String[values.length];

      System.arraycopy(values, 0, array, 0, values.length);

      return array;
   }

   private static Integer[] transformValues(int[] values) {
      Integer[] newValues = new Integer[values.length];

      for (int idx = 0; idx < values.length; idx++)
         newValues[idx] = new Integer(values[idx]);

      return newValues;
   }

   private void assignData(FDVariable _index, FDVariable _value) {
      index = _index;
      value = _value;
   }

   private Object[] prepareData() throws EmptyDomainException {
      // Exclusive bounds keep index in 0..values.length-1. An empty array leaves index no valid
      // position.
      index.removeLess(-1);
      index.removeGreater(values.length);

      arrayValues = new Vector<>();
      arrayIndeces = new Vector<>();

      for (int v = 0; v < values.length; v++) {
         int foundIdx;
         int av;

         foundIdx = -1;
         // Entries are compared with equals, so equal Integers or Strings share one group.
         for (av = 0; av < arrayValues.size(); av++)
            if (arrayValues.elementAt(av).equals(values[v])) {
               foundIdx = av;

               break;
            }
         if (foundIdx < 0) {
            arrayValues.addElement(values[v]);
            arrayIndeces.addElement(new Vector<Integer>());
            foundIdx = arrayIndeces.size() - 1;
         }
         arrayIndeces.elementAt(foundIdx).addElement(v);
      }

      return arrayValues.toArray();
   }

   /**
    * Dispatches on the entry type, because FDVariable has separate int and String overloads.
    */
   private boolean contains(FDVariable variable, Object value) {
      if (value instanceof Integer)
         return variable.contains(((Integer)value).intValue());
      else
         return variable.contains((String)value);
   }

   private void remove(FDVariable variable, Object value) throws EmptyDomainException {
      if (value instanceof Integer)
         variable.remove(((Integer)value).intValue());
      else
         variable.remove((String)value);
   }

   public void adjust() throws EmptyDomainException {
      for (int v = 0; v < arrayValues.size(); v++) {
         if (contains(value, arrayValues.elementAt(v))) {
            boolean removedAllIndeces;

            removedAllIndeces = true;

            Vector<Integer> indeces = arrayIndeces.elementAt(v);
            for (Integer indexValue : indeces)
               if (index.contains(indexValue.intValue())) {
                  removedAllIndeces = false;

                  break;
               }
            // Removal happens only when no position holding this entry survives in index.
            if (removedAllIndeces)
               remove(value, arrayValues.elementAt(v));
         }
         else {
            Vector<Integer> indeces = arrayIndeces.elementAt(v);

            for (Integer indexValue : indeces)
               index.remove(indexValue.intValue(), indexValue.intValue());
         }
      }
   }
}
