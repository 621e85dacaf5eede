package solver.fd.constraint.cumulative;

/**
 * A machine that tasks can run on: tasks whose machine variable holds this id share it, and their
 * summed height is kept at most or at least the limit.
 */
public class Resource {

	private int id;
	private int limit;

	public Resource(int id, int limit) {
		this.id = id;
		this.limit = limit;
	}

	public int getId() {
		return id;
	}

	public int getLimit() {
		return limit;
	}

}
