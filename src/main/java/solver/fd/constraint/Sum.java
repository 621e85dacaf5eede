/*
 * Keeps the sum of each variable times its coefficient equal to the result by reasoning on bounds.
 * adjust computes the bounds of the sum, narrows the result to them, then narrows each variable to
 * what the result and the other terms allow, and repeats until the bounds of the sum stop
 * changing.
 */
package solver.fd.constraint;

import solver.fd.exception.CoeficientsSizeMismatchException;
import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class Sum extends Constraint {

	private int[] coeficients;
	private FDVariable[] variables;
	private FDVariable result;

	public Sum(int[] _coeficients, FDVariable[] _variables, FDVariable _result)
			throws CoeficientsSizeMismatchException {
		super("Sum", Constraint.appendVariable(_variables, _result),
				new Object[] { _coeficients });
		coeficients = _coeficients;
		variables = _variables;
		if (coeficients.length != variables.length) {
			throw new CoeficientsSizeMismatchException();
		}
		result = _result;
	}

	public Sum(FDVariable variables[], FDVariable result)
			throws CoeficientsSizeMismatchException {
		this(defaultCoeficients(variables.length), variables, result);
	}

	private static int[] defaultCoeficients(int size) {
		int[] coeficients = new int[size];
		for (int c = 0; c < size; c++) {
			coeficients[c] = 1;
		}
		return coeficients;
	}

	private int getMin(int coeficient, FDVariable variable) {
		return coeficient >= 0 ? coeficient * variable.getMin() : coeficient
				* variable.getMax();
	}

	private int getMax(int coeficient, FDVariable variable) {
		return coeficient >= 0 ? coeficient * variable.getMax() : coeficient
				* variable.getMin();
	}

	@Override
	public void adjust() throws EmptyDomainException {
		// A prevMax below prevMin can never match a real pair of bounds, so the first pass always
		// runs.
		int prevMin = 0;
		int prevMax = -1;
		int min;
		int max;
		// Example: x + y = r with x and y in [0,10] and r in [0,5]: the first pass keeps r and
		// cuts x and y to at most 5, the second finds bounds 0 and 10 and changes nothing, and the
		// third sees the same bounds and stops.
		do {
			min = 0;
			max = 0;
			for (int v = 0; v < variables.length; v++) {
				min += getMin(coeficients[v], variables[v]);
				max += getMax(coeficients[v], variables[v]);
			}

			if (prevMin == min && prevMax == max) {
				break;
			}
			
			prevMin = min;
			prevMax = max;

			result.removeLess(min - 1);
			result.removeGreater(max + 1);

			for (int v = 0; v < variables.length; v++) {
				int coeficient = coeficients[v];
				FDVariable variable = variables[v];

				int coefVariableMin = getMin(coeficient, variable);
				int coefVariableMax = getMax(coeficient, variable);

				coeficient = Math.abs(coeficient);
				// A zero coefficient leaves its variable free.
				if (coeficient == 0)
					continue;

				// The lower bound rounds up and the upper bound down, for negative numerators too:
				// 7 / 3 gives 3 and 2, -7 / 3 gives -2 and -3.
				int variableMin = -Math.floorDiv(-(result.getMin() - (max - coefVariableMax)),
						coeficient);
				int variableMax = Math.floorDiv(result.getMax() - (min - coefVariableMin),
						coeficient);
				// For a negative coefficient the bounds found are for the absolute term, so they
				// are negated and swapped to bound the variable itself.
				if (coeficients[v] < 0) {
					int tMin = variableMin;
					variableMin = variableMax * -1;
					variableMax = tMin * -1;
				}
				
				if (variable.getMin() < variableMin) {
					variables[v].removeLess(variableMin - 1);
				}								
				if (variable.getMax() > variableMax) {
					variables[v].removeGreater(variableMax + 1);
				}

			}
		} while (true);
	}

}
