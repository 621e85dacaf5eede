package solver.fd.constraint.delivery;

import solver.fd.constraint.Constraint;
import solver.fd.constraint.Equal;
import solver.fd.constraint.LessOrEqual;
import solver.fd.constraint.NotEqual;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.FDDelivery;
import solver.general.exception.Failed;

/**
 * Links executants and groups. Different executants force different groups, and the same group
 * forces the same executant. With the same executant in different groups, the lower group id runs
 * first.
 */
public class ExecutantConstraint extends Constraint {

	private FDDelivery delivery1, delivery2;

	private FDVariable executant1, executant2;

	private FDVariable groupId1, groupId2;

	private boolean append;

	public ExecutantConstraint(FDDelivery _delivery1, FDDelivery _delivery2) {
		super("TruckDriveConstraint", new FDVariable[] { _delivery1.getExecutant(), _delivery1.getGroupId(),
				_delivery2.getExecutant(), _delivery2.getGroupId() });
		// Delivery 1
		delivery1 = _delivery1;
		executant1 = delivery1.getExecutant();
		groupId1 = delivery1.getGroupId();
		// Delivery 2
		delivery2 = _delivery2;
		executant2 = delivery2.getExecutant();
		groupId2 = delivery2.getGroupId();
	}

	@Override
	public void adjust() throws Failed {
		// Reset on every call. If set to true, the constraint stays delayed until more of its
		// variables are ground.
		append = false;
		if (executant1.isGround() && executant2.isGround()) {
			//exekutanten sind gegeben
			if (executant1.integer() != executant2.integer()) {
				//exekutanten sind verschieden
				//die Transport Gruppen sind auch nicht gleich
				new NotEqual(groupId1, groupId2).makeConsistent();
			}
			else {
				//entweder gleiche Gruppe oder Zeitliche Reihenfolge
				if (groupId1.isGround() && groupId2.isGround()) {
					//zeitliche Reihenfolge korekt?
					if (groupId1.integer() != groupId2.integer()) {
						
						// The delivery with the lower group id must be completed before the other
						// one starts loading.
						if (groupId1.integer() < groupId2.integer()) {
							new LessOrEqual(delivery1.getCompletitionTime(), delivery2.getLoadingStartTime()).makeConsistent();
						}
						else {
							new LessOrEqual(delivery2.getCompletitionTime(), delivery1.getLoadingStartTime()).makeConsistent();
						}
						
					}
				}
				else {
					//Die Gruppenzugehörigkeiten sind nicht gegeben, warte!
					append = true;
				}
			}
		}
		else {
			//Ausführende nicht gegeben, warte!
			if (groupId1.isGround() && groupId2.isGround()) {
				//Gruppen sind gleich
				if (groupId1.integer() == groupId2.integer()) {
					// Both are in the same group, so they share one executant.
					new Equal(executant1, executant2).makeConsistent();
				}
				else {
					//Die Gruppenzugehörigkeiten sind gegeben
					append = true;
				}
			}
			else {
				//Die Gruppenzugehörigketen auch nicht gegeben
				append = true;
			}
		}
	}

	@Override
	public void appendVariablesDelayedConstraints() {
		appendVariablesDelayedConstraints(append);
	}

}
