/*
 * Models one delivery as a chain of finite-domain time variables linked by constraints. Loading,
 * transfer, unloading and execution follow one another, each phase's end is its start plus a
 * non-negative duration, and completion adds a returning time to the execution end. The
 * constructor creates the variables in init and only then posts the relations, so every variable
 * exists before a constraint refers to it. The executant, location and the loading and returning
 * location variables are attached later through setters and stay null until then.
 */
package solver.fd.variable.delivery;

import solver.fd.constraint.Element;
import solver.fd.constraint.GreaterOrEqual;
import solver.fd.constraint.LessOrEqual;
import solver.fd.constraint.Sum;
import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class FDDelivery {

	private int sequenceNumber;
	private Location location;
	private FDVariable executant;
	private FDVariable loadingLocation;
	private FDVariable loadingLocationIndex;
	private FDVariable loadingStartTime;
	private FDVariable loadingTime;
	private FDVariable loadingEndTime;
	private FDVariable transferStartTime;
	private FDVariable transferTime;
	private FDVariable transferEndTime;
	private FDVariable unloadingStartTime;
	private FDVariable unloadingTime;
	private FDVariable unloadingEndTime;
	private FDVariable executionStartTime;
	private FDVariable executionTime;
	private FDVariable executionEndTime;
	private FDVariable returningLocation;
	private FDVariable returningTime;
	private FDVariable completitionTime;
	private FDVariable deliveringTime;
	private FDVariable groupId;
	private FDVariable groupOrderNo;
	
	/**
	 * Any Failed raised while posting the relations propagates out of the constructor, so no
	 * delivery object is returned.
	 */
	public FDDelivery(int _sequenceNumber, int availableTime) throws Failed {
		sequenceNumber = _sequenceNumber;
		init();
		relations(availableTime);
	}
	
	/**
	 * Creates only the timing and grouping variables, each named with the sequence number so that
	 * variables of different deliveries can be told apart by name; loadingLocationIndex and the
	 * location variables are built later by their setters.
	 */
	private void init() {
		loadingStartTime = new FDVariable("LoadingStartTime " + sequenceNumber);
		loadingTime = new FDVariable("LoadingTime " + sequenceNumber);
		loadingEndTime = new FDVariable("LoadingEndTime " + sequenceNumber);
		transferStartTime = new FDVariable("TransferStartTime " + sequenceNumber);
		transferTime = new FDVariable("TransferTime " + sequenceNumber);
		transferEndTime = new FDVariable("TransferEndTime " + sequenceNumber);
		unloadingStartTime = new FDVariable("unloadingStartTime " + sequenceNumber);
		unloadingTime = new FDVariable("UnloadingTime " + sequenceNumber);
		unloadingEndTime = new FDVariable("UnloadingEndTime " + sequenceNumber);
		executionStartTime = new FDVariable("ExecutionStartTime " + sequenceNumber);
		executionTime = new FDVariable("ExecutionTime " + sequenceNumber);
		executionEndTime = new FDVariable("ExecutionEndTime " + sequenceNumber);
		returningTime = new FDVariable("ReturningTime " + sequenceNumber);
		completitionTime = new FDVariable("CompletitionTime " + sequenceNumber);
		deliveringTime = new FDVariable("DeliveringTime " + sequenceNumber);
		groupId = new FDVariable("GroupId " + sequenceNumber);
		groupOrderNo = new FDVariable("GroupOrderNo " + sequenceNumber);
	}

	/**
	 * Each phase's start is bounded below by the previous phase's end, so gaps between phases are
	 * allowed but overlap is not. Example: loading that starts at 2 and lasts 3 gives
	 * loadingEndTime 5, so transferStartTime is at least 5. Only executionEndTime is capped by
	 * availableTime, so completitionTime may exceed it by the returning time. deliveringTime sums
	 * the four durations after loading and counts neither loadingTime nor any waiting gap.
	 */
	private void relations(int availableTime) throws Failed {
		(new GreaterOrEqual(loadingStartTime, 0)).makeConsistent();
		(new GreaterOrEqual(loadingTime, 0)).makeConsistent();
		(new Sum(new FDVariable[] {loadingStartTime, loadingTime}, loadingEndTime)).makeConsistent();
		(new LessOrEqual(loadingEndTime, transferStartTime)).makeConsistent();
		(new GreaterOrEqual(transferTime, 0)).makeConsistent();
		(new Sum(new FDVariable[] {transferStartTime, transferTime}, transferEndTime)).makeConsistent();
		(new LessOrEqual(transferEndTime, unloadingStartTime)).makeConsistent();
		(new GreaterOrEqual(unloadingTime, 0)).makeConsistent();
		(new Sum(new FDVariable[] {unloadingStartTime, unloadingTime}, unloadingEndTime)).makeConsistent();
		(new LessOrEqual(unloadingEndTime, executionStartTime)).makeConsistent();
		(new GreaterOrEqual(executionTime, 0)).makeConsistent();
		(new Sum(new FDVariable[] {executionStartTime, executionTime}, executionEndTime)).makeConsistent();
		(new GreaterOrEqual(returningTime, 0)).makeConsistent();
		(new Sum(new FDVariable[] {executionEndTime, returningTime}, completitionTime)).makeConsistent();
		(new LessOrEqual(executionEndTime, availableTime)).makeConsistent();
		(new Sum(new FDVariable[] {transferTime, unloadingTime, executionTime, returningTime}, deliveringTime)).makeConsistent();
	}
	
	public Location getLocation() {
		return location;
	}
	
	public FDVariable getExecutant() {
		return executant;
	}

	public void setExecutant(FDVariable _executant) {
		executant = _executant;
	}

	public void setLocation(Location _location) {
		location = _location;
	}

	public FDVariable getLoadingLocation() {
		return loadingLocation;
	}


	/**
	 * Builds loadingLocation over the acceptable names and a fresh index variable, then posts two
	 * Element constraints that share the index, so position i selects both
	 * acceptableLoadingLocations[i] and loadingAreaTimes[i] as loadingTime. The two arrays must
	 * match by position. Example: names {"A","B"} with times {4,7}, where choosing "B" forces
	 * loadingTime to 7. A Failed from either constraint propagates to the caller.
	 */
	public void setLoadingLocation(String[] acceptableLoadingLocations,
			int[] loadingAreaTimes) throws Failed {
		loadingLocation = new FDVariable("LoadingLocation " + sequenceNumber,
				acceptableLoadingLocations);
		loadingLocationIndex = new FDVariable("LoadingLocationIndex " + sequenceNumber);
		(new Element(loadingLocationIndex, acceptableLoadingLocations, loadingLocation)).makeConsistent();
		(new Element(loadingLocationIndex, loadingAreaTimes, loadingTime)).makeConsistent();
	}

	public FDVariable getLoadingStartTime() {
		return loadingStartTime;
	}

	public FDVariable getLoadingTime() {
		return loadingTime;
	}

	public FDVariable getLoadingEndTime() {
		return loadingEndTime;
	}

	public FDVariable getTransferStartTime() {
		return transferStartTime;
	}
	
	public FDVariable getTransferTime() {
		return transferTime;
	}
	
	public FDVariable getTransferEndTime() {
		return transferEndTime;
	}
	
	public FDVariable getUnloadingStartTime() {
		return unloadingStartTime;
	}
	
	public FDVariable getUnloadingTime() {
		return unloadingTime;
	}
	
	public FDVariable getUnloadingEndTime() {
		return unloadingEndTime;
	}
	
	public FDVariable getExecutionStartTime() {
		return executionStartTime;
	}
	
	public FDVariable getExecutionTime() {
		return executionTime;
	}
	
	public FDVariable getExecutionEndTime() {
		return executionEndTime;
	}
	
	public FDVariable getReturningLocation() {
		return returningLocation;
	}

	/**
	 * Unlike setLoadingLocation, this only creates the variable and posts no constraint on it.
	 */
	public void setReturningLocation(String[] acceptableReturningLocations) {
		returningLocation = new FDVariable("ReturningLocation " + sequenceNumber,
				acceptableReturningLocations);
	}
	
	public FDVariable getReturningTime() {
		return returningTime;
	}
	
	public FDVariable getCompletitionTime() {
		return completitionTime;
	}
	
	public FDVariable getDeliveringTime() {
		return deliveringTime;
	}
	
	public FDVariable getGroupId() {
		return groupId;
	}
	
	public FDVariable getGroupOrderNo() {
		return groupOrderNo;
	}
	
}
