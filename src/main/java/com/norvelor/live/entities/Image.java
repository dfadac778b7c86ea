package com.norvelor.live.entities;

/** A start image and the page it links to. */
public class Image implements java.io.Serializable {
	private String picUrl;
	private String link;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLink() {
		return link;
	}

}
