package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.Equal;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.FDDelivery;
import solver.fd.variable.delivery.TransferTimeEvaluator;
import solver.general.exception.Failed;

/**
 * Only the last delivery of a group, the one whose order number equals the group's count, gets a
 * return time: the distance from its returning location. Every other delivery gets 0.
 */
public class ReturnTransferTimeConstraint extends Constraint {

	private FDDelivery delivery;

	private FDVariable[] idCount;

	private TransferTimeEvaluator transferTimeEvaluator;
	
	private boolean append;
	
	public ReturnTransferTimeConstraint(FDDelivery _delivery, FDVariable[] _idCount, TransferTimeEvaluator _transferTimeEvaluator) {
		super("ReturnTransferTimeConstraint", new FDVariable[] { _delivery.getReturningTime(),
				_delivery.getGroupOrderNo() }, _idCount);
		// Delivery
		delivery = _delivery;
		idCount = _idCount;
		transferTimeEvaluator=_transferTimeEvaluator;
	}

	@Override
	public void adjust() throws Failed {
		//always wait until count's of group and returning time's group order number are given
		append=true;
		if (delivery.getGroupId().isGround()) {
			int groupId = delivery.getGroupId().integer();
			//if count is given
			if (idCount[groupId].isGround()) {
				//return time's group order number is given
				if (delivery.getGroupOrderNo().isGround()) {
					//if equal, count time constraint occure
					if (idCount[groupId].integer() == delivery.getGroupOrderNo().integer()) {
						// Equal return time
						new Equal(delivery.getReturningTime(), transferTimeEvaluator.evaluateReturningLocationDistance(delivery.getReturningLocation(), delivery.getLocation())).makeConsistent();
					}
					//else this return time is 0
					else {
						// No return time
						new Equal(delivery.getReturningTime(), 0).makeConsistent();
					}
					append=false;
				}
				//if this count is not element of this return time's order number domain
				else if (!delivery.getGroupOrderNo().contains(idCount[groupId].integer())){
					// No return time
					new Equal(delivery.getReturningTime(), 0).makeConsistent();
					append=false;
				}
				//otherwise wait until count is specified
			}
		}
	}

	@Override
	public void appendVariablesDelayedConstraints() {
		appendVariablesDelayedConstraints(append);
	}

}
