package solver;

import data.Data;

import gui.TextContainer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

import solver.fd.Solver;
import solver.fd.exception.MalformedIntervalException;
import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;
import solver.general.exception.Timeout;
import solver.general.solution.SolutionHandlerAdapter;

/**
 * Searches subsets of assays with the finite-domain solver. Each assay is a 0/1 variable, where 0
 * means the assay is used and 1 means it is not; the cheapest screening found so far is kept.
 */
public class SelectAssays {
	// Formatter for double values
	private static DecimalFormat df = new DecimalFormat("0.##");
	private Vector<String> gmoNames; // Names of all GMOs
	private Vector<String> assays; // Names of all assays
	private Data data; // All data
	private double bestCost; // Cost for best screening so far
	private Vector<String> bestScreening; // The best screening so far
	private double noScreeningCost; // Cost if no screening
	private Solver solver; // Constraint solver
	private TextContainer textArea; // Container of textual progress information
	private long startTime; // Start time (in ms) of screening
	private CostCalculations costCalculations; // Calculation of cost for screening
	private long searchLimit = 0L; // Timeout of screening

	public SelectAssays(Vector<String> gmoNames, Vector<String> assays, Data data, TextContainer textArea) {
		// Hold input
		this.gmoNames = gmoNames;
		this.assays = assays;
		this.data = data;
		this.textArea = textArea;
		// Select calculations for the costs and initialize variables
		costCalculations = new CostCalculationsEnum(this);
		// Stays null until the first candidate beats bestCost.
		bestScreening = null;
		// Calculate and hold the cost of no screening at all
		noScreeningCost = costCalculations.oneRunCost(gmoNames.size());
	}

	public Data getData() {
		return data;
	}

	public Vector<String> getGmoNames() {
		return gmoNames;
	}

	public double getBestCost() {
		return bestCost;
	}

	public Vector<String> getBestScreening() {
		return bestScreening;
	}

	public TextContainer getTextArea() {
		return textArea;
	}

	public long getSearchLimit() {
		return searchLimit;
	}

	public void setSearchLimit(long searchLimit) {
		this.searchLimit = searchLimit;
	}

	/**
	 * Calculate how many GMOs are detected by given assays.
	 * 
	 * @param selectedAssays
	 *            Used assays.
	 * @return Number of detected GMOs.
	 */
	private int calculateCoveredGMOs(Vector<String> selectedAssays) {
		// Each GMO is counted at most once, because the inner loop breaks at the first assay that
		// detects it. For example, with three GMOs and assays detecting {A,B} and {B}, the result
		// is 2.
		int coveredGMOs = 0;
		// Check every GMO
		for(int n = 0; n < gmoNames.size(); n++) {
			String gmoName = gmoNames.elementAt(n);
			// Check if at least one assay detects this GMO
			for(int a = 0; a < selectedAssays.size(); a++) {
				String assayName = selectedAssays.elementAt(a);
				boolean containsGMO = data.getAssays().get(assayName).getGmos().contains(gmoName);
				if(containsGMO) {
					coveredGMOs++;
					break;
				}
			}
		}
		return coveredGMOs;
	}

	/**
	 * Checks a new solution candidate. Doesn't accept it if the cost for this solution is not lower
	 * than the cost for the best solution so far.
	 * 
	 * @param assayVariables
	 *            New solution candidate.
	 */
	private void checkSolution(Vector<FDVariable> assayVariables) throws Failed {
		// Calculate cost of current screening solution.
		double cost = costCalculations.calculateCost(assayVariables);
		// Check if new solution is better (has lower cost)
		if(cost < bestCost) {
			// The comparison is strict, so a candidate with equal cost keeps the earlier
			// screening.
			bestCost = cost;
			bestScreening = new Vector<String>();
			writeTime(); // Write progress message
			// The percentage is the saving against no screening. For example, cost 60 against 80
			// prints 25%.
			textArea.append("Solution: " + df.format(cost) + " " + "(" + df.format(noScreeningCost) + ", "
					+ df.format((1 - cost / noScreeningCost) * 100) + "%)\n");
			boolean noScreening = true;
			// Collect all selected assays
			Vector<String> selectedAssays = new Vector<String>();
			// Only variables already bound to 0 count as selected. Unbound variables are left out,
			// so a partial solution lists only the assays fixed so far.
			for(FDVariable variable: assayVariables) {
				// Check whether assay is selected
				if(variable.isGround() && variable.integer() == 0) {
					bestScreening.addElement(variable.getName());
					textArea.append("[" + variable.getName() + "] ");
					selectedAssays.addElement(variable.getName());
					noScreening = false;
				}
			}
			// Print coverage information
			if(noScreening) {
				// Printed when no variable is bound to 0.
				textArea.append("No screening");
			} else {
				// Calculate how many GMOs are covered by selected assays
				int coveredGMOs = calculateCoveredGMOs(selectedAssays);
				// Calculate percentage of all GMOs covered by selected assays
				int gmoCoverage = (int) Math.round(coveredGMOs * 100.0 / gmoNames.size());
				// and print coverage information
				textArea.append("(" + gmoCoverage + "%, " + coveredGMOs + "/" + gmoNames.size() + ") ");
			}
			textArea.append("\n");
		}
	}

	/**
	 * Test method that selects a fixed set of assays, marks all others as unused and checks this screening.
	 */
	void setSolution(Vector<FDVariable> assayVariables) throws Failed {
		// Names not present among the variables are reported and skipped; the other names are
		// still set.
		String[] assay = { "P35S", "CTP2", "NPTII", "PAT", "BAR" };
		// Select all test assays...
		for(int a = 0; a < assay.length; a++) {
			boolean set = false;
			// ...by finding the same name in the list
			for(FDVariable variable: assayVariables) {
				if(variable.getName().equals(assay[a])) {
					variable.set(0);
					set = true;
					break;
				}
			}
			if(!set) {
				textArea.append("*** Assay " + assay[a] + " not found!\n");
			}
		}
		// Ensure all other assays are marked as unused
		for(FDVariable variable: assayVariables) {
			if(!variable.isGround()) {
				// Every variable left unbound is set to 1 before the check, so the candidate is
				// complete.
				variable.set(1);
			}
		}
		checkSolution(assayVariables);
	}

	// Weight 1000, divided by 5 for each time a GMO is already covered
	private int countScale(int count) {
		// Successive values are 1000, 200, 40, 8, 2 (1.6 rounded) and then 0. A count of 5 or more
		// therefore yields 0.
		double scale = 1000.0;
		while((count > 0) && (Math.round(scale) > 0)) {
			count--;
			scale /= 5;
		}
		return (int) Math.round(scale);
	}

	/**
	 * Calculate how often every GMO should still be covered by assays (for how often one of the
	 * assays for each GMO should be added to the screening?).
	 * 
	 * @param assayVariables
	 *            All assays (selected or not)
	 * @return True if all GMOs are already covered.
	 */
	private boolean setCurrentCoverage(Vector<FDVariable> assayVariables) { 
		// The map is cleared first so that no entry from an earlier call survives.
		data.getAssayCurrentCoverage().clear();
		// Count for every GMO how often it is already covered by the selected assays...
		HashMap<String, Integer> coveredGMONames = new HashMap<String, Integer>();
		for(FDVariable variable: assayVariables) {
			// Only use selected assays
			if(variable.isGround() && variable.integer() == 0) {
				Vector<String> assayGMONames = data.getAssayNegativeProbability().get(variable.getName()).getSpeciesGMONames();
				for(String assayGMOName: assayGMONames) {
					Integer coverCount = coveredGMONames.get(assayGMOName);
					if(coverCount == null) {
						// Seeds the count at 0 so the next line can increment it.
						coveredGMONames.put(assayGMOName, 0);
					}
					coveredGMONames.put(assayGMOName, coveredGMONames.get(assayGMOName) + 1); // Increment cover count for assayGMOName by one
				}
			}
		}
		boolean covered = true; // Are all GMOs covered?
		// Check for each assay if it is already selected
		for(FDVariable variable: assayVariables) {
			// Variables that are already bound, whether selected or rejected, keep a score of 0.
			int count = 0;
			if(!variable.isGround()) {
				// If not selected, check which GMOs are detected by this assay and how often they already are detected
				Vector<String> assayGMONames = data.getAssayNegativeProbability().get(variable.getName()).getSpeciesGMONames();
				for(String assayGMOName: assayGMONames) {
					Integer coverCount = coveredGMONames.get(assayGMOName);
					int cover = (coverCount == null ? 0 : coverCount);
					// Scale count with number of already detected GMOs...
					count += countScale(cover);
					// ...so rarely added GMOs will have a higher count and
					// therefore will be added sooner
				}
			}
			// Every assay gets an entry, including bound ones with a score of 0.
			data.getAssayCurrentCoverage().put(variable.getName(), count); // Hold final coverage for this assay
			if(count > 0) {
				// The result is false while any unbound assay still scores above 0. A score of 0
				// means every GMO the assay detects is already covered at least five times, or
				// that the assay lists no GMOs.
				covered = false; // Some GMO is still not covered
			}
		}
		return covered;
	}

	public void writeProbabilities() {
		costCalculations.writeProbabilities();
	}

	/**
	 * Perform screening to find a (better) screening plan.
	 * 
	 * @throws MalformedIntervalException
	 *             May be thrown by FDVariable.
	 * @throws Failed
	 *             May be thrown by FDVariable.
	 * @throws Timeout
	 *             May be thrown by Solver.
	 */
	public void solve() throws MalformedIntervalException, Failed, Timeout {
		// With no data, nothing is searched and bestScreening stays unchanged.
		if(data == null) {
			return;
		}
		startTime = System.currentTimeMillis(); // Store current time as start time
		// Create constraint variables
		Vector<FDVariable> assayVariables = new Vector<FDVariable>();
		solver = new Solver(); // Create constraint solver
		// Starting above the no-screening cost means the first candidate costing no more than that
		// is always accepted and reported.
		bestCost = noScreeningCost + 1.0; // initialize best screening cost too high
		// Create a constraint variable for every assay (0 for use, 1 for non-use)
		for(String assay: assays) {
			// The domain 0..1 is shared by all assays, and 0 marks the assay as used.
			assayVariables.add(new FDVariable(assay, 0, 1));
		}
		// Scores are computed before the search so the first variable choice can use them.
		setCurrentCoverage(assayVariables); // calculate GMO coverage
		SolutionHandlerAdapter solutionHandler = new SolutionHandlerAdapter() {
			// Check intermediate solutions and GMO coverage
			public void partialSolution() throws Failed {
				// Check intermediate solution only if the assay in the selected variable will be used
				// (selected assays are stored as 0)
				if(solver.getSelectedVariable().integer() == 1) {
					// Binding a variable to 1 adds no assay, so the selection is the same one
					// already checked.
					return;
				}
				// The check comes before the recompute, so the next variable choice sees scores
				// that include the newly added assay.
				checkSolution(assayVariables);
				setCurrentCoverage(assayVariables);
				// If a timeout from user is used, check if the spent time is greater than this timeout
				if((searchLimit > 0L) && ((System.currentTimeMillis() - startTime) > searchLimit)) {
					// This only raises the solver's flag. The search stops with a Timeout the next
					// time the solver checks it.
					cancel();
				}
			}

			// When a partial solution fails, recalculate GMO coverage
			public void failed() throws Failed {
				// The solver has already restored the backtrack point at this moment, so the
				// scores reflect the domains from before the failed value.
				setCurrentCoverage(assayVariables);
			}
			
			// Every complete solution is rejected so the search backtracks and tries the rest.
			// solve() therefore ends by throwing, and bestScreening holds the result.
			public void solution() throws Failed {
				checkSolution(assayVariables);
				// Reject the complete solution so the search backtracks and goes on
				throw (new Failed());
			}

		};
		// Start search for solutions
		solver.solve(new AssayVariableSelection(assayVariables.toArray(new FDVariable[assayVariables.size()]), data),
				solutionHandler);
	}
	
	// Cancel current search
	public void cancel() {
		// Takes effect only at the solver's next timeout check.
		solver.setTimeout();
	}

	public void writeTime() {
		long currentTime = System.currentTimeMillis();
		// Elapsed time since solve() started.
		textArea.append(String.valueOf(currentTime-startTime) + "ms\n");
	}

}
