/*
 * Applies pair rules to two deliveries only when both group ids are bound to the same group. Their
 * loading locations must then match, neither may start its transfer before the other's loading
 * ends, and their group order numbers must differ. A TransferTimeConstraint is posted to handle
 * the order-dependent timing. Only the two group ids are handed to the base constraint; every
 * other variable is reached through the deliveries.
 */
package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.Equal;
import solver.fd.constraint.GreaterOrEqual;
import solver.fd.constraint.NotEqual;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.FDDelivery;
import solver.fd.variable.delivery.TransferTimeEvaluator;
import solver.general.exception.Failed;

public class DeliveryPairConstraint extends Constraint {

	private FDDelivery delivery1, delivery2;

	private FDVariable groupId1, groupId2;

	private TransferTimeEvaluator transferTimeEvaluator;

	public DeliveryPairConstraint(FDDelivery _delivery1, FDDelivery _delivery2,
			TransferTimeEvaluator _transferTimeEvaluator) {
		super(
				"DeliveryPairConstraint", new FDVariable[] { _delivery1.getGroupId(), _delivery2.getGroupId() });
		// Delivery 1
		delivery1 = _delivery1;
		groupId1 = delivery1.getGroupId();
		// Delivery 2
		delivery2 = _delivery2;
		groupId2 = delivery2.getGroupId();
		// Transfer time evaluator
		transferTimeEvaluator=_transferTimeEvaluator;
	}

	@Override
	public void adjust() throws Failed {
		// Group ids 2 and 2 trigger all posts below; 2 and 3, or any unbound id, leave both
		// deliveries untouched.
		if (groupId1.isGround() && groupId2.isGround() && groupId1.integer() == groupId2.integer()) {
			// same group: same loading location
			new Equal(delivery1.getLoadingLocation(), delivery2.getLoadingLocation()).makeConsistent();
			new GreaterOrEqual(delivery1.getTransferStartTime(), delivery2.getLoadingEndTime()).makeConsistent();
			new GreaterOrEqual(delivery2.getTransferStartTime(), delivery1.getLoadingEndTime()).makeConsistent(); 
			new NotEqual(delivery1.getGroupOrderNo(), delivery2.getGroupOrderNo()).makeConsistent();
			new TransferTimeConstraint(delivery1, delivery2, transferTimeEvaluator).makeConsistent();
		}
	}

}
