package com.norvelor.live.entities;

/** A tab of the TV guide: its id (channel category or page style) and title. */
public class TagInfo implements java.io.Serializable {
	private int id;
	private String name;

	public TagInfo() {
	}

	public TagInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
