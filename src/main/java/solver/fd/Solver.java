package solver.fd;

import java.util.Vector;

import solver.fd.constraint.Constraint;
import solver.fd.exception.NoMoreValuesAvailableException;
import solver.fd.variable.FDVariable;
import solver.fd.variable.selection.VariableSelection;
import solver.fd.variable.value_selection.Indomain;
import solver.fd.variable.value_selection.ValueSelection;
import solver.general.exception.Failed;
import solver.general.exception.Timeout;
import solver.general.solution.SolutionHandler;

/**
 * Depth-first search. Each choice adds a backtrack point, and that point is restored when the
 * choice fails.
 */
public class Solver {

	public static boolean verbose = false; // set to true and this class will produce some information about computation
	/**
	 * Overwritten by every new Solver, so it refers to the one constructed last.
	 */
	public static Solver activeSolver; // the active solver
	
	private BacktrackPoints backtrackPoints; // backtrack points
	private FDVariable selectedVariable; // the variable selected to be instantiated
	private boolean timeout; // set this flag to force solver to stop
	private Vector<Constraint[][]> alternatives; // alternative values for some variables
	
	public Solver() {
		activeSolver = this;
		backtrackPoints = new BacktrackPoints();
		selectedVariable = null;
		timeout = false;
		alternatives = new Vector<Constraint[][]>(); 
	}

	/**
	 * Returns the selected variable.
	 * @return the selected variable.
	 */
	public FDVariable getSelectedVariable() {
		return selectedVariable;
	}
	
	/**
	 * Returns backtrack points handler
	 */
	public BacktrackPoints getBacktrackPoints() {
		return backtrackPoints;
	}
	
	/**
	 * Sets a timeout for this solver.
	 */
	public void setTimeout() {
		timeout = true;
	}

	/**
	 * Clears the timeout for this solver.
	 */
	public void clearTimeout() {
		timeout = false;
	}
	
	/**
	 * Add a new segment of alternative values.
	 * @param newAlternatives the new alternatives. Each position indicates the subsequence of constraints related to that value.
	 * For instance, suppose the first variable may be 3, 5 or 8. Then, that segment of constraints is {{c1, c2}, {c3}, {c4}} ...
	 */
	public void addAlternatives(Constraint[][] newAlternatives) {
		alternatives.addElement(newAlternatives);
	}

	/**
	 * Add a new segment of alternative values.
	 * @param newAlternatives the new alternatives. Each position indicates the constraint related to that value.
	 * For instance, suppose the first variable may be 3, 5 or 8. Then, that segment of constraints is {c1, c2, c3} ...
	 */
	public void addAlternatives(Constraint[] newAlternatives) {
		// Wraps each constraint in a group of one. For example, {c1, c2, c3} becomes {{c1}, {c2},
		// {c3}}.
		Constraint[][] adjustedAlternatives = new Constraint[newAlternatives.length][1];
		for (int a=0; a<adjustedAlternatives.length; a++)
		  adjustedAlternatives[a][0] = newAlternatives[a];
		alternatives.addElement(adjustedAlternatives);
	}

	/**
	 * Find a solution.
	 * @param variableSelection a selection for the next variable to instantiate.
	 * @param solutionHandler the callback for action as a solution is found.
	 * @param restore true means that solver must produce a solution and then restore the backtrack points.
	 * @param alternativesList the list of alternatives to test.
	 * @param alternative the alternatives segment to test.
	 * @throws Timeout to abort search after timeout.
	 * @throws Failed to abort search.
	 */
	private void solve(VariableSelection variableSelection, SolutionHandler solutionHandler, boolean restore, Vector<Constraint[][]> alternativesList, int alternative) throws Timeout, Failed {
		// Once every segment has a chosen alternative, the ordinary variable search runs.
		if (alternative == alternativesList.size()) {
			solve(variableSelection, solutionHandler, restore);
			return;
		}
		Constraint[][] alternatives = alternativesList.elementAt(alternative);
		// Alternatives are tried in order. The first one whose constraints and deeper search
		// succeed ends the loop; a Failed moves on to the next.
		for (int a=0; a<alternatives.length; a++) {
			// check if any timeout was set
			if (timeout) {
				// set "nice" exiting from solver
				if (restore)
                  backtrackPoints.restoreAll();
			    // The backtrack points are unwound only when restore is true; otherwise the
			    // current domains are left as they are.
			    throw(new Timeout());
		    }
			// add backtrack point
			backtrackPoints.add();
			try {
              // try each alternative constraint in given segment
			  for (int s=0; s<alternatives[a].length; s++)
			    alternatives[a][s].makeConsistent();
			  // continue to next alternative segment
			  solve(variableSelection,solutionHandler,restore,alternativesList,alternative+1);
			  // restore backtrack point and exit
			  if (restore)
				backtrackPoints.restore();
		      return;			  
			} catch (Failed fail) {
			  // restore backtrack point because there was a failure
			  backtrackPoints.restore();
		    }
		}
		// no more values available
		throw(new NoMoreValuesAvailableException());	
	}
	
	/**
	 * Get a new value selection for the given variable.
	 * @param variable the given variable.
	 * @return a new instance of the value selection previously set in the variable.
	 * If that value selection is null, create the default one for the given variable.
	 */
	private ValueSelection getValueSelection(FDVariable variable) throws Failed {
		ValueSelection valueSelection = variable.getValueSelection();
		if (valueSelection == null)
		  // variable does not have a precontructed value selection strategy
		  return (valueSelectionInstance(variable));
		else
		  // use the preconstructed value selection strategy for this variable
		  return (valueSelection.createInstance(variable));
	}
	
	/**
	 * Find a solution for the constraint satisfaction problem. After the solution is found and passed
	 * to the SolutionHandler, the backtrack points may be optionally restored. Using "restore=true"
	 * can be done when a sequence of backtrack calls is needed to check for alternative solutions.
	 * For instance, if a Failed exception is thrown by the SolutionHandler then the search goes on to
	 * try other alternatives. Otherwise, if no exception is thrown, then the solve call ends with
	 * no more alternatives to consider. 
	 * @param variableSelection a selection for the next variable to instantiate.
	 * @param solutionHandler the callback for action as a solution is found.
	 * @param restore true means that solver must produce a solution and then restore the backtrack points.
	 * @throws Timeout to abort search after timeout.
	 * @throws Failed to abort search.
	 */
	public void solve(VariableSelection variableSelection, SolutionHandler solutionHandler, boolean restore) throws Timeout, Failed {
    	// The field is replaced before recursing, so the call made after the last segment takes
    	// the variable branch instead of repeating these segments.
    	if (alternatives.size() > 0) {
    	  // need to use alternative values
    	  // create a temporal vector of alternatives
    	  Vector<Constraint[][]> tAlternatives = alternatives;
    	  // create the final vector and re-enter this method using the recursive version
    	  alternatives = new Vector<Constraint[][]>();
    	  solve(variableSelection,solutionHandler,restore,tAlternatives,0);
  	    } else { 
	      // check if no more variables to instantiate
          if (variableSelection.complete()) {
	        // there is no more variables to instantiate, then throw a solution event
  	        solutionHandler.solution();
	        // end solve method
  	  	  } else {
    		// select a variable to instantiate
    	    FDVariable lSelectedVariable = variableSelection.select();
    	    // generate a value selection strategy for that variable
    	    ValueSelection valueSelection = getValueSelection(lSelectedVariable);
    	    boolean remainingValues = true;
    	    // loop to select a value and propagate deduced domains until no more remaining values
    	    while (remainingValues) {
    	      // deeper levels change the selected variable, so set it again for this level
    	      selectedVariable = lSelectedVariable;
    		  // choose a value for this variable in the value selection
    		  valueSelection.select();
    		  // An empty selection means the variable has no values left. restoreSelected undoes
    		  // the choice of variable before the failure goes up one level.
    		  remainingValues = !valueSelection.emptySelection();
    		  if (!remainingValues) {
    		    // no more values available, then restore variable selection
        	    variableSelection.restoreSelected();
    		    throw(new NoMoreValuesAvailableException());
    		  }
    		  // check if any timeout was set
    		  if (timeout) {
    		    // set "nice" exiting from solver
    			if (restore)
                   backtrackPoints.restoreAll();
    			throw(new Timeout());
    		  }
    	      // add backtrack point
    	      backtrackPoints.add();
      		  try {
                if (verbose)
                  System.out.println("<<<<< "+selectedVariable+" ");
    		    // set the value for the selected variable and make deduction
                valueSelection.set();
                // check if the solution that currently is computed is valid 
        	    // otherwise a Failed exception will restart the search 
        	    solutionHandler.partialSolution();
        	    // proceed to next variable instantiation
        	    solve(variableSelection,solutionHandler,restore);
        	    // restore backtrack point and exit
        	    if (restore)
        	    	backtrackPoints.restore();
        	    return;
      		  } catch (Failed fail) {
                // remove last backtrack point
  			    backtrackPoints.restore();
          	    // throw a failed event
          	    solutionHandler.failed();
      		  }
    	    }
    	  }  
    	}
	}
	
	/**
	 * Find a solution for the constraint satisfaction problem.
	 * @param variableSelection a selection for the next variable to instantiate.
	 * @param solutionHandler the callback for action as a solution is found.
	 * @throws Timeout to abort search after timeout.
	 * @throws Failed to abort search.
	 */
	public void solve(VariableSelection variableSelection, SolutionHandler solutionHandler) throws Timeout, Failed {
		// Backtrack points are not restored after success.
		solve(variableSelection,solutionHandler,false);
	}
    
    /**
     * Create default value selection for a given variable.
	 * @param variable the given variable.
	 * @return a new instance of the default value selection strategy.
     */
    protected ValueSelection valueSelectionInstance(FDVariable variable) {
      // Indomain is the default when a variable has no strategy of its own.
      return (new Indomain(variable));
    }
    
}
