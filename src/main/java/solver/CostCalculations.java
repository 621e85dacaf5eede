/*
 * Contract for cost calculators: one run's cost for an assay count, a selection's total expected
 * cost, and printing the best selection's breakdown.
 */
package solver;

import java.util.Vector;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public interface CostCalculations
{
	public double oneRunCost( int numberOfAssays );
	public double calculateCost( Vector<FDVariable> assayVariables ) throws Failed;
	public void writeProbabilities();
} // CostCalculations
