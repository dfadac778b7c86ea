package com.norvelor.live.entities;

/** A city or province row of the local area table (areaParent is the province id). */
public class Area implements java.io.Serializable {
	private int id;
	private String areaName;
	private int areaParent;

	public Area() {
	}

	public Area(int id, String areaName, int areaParent) {
		this.id = id;
		this.areaName = areaName;
		this.areaParent = areaParent;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public int getAreaParent() {
		return areaParent;
	}

}
