/*
 * Computes the expected cost of a screening: one run of the selected assays plus a follow-up run
 * whose size depends on which assays come out positive. It collects the GMOs those assays detect,
 * enumerates every present/absent assignment weighted by GMO frequencies, and maps each to a P/N
 * pattern over the assays that fixes how many GMOs stay unexcluded. The search stops once the
 * running total passes the best cost held by the shared SelectAssays, which also supplies data,
 * GMO names and the output text area.
 */
package solver;

import data.Assay;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class CostCalculationsEnum implements CostCalculations
{
	private static DecimalFormat dfp = new DecimalFormat( "0.#####" );
	private static DecimalFormat dfps = new DecimalFormat( "0.###" );
	/**
	 * Presence products at or below this are treated as impossible, and enumerate skips those
	 * branches.
	 */
	private static final double error = 0.0000001;
	private SelectAssays selectAssays;

	public CostCalculationsEnum( SelectAssays selectAssays )
	{
		this.selectAssays = selectAssays;
	}
	
	
	public double oneRunCost( int numberOfAssays )
	{
		// Zero assays cost nothing; otherwise a fixed part plus a per-assay part, e.g. 3 assays
		// give 21.18*3 + 91.82 = 155.36.
		if ( numberOfAssays <= 0 )
			return 0;
		return 21.18 * numberOfAssays + 91.82;
	}

	class ProbabilityItem
	{
		String name;
		double probability;
		public ProbabilityItem( String name, double probability )
		{
			this.name = name;
			this.probability = probability;
		}
	}
	
	
	// for each assay store the list of probability items (GMO name and probability) which
	// are detectable with this assay
	private ProbabilityItem[][] getSets( Vector<String> selectedAssays )
	{
		ProbabilityItem[][] sets = new ProbabilityItem[ selectedAssays.size() ][];
		for ( int s = 0; s < selectedAssays.size(); s++ )
		{
			Assay assay = selectAssays.getData().getAssays().get( selectedAssays.elementAt( s ) );
			Vector<String> testingGMOs = new Vector<String>();
			Iterator<String> gi = assay.getGmos().iterator();
			while (gi.hasNext())
			{
				String gmo = gi.next();
				if (selectAssays.getGmoNames().contains( gmo )) 
				{
					// only GMOs which are in the list of GMO names
					testingGMOs.addElement( gmo );
				}
			} // while
			
			// Filtered GMOs are gathered first so each jagged row can be sized exactly; rows
			// follow the order of selectedAssays.
			sets[s] = new ProbabilityItem[ testingGMOs.size() ];
			int i = 0;
			gi = testingGMOs.iterator();
			while ( gi.hasNext() )
			{
				String gmo = gi.next();
				sets[s][i] = new ProbabilityItem( gmo, selectAssays.getData().getGmos().get(gmo).getFrequency() );
				i++;
			} // while
		} // for
		return sets;
	} // getSets
	 
	
	/**
	 * Matches by name, since one GMO appears as a separate item in each assay row that detects it.
	 */
	private boolean contains( Vector<ProbabilityItem> items, ProbabilityItem item )
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.elementAt(i).name.equals(item.name))
			{
				return true;
			}
		} // for
		return false;
	}
	
	
	// get a set of items from the sets for each assay
	private Vector<ProbabilityItem> getItems( ProbabilityItem[][] sets )
	{
		// Each GMO once, in order of first appearance across the rows.
		Vector<ProbabilityItem> items = new Vector<ProbabilityItem>();
		for (int s = 0; s < sets.length; s++)
		{
			for (int i = 0; i < sets[s].length; i++)
			{
				if (!contains(items, sets[s][i]))
				{
					items.addElement( sets[s][i] );
				}
			} // for
		} // for
		return items;
	} // getItems
	
	
	/**
	 * Product of the probabilities, or of their complements when positive is false; an empty list
	 * gives 1.0.
	 */
	private double calculateProbability( Vector<ProbabilityItem> items, boolean positive, boolean output)
	{
		double probability = 1.0;
		for (int i = 0; i < items.size(); i++)
		{
			if ( output )
				System.out.print(items.elementAt(i).name + " ");
			probability *= ((positive)?items.elementAt(i).probability:(1.0 - items.elementAt(i).probability));
		} // for
		return probability;
	} // calculateProbability
	

	// check if one of the items is in the set
	private boolean containsPositive( ProbabilityItem[] set, Vector<ProbabilityItem> positiveItems )
	{
		for (int i = 0; i < set.length; i++)
		{
			if (contains(positiveItems, set[i]))
				return true;
		} // for
		return false;
	}


	// get the number of possible positive GMOs in the sets
	private int countPositive( String key, Vector<String> selectedAssays )
	{
		// The key has one P or N per selected assay, in selectedAssays order; every GMO detected
		// by an N assay is ruled out and the rest are counted. E.g. names A, B, C with assay X
		// detecting A and B and key "NP" leave only C, giving 1.
		Vector<String> negativeAssays = new Vector<String>();
		for ( int k = 0; k < key.length(); k++ )
			if ( key.charAt( k ) == 'N'  ) // N is not found
				negativeAssays.addElement( selectedAssays.elementAt( k ) );
		
		Vector<String> notCoveredGMONames = new Vector<String>();
		Iterator<String> i = selectAssays.getGmoNames().iterator();
		while ( i.hasNext() )
			notCoveredGMONames.addElement( i.next() );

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
					notCoveredGMONames.remove( name );
				}
			} // while
		} // while
		
		return notCoveredGMONames.size();
	} // countPositive


	/**
	 * Marks each item from index on as absent or present so that exactly negatives of them end up
	 * absent, and returns the probability-weighted follow-up cost of the leaves reached; the two
	 * item lists work as stacks, pushed before and popped after each branch.
	 */
	private double enumerate( Vector<String> selectedAssays,
			double screeningAssayCost, ProbabilityItem[][] sets,
			HashMap<String, Double> setsProbability,
			Vector<ProbabilityItem> items,
			Vector<ProbabilityItem> positiveItems,
			Vector<ProbabilityItem> negativeItems,
			int index, int negatives )
	{
		if (index < items.size())
		{
			double specificAssaysCost = 0.0;

			// calculate for item negative
			if (negatives > 0)
			{
				// item is negative
				negativeItems.addElement( items.elementAt( index ) );
				specificAssaysCost += enumerate( selectedAssays, screeningAssayCost, sets,
						setsProbability, items, positiveItems, negativeItems, index + 1, negatives - 1 );
				negativeItems.removeElementAt( negativeItems.size() - 1 );

				// Returns the partial sum, skipping the present branch, once screening plus
				// follow-up cost passes the best cost.
				if ( screeningAssayCost + specificAssaysCost > selectAssays.getBestCost() )
					return specificAssaysCost; // cost is already bigger than the best solution
			} // if

			// calculate for item positive
			if (negatives < (items.size() - index))
			{
				// item is positive, if the total probability remains positive
				positiveItems.addElement( items.elementAt( index ) );
				// Reached only while more items remain than must still be absent; a branch whose
				// present frequencies multiply to at most error adds nothing.
				if (calculateProbability( positiveItems, true, false ) > error)
				{
					// now with cost
					specificAssaysCost += enumerate( selectedAssays, screeningAssayCost, sets,
							setsProbability, items, positiveItems, negativeItems, index + 1, negatives );
				}
				positiveItems.removeElementAt( positiveItems.size() - 1 );
			} //if
			return specificAssaysCost;
		} // if
		else
		{
			// a leaf is reached, return the cost weighted with its probability
			boolean output = false;
			if (output) 
				System.out.print("P: ");
			// E.g. one present GMO at 0.1 and one absent at 0.2 give 0.1 * (1 - 0.2) = 0.08.
			double probability = calculateProbability( positiveItems, true, output );
			if (output) 
				System.out.print("N: ");
			probability *= calculateProbability(negativeItems, false, output);
			if (output)
				System.out.println( dfp.format( probability ) );

			// Per assay P if any of its GMOs is present, else N, so many leaves share one key and
			// their probabilities are summed under it.
			StringBuffer sb = new StringBuffer();
			for ( int s = 0; s < sets.length; s++ )
			{
				sb.append( containsPositive( sets[ s ], positiveItems ) ? "P" : "N" );
			}
			String key = sb.toString();

			Double currentProbabilityObject = setsProbability.get( key );
			// calculate all probabilities for the same match pattern together 
			double currentProbability = ( currentProbabilityObject == null? probability 
					: ( currentProbabilityObject.doubleValue() + probability ));
			setsProbability.put( key, currentProbability );
			
			int positive = countPositive( key, selectedAssays );
			// The follow-up run tests the GMOs left after the N assays; zero left costs nothing.
			return( probability * oneRunCost( positive ));
		}
	} // enumerate


	private double enumerate( Vector<String> selectedAssays,
			double screeningAssayCost, ProbabilityItem[][] sets,
			HashMap<String, Double> setsProbability,
			Vector<ProbabilityItem> items,
			Vector<ProbabilityItem> positiveItems,
			Vector<ProbabilityItem> negativeItems )
	{
		double specificAssaysCost = 0.0;
		// One pass per count of absent items, from all absent down to none, so the passes together
		// reach every assignment.
		for ( int n = items.size(); n >= 0; n-- )
		{
			specificAssaysCost += enumerate( selectedAssays, screeningAssayCost, sets,
					setsProbability, items, positiveItems, negativeItems, 0, n );
			if ( screeningAssayCost + specificAssaysCost > selectAssays.getBestCost() )
				return specificAssaysCost; // cost is already bigger than the best solution
		} // for
		return specificAssaysCost;
	}

	
	private double sumCosts( Vector<String> selectedAssays, boolean output )
	{
	    // Returns the expected follow-up cost; with output set it also prints, per pattern in
	    // sorted order, key, probability, remaining GMOs, run cost and weighted cost.
	    ProbabilityItem[][] sets = getSets( selectedAssays );
	    Vector<ProbabilityItem> items = getItems( sets );
	    Vector<ProbabilityItem> positiveItems = new Vector<ProbabilityItem>();
	    Vector<ProbabilityItem> negativeItems = new Vector<ProbabilityItem>();
	    HashMap<String, Double> setsProbability = new HashMap<String, Double>();
	    double screeningAssayCost = oneRunCost( selectedAssays.size() );
	    double specificAssaysCost = enumerate(selectedAssays, screeningAssayCost, sets, 
	    		setsProbability, items, positiveItems, negativeItems);
	    // The result is a HashMap key match pattern (combination of P and Ns), probability
	 
		// now write out all found match patterns with their probability
		
		// first step is to get the strings in alphabetical order
		Vector<String> keys = new Vector<String>();
		Iterator<String> i = setsProbability.keySet().iterator();
		while (i.hasNext())
		{
			String key = i.next();
			keys.add( key );
		}
		Collections.sort(keys);
		
		double probabilitySum = 0.0;
		for (int k = 0; k < keys.size(); k++)
		{
			String key = keys.elementAt( k );
			int positive = countPositive(key, selectedAssays);
			double probability = setsProbability.get( key ).doubleValue();
			probabilitySum += probability;
			if ( output )
			{
				selectAssays.getTextArea().append( "  " + key + " " + dfp.format( probability ) + " " + positive + " " + dfp.format( oneRunCost( positive )) + " " + dfp.format( probability * oneRunCost( positive )) + "\n" );
			}
		} // for
		if ( output )
		{
			// The sum can stay under 100% when branches were cut by the error threshold or the
			// best-cost check.
			selectAssays.getTextArea().append( "  probability sum: " + dfps.format( probabilitySum * 100.0 ) + "%\n" );
		}
		return specificAssaysCost;
	}

	
	public double calculateCost( Vector<FDVariable> assayVariables ) throws Failed
	{
		// A ground variable with value 0 marks a selected assay.
		Vector<String> selectedAssays = new Vector<String>(); // names of the all selected assays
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
		// Fails before any enumeration when the screening run alone exceeds the best cost.
		if (cost > selectAssays.getBestCost())
		   throw new Failed( "Assays already too expensive" );

		cost += sumCosts( selectedAssays, false );
		return cost;
	}

	public void writeProbabilities()
	{
		// Prints the screening cost, then the pattern table and the total, for the best screening
		// if one exists.
		if ( selectAssays.getBestScreening() == null )
			return;
		
		double cost = oneRunCost( selectAssays.getBestScreening().size() );
		selectAssays.getTextArea().append( dfp.format( cost ) + "\n" );
		cost += sumCosts( selectAssays.getBestScreening(), true );
		selectAssays.getTextArea().append( dfp.format( cost ) + "\n" );
	} // writeProbabilities
} // CostCalculationsEnum
