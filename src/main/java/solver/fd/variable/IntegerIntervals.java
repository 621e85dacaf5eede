package solver.fd.variable;

import java.util.Arrays;

import solver.fd.exception.EmptyDomainException;
import solver.fd.exception.MalformedIntervalException;

/* Used special data structure to represent a set of integer numbers as intervals.
 * The data structure is backed by int[], where intervals are pairs of elements (min,max), i.e. single value x is represented as interval x,x.
 * Intervals are sorted in ascending order and separated by holes of at least one value.
 * Empty array is used to represent empty set of values; default domain is represented by a 2-elements array (minValue,maxValue).
 * Not working with extremities of Integer domain is safer (simplifies several operations); the default bounds are reduced by intervalReduction.
 */
public class IntegerIntervals implements Cloneable {
    /**
     * Sentinel used by nextValue. It lies below minValue, so no default-bounded domain can contain
     * it.
     */
    public static final int emptyValue = Integer.MIN_VALUE;
    private static final int intervalReduction = 100;
    /**
     * -2147483647/100 = -21474836, so the default domain is -21474836..21474836. The margin keeps
     * the ±1 steps in remove and nextValue from wrapping.
     */
    public static final int minValue = -Integer.MAX_VALUE / intervalReduction;
    public static final int maxValue = -minValue;
    private int[] intervals;
    /**
     * Fixed at construction and never updated by remove or set. isGround reflects the current
     * state instead.
     */
    private boolean constant;

    public IntegerIntervals() {
        defaultIntervals();
        initConstant();
    }

    public IntegerIntervals(int[] _intervals) throws MalformedIntervalException {
        // The array is adopted, not copied, so later writes by the caller change this domain.
        intervals = _intervals;
        if (intervals != null) {
            //check for malformed intervals
            for (int i = 0; i < intervals.length; i += 2) {
                if (intervals[i] > intervals[i + 1]) {
                    throw new MalformedIntervalException();
                }

                // The next interval must start at least two above the previous max. {1,3,5,6}
                // passes, but {1,3,4,6} is rejected because 3 and 4 must be one interval.
                if (i > 0 && intervals[i - 1] + 2 > intervals[i]) {
                    throw new MalformedIntervalException();
                }
            }
        } else {
            defaultIntervals();
        }

        initConstant();
    }

    public IntegerIntervals(int x) {
        intervals = new int[] {x, x};
        initConstant();
    }

    public IntegerIntervals(int min, int max) throws MalformedIntervalException {
        this(new int[] {min, max});
    }

    //convert passed integer values sequence to interval representation
    public IntegerIntervals(Integer[] values) {
        if (values.length > 0) {
            //count number of connected values in order to allocate proper size of array needed for the conversion
            //duplicated values are not checked as they are not expected
            Arrays.sort(values);
            int connected = 0;
            int previousValue = values[0];
            int currentValue;

            for (int v = 1; v < values.length; v++) {
                currentValue = values[v];
                if (previousValue + 1 == currentValue) {
                    connected++;
                }

                previousValue = currentValue;
            }

            // Each adjacent pair folds one value into its predecessor's interval, so there are
            // values.length - connected intervals.
            intervals = new int[(values.length - connected) * 2];

            //converting values to intervals by merging the connected ones
            int intervalsIdx = 0;

            intervals[0] = intervals[1] = values[0];
            for (int v = 1; v < values.length; v++) {
                currentValue = values[v];
                if (intervals[intervalsIdx + 1] + 1 == currentValue) {
                    intervals[intervalsIdx + 1] = currentValue;
                } else {
                    intervalsIdx += 2;
                    intervals[intervalsIdx] = intervals[intervalsIdx + 1] = currentValue;
                }
            }
        } else {
            intervals = new int[0];
        }

        initConstant();
    }

    private void defaultIntervals() {
        intervals = new int[] {minValue, maxValue};
    }

    private void initConstant() {
        constant = intervals.length == 2 && intervals[0] == intervals[1];
    }

    public int[] getIntervals() {
        return intervals;
    }

    public int getMin() {
        return intervals[0];
    }

    public int getMax() {
        return intervals[intervals.length - 1];
    }

    public boolean isEmpty() {
        if (intervals.length == 0) {
            return true;
        }

        return false;
    }

    /**
     * idx must be even, or the min/max pairs shift out of alignment.
     */
    private void insertInterval(int min, int max, int idx) {
        int[] newIntervals = new int[intervals.length + 2];

        System.arraycopy(intervals, 0, newIntervals, 0, idx);
        newIntervals[idx] = min;
        newIntervals[idx + 1] = max;
        System.arraycopy(intervals, idx, newIntervals, idx + 2, intervals.length - idx);
        intervals = newIntervals;
    }

    /**
     * endIdx is exclusive. An empty or inverted range is a no-op.
     */
    private void removeIntervals(int startIdx, int endIdx) {
        if (startIdx >= endIdx) {
            return;
        }

        int[] newIntervals = new int[intervals.length - (endIdx - startIdx)];
        System.arraycopy(intervals, 0, newIntervals, 0, startIdx);
        System.arraycopy(intervals, endIdx, newIntervals, startIdx, intervals.length - endIdx);
        intervals = newIntervals;
    }

    //remove methods return true only when domain changed, otherwise - false.
    //EmptyDomainException is thrown when resulting domain would be empty.
    public boolean remove(int min, int max) throws EmptyDomainException {
        if (min > max) {
            return false;
        }

        int i;
        //skipping preceeding intervals out of potential remove scope
        for (i = 0; i < intervals.length && min > intervals[i + 1]; i += 2) {
        }

        if (i == intervals.length) {
            return false;
        }

        if (max < intervals[i]) {
            return false;
        }

        // The removed range lies inside one interval, so the domain is never emptied here.
        // Removing 4..6 from [1..10] inserts 1..3 and then starts the rest at 7, giving
        // [1..3,7..10].
        if (max < intervals[i + 1]) {
            if (min > intervals[i]) {
                insertInterval(intervals[i], min - 1, i);
                i += 2;
            }

            // max+1 cannot wrap, because max is below this interval's max.
            intervals[i] = max + 1;
            return true;
        }

        //min cannot be safely decremented as in case of what to remove starts from very min, it would become wrapped up
        if (min > intervals[i]) {
            intervals[i + 1] = min - 1;
            i += 2;
        }

        int removeStartIdx = i;
        // Skips intervals that are fully covered; they are cut out together below.
        for ( ; i < intervals.length && max >= intervals[i + 1]; i += 2) {
        }

        // The range ends inside this interval, so only its start moves up.
        if (i < intervals.length && max >= intervals[i]) {
            intervals[i] = max + 1;
        }

        removeIntervals(removeStartIdx, i);

        // The array is already empty when this throws, and the object stays empty.
        if (isEmpty()) {
            throw new EmptyDomainException();
        }

        return true;
    }

    public boolean remove(int value) throws EmptyDomainException {
        return remove(value, value);
    }

    public boolean remove(IntegerIntervals integerIntervals) throws EmptyDomainException {
        int[] removeIntervals = integerIntervals.intervals;
        boolean intervalsChange = false;

        for (int i = 0; i < removeIntervals.length; i += 2) {
            // remove is called first so that || never short-circuits it.
            intervalsChange = remove(removeIntervals[i], removeIntervals[i + 1]) || intervalsChange;
        }

        return intervalsChange;
    }

    //reduces domain to the single value; empties domain and throws when the value is not contained
    public boolean set(int value) throws EmptyDomainException {
        int i;
        //skipping preceeding intervals out of potential set scope
        for (i = 0; i < intervals.length && value > intervals[i + 1]; i += 2) {
        }

        if (i == intervals.length) {
            intervals = new int[0];
            throw new EmptyDomainException();
        }

        if (value >= intervals[i]) {
            // Reuses the array when there is a single interval. Returns false only when the domain
            // is already exactly this value.
            if (intervals.length == 2) {
                if (intervals[0] == value && intervals[1] == value) {
                    return false;
                }

                intervals[0] = value;
                intervals[1] = value;
            } else {
                intervals = new int[] {value, value};
            }

            return true;
        }

        intervals = new int[0];
        throw new EmptyDomainException();
    }

    //remove domain 'inverted' by passed intervals
    public boolean equalize(IntegerIntervals integerIntervals) throws EmptyDomainException {
        int[] removeIntervals = integerIntervals.intervals;
        boolean intervalsChange = remove(Integer.MIN_VALUE, removeIntervals[0] - 1); //first interval

        for (int i = 0; i < removeIntervals.length - 2; i += 2) { //middle intervals
            // Keeps the remove call ahead of ||, as in remove(IntegerIntervals).
            intervalsChange = remove(removeIntervals[i + 1] + 1, removeIntervals[i + 2] - 1) || intervalsChange;
        }

        intervalsChange = remove(removeIntervals[removeIntervals.length - 1] + 1, Integer.MAX_VALUE) || intervalsChange; //last interval

        return intervalsChange;
    }

    public boolean isConstant() {
        return constant;
    }

    public boolean isGround() {
        if (intervals.length == 2 && intervals[0] == intervals[1]) {
            return true;
        }

        return false;
    }

    public int getSize() {
        int size = 0;

        // The default domain totals 42949673 values, which fits in an int.
        for (int i = 0; i < intervals.length; i += 2) {
            size += intervals[i + 1] - intervals[i] + 1;
        }

        return size;
    }

    public boolean contains(int value) {
        for (int i = 0; i < intervals.length; i += 2) {
            if (value >= intervals[i] && value <= intervals[i + 1]) {
                return true;
            }
        }

        return false;
    }

    //returns the next domain value after the passed one, getMin() for emptyValue and emptyValue when there is none
    public int nextValue(int value) {
        if (value == emptyValue) {
            return getMin();
        }

        int i;
        for (i = 0; i < intervals.length && value > intervals[i + 1]; i += 2) {
        }

        if (i == intervals.length) {
            return emptyValue;
        }

        if (value < intervals[i + 1]) {
            return Math.max(intervals[i], value + 1);
        }

        if ((i += 2) == intervals.length) {
            return emptyValue;
        }

        return intervals[i];
    }

    public Object clone() throws CloneNotSupportedException {
        IntegerIntervals clone = (IntegerIntervals)super.clone();
        // remove and set write into the array in place, so a saved copy must not share it.
        clone.intervals = intervals.clone();

        return clone;
    }

    /**
     * The holes between intervals make the representation canonical, so equal sets always have
     * identical arrays. The constant flag is ignored.
     */
    public boolean equalDomain(IntegerIntervals compareIntegerIntervals) {
        if (intervals.length != compareIntegerIntervals.intervals.length) {
            return false;
        }

        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i] != compareIntegerIntervals.intervals[i]) {
                return false;
            }
        }

        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");

        for (int i = 0; i < intervals.length; i += 2) {
            if (intervals[i] == intervals[i + 1]) {
                sb.append(intervals[i]);
            } else {
                sb.append(intervals[i] + ".." + intervals[i + 1]);
            }

            if (i + 2 < intervals.length) {
                sb.append(",");
            }
        }
        sb.append("]");

        return sb.toString();
    }
}
