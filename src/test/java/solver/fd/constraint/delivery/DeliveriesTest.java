/*
 * Checks the Deliveries constraint on two orders along one road. Each order is fixed to a truck
 * and a kilometre, and plan posts the constraint with a Road whose travel times equal distances.
 * It then labels every order's group and place in its group and keeps the first plan. The tests
 * read back the derived loading, transfer and returning times and the group numbering.
 */
package solver.fd.constraint.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import solver.fd.Solver;
import solver.fd.variable.FDVariable;
import solver.fd.variable.delivery.DeliveryInterface;
import solver.fd.variable.delivery.FDDelivery;
import solver.fd.variable.delivery.Location;
import solver.fd.variable.delivery.TransferTimeEvaluator;
import solver.fd.variable.selection.Sequential;
import solver.general.solution.SolutionHandlerAdapter;

public class DeliveriesTest {

	/** A place on a road, the depot being at 0. */
	static class Place implements Location {
		final int kilometre;

		Place(int kilometre) {
			this.kilometre = kilometre;
		}
	}

	/** One minute a kilometre. */
	static class Road implements TransferTimeEvaluator {
		/**
		 * Minutes equal the distance in kilometres, so km 3 to km 7 takes 4.
		 */
		public int evaluate(Location fromLoc, Location toLoc) {
			return Math.abs(((Place) toLoc).kilometre - ((Place) fromLoc).kilometre);
		}

		public int evaluateLoadingLocationDistance(FDVariable loadingLocation, Location toLoc) {
			// Only the depot is ever offered as loading and returning place, so any other name
			// fails the test.
			assertEquals("depot", loadingLocation.string());
			return ((Place) toLoc).kilometre;
		}

		public int evaluateReturningLocationDistance(FDVariable returningLocation, Location fromLoc) {
			assertEquals("depot", returningLocation.string());
			return ((Place) fromLoc).kilometre;
		}
	}

	static class Order implements DeliveryInterface {
		final int sequenceNumber;
		final FDDelivery delivery;

		/**
		 * The truck is fixed through the executant, and loading at the depot is given the value 2,
		 * which the first test reads back as the loading time.
		 */
		Order(int sequenceNumber, int truck, int kilometre) throws Exception {
			this.sequenceNumber = sequenceNumber;
			delivery = new FDDelivery(sequenceNumber, 100);
			delivery.setExecutant(new FDVariable(truck));
			delivery.setLocation(new Place(kilometre));
			delivery.setLoadingLocation(new String[] {"depot"}, new int[] {2});
			delivery.setReturningLocation(new String[] {"depot"});
		}

		public int getSequenceNumber() {
			return sequenceNumber;
		}

		public FDDelivery getDelivery() {
			return delivery;
		}
	}

	private Solver solver;

	@Before
	public void newSolver() {
		solver = new Solver();
	}

	private void plan(Vector<Order> orders, int groups) throws Exception {
		// Built for its effect on the orders' variables; the object itself is not kept.
		new Deliveries(orders, groups, 2, new Road());
		// The group and order number of each order are labelled in turn, order by order.
		Vector<FDVariable> decisions = new Vector<FDVariable>();
		for (Order order : orders) {
			decisions.add(order.delivery.getGroupId());
			decisions.add(order.delivery.getGroupOrderNo());
		}
		// The first plan found is kept.
		solver.solve(new Sequential(decisions.toArray(new FDVariable[0])), new SolutionHandlerAdapter());
	}

	@Test
	public void oneTruckDrivesFromOnePlaceToTheNext() throws Exception {
		Vector<Order> orders = new Vector<Order>();
		orders.add(new Order(0, 1, 3));
		orders.add(new Order(1, 1, 7));

		plan(orders, 1);

		FDDelivery first = orders.elementAt(0).delivery;
		FDDelivery second = orders.elementAt(1).delivery;
		assertEquals(1, first.getGroupOrderNo().integer());
		assertEquals(2, second.getGroupOrderNo().integer());
		assertEquals(2, first.getLoadingTime().integer());
		// depot to km 3, km 3 to km 7, and from km 7 back to the depot
		assertEquals(3, first.getTransferTime().integer());
		assertEquals(4, second.getTransferTime().integer());
		// The first order returns in 0 because the truck drives on to km 7 instead of back to the
		// depot.
		assertEquals(0, first.getReturningTime().integer());
		assertEquals(7, second.getReturningTime().integer());
		// the truck reaches the second place only after the first
		assertTrue(second.getTransferStartTime().getMin() >= first.getCompletitionTime().getMin());
	}

	@Test
	public void twoTrucksFormTwoGroups() throws Exception {
		Vector<Order> orders = new Vector<Order>();
		orders.add(new Order(0, 1, 3));
		orders.add(new Order(1, 2, 7));

		plan(orders, 2);

		// With one truck each, every order is alone in its group, so it comes first and both legs
		// run between the depot and its own kilometre: 3 and 3, then 7 and 7.
		for (Order order : orders) {
			FDDelivery delivery = order.delivery;
			int kilometre = ((Place) delivery.getLocation()).kilometre;
			assertEquals(1, delivery.getGroupOrderNo().integer());
			assertEquals(kilometre, delivery.getTransferTime().integer());
			assertEquals(kilometre, delivery.getReturningTime().integer());
		}
		assertNotEquals(orders.elementAt(0).delivery.getGroupId().integer(), orders.elementAt(1).delivery.getGroupId().integer());
	}
}
