/*
 * Checks the tasks of one resource against its limit and prunes them by sweeping dated events.
 * execute builds and sorts events, keeps a running height profile and a count of running
 * compulsory parts, throws Failed where the profile breaks the limit, and prunes the stacked tasks
 * on each interval of constant profile, repeating until a pass prunes nothing. The Relation
 * decides whether the limit is a ceiling or a floor. An at-most relation then also gets a height
 * pass.
 */
package solver.fd.constraint.cumulative;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import solver.general.exception.Failed;

public class Sweep {

	private final boolean verbose = false;

	private Resource resource;
	private Vector<Task> tasks;
	private Relation relation;

	public Sweep(Resource resource, Vector<Task> tasks, Relation relation) {
		this.resource = resource;
		this.tasks = tasks;
		this.relation = relation;
	}

	private Vector<Event> generateEvents(Vector<Task> tasks) {
		Vector<Event> events = new Vector<Event>();
		for (Task task : tasks) {
			if (task.getOrigin().getMax() < task.getEnd().getMin()
					&& task.getMachine().isGround()
					&& task.getMachine().integer() == resource.getId()) {
				// Counts toward the check over its compulsory part if the height passes a test
				// against zero and the limit.
				if (relation.maxHeightLess(task.getHeight(),relation
						.maxZeroAndLimit(resource.getLimit()))) {
					events.addElement(new Event(Event.Type.CHECK, task, task
							.getOrigin().getMax(), 1));
					events.addElement(new Event(Event.Type.CHECK, task, task
							.getEnd().getMin(), -1));
				}
				// A height that works against the limit enters the profile only over the
				// compulsory part, where the task surely runs.
				if (relation.maxHeightLess(task.getHeight(),0)) {
					events.addElement(new Event(Event.Type.PROFILE, task, task
							.getOrigin().getMax(), relation.maxHeight(task.getHeight()),
							true));
					events.addElement(new Event(Event.Type.PROFILE, task, task
							.getEnd().getMin(), -relation.maxHeight(task.getHeight())));
				}
			}
			if (task.getMachine().contains(resource.getId())) {				
				// A height that helps meet the limit enters over the whole possible span, on any
				// machine still allowing this resource.
				if(relation.maxHeightGreater(task.getHeight(),0)) {
					events.addElement(new Event(Event.Type.PROFILE, task, task
							.getOrigin().getMin(), relation.maxHeight(task.getHeight()),
							true));
					events.addElement(new Event(Event.Type.PROFILE, task, task
							.getEnd().getMax(), -relation.maxHeight(task.getHeight())));							
				}
				// A task not yet fully fixed joins the pruning stack at its earliest start.
				if (!task.getOrigin().isGround() || !task.getEnd().isGround() || !task.getMachine().isGround() || !task.getHeight().isGround()) {
					events.addElement(new Event(Event.Type.PRUNING, task, task
							.getOrigin().getMin(), 0));
				}
			}
		}
		return events;
	}

	/**
	 * If the profile on [low, up] breaks the limit without this task's contribution while a
	 * compulsory task runs, the task must cover the whole interval here: it is fixed to the
	 * resource, its origin is kept at or before low and its end after up, and its duration is
	 * raised to match. Each call sits left of || so it runs even once pruned is true.
	 */
	private boolean pruneRequired(Task task, int numberOfTask,
			int sumHeight, int contribution, int low, int up) throws Failed {
		boolean pruned = false;

		if (numberOfTask != 0 && relation.maxHeightGreater(task.getHeight(),0)
				&& relation.lessLimit(sumHeight - contribution,
						resource.getLimit())) {
			pruned = task.getMachine().set(resource.getId()) || pruned;
			pruned = task.getOrigin().removeLess(up - task.getDuration().getMax())
					|| pruned;
			pruned = task.getOrigin().removeGreater(low + 1)
					|| pruned;
			pruned = task.getEnd().removeGreater(
					(low + task.getDuration().getMax()) + 1)
					|| pruned;
			pruned = task.getEnd().removeLess(up) || pruned;
			pruned = task.getDuration().removeLess(
					Math.min(up - task.getOrigin().getMax(),
							(task.getEnd().getMin())
									- low
									- 1))
					|| pruned;
		}

		return pruned;
	}

	/**
	 * If adding the task's height on [low, up] would break the limit, the task cannot overlap the
	 * interval. A compulsory part there removes the resource from its machine. On a fixed machine,
	 * origin and end lose the overlapping values, and the duration is capped so the task fits
	 * before low or after up. Example: low 4, up 6 and minimum duration 2 drop origins 3..6 and
	 * ends 5..8.
	 */
	private boolean pruneForbidden(Task task, int sumHeight,
			int contribution, int low, int up) throws Failed {
		boolean pruned = false;

		if (relation.maxHeightLess(task.getHeight(),relation
				.maxZeroAndLimit(resource.getLimit()))
				&& relation.lessLimit(sumHeight
						- contribution
						+ relation.maxHeight(task.getHeight()), resource.getLimit())) {
			if (task.getEnd().getMin() > low
					&& task.getOrigin().getMax() <= up
					&& task.getDuration().getMin() > 0) {
				pruned = task.getMachine().remove(resource.getId()) || pruned;
			} else if (task.getMachine().isGround()) {
				if (task.getDuration().getMin() > 0) {
					pruned = task.getOrigin().remove(low
							- task.getDuration().getMin() + 1, up) || pruned;
					pruned = task.getEnd().remove(low + 1,
							up + (task.getDuration().getMin())) || pruned;
				}
				pruned = task.getDuration().removeGreater( 
						Math.max(Math.max(low - task.getOrigin().getMin(),
								(task.getEnd().getMax())
										- up - 1), 0)
								+ 1) || pruned;
			}
		}

		return pruned;
	}

	/**
	 * A task surely running on this resource within [low, up] gets its height bounded by the limit
	 * less the share of the others. For at-most, limit 5 and a sum of 4 that includes its own 1
	 * cap its height at 2.
	 */
	private boolean pruneMinConsumption(Task task, int sumHeight,
			int contribution, int low, int up) throws Failed {
		boolean pruned = false;

		if (task.getMachine().isGround() && task.getEnd().getMin() > low
				&& task.getOrigin().getMax() <= up
				&& task.getDuration().getMin() > 0) {
			pruned = relation.adjustMinVarHeight(task.getHeight(), resource.getLimit()
					- (sumHeight - contribution))
					|| pruned;
		}

		return pruned;
	}

	/**
	 * Prunes each stacked task over the interval of constant profile [low, up], then drops from
	 * the caller's stack every task that can no longer be running on this resource at up + 1.
	 */
	public boolean prune(Vector<Task> tasks, int numberOfTask, int sumHeight,
			HashMap<Task, Integer> contributions, int low, int up) throws Failed {
		boolean pruned = false;
		Vector<Task> irrelevantTasks = new Vector<Task>();

		for (Task task : tasks) {
			Integer contribution = contributions.get(task);

			// Je suis certain d'utiliser le temps
			pruned = pruneRequired(task, numberOfTask, sumHeight, contribution,
					low, up)
					|| pruned;

			if (task.getMachine().contains(resource.getId())) {
				// Je ne suis pas certain d'utiliser le temps
				pruned = pruneForbidden(task, sumHeight, contribution, low, up)
						|| pruned;
			}

			if (task.getMachine().contains(resource.getId())) {
				// Je ne suis pas certain d'utiliser le temps
				pruned = pruneMinConsumption(task, sumHeight, contribution,
						low, up)
						|| pruned;
			}

			if (task.getMachine().contains(resource.getId())
					&& task.getEnd().getMax() > up + 1) {
				continue;
			}

			irrelevantTasks.addElement(task);
		}

		tasks.removeAll(irrelevantTasks);

		return pruned;
	}

	/**
	 * True if consecutive profile steps, from the earliest origin on and starting before the
	 * latest end, leave room under the limit for the minimum height during the minimum duration. A
	 * step already holding the task's compulsory part adds nothing. Steps (0,1),(2,4),(5,1),(9,0)
	 * with limit 3, height 2 and duration 3: step 0 leaves 1, step 2 resets, and step 5 fits.
	 */
	private boolean canInsert(Task task, Vector<int[]> minHeights) {
		int minDuration = task.getDuration().getMin();
		int restMinDuration = minDuration;
		for (int h = 0; h < minHeights.size() - 1; h++) {
			int currentDate = minHeights.elementAt(h)[0];
			if (currentDate < task.getOrigin().getMin()){
				continue;
			}
			if (currentDate >= task.getEnd().getMax()) {
				return false;
			}
			int currentHeight = minHeights.elementAt(h)[1];
			int nextDate = minHeights.elementAt(h + 1)[0];
			int contribution = (task.getMachine().isGround()
					&& task.getOrigin().getMax() <= currentDate && task
					.getEnd().getMin() > currentDate) ? 0 : task.getHeight()
					.getMin();
			if (currentHeight + contribution <= resource.getLimit()) {
				restMinDuration -= (nextDate - currentDate);
				if (restMinDuration <= 0) {
					return true;
				}
			} else {
				restMinDuration = minDuration;
			}
		}
		return false;
	}

	/**
	 * At-most only: builds a minimum load profile from negative heights over their whole windows
	 * and from positive heights over compulsory parts on a fixed machine, with zero events marking
	 * window edges. It then removes the resource from any positive task that fits nowhere in that
	 * profile.
	 */
	public void pruneAtMostHeights() throws Failed {
		if (relation instanceof AtMostRelation) {
			Vector<Task> resourceTasks = new Vector<Task>();
			Vector<Event> events = new Vector<Event>();
			for (Task task : tasks) {
				if (task.getMachine().contains(resource.getId())) {
					int minHeight = task.getHeight().getMin();
					if (minHeight < 0) {
						events.addElement(new Event(Event.Type.PROFILE, task,
								task.getOrigin().getMin(), minHeight));
						events.addElement(new Event(Event.Type.PROFILE, task,
								task.getEnd().getMax(), -minHeight));
					} else if (minHeight > 0) {
						resourceTasks.add(task);
						if (task.getMachine().isGround()) {
							if (task.getOrigin().getMax() < task.getEnd()
									.getMin()) {
								events.addElement(new Event(Event.Type.PROFILE,
										task, task.getOrigin().getMax(),
										minHeight));
								events.addElement(new Event(Event.Type.PROFILE,
										task, task.getEnd().getMin(), -minHeight));
							}
						}
						events.addElement(new Event(Event.Type.PROFILE, task,
								task.getOrigin().getMin(), 0));
						events.addElement(new Event(Event.Type.PROFILE, task,
								task.getEnd().getMax(), 0));
					}
				}
			}
			if (events.size() == 0) {
				return;
			}
			Collections.sort(events);
			int sumHeight = 0;
			Vector<int[]> minHeights = new Vector<int[]>();
			int currentDate = events.firstElement().getDate();
			for (Event event : events) {
				if (currentDate != event.getDate()) {
					minHeights.addElement(new int[] { currentDate, sumHeight });
					currentDate = event.getDate();
				}
				sumHeight += event.getIncrement();
			}
			minHeights.addElement(new int[] { currentDate, sumHeight });
			for (Task task : resourceTasks) {
				if (!canInsert(task, minHeights)) {
					task.getMachine().remove(resource.getId());
				}
			}
		}
	}

	/**
	 * Whenever the date moves, the profile of the interval just closed is checked and the stacked
	 * tasks are pruned over [currentDate, next date - 1] before the new events apply. PRUNING
	 * events skip this step. A pass without events returns at once, which also skips the at-most
	 * height pass.
	 */
	public void execute() throws Failed {
		boolean pruned;

		do {
			pruned = false;
			Vector<Event> events = generateEvents(tasks);
			if (events.size() == 0) {
				return;
			}
			int numberOfTask = 0;
			int sumHeight = 0;
			HashMap<Task, Integer> contributions = new HashMap<Task, Integer>();
			for (Task task : tasks) {
				// The neutral start value of the relation lets the first folded increment replace
				// it.
				contributions.put(task, relation.maxValue());
			}
			Vector<Task> stackPrune = new Vector<Task>();
			Collections.sort(events);
			int currentDate = events.firstElement().getDate();
			for (Event event : events) {
				if (event.getType() != Event.Type.PRUNING) {
					if (currentDate != event.getDate()) {
						if (numberOfTask > 0) {
							if (relation.lessLimit(sumHeight, resource.getLimit())) {
								throw new Failed();
							}
						}
						pruned = prune(stackPrune, numberOfTask, sumHeight,
								contributions, currentDate,
								event.getDate() - 1)
								|| pruned;
						currentDate = event.getDate();
					}
					if (event.getType() == Event.Type.CHECK) {
						numberOfTask += event.getIncrement();
					} else {
						sumHeight += event.getIncrement();
						if (event.isConsiderContribution()) {
							contributions.put(event.getTask(),
									relation.max(contributions
											.get(event.getTask()), event
											.getIncrement()));
						}
					}
				} else {
					stackPrune.add(event.getTask());
				}
			}
			// The last date is checked and pruned as a single-point interval.
			if (numberOfTask > 0) {
				if (relation.lessLimit(sumHeight, resource.getLimit())) {
					throw new Failed();
				}
			}
			pruned = prune(stackPrune, numberOfTask, sumHeight, contributions,
					currentDate, currentDate)
					|| pruned;
		} while (pruned);

		pruneAtMostHeights();
	}

}
