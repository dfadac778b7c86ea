package com.norvelor.live.entities;

/** A device timer kept locally: the server task id, when it completes and its unit. */
public class LocalScheduler implements java.io.Serializable {
	private String taskId;
	private long schedulerTime;
	private String unit;
	private String did;
	/** The last request for this timer has finished: the next tap may change it. */
	private boolean finish = true;

	public LocalScheduler() {
	}

	public LocalScheduler(String taskId, long schedulerTime, String unit) {
		this.taskId = taskId;
		this.schedulerTime = schedulerTime;
		this.unit = unit;
		// the only caller (TaskSchedulerUtils.saveScheduler) passes the hub's did here
		this.did = unit;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public long getSchedulerTime() {
		return schedulerTime;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

}
