/*
 * A plain Serializable holder for one entry's id, title, image, link and tag, the last four as
 * text. links can be read but has no setter, unlike the other four fields.
 */
package com.norvelor.live.entities;

/** A guess/interaction entry: a titled link. */
public class Guessing implements java.io.Serializable {
	private int id;
	private String title;
	private String img;
	private String links;
	private String tag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLinks() {
		return links;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
