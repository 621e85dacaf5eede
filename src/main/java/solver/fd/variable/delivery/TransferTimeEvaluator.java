/*
 * Declares integer distance evaluations between two Locations, or between a Location and a loading
 * or returning location variable.
 */
package solver.fd.variable.delivery;

import solver.fd.variable.FDVariable;

public interface TransferTimeEvaluator {
	
	public int evaluate(Location fromLoc, Location toLoc);
	public int evaluateLoadingLocationDistance(FDVariable loadingLocation, Location toLoc);
	public int evaluateReturningLocationDistance(FDVariable returningLocation, Location fromLoc);

}
