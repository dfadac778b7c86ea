package com.norvelor.live.entities;

/** Text to share through the share screen. */
public class ShareObject implements java.io.Serializable {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
