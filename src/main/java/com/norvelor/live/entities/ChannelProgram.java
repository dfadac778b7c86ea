/*
 * A plain Serializable holder for one schedule entry: its name, its play time as text and a flag
 * for the entry now on air; among its fields only id can be set.
 */
package com.norvelor.live.entities;

/** One programme of a channel schedule. */
public class ChannelProgram implements java.io.Serializable {
	private int id;
	private int channelId;
	private String programName;
	private String programPlayTime;
	private boolean playing;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProgramName() {
		return programName;
	}

	public String getProgramPlayTime() {
		return programPlayTime;
	}

	public boolean isPlaying() {
		return playing;
	}

}
