/*
 * Checks the Cumulatives constraint on small task sets. Each test builds tasks with fixed
 * durations and heights and posts them with one or two resources, then calls makeConsistent. It
 * then either reads the narrowed machine variables or counts every origin placement the solver
 * still accepts. A new Solver is made before each test.
 */
package solver.fd.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import solver.fd.Solver;
import solver.fd.constraint.cumulative.Resource;
import solver.fd.constraint.cumulative.Task;
import solver.fd.variable.FDVariable;
import solver.fd.variable.selection.Sequential;
import solver.general.exception.Failed;
import solver.general.solution.SolutionHandlerAdapter;

public class CumulativesTest {

	private Solver solver;

	@Before
	public void newSolver() {
		solver = new Solver();
	}

	/**
	 * Each task may use machines 0 to 5 and start from 0 up to latestOrigin; duration and height
	 * are fixed values, and the end variable gets only a name.
	 */
	private static Task task(String name, int latestOrigin, int duration, int height) throws Failed {
		return new Task(name, new FDVariable(name + " machine", 0, 5), new FDVariable(name + " origin", 0, latestOrigin),
				new FDVariable(duration), new FDVariable(height), new FDVariable(name + " end"));
	}

	/**
	 * Keeps task order, so index t of origins, and of each placement, is task t.
	 */
	private static FDVariable[] origins(Vector<Task> tasks) {
		FDVariable[] origins = new FDVariable[tasks.size()];
		for (int t = 0; t < tasks.size(); t++)
			origins[t] = tasks.elementAt(t).getOrigin();
		return origins;
	}

	/** All placements of the tasks' origins that the solver accepts. */
	private List<int[]> placements(final Vector<Task> tasks) throws Exception {
		final List<int[]> placements = new ArrayList<int[]>();
		try {
			// Origins are labelled in task order; the handler copies each full assignment and then
			// throws Failed, which makes the search backtrack to the next one.
			solver.solve(new Sequential(origins(tasks)), new SolutionHandlerAdapter() {
				public void solution() throws Failed {
					int[] placement = new int[tasks.size()];
					for (int t = 0; t < tasks.size(); t++)
						placement[t] = tasks.elementAt(t).getOrigin().integer();
					placements.add(placement);
					throw new Failed();
				}
			});
			// Reached only if solve returns normally; the enumeration is expected to end with
			// Failed once no assignment is left.
			fail("rejecting every placement must end the search with Failed");
		} catch (Failed failed) {
			// every placement was seen
		}
		return placements;
	}

	/** Tasks a, b and c of length 2 posted on one resource of limit 1. */
	private static Vector<Task> threeTasksOnOneMachine(int latestOrigin) throws Failed {
		Vector<Task> tasks = new Vector<Task>();
		for (String name : new String[] {"a", "b", "c"})
			tasks.add(task(name, latestOrigin, 2, 1));
		Vector<Resource> resources = new Vector<Resource>();
		resources.add(new Resource(1, 1));

		new Cumulatives(tasks, resources, false).makeConsistent();
		return tasks;
	}

	@Test
	public void tasksOfAResourceWithLimitOneDoNotOverlap() throws Exception {
		Vector<Task> tasks = threeTasksOnOneMachine(4);

		for (Task task : tasks)
			assertEquals(1, task.getMachine().integer());
		List<int[]> placements = placements(tasks);
		// The three tasks of length 2 fit into 0..6 only one after the other, in any order.
		assertEquals(6, placements.size());
		for (int[] placement : placements)
			for (int t1 = 0; t1 < 3; t1++)
				for (int t2 = t1 + 1; t2 < 3; t2++)
					assertTrue(Math.abs(placement[t1] - placement[t2]) >= 2);
	}

	@Test
	public void tasksThatCannotFitFail() throws Exception {
		Vector<Task> tasks = threeTasksOnOneMachine(3);

		// Three starts with gaps of 2 need a span of 4, but origins 0..3 give only 3, so no
		// placement is found.
		assertEquals(0, placements(tasks).size());
	}

	@Test
	public void secondResourceTakesWhatTheFirstCannot() throws Exception {
		Vector<Task> tasks = new Vector<Task>();
		tasks.add(task("a", 0, 3, 1));
		tasks.add(task("b", 0, 3, 1));
		tasks.add(task("c", 0, 3, 1));
		// Fixing a on machine 1, whose resource allows height 1, leaves no room there for b or c,
		// which run at the same time.
		tasks.elementAt(0).getMachine().set(1);
		Vector<Resource> resources = new Vector<Resource>();
		resources.add(new Resource(1, 1));
		resources.add(new Resource(2, 2));

		// No search follows, so the asserted machines come from propagation alone.
		new Cumulatives(tasks, resources, false).makeConsistent();

		// All start at 0, so b and c share resource 2, whose limit is 2.
		assertEquals(2, tasks.elementAt(1).getMachine().integer());
		assertEquals(2, tasks.elementAt(2).getMachine().integer());
	}

	@Test
	public void atLeastRelationMakesTasksMeet() throws Exception {
		Vector<Task> tasks = new Vector<Task>();
		tasks.add(task("a", 10, 2, 1));
		tasks.add(task("b", 10, 2, 1));
		// With a fixed at 3 and both of length 2, only b at 3 lets each covered time point reach
		// height 2; any shift leaves one task alone at height 1.
		tasks.elementAt(0).getOrigin().set(3);
		Vector<Resource> resources = new Vector<Resource>();
		resources.add(new Resource(1, 2));

		new Cumulatives(tasks, resources, true).makeConsistent();

		// Wherever a task runs the height must reach 2, so b runs exactly with a.
		List<int[]> placements = placements(tasks);
		assertEquals(1, placements.size());
		assertEquals(3, placements.get(0)[1]);
	}
}
