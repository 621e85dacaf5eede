/*
 * Exercises the finite-domain solver: each test makes FDVariables, which attach to the Solver made
 * in newSolver, posts constraints by calling makeConsistent, and checks the pruned bounds or the
 * solutions that solve enumerates. allSolutions records each solution and throws Failed so the
 * search backtracks to the next, which makes a complete search end with
 * NoMoreValuesAvailableException. Tests that change a variable by hand call makeConsistent again
 * to see the effect of the change.
 */
package solver.fd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import solver.fd.constraint.Abs;
import solver.fd.constraint.AllDifferent;
import solver.fd.constraint.Assign;
import solver.fd.constraint.AtMost;
import solver.fd.constraint.Constraint;
import solver.fd.constraint.Count;
import solver.fd.constraint.Element;
import solver.fd.constraint.Equal;
import solver.fd.constraint.Greater;
import solver.fd.constraint.GreaterOrEqual;
import solver.fd.constraint.Less;
import solver.fd.constraint.LessOrEqual;
import solver.fd.constraint.NotEqual;
import solver.fd.constraint.NotOverlap;
import solver.fd.constraint.Sum;
import solver.fd.exception.NoMoreValuesAvailableException;
import solver.fd.variable.FDVariable;
import solver.fd.variable.selection.Sequential;
import solver.fd.variable.selection.SmallestDomain;
import solver.fd.variable.value_selection.IndomainOnce;
import solver.general.exception.Failed;
import solver.general.exception.Timeout;
import solver.general.solution.SolutionHandlerAdapter;

public class SolverTest {

	private Solver solver;

	@Before
	public void newSolver() {
		// Variables keep the solver that is active when they are made.
		solver = new Solver();
	}

	private static int[] bounds(FDVariable variable) {
		// Min and max as a pair, so assertArrayEquals can compare both bounds at once.
		return new int[] {variable.getMin(), variable.getMax()};
	}

	/** Collects every solution as the values of the given variables, then asks for the next. */
	private List<String> allSolutions(final FDVariable[] variables, FDVariable[] searched) throws Timeout {
		final List<String> solutions = new ArrayList<String>();
		try {
			solver.solve(new Sequential(searched), new SolutionHandlerAdapter() {
				public void solution() throws Failed {
					StringBuilder sb = new StringBuilder();
					for (FDVariable variable : variables)
						sb.append(variable.isGround() ? String.valueOf(variable.integer()) : "?");
					solutions.add(sb.toString());
					// Rejecting the solution makes the solver backtrack and look for the next one.
					throw new Failed();
				}
			});
			fail("rejecting every solution must end the search with Failed");
		} catch (Failed failed) {
			// The end of all values, not another kind of failure, must close the search.
			assertTrue(failed instanceof NoMoreValuesAvailableException);
		}
		return solutions;
	}

	@Test
	public void searchFindsEverySolutionOfAPostedProblem() throws Exception {
		FDVariable x = new FDVariable("x", 1, 3);
		FDVariable y = new FDVariable("y", 1, 3);
		FDVariable z = new FDVariable("z", 1, 3);
		FDVariable total = new FDVariable("total", 0, 100);
		FDVariable[] xyz = {x, y, z};

		new AllDifferent(xyz).makeConsistent();
		new Greater(x, y).makeConsistent();
		new NotEqual(z, 1).makeConsistent();
		new Sum(xyz, total).makeConsistent();

		// Only x, y and z are labelled; total must become fixed by the sum alone.
		List<String> solutions = allSolutions(new FDVariable[] {x, y, z, total}, xyz);

		// z cannot be 1, so x and y share the rest: x = 2, y = 1, z = 3 and x = 3, y = 1, z = 2,
		// both with total 6, in the order Sequential tries x.
		assertEquals("[2136, 3126]", solutions.toString());
	}

	@Test(expected = Failed.class)
	public void contradictionFails() throws Failed {
		FDVariable x = new FDVariable("x", 0, 1);
		// x in 0..1 has no value above 1, so the domain empties.
		new Greater(x, 1).makeConsistent();
	}

	@Test
	public void orderingConstraintsKeepTheirBoundsAndShifts() throws Failed {
		FDVariable x = new FDVariable("x", 0, 10);
		FDVariable y = new FDVariable("y", 0, 10);
		// x + 2 < y
		new Less(x, 2, y).makeConsistent();
		// y must exceed x + 2, so y is at least 3 and x at most 10 - 3 = 7.
		assertArrayEquals(new int[] {0, 7}, bounds(x));
		assertArrayEquals(new int[] {3, 10}, bounds(y));

		FDVariable a = new FDVariable("a", 0, 10);
		FDVariable b = new FDVariable("b", 0, 10);
		// a + 2 <= b
		new LessOrEqual(a, 2, b).makeConsistent();
		// With equality allowed, a may reach 8 and b may start at 2.
		assertArrayEquals(new int[] {0, 8}, bounds(a));
		assertArrayEquals(new int[] {2, 10}, bounds(b));

		FDVariable c = new FDVariable("c", 0, 10);
		new GreaterOrEqual(c, 4).makeConsistent();
		assertArrayEquals(new int[] {4, 10}, bounds(c));

		FDVariable d = new FDVariable("d", 0, 10);
		new Equal(d, c).makeConsistent();
		new Less(d, 6).makeConsistent();
		// d = c propagates the bound back to c.
		assertArrayEquals(new int[] {4, 5}, bounds(c));
	}

	@Test
	public void weightedSumPrunesBothSides() throws Failed {
		FDVariable x = new FDVariable("x", 0, 10);
		FDVariable y = new FDVariable("y", 0, 10);
		FDVariable result = new FDVariable("r", 20, 20);
		// 3x - y = 20
		new Sum(new int[] {3, -1}, new FDVariable[] {x, y}, result).makeConsistent();
		// y in 0..10 bounds 3x between 20 and 30, so x is 7..10; then y = 3x - 20 is at least 1.
		assertArrayEquals(new int[] {7, 10}, bounds(x));
		assertArrayEquals(new int[] {1, 10}, bounds(y));

		x.set(7);
		new Sum(new int[] {3, -1}, new FDVariable[] {x, y}, result).makeConsistent();
		// With x fixed at 7, y = 3 * 7 - 20 = 1.
		assertEquals(1, y.integer());

		// Bounds of a negative quotient round outward: 2z in -7..7 keeps z in -3..3.
		FDVariable z = new FDVariable("z", -10, 10);
		new Sum(new int[] {2}, new FDVariable[] {z}, new FDVariable("t", -7, 7)).makeConsistent();
		// 2z lies in -7..7, so z lies in -3.5..3.5 and only the integers -3..3 remain.
		assertArrayEquals(new int[] {-3, 3}, bounds(z));

		// A zero coefficient leaves its variable free: 2a + 0b = 6.
		FDVariable a = new FDVariable("a", 0, 10);
		FDVariable b = new FDVariable("b", 0, 10);
		new Sum(new int[] {2, 0}, new FDVariable[] {a, b}, new FDVariable(6)).makeConsistent();
		// The zero term drops out, so 2a = 6 fixes a at 3.
		assertEquals(3, a.integer());
		assertArrayEquals(new int[] {0, 10}, bounds(b));
	}

	@Test
	public void elementLinksIndexAndValue() throws Failed {
		FDVariable index = new FDVariable("i");
		FDVariable value = new FDVariable("v");
		new Element(index, new int[] {4, 7, 4}, value).makeConsistent();
		// Variables made with a name only get their range from the constraint: the index from the
		// array's positions 0..2, the value from its smallest and largest entries.
		assertArrayEquals(new int[] {0, 2}, bounds(index));
		assertArrayEquals(new int[] {4, 7}, bounds(value));

		value.set(4);
		new Element(index, new int[] {4, 7, 4}, value).makeConsistent();
		// Value 4 sits at positions 0 and 2, so index 1, holding 7, is removed.
		assertFalse(index.contains(1));

		FDVariable place = new FDVariable("place", new String[] {"north", "south"});
		FDVariable placeIndex = new FDVariable("p");
		new Element(placeIndex, new String[] {"north", "south"}, place).makeConsistent();
		new Assign(place, "south").makeConsistent();
		new Element(placeIndex, new String[] {"north", "south"}, place).makeConsistent();
		// South is the second entry of the array, so the index becomes 1.
		assertEquals(1, placeIndex.integer());
		assertEquals("south", place.string());
	}

	@Test
	public void countAndAtMostCountOnlyCertainValues() throws Failed {
		FDVariable a = new FDVariable(2);
		FDVariable b = new FDVariable("b", 1, 2);
		FDVariable c = new FDVariable(3);
		FDVariable count = new FDVariable("count", 0, 10);
		new Count(new FDVariable[] {a, b, c}, 2, count).makeConsistent();
		// a is surely 2, b may be, c never is, so between one and two variables equal 2.
		assertArrayEquals(new int[] {1, 2}, bounds(count));

		FDVariable u = new FDVariable("u", 5, 6);
		FDVariable v = new FDVariable("v", 0, 9);
		FDVariable w = new FDVariable("w", 0, 9);
		// u certainly lies in 5..6, so the others must stay out of it.
		new AtMost(1, new FDVariable[] {u, v, w}, 5, 6).makeConsistent();
		// u can only be 5 or 6, which uses the one allowed place in the range.
		assertFalse(v.contains(5) || v.contains(6) || w.contains(5) || w.contains(6));
		assertTrue(v.contains(4) && v.contains(7));

		FDVariable s1 = new FDVariable("s1", new String[] {"red"});
		FDVariable s2 = new FDVariable("s2", new String[] {"red", "blue"});
		new AtMost(1, new FDVariable[] {s1, s2}, "red").makeConsistent();
		// s1 can only be red, so red leaves s2.
		assertEquals("blue", s2.string());

		// With a limit of 0 a variable surely inside the range fails.
		try {
			// in can only be 5 or 6, so a limit of zero leaves it no value.
			new AtMost(0, new FDVariable[] {new FDVariable("in", 5, 6), new FDVariable("free", 0, 9)}, 5, 6).makeConsistent();
			fail("no variable may take 5 or 6");
		} catch (Failed expected) {
			// the range is stripped from every variable
		}
	}

	@Test
	public void absBoundsFollowTheSignOfTheValue() throws Failed {
		FDVariable value = new FDVariable("value", -5, 3);
		FDVariable abs = new FDVariable("abs", -100, 100);
		new Abs(value, abs).makeConsistent();
		// value from -5 to 3 gives abs from 0 to 5; the negative part of abs goes.
		assertArrayEquals(new int[] {0, 5}, bounds(abs));

		abs.removeGreater(3);
		new Abs(value, abs).makeConsistent();
		// After removeGreater(3) on abs, the second propagation narrows value to -2..2, on both
		// sides of zero.
		assertArrayEquals(new int[] {-2, 2}, bounds(value));

		FDVariable shifted = new FDVariable("shifted", 12, 15);
		FDVariable distance = new FDVariable("distance", 0, 100);
		new Abs(shifted, 10, distance).makeConsistent();
		// The distance of 12..15 from 10 is 2..5.
		assertArrayEquals(new int[] {2, 5}, bounds(distance));
	}

	@Test
	public void notOverlapRemovesStartsInsideTheSurePart() throws Failed {
		FDVariable xStart = new FDVariable("xs", 2, 3);
		FDVariable xDuration = new FDVariable("xd", 4, 4);
		FDVariable yStart = new FDVariable("ys", 0, 20);
		FDVariable yDuration = new FDVariable("yd", 2, 2);
		new NotOverlap(xStart, xDuration, yStart, yDuration).makeConsistent();
		// x runs 2..6 or 3..7, so 3..5 is covered either way; a y of length 2 starting at 2 to 5
		// would touch that part, while starts 0, 1 and 6 do not.
		assertTrue(yStart.contains(0) && yStart.contains(1) && yStart.contains(6));
		for (int start = 2; start <= 5; start++)
			assertFalse(yStart.contains(start));

		// With a gap after x, y must also keep that distance.
		FDVariable zStart = new FDVariable("zs", 0, 20);
		// x occupies 10 and 11; with the gap of 3, a following z may start at 15 at the earliest,
		// so 14 goes, while z at 9 ends where x begins, which the 0 allows.
		new NotOverlap(new FDVariable(10), new FDVariable(2), zStart, new FDVariable(1), 3, 0).makeConsistent();
		assertFalse(zStart.contains(14));
		assertTrue(zStart.contains(15) && zStart.contains(9));
	}

	@Test
	public void backtrackingRestoresDomainsBetweenSolutions() throws Exception {
		FDVariable x = new FDVariable("x", 0, 2);
		FDVariable y = new FDVariable("y", 0, 2);
		new Less(x, y).makeConsistent();

		assertEquals("[01, 02, 12]", allSolutions(new FDVariable[] {x, y}, new FDVariable[] {x, y}).toString());
		// After the search x may again be 0 and y 2, so backtracking undid the labelling.
		assertArrayEquals(new int[] {0, 2}, new int[] {x.getMin(), y.getMax()});
	}

	@Test
	public void alternativesAreTriedInOrder() throws Exception {
		FDVariable x = new FDVariable("x", 0, 10);
		FDVariable y = new FDVariable("y", 0, 1);
		new Sum(new FDVariable[] {x, y}, new FDVariable("s", 0, 6)).makeConsistent();
		// The alternatives are branches tried in order, each with its own backtracking.
		solver.addAlternatives(new Constraint[] {new Equal(x, 9), new Equal(x, 5), new Equal(x, 6)});

		// x = 9 fails, x = 5 gives two solutions, x = 6 one.
		assertEquals("[50, 51, 60]", allSolutions(new FDVariable[] {x, y}, new FDVariable[] {y}).toString());
	}

	@Test
	public void variableAndValueSelectionsChooseTheirOrder() throws Exception {
		FDVariable wide = new FDVariable("wide", 0, 9);
		FDVariable narrow = new FDVariable("narrow", 3, 4);
		final List<String> order = new ArrayList<String>();
		// The prototype takes null; createInstance gives each variable its own IndomainOnce.
		narrow.setValueSelection(new IndomainOnce(null) {
			public solver.fd.variable.value_selection.ValueSelection createInstance(FDVariable variable) {
				return new IndomainOnce(variable);
			}
		});
		try {
			solver.solve(new SmallestDomain(new FDVariable[] {wide, narrow}), new SolutionHandlerAdapter() {
				public void partialSolution() {
					// Runs after each labelling step, recording the chosen variable and its value.
					order.add(solver.getSelectedVariable().getName() + "=" + solver.getSelectedVariable().integer());
				}

				public void solution() throws Failed {
					throw new Failed();
				}
			});
			fail("search must end with Failed");
		} catch (Failed failed) {
			// narrow is chosen first and, with IndomainOnce, tried only at its first value.
			assertEquals("narrow=3", order.get(0));
			assertFalse(order.contains("narrow=4"));
			// narrow = 3 once, then wide at each of its ten values: 11 steps.
			assertEquals(11, order.size());
		}
	}

	@Test(expected = Timeout.class)
	public void timeoutStopsTheSearch() throws Exception {
		FDVariable x = new FDVariable("x", 0, 1000);
		FDVariable y = new FDVariable("y", 0, 1000);
		solver.solve(new Sequential(new FDVariable[] {x, y}), new SolutionHandlerAdapter() {
			public void solution() throws Failed {
				// Setting the timeout inside the first solution makes the search stop with Timeout
				// instead of going on to the next value.
				solver.setTimeout();
				throw new Failed();
			}
		});
	}
}
