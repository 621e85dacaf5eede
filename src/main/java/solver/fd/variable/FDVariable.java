/*
 * Wraps an IntegerIntervals or DiscreteValues domain for use in the solver. Each domain-changing
 * call first asks the backtrack points of the solver captured at construction to save this
 * variable, then delegates to the domain. Any resulting change is ORed into a sticky changed flag,
 * which callers read and reset with clearChange. Delayed constraints are saved the same way, in
 * their own save mode, and restoreState reinstalls saved copies after a backtrack. Saving must
 * precede each mutation so that the stored copy holds the state from before the change.
 */
package solver.fd.variable;

import solver.fd.BacktrackPoints;
import solver.fd.Solver;
import solver.fd.constraint.Constraint;
import solver.fd.constraint.ConstraintsContainer;
import solver.fd.exception.EmptyDomainException;
import solver.fd.exception.MalformedIntervalException;
import solver.fd.variable.value_selection.ValueSelection;

//Wrapper class for IntegerIntervals, DiscreteValues used to store the domain. It also ensures proper versioning of domain and delayed constraints in order to work with solver.
//Most of the methods simply invoke the corresponding method of IntegerIntervals, DiscreteValues with an initial call to saveVariable() to keep copy of domain at current BP level, which is needed in order to restore domain of this variable after backtrack to previous BP level.

public class FDVariable {
    private static int idCount = 0;
    /**
     * Assigned from a static counter at construction, so ids follow creation order; toString uses
     * the id when no name is set.
     */
    private long id = idCount++;
    private String name;
    private IntegerIntervals domain;
    /**
     * Set only through triggerChange and cleared only by clearChange, so it reports whether any
     * change happened since the last reset.
     */
    protected boolean changed;
    private ConstraintsContainer delayedConstraints;
    /**
     * Taken from Solver.activeSolver when the variable is built; if that is null, saveVariable
     * does nothing and changes cannot be undone by backtracking.
     */
    private Solver solver;
    private Object userObject;
    private ValueSelection valueSelection;

    //private constructor shared by all public constructors
    private FDVariable(String _name, IntegerIntervals _domain) {
        name = _name;
        domain = _domain;
        changed = false;
        delayedConstraints = new ConstraintsContainer();
        solver = Solver.activeSolver;
        userObject = null;
        valueSelection = null;
    }

    /**
     * No bounds given, so the domain is the default range minValue..maxValue.
     */
    public FDVariable() {
        this(null, new IntegerIntervals());
    }

    public FDVariable(String name) {
        this(name, new IntegerIntervals());
    }

    /**
     * Throws MalformedIntervalException when x is greater than y.
     */
    public FDVariable(String name, int x, int y) throws MalformedIntervalException {
        this(name, new IntegerIntervals(x, y));
    }

    public FDVariable(int x, int y) throws MalformedIntervalException {
        this(null, x, y);
    }

    public FDVariable(int x) {
        this(null, new IntegerIntervals(x));
    }

    public FDVariable(Integer[] values) {
        this(null, new IntegerIntervals(values));
    }

    public FDVariable(String name, int[] intervals) throws MalformedIntervalException {
        this(name, new IntegerIntervals(intervals));
    }

    public FDVariable(int[] intervals) throws MalformedIntervalException {
        this(null, intervals);
    }

    public FDVariable(String name, String x) {
        this(name, new DiscreteValues(x));
    }

    public FDVariable(String name, String[] values) {
        this(name, new DiscreteValues(values));
    }

    public FDVariable(String[] values) {
        this(null, values);
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IntegerIntervals getDomain() {
        return domain;
    }

    /**
     * The domain sets this flag only when it is built, from whether it began as a single value.
     * isGround instead checks the current intervals, so a variable narrowed later by set is ground
     * but not constant.
     */
    public boolean isConstant() {
        return domain.isConstant();
    }

    public boolean isEmpty() {
        return domain.isEmpty();
    }

    public boolean isGround() {
        return domain.isGround();
    }

    public int getSize() {
        return domain.getSize();
    }

    public void clearChange() {
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }

    public int getMin() {
        return domain.getMin();
    }

    public int getMax() {
        return domain.getMax();
    }

    public boolean contains(int value) {
        return domain.contains(value);
    }

    /**
     * The cast only succeeds for variables built from strings; an integer-built variable throws
     * ClassCastException here, and the same holds for the other string methods.
     */
    public boolean contains(String value) {
        return ((DiscreteValues)domain).contains(value);
    }

    /**
     * The mode tells the backtrack points what to copy: the domain for value changes, or the
     * delayed constraints for add and remove.
     */
    private void saveVariable(BacktrackPoints.SaveMode saveMode) {
        if (solver == null) {
            return;
        }

        solver.getBacktrackPoints().saveVariable(this, saveMode);
    }

    private void saveVariable() {
        saveVariable(BacktrackPoints.SaveMode.DOMAIN);
    }

    /**
     * The OR keeps an earlier true, and the argument is passed back so that callers can return the
     * domain result directly.
     */
    private boolean triggerChange(boolean _change) {
        changed |= _change;
        return _change;
    }

    public boolean remove(int min, int max) throws EmptyDomainException {
        saveVariable();
        return triggerChange(domain.remove(min, max));
    }

    public boolean remove(String value) throws EmptyDomainException {
        saveVariable();
        return triggerChange(((DiscreteValues)domain).remove(value));
    }

    public boolean remove(int value) throws EmptyDomainException {
        return remove(value, value);
    }

    /**
     * Uses Integer.MAX_VALUE rather than maxValue, so the cut reaches every stored value up to the
     * top of the domain.
     */
    public boolean removeGreater(int value) throws EmptyDomainException {
        return remove(value, Integer.MAX_VALUE);
    }

    public boolean removeLess(int value) throws EmptyDomainException {
        return remove(Integer.MIN_VALUE, value);
    }

    /**
     * Both calls always run, because the results are stored before they are tested. The method
     * returns true if either side changed, and it stops without the upper cut if the lower one
     * throws EmptyDomainException.
     */
    public boolean removeExcept(int min, int max) throws EmptyDomainException {
        boolean removedLess = removeLess(min);
        boolean removedGreater = removeGreater(max);

        if (!removedLess && !removedGreater) {
            return false;
        }

        return true;
    }

    /**
     * If the value is not in the domain, the domain is emptied and EmptyDomainException is thrown;
     * the earlier save lets a backtrack restore it.
     */
    public boolean set(int value) throws EmptyDomainException {
        saveVariable();
        return triggerChange(domain.set(value));
    }

    public boolean set(String value) throws EmptyDomainException {
        saveVariable();
        return triggerChange(((DiscreteValues)domain).set(value));
    }

    /**
     * Removes every value of the other variable's domain, one interval at a time. Example: 1..10
     * minus 3..4 and 7..7 leaves 1..2, 5..6 and 8..10.
     */
    public boolean remove(FDVariable variable) throws EmptyDomainException {
        saveVariable();
        return triggerChange(domain.remove(variable.getDomain()));
    }

    /**
     * Keeps only the values shared with the other domain by removing its gaps and both of its
     * outer sides. Example: 1..10 equalized with 3..5 and 8..12 becomes 3..5 and 8..10.
     */
    public boolean equalize(FDVariable variable) throws EmptyDomainException {
        saveVariable();
        return triggerChange(domain.equalize(variable.getDomain()));
    }

    /**
     * Passing IntegerIntervals.emptyValue returns the minimum, and emptyValue comes back once no
     * larger value exists, so a loop can enumerate the domain.
     */
    public int nextValue(int value) {
        return domain.nextValue(value);
    }

    public Constraint getOneDelayedConstraint() {
        // Returns null when no delayed constraint is pending.
        if (delayedConstraints.size() == 0) {
            return null;
        }

        //any delayed constraint will do
        return delayedConstraints.iterator().next();
    }

    public void addDelayedConstraint(Constraint constr) {
        // The save comes first so that the backtrack points hold the container as it was before
        // this addition.
        saveVariable(BacktrackPoints.SaveMode.DELAYED_CONSTRAINTS);
        delayedConstraints.add(constr);
    }

    public void removeDelayedConstraint(Constraint constr) {
        saveVariable(BacktrackPoints.SaveMode.DELAYED_CONSTRAINTS);
        delayedConstraints.remove(constr);
    }

    public ConstraintsContainer getDelayedConstraints() {
        return delayedConstraints;
    }

    public ConstraintsContainer getClonedDelayedConstraints() {
        // Returns a copy, so changes to the result do not alter this variable's container.
        return (ConstraintsContainer)delayedConstraints.clone();
    }

    //hands over the current delayed constraints and continues with an empty set
    public ConstraintsContainer deliverDelayedConstraints() {
        // The old container goes to the caller, and later additions go to a fresh empty one.
        ConstraintsContainer deliveringConstraints = delayedConstraints;
        delayedConstraints = new ConstraintsContainer();

        return deliveringConstraints;
    }

    public void restoreState(IntegerIntervals _domain, ConstraintsContainer _delayedConstraints) {
        // A null argument leaves that part unchanged, so a caller can restore only the domain or
        // only the delayed constraints.
        if (_domain != null) {
            domain = _domain;
        }

        if (_delayedConstraints != null) {
            delayedConstraints = _delayedConstraints;
        }
    }

    public String toString() {
        // Example: an unnamed variable with id 7 and domain 1..3 prints as variable_7::[1..3].
        return (name == null ? "variable_" + id : name) + "::" + domain.toString();
    }

    //some shortcuts for querying solved variable
    public int integer() {
        // Meant for ground variables, where the minimum is the single remaining value.
        return getMin();
    }

    public String string() {
        // Gives the first remaining string in constructor order, or an empty string if the domain
        // is empty.
        return ((DiscreteValues)domain).get();
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object _userObject) {
        userObject = _userObject;
    }

    /**
     * Null unless setValueSelection was called, since the constructor starts it as null.
     */
    public ValueSelection getValueSelection() {
        return valueSelection;
    }

    public void setValueSelection(ValueSelection _valueSelection) {
        valueSelection = _valueSelection;
    }
}
