/*
 * Ties a delivery's group order number to the counter of the group its id selects, so a rank stays
 * within the group's size.
 */
package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.Greater;
import solver.fd.constraint.LessOrEqual;
import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class OrderedGroupsConstraint extends Constraint {

	private FDVariable groupId, groupOrderNumber;

	private FDVariable[] counts;

	public OrderedGroupsConstraint(FDVariable _groupId, FDVariable _groupOrderNumber, FDVariable[] _counts) {
		super("OrderedGroupsConstraint", new FDVariable[] { _groupId }, appendVariable(_counts, _groupOrderNumber));
		groupId = _groupId;
		groupOrderNumber = _groupOrderNumber;
		counts = _counts;
	}

	@Override
	public void adjust() throws Failed {
		if (groupId.isGround()) {
			// A counter with domain 0..5 has minimum 0 and is narrowed to 1..5, counting this
			// element, and the order number is then capped at 5.
			FDVariable groupIdCount = counts[groupId.integer()];
			// this element is the next in row
			new Greater(groupIdCount, groupIdCount.getMin()).makeConsistent();
			// keep the rank
			new LessOrEqual(groupOrderNumber, groupIdCount).makeConsistent();
		}
	}
}
