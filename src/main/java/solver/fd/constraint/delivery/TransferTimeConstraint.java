/*
 * Orders two deliveries of one group by their order numbers; DeliveryPairConstraint posts it only
 * after it finds equal group ids. When the numbers are consecutive, the later delivery's transfer
 * time becomes the evaluator's distance from the earlier delivery's location. The earlier delivery
 * must then complete by the later one's transfer start, and the later one's loading end may not
 * come after the earlier one's loading start.
 */
package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.Equal;
import solver.fd.constraint.LessOrEqual;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.FDDelivery;
import solver.fd.variable.delivery.TransferTimeEvaluator;
import solver.general.exception.Failed;

public class TransferTimeConstraint extends Constraint {

	private FDDelivery delivery1, delivery2;
	
	private TransferTimeEvaluator transferTimeEvaluator;

	public TransferTimeConstraint(FDDelivery _delivery1, FDDelivery _delivery2, TransferTimeEvaluator _transferTimeEvaluator) {
		super("TransferTimeConstraint",
				new FDVariable[] { _delivery1.getGroupOrderNo(), _delivery2.getGroupOrderNo() });
		// Delivery1
		delivery1 = _delivery1;
		// Delivery 2
		delivery2 = _delivery2;
		// Transfer Time evaluator
		transferTimeEvaluator = _transferTimeEvaluator;
	}

	private void sequentialActivities(FDDelivery delivery1, FDDelivery delivery2) throws Failed {
		// Order numbers 3 and 4 match here (3+1 == 4); 3 and 5 do not, and nothing is posted.
		if (delivery1.getGroupOrderNo().integer() + 1 == delivery2.getGroupOrderNo().integer()) {
			// In the same group, delivery2 is the next element in delivery1's
			// group
			// delivery2's transfer time is the distance from delivery1's location
			new Equal(delivery2.getTransferTime(), transferTimeEvaluator.evaluate(delivery1.getLocation(), delivery2.getLocation())).makeConsistent();
			// delivery 1 completion not after transfer start of delivery2
			new LessOrEqual(delivery1.getCompletitionTime(), delivery2.getTransferStartTime()).makeConsistent();
			new LessOrEqual(delivery2.getLoadingEndTime(), delivery1.getLoadingStartTime()).makeConsistent();
		}
	}

	@Override
	public void adjust() throws Failed {
		// Checking both orders lets whichever delivery is the predecessor trigger the rules; the
		// reversed call fails the +1 test and does nothing.
		if (delivery1.getGroupOrderNo().isGround() && delivery2.getGroupOrderNo().isGround()) {
			sequentialActivities(delivery1, delivery2);
			sequentialActivities(delivery2, delivery1);
		}
	}

}
