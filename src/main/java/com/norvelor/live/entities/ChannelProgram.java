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

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramPlayTime() {
		return programPlayTime;
	}

	public void setProgramPlayTime(String programPlayTime) {
		this.programPlayTime = programPlayTime;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

}
