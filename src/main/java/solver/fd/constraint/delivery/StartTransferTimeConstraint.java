/*
 * Sets the transfer time of a group's first delivery, whose order number equals
 * Deliveries.minOrderNo, to the evaluator's distance from its loading location to its own
 * location. Deliveries with later order numbers get their transfer time from
 * TransferTimeConstraint, measured from the preceding delivery's location.
 */
package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.Equal;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.FDDelivery;
import solver.fd.variable.delivery.TransferTimeEvaluator;
import solver.general.exception.Failed;

public class StartTransferTimeConstraint extends Constraint {

	private FDDelivery delivery;
	
	private TransferTimeEvaluator transferTimeEvaluator;

	public StartTransferTimeConstraint(FDDelivery _delivery, TransferTimeEvaluator _transferTimeEvaluator) {
		super("StartTransferTimeConstraint", new FDVariable[] { _delivery.getLoadingLocation(), _delivery.getGroupOrderNo() });
		// Delivery
		delivery = _delivery;
		//Set time evaluator
		transferTimeEvaluator = _transferTimeEvaluator;
	}

	@Override
	public void adjust() throws Failed {
		//Wenn das erste Lieferelement mit seiner Loading Location gegeben ist, Abstand setzen
		if (delivery.getGroupOrderNo().isGround()&&delivery.getGroupOrderNo().integer() == Deliveries.minOrderNo && delivery.getLoadingLocation().isGround()) {
			// Both the order number and the loading location must be bound first, since the
			// distance needs a fixed loading location.
			new Equal(delivery.getTransferTime(), transferTimeEvaluator.evaluateLoadingLocationDistance(delivery.getLoadingLocation(), delivery.getLocation())).makeConsistent();
		}
	}
}
