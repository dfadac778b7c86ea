/*
 * Mirrors one row of live_program_channel, which SQLiteDALProgramChannel reads and writes field by
 * field; id is the table's row id, set after an insert.
 */
package com.norvelor.live.entities;

/** A programme reservation: channel id, programme id, start time (seconds), name and whether it is booked. */
public class ProgramChannel implements java.io.Serializable {
	/**
	 * Values for status; the table defaults the column to 0, which is STATUS_NO.
	 */
	public static final int STATUS_NO = 0;
	public static final int STATUS_YES = 1;

	private int id;
	private int cid;
	private int pid;
	/**
	 * Kept as text, since the time column is a varchar.
	 */
	private String time;
	private String cname;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
