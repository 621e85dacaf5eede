/*
 * Computes the expected screening cost from per-assay probabilities of a negative result, treating
 * assay outcomes as independent. It orders the selected assays by how far that probability lies
 * from 0.5, then enumerates every negative/positive outcome for them; each leaf costs its
 * probability times a follow-up run over the GMOs no negative assay excludes. The mutually
 * recursive enumerate, negativeEnumerate and positiveEnumerate share two outcome lists as stacks
 * and stop once the running total passes the best cost held by SelectAssays.
 */
package solver;

import data.Assay;
import data.BasicProbability;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class CostCalculationsInital implements CostCalculations
{
	private static DecimalFormat dfp = new DecimalFormat( "0.#####" );
	private SelectAssays selectAssays;

	public CostCalculationsInital( SelectAssays selectAssays )
	{
		this.selectAssays = selectAssays;
	}
	
	public double oneRunCost( int numberOfAssays )
	{
		if ( numberOfAssays <= 0 )
			return 0;
		return 21.18 * numberOfAssays + 91.82;
	}

	
	/**
	 * Product over the assays of their negative-result probability when absence is set, else of
	 * its complement; no assays give 1.0.
	 */
	private double calculateProbability( Vector<String> assays, boolean absence )
	{
		double probability = 1.0;
		
		for ( String assayName : assays )
		{
			double assayProbability = selectAssays.getData().getAssayNegativeProbability().get( assayName ).getProbability();
			probability *= ( absence? assayProbability : 1.0 - assayProbability );
		}
		return probability;
	} // calculateProbability

	
	// probability of the combination of negative and positive assays
	private double calculateProbability( Vector<String> negativeAssays, Vector<String> positiveAssays )
	{
		double probability = 1.0;
		// Joint probability of one outcome, e.g. one negative assay at 0.9 and one positive at 0.3
		// give 0.9 * (1 - 0.3) = 0.63.
		if ( negativeAssays.size() > 0 )
			probability *= calculateProbability( negativeAssays, true );
		if ( positiveAssays.size() > 0 )
			probability *= calculateProbability( positiveAssays, false );
		return probability;
	}
	
	
	/**
	 * Starts from all GMO names and drops every one detected by a negative assay; what remains is
	 * what the follow-up run must still test.
	 */
	private Vector<String> getNotFilteredGMOs( Vector<String> negativeAssays )
	{
		Vector<String> notFilteredGMONames = new Vector<String>();
		Iterator<String> i = selectAssays.getGmoNames().iterator();
		while ( i.hasNext() )
			notFilteredGMONames.addElement( i.next() );

		i = negativeAssays.iterator();
		while ( i.hasNext() )
		{
			Assay assay = selectAssays.getData().getAssays().get( i.next() );
			Iterator<String> nSetIterator = selectAssays.getGmoNames().iterator();
			while ( nSetIterator.hasNext() )
			{
				String name = nSetIterator.next();
				if ( assay.getGmos().contains( name ) )
				{
					notFilteredGMONames.remove( name );
				}
			} // while
		} // while
		
		return notFilteredGMONames;
	}

	
	/**
	 * With straight false the caller passes the two lists swapped, so the assay lands in the
	 * positive list and the recursive call swaps them back; either way negatives is decremented,
	 * so it counts assays given their likelier outcome rather than negative ones.
	 */
	private double negativeEnumerate( Vector<String> assays,
			Vector<String> negativeAssays, Vector<String> positiveAssays,
			int index, double assaysCost, int negatives, boolean writeProbabilities, boolean straight )
	{
		double cost = 0.0;
		if ( negatives > 0 )
		{
			// item is negative
			negativeAssays.addElement( assays.elementAt( index ) );
			if ( straight )
				cost = enumerate( assays, negativeAssays, positiveAssays, index + 1, assaysCost, negatives - 1, writeProbabilities );
			else
				cost = enumerate( assays, positiveAssays, negativeAssays, index + 1, assaysCost, negatives - 1, writeProbabilities );
			if ( assaysCost + cost > selectAssays.getBestCost() )
				return cost; // cost is already bigger than the best solution

			negativeAssays.removeElementAt( negativeAssays.size() - 1 );
		} // if
		return cost;
	}
	
	/**
	 * Only taken while more assays remain than still need the likelier outcome; list handling
	 * mirrors negativeEnumerate.
	 */
	private double positiveEnumerate( Vector<String> assays,
			Vector<String> negativeAssays, Vector<String> positiveAssays,
			int index, double assaysCost, int negatives, boolean writeProbabilities, boolean straight )
	{
		double cost = 0.0;
		if ( negatives < ( assays.size() - index ) )
		{
			// item is positive
			positiveAssays.addElement( assays.elementAt( index ) );
			if ( straight )
				cost = enumerate( assays, negativeAssays, positiveAssays, index + 1, assaysCost, negatives, writeProbabilities);
			else
				cost = enumerate( assays, positiveAssays, negativeAssays, index + 1, assaysCost, negatives, writeProbabilities);
			if ( assaysCost + cost > selectAssays.getBestCost() )
				return cost; // cost is already bigger than the best solution

			positiveAssays.removeElementAt( positiveAssays.size() - 1 );
		} //if
		return cost;
	}
	
	private double enumerate( Vector<String> assays,
			Vector<String> negativeAssays, Vector<String> positiveAssays,
			int index, double assaysCost, int negatives, boolean writeProbabilities )
	{
		// At a leaf every assay has an outcome; the printed row is probability, remaining GMOs,
		// run cost and weighted cost.
		if ( index == assays.size() )
		{
			Vector<String> notFilteredGMOs = getNotFilteredGMOs( negativeAssays );
			double probability = calculateProbability( negativeAssays, positiveAssays );
			double cost = probability * oneRunCost( notFilteredGMOs.size() );
			if ( writeProbabilities )
				selectAssays.getTextArea().append( "  " + dfp.format( probability ) + " " + notFilteredGMOs.size() + " " + dfp.format( oneRunCost( notFilteredGMOs.size())) + " " + dfp.format( cost ) + "\n" );
			return cost;
		} // if
		
		double cost1 = 0.0, cost2 = 0.0;
		// An assay negative with probability 0.5 or more is branched negative first; otherwise the
		// lists are swapped so its positive outcome is tried first. Either way the likelier
		// outcome comes first, and the best-cost check between the two branches can skip the
		// other.
		if (selectAssays.getData().getAssayNegativeProbability().get( assays.elementAt( index )).getProbability() >= 0.5)
		{
			cost1 = negativeEnumerate( assays, negativeAssays, positiveAssays, index, assaysCost, negatives, writeProbabilities, true );
			if ( assaysCost + cost1 > selectAssays.getBestCost() )
				return cost1; // cost is already bigger than the best solution
			cost2 = positiveEnumerate( assays, negativeAssays, positiveAssays, index, assaysCost, negatives, writeProbabilities, true );
		} else
		{
			cost1 = negativeEnumerate( assays, positiveAssays, negativeAssays, index, assaysCost, negatives, writeProbabilities, false );
			if ( assaysCost + cost1 > selectAssays.getBestCost() )
				return cost1; // cost is already bigger than the best solution
			cost2 = positiveEnumerate( assays, positiveAssays, negativeAssays, index, assaysCost, negatives, writeProbabilities, false );
		}
		return cost1 + cost2;
	}
	
	private double enumerate( Vector<String> assays,
			Vector<String> negativeAssays, Vector<String> positiveAssays,
			int index, double assaysCost, boolean writeProbabilities )
	{
		double cost = 0.0;
		// One pass per count n of likelier outcomes, from all assays down to none, so the passes
		// together reach every outcome combination.
		for ( int n = assays.size(); n >= 0; n-- )
		{
			cost += enumerate( assays, negativeAssays, positiveAssays, index, assaysCost, n, writeProbabilities );
			if ( assaysCost + cost > selectAssays.getBestCost() )
				return cost; // cost is already bigger than the best solution
		} // for
		return cost;
	}

	
	private void orderSelectedAssays( Vector<String> selectedAssays )
	{
		// Bubble sort in place, moving assays whose negative probability lies farther from 0.5 to
		// the front and stopping after a pass with no swap; e.g. 0.6, 0.95, 0.1 become 0.95, 0.1,
		// 0.6.
		for (int a1 = selectedAssays.size() - 1; a1 > 0; a1--)
		{
			boolean swapped = false;
			for (int a2 = 0; a2 < a1; a2++)
			{
				BasicProbability basicProbability1 = selectAssays.getData().getAssayNegativeProbability().get( selectedAssays.elementAt( a2 ) );
				BasicProbability basicProbability2 = selectAssays.getData().getAssayNegativeProbability().get( selectedAssays.elementAt( a2 + 1 ) );
				if ( Math.abs( basicProbability1.getProbability() - 0.5 ) < Math.abs( basicProbability2.getProbability() - 0.5 ))
				{
					// Moves the element at a2 one place back, swapping it with its neighbour.
					selectedAssays.insertElementAt( selectedAssays.remove( a2 ), a2 + 1 );
					swapped = true;
				} // if
			} // for
			if (!swapped)
				return;
		} // for
	} // orderSelectedAssays
	
	
	public double calculateCost( Vector<FDVariable> assayVariables ) throws Failed
	{
		Vector<String> selectedAssays = new Vector<String>(); // names of the all selected assays
		// A ground variable with value 0 marks a selected assay.
		for ( FDVariable variable : assayVariables )
		{
			if (variable.isGround())
			{
				if (variable.integer() == 0)
				{
					// selected assay
					selectedAssays.addElement( variable.getName() );
				}
			}
		} // for

		double cost = oneRunCost( selectedAssays.size() );
		// The screening run alone over the best cost fails at once, without enumerating.
		if (cost > selectAssays.getBestCost())
		   throw new Failed( "Assays already too expensive" );

	    // Sorting only decides branching order; the summed cost does not depend on it unless a
	    // best-cost check cuts the search.
	    orderSelectedAssays( selectedAssays );
		cost += enumerate( selectedAssays, new Vector<String>(), new Vector<String>(), 0, cost, false );
		return cost;
	}

	public void writeProbabilities()
	{
		if ( selectAssays.getBestScreening() == null )
			return;
		
		double cost = oneRunCost( selectAssays.getBestScreening().size() );
		selectAssays.getTextArea().append( dfp.format( cost ) + "\n" );
	    // Sorts the vector returned by getBestScreening in place.
	    orderSelectedAssays( selectAssays.getBestScreening() );
		cost += enumerate( selectAssays.getBestScreening(), new Vector<String>(), new Vector<String>(), 0, cost, true );
		selectAssays.getTextArea().append( dfp.format( cost ) + "\n" );
	} // writeProbabilities
} // CostCalculationsInital
