package solver.fd.constraint.delivery;

import java.util.Vector;

import solver.fd.constraint.Sum;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.DeliveryInterface;
import solver.fd.variable.delivery.TransferTimeEvaluator;
import solver.general.exception.Failed;

/**
 * Posts every group and pairwise delivery constraint in the constructor. The instance keeps no
 * state after that.
 */
public class Deliveries {

	public static final int minOrderNo = 1;
	
	public Deliveries(Vector<? extends DeliveryInterface> deliveries, int maximalNumberOfGroups,
			int maximalNumberOfGroupElements, TransferTimeEvaluator transferTimeEvaluator) throws Failed {
		// One count per group. Counts are indexed by group id and each one ranges from 0 to
		// maximalNumberOfGroupElements.
		FDVariable[] counts = new FDVariable[maximalNumberOfGroups];
		// Create the counts and constraint them
		for (int c = 0; c < counts.length; c++) {
			counts[c] = new FDVariable("Id count " + c, 0, maximalNumberOfGroupElements);
		}
		// Constraint the groups
		groupConstraints(deliveries, maximalNumberOfGroups, maximalNumberOfGroupElements, counts);
		// Constraint the delivery
		pairsConstraints(deliveries, counts, transferTimeEvaluator);
	}

	/**
	 * Constraint delivery pair
	 * @param deliveries
	 * @param counts
	 * @param transferTimeEvaluator
	 * @throws Failed
	 */
	private void pairsConstraints(Vector<? extends DeliveryInterface> deliveries, FDVariable[] counts,
			TransferTimeEvaluator transferTimeEvaluator) throws Failed {
		for (DeliveryInterface delivery1 : deliveries) {
			//Abfriere Transfer Anfang
			new StartTransferTimeConstraint(delivery1.getDelivery(), transferTimeEvaluator).makeConsistent();
			new ReturnTransferTimeConstraint(delivery1.getDelivery(), counts, transferTimeEvaluator).makeConsistent();
			for (DeliveryInterface delivery2 : deliveries) {
				// Each unordered pair is visited once, with the lower sequence number as
				// delivery1. Self pairs, and pairs that share a sequence number, are skipped.
				if (delivery1.getSequenceNumber() >= delivery2.getSequenceNumber()) continue;
				// Ausführende und Gruppen
				new ExecutantConstraint(delivery1.getDelivery(), delivery2.getDelivery()).makeConsistent();
				// nicht parallel am gleichen Ort
				new LoadingLocationConstraint(delivery1.getDelivery().getLoadingLocation(), delivery1.getDelivery(),
						delivery2.getDelivery().getLoadingLocation(), delivery2.getDelivery()).makeConsistent();
				// gleiche Gruppe: Ladeort, Reihenfolge und Transferzeiten
				new DeliveryPairConstraint(delivery1.getDelivery(), delivery2.getDelivery(), transferTimeEvaluator).makeConsistent();
			}
		}
	}

	/**
	 * Groups constraints
	 * @param deliveries
	 * @param maximalNumberOfGroups
	 * @param maximalNumberOfGroupElements
	 * @param counts
	 * @throws Failed
	 */
	private void groupConstraints(Vector<? extends DeliveryInterface> deliveries, int maximalNumberOfGroups,
			int maximalNumberOfGroupElements, FDVariable[] counts) throws Failed {
		//Collect the order numbers and ids
		FDVariable[] groupsId = new FDVariable[deliveries.size()];
		FDVariable[] groupsOrderNumber = new FDVariable[deliveries.size()];
		for (DeliveryInterface delivery : deliveries) {
			// Sequence numbers index the arrays, so they must be distinct and lie in 0..size-1.
			// Otherwise the array access throws, or a slot stays null.
			int d = delivery.getSequenceNumber();
			groupsId[d] = delivery.getDelivery().getGroupId();
			groupsOrderNumber[d] = delivery.getDelivery().getGroupOrderNo();
		}
		//Constraint the groups
		constrainOrderedGroups(maximalNumberOfGroups, maximalNumberOfGroupElements, groupsId, groupsOrderNumber, counts);
	}

	/**
	 * Constraint the groups
	 * @param maximalNumberOfGroups
	 * @param maximalNumberOfGroupElements
	 * @param groupsId
	 * @param groupsOrderNumber
	 * @param counts
	 * @throws Failed
	 */
	public void constrainOrderedGroups(int maximalNumberOfGroups, int maximalNumberOfGroupElements,
			FDVariable[] groupsId, FDVariable[] groupsOrderNumber, FDVariable[] counts) throws Failed {
		// our domains
		for (int v = 0; v < groupsId.length; v++) {
			groupsId[v].removeLess(-1);
			groupsId[v].removeGreater(maximalNumberOfGroups);
			groupsOrderNumber[v].removeLess(0);
			// Order numbers are bounded to 0..maximalNumberOfGroupElements+1. For example, with at
			// most 4 elements per group the range is 0..5.
			groupsOrderNumber[v].removeGreater(maximalNumberOfGroupElements+1);
		}
		// apply
		for (int v = 0; v < groupsId.length; v++) {
			// Each OrderedGroupsConstraint ties one delivery's order number to its group's count.
			new OrderedGroupsConstraint(groupsId[v], groupsOrderNumber[v], counts).makeConsistent();
		}
		// the group counts add up to the number of elements
		new Sum(counts, new FDVariable(groupsId.length)).makeConsistent();
	}
}
