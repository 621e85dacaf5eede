/*
 * A dated step of the sweep: CHECK changes the count of running compulsory parts, PROFILE changes
 * the summed height, and PRUNING puts its task on the pruning stack.
 */
package solver.fd.constraint.cumulative;

public class Event implements Comparable<Event> {

	public enum Type {
		CHECK, PROFILE, PRUNING
	}

	private Type type;
	private Task task;
	private int date;
	private int increment;
	private boolean considerContribution;

	public Event(Type type, Task task, int date, int increment,
			boolean considerContribution) {
		this.type = type;
		this.task = task;
		this.date = date;
		this.increment = increment;
		this.considerContribution = considerContribution;
	}

	public Event(Type type, Task task, int date, int increment) {
		this(type, task, date, increment, false);
	}

	public int getDate() {
		return date;
	}

	public int getIncrement() {
		return increment;
	}

	public Task getTask() {
		return task;
	}

	public Type getType() {
		return type;
	}

	public boolean isConsiderContribution() {
		return considerContribution;
	}

	/**
	 * Compares dates only; Collections.sort is stable, so events with the same date keep the order
	 * in which they were added.
	 */
	@Override
	public int compareTo(Event event) {
		if (date == event.date) {
			return 0;
		}
		return date < event.date ? -1 : 1;
	}
}
