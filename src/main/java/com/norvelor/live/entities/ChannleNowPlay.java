package com.norvelor.live.entities;

/** A now-playing entry of a channel (poster in styleImg). */
public class ChannleNowPlay implements java.io.Serializable {
	private String title;
	private String styleImg;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyleImg() {
		return styleImg;
	}

}
