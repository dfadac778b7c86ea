package com.norvelor.live.entities;

/** Reply of the device scheduler API: the task id. */
public class SchedulerResult implements java.io.Serializable {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
