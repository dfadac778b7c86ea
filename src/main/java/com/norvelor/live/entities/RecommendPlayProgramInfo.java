/*
 * A Serializable holder for one recommendation: the column name, the title and time of what it
 * plays now, and a list of images. HotFragment fetches lists of these and shows them through a
 * grid adapter.
 */
package com.norvelor.live.entities;

/** A recommended column and what it plays now. */
public class RecommendPlayProgramInfo implements java.io.Serializable {
	private int id;
	private String lanmuName;
	private String currColumnName;
	private String currColumnTime;
	private java.util.List<RecommendColumnImg> currColumnImg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLanmuName() {
		return lanmuName;
	}

	public String getCurrColumnName() {
		return currColumnName;
	}

	public String getCurrColumnTime() {
		return currColumnTime;
	}

	public java.util.List<RecommendColumnImg> getCurrColumnImg() {
		return currColumnImg;
	}

}
