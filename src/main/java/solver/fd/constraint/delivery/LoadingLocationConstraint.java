/*
 * Stops two deliveries from loading at overlapping times once their compared variables are bound
 * to one value. The delivery setup passes the two loading locations as those variables. Only they
 * go to the base constraint; the deliveries just supply loading start times and durations.
 */
package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.NotOverlap;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.FDDelivery;
import solver.general.exception.Failed;

public class LoadingLocationConstraint extends Constraint {

	private FDVariable compareVariable1, compareVariable2;

	private FDDelivery delivery1, delivery2;

	public LoadingLocationConstraint(FDVariable _compareVariable1, FDDelivery _delivery1,
			FDVariable _compareVariable2, FDDelivery _delivery2) {
		super("LoadingAreaConstraint", new FDVariable[] { _compareVariable1, _compareVariable2 });
		// Delivery 1
		compareVariable1 = _compareVariable1;
		delivery1 = _delivery1;
		// Delivery 2
		compareVariable2 = _compareVariable2;
		delivery2 = _delivery2;
	}

	@Override
	public void adjust() throws Failed {
		// Locations 4 and 4 post NotOverlap; 4 and 7, or an unbound side, post nothing.
		if (compareVariable1.isGround() && compareVariable2.isGround() && (compareVariable1.integer() == compareVariable2.integer())) {
			// gleicher Ort: Ladezeiten dürfen sich nicht überlappen
			new NotOverlap(delivery1.getLoadingStartTime(), delivery1.getLoadingTime(), delivery2.getLoadingStartTime(), delivery2.getLoadingTime()).makeConsistent();
		}
	}

}
