/*
 * Holds one cumulative task as machine, origin, duration, height and end variables, plus a name
 * for display.
 */
package solver.fd.constraint.cumulative;

import solver.fd.variable.FDVariable;

/**
 * equals and hashCode are not overridden, so the contribution map and the stack removal in the
 * sweep match tasks by identity.
 */
public class Task {

	private String name;
	private FDVariable machine;
	private FDVariable origin;
	private FDVariable duration;
	private FDVariable height;
	private FDVariable end;

	public Task(String name, FDVariable machine, FDVariable origin,
			FDVariable duration, FDVariable height, FDVariable end) {
		this.name = name;
		this.machine = machine;
		this.origin = origin;
		this.duration = duration;
		this.height = height;
		this.end = end;
	}

	public FDVariable getDuration() {
		return duration;
	}

	public FDVariable getEnd() {
		return end;
	}

	public FDVariable getHeight() {
		return height;
	}

	public FDVariable getMachine() {
		return machine;
	}

	public String getName() {
		return name;
	}

	public FDVariable getOrigin() {
		return origin;
	}

	@Override
	public String toString() {
		return name + " " + machine + " " + origin + " " + duration + " "
				+ height + " " + end;
	}

}
