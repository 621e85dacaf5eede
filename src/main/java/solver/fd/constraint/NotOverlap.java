/*
 * Keeps two tasks, each a start and a duration variable, from overlapping in time, with gap1 kept
 * after x ends and gap2 after y ends. adjust removes from each start the values that would overlap
 * the other task whatever the other's start turns out to be.
 */
package solver.fd.constraint;

import solver.fd.exception.EmptyDomainException;
import solver.fd.variable.FDVariable;

public class NotOverlap extends Constraint {

	private FDVariable xStart;
	private FDVariable xDuration;
	private FDVariable yStart;
	private FDVariable yDuration;
	private int gap1;
	private int gap2;
	private FDVariable[] awakeVariables;

	public NotOverlap(FDVariable _xStart, FDVariable _xDuration, FDVariable _yStart,
			FDVariable _yDuration, int _gap1, int _gap2) {

		super("NotOverlap", new FDVariable[] { _xStart, _xDuration, _yStart,
				_yDuration }, new Object[] { new Integer(_gap1),
				new Integer(_gap2) });

		xStart = _xStart;
		xDuration = _xDuration;
		yStart = _yStart;
		yDuration = _yDuration;
		gap1 = _gap1;
		gap2 = _gap2;
		
		awakeVariables = getVariables();

	}

	public NotOverlap(FDVariable xStart, FDVariable xDuration,
			FDVariable yStart, FDVariable yDuration) {
		this(xStart, xDuration, yStart, yDuration, 0, 0);
	}

	/**
	 * Example with no gaps: start1 in [3,5], duration1 at least 4 and duration2 at least 2 give
	 * the range 4..6, since a task 2 starting there overlaps task 1 whether task 1 starts at 3 or
	 * at 5.
	 */
	void excludeInterval(FDVariable start1, FDVariable duration1, int gap1, FDVariable start2, FDVariable duration2, int gap2) throws EmptyDomainException {
		int excludeMin = start1.getMax() - duration2.getMin() - gap2 + 1;
		int excludeMax = start1.getMin() + duration1.getMin() + gap1 - 1;

		start2.remove(excludeMin, excludeMax);
	}

	@Override
	public void adjust() throws EmptyDomainException {
		excludeInterval(xStart, xDuration, gap1, yStart, yDuration, gap2);
		excludeInterval(yStart, yDuration, gap2, xStart, xDuration, gap1);
	}

	@Override
	public void appendVariablesDelayedConstraints() {
		appendVariablesDelayedConstraints((!xStart.isGround() && !yStart
				.isGround())
				|| !xDuration.isGround() || !yDuration.isGround(), awakeVariables);
	}

}
