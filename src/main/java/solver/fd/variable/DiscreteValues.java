/*
 * Gives string values numeric codes so that a discrete domain can be stored and narrowed as
 * IntegerIntervals. The codes come from a static map and counter shared by every instance, so one
 * string has one code in all variables. Each instance also keeps a reverse map and its constructor
 * array. Remove and set by string look up the code and call the inherited integer methods, while
 * get() and toString() walk the constructor array in order and test membership.
 */
package solver.fd.variable;

import java.util.HashMap;

import solver.fd.exception.EmptyDomainException;

//Used by discrete variables to represent arbitrary values. Converts them transparently to integer constants storing the relationship, so all
//domain operations except get(), contains() and toString() are inherited from IntegerIntervals.

public class DiscreteValues extends IntegerIntervals {
    /**
     * Shared by all instances and never cleared in this class, so the counter only grows and a
     * string keeps its first code.
     */
    private static HashMap<String, Integer> stringValues = new HashMap<>();
    private HashMap<Integer, String> integerValues = new HashMap<>();
    private String[] initValues;
    private static int valueCount = 0;

    /**
     * Example: if earlier instances coded "a" as 0 and "b" as 1, then {"c","a"} yields {2,0}.
     * Sorted, this gives the intervals 0..0 and 2..2, leaving a hole at 1.
     */
    private static Integer[] convertValues(String[] values) {
        Integer[] integerValues = new Integer[values.length];
        int v = 0;

        for (String value: values) {
            if ((integerValues[v] = stringValues.get(value)) == null) {
                integerValues[v] = Integer.valueOf(valueCount++);
                stringValues.put(value, integerValues[v]);
            }
            v++;
        }

        return integerValues;
    }

    public DiscreteValues(String[] values) {
        super(convertValues(values));
        initValues = values;

        for (String value: values) {
            integerValues.put(stringValues.get(value), value);
        }
    }

    public DiscreteValues(String stringValue) {
        this(new String[] {stringValue});
    }

    /**
     * A string that no instance has ever coded returns false and leaves the domain untouched.
     */
    public boolean remove(String value) throws EmptyDomainException {
        Integer integerValue = stringValues.get(value);

        if (integerValue == null) {
            return false;
        }

        return remove(integerValue.intValue());
    }

    public boolean set(String value) throws EmptyDomainException {
        Integer integerValue = stringValues.get(value);

        if (integerValue == null) {
            return false;
        }

        return set(integerValue.intValue());
    }

    /**
     * Returns the first value still in the domain, in constructor order, or an empty string when
     * none remains.
     */
    public String get() {
        for (String value: initValues) {
            if (contains(value)) {
                return value;
            }
        }

        return "";
    }

    public String get(int value) {
        return integerValues.get(value);
    }

    public boolean contains(String value) {
        Integer integerValue = stringValues.get(value);

        if (integerValue == null) {
            return false;
        }

        return contains(integerValue.intValue());
    }

    /**
     * The string must already have a code; for an unknown string the map yields null and unboxing
     * it throws NullPointerException.
     */
    public static int get(String value) {
        return stringValues.get(value).intValue();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        boolean firstValue = true;

        for (String value: initValues) {
            if (contains(value)) {
                if (firstValue) {
                    firstValue = false;
                } else {
                    sb.append(",");
                }
                sb.append("'" + value + "'");
            }
        }
        sb.append("]");

        return sb.toString();
    }
}
