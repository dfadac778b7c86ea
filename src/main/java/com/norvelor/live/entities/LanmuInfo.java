/*
 * A plain Serializable holder for a column's id, name and image, each with a getter and setter;
 * the id is an int, while SystemInit hands its column id over as a String.
 */
package com.norvelor.live.entities;

/** A programme column. */
public class LanmuInfo implements java.io.Serializable {
	private int id;
	private String name;
	private String img;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
