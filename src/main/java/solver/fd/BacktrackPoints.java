package solver.fd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.ConstraintsContainer;
import solver.fd.variable.FDVariable;
import solver.fd.variable.IntegerIntervals;

/**
 * Backtrack points. Can hold a sequence of backtrack points. Each backtrack point has a state and
 * the values.
 */
public class BacktrackPoints {

	/**
	 * The stack holds one map per backtrack point, keyed by variable id. The top map is always
	 * currentBacktrackPoint.
	 */
	private Vector<HashMap<Long, SavedVariable>> stack = new Vector<HashMap<Long, SavedVariable>>();
	private HashMap<Long, SavedVariable> currentBacktrackPoint;

	public enum SaveMode {DOMAIN, DELAYED_CONSTRAINTS};
	
	/**
	 * Starts with one point, so the stack is never empty.
	 */
	public BacktrackPoints() {
		add();
	}

	public Vector<HashMap<Long, SavedVariable>> getStack() {
		return stack;
	}

	/**
	 * Adds a new backtrack point.
	 */
	public void add() {
		currentBacktrackPoint = new HashMap<Long, SavedVariable>();
		stack.addElement(currentBacktrackPoint);
	}

	/**
	 * Saves the given variable if it does not already exist at the current backtrack point.
	 * 
	 * @param variable
	 *            Variable to save.
	 * @param saveMode
	 *            What to save of the variable.
	 */
	public void saveVariable(FDVariable variable, SaveMode saveMode) {
		try {
			long id = variable.getId();
			// Only the first save of a variable at a point creates its entry. Later saves at the
			// same point keep the state recorded first, which is the state restore() brings back.
			SavedVariable savedVariable = currentBacktrackPoint.get(id);
			if(savedVariable == null) {
				// save the variable because it is not in the current backtrack point
				currentBacktrackPoint.put(id, (savedVariable = new SavedVariable(variable)));
			}
			savedVariable.save(saveMode);
		} catch(CloneNotSupportedException exception) {
			// A clone failure ends the whole process.
			System.out.println(exception.getClass().getName() + ": " + exception.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Restores the current backtrack point. Removes the backtrack point from the stack.
	 */
	public void restore() {
		Iterator<BacktrackPoints.SavedVariable> backtrackPointIterator = currentBacktrackPoint.values().iterator();
		while(backtrackPointIterator.hasNext()) {
			SavedVariable variable = backtrackPointIterator.next();
			// The domain is null for variables saved only with DELAYED_CONSTRAINTS.
			variable.getVariable().restoreState(variable.getDomain(), variable.getDelayedConstraints());
		}
		// remove last element
		stack.remove(stack.size() - 1);
		if(stack.size() == 0) {
			// ensure at least one element
			add();
		} else {
			// set current backtrack point as hashmap of last element
			currentBacktrackPoint = stack.lastElement();
		}
	}

	/**
	 * Restores all backtrack points (from the current to the initial).
	 */
	public void restoreAll() {
		// The loop count is fixed at the starting size. Because restoring the last point adds a
		// fresh one, the stack ends with a single empty point.
		for(int size = stack.size(); size > 0; size--) {
			restore();
		}
	}

	/**
	 * Holds a saved state (domain and constraints to check) for a variable.
	 */
	private class SavedVariable {

		private FDVariable variable;
		private IntegerIntervals domain;
		private Constraint[] delayedConstraints;

		/**
		 * Creates one saved state of a variable.
		 * 
		 * @param variable
		 *            The variable.
		 */
		SavedVariable(FDVariable variable) {
			this.variable = variable;
			domain = null;
			delayedConstraints = null;
		}

		/**
		 * Save domain.
		 * 
		 * @throws CloneNotSupportedException
		 *             Throws if domain could not be cloned.
		 */
		private void saveDomain() throws CloneNotSupportedException {
			if(domain == null) {
				// The domain is cloned so that later narrowing of the variable does not alter the
				// saved copy.
				domain = (IntegerIntervals) variable.getDomain().clone();
			}
		}

		/**
		 * Save delayed constraints.
		 */
		private void saveDelayedConstraint() {
			if(delayedConstraints == null) {
				// The constraints are copied into an array so that later changes to the variable's
				// container leave the saved set unchanged.
				delayedConstraints = variable.getDelayedConstraints().toArray(
						new Constraint[variable.getDelayedConstraints().size()]);
			}
		}
		
		void save(SaveMode saveMode) throws CloneNotSupportedException {
			// Delayed constraints are saved in both modes; only DOMAIN also saves the domain.
			if(saveMode == SaveMode.DOMAIN) {
				saveDomain();
				saveDelayedConstraint();
			} else {
				saveDelayedConstraint();
			}

		}

		FDVariable getVariable() {
			return variable;
		}

		IntegerIntervals getDomain() {
			return domain;
		}

		ConstraintsContainer getDelayedConstraints() {
			if(delayedConstraints == null) {
				return null;
			}
			// A fresh container is built on each call, so a restored variable never shares the
			// saved array.
			ConstraintsContainer restoredDelayedConstraints = new ConstraintsContainer();
			for(int i = 0; i < delayedConstraints.length; i++) {
				restoredDelayedConstraints.add(delayedConstraints[i]);
			}
			return restoredDelayedConstraints;
		}

	}

}
