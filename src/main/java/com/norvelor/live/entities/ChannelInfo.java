/*
 * Carries one channel through the app. SQLiteDALChannelData writes and reads the identity, display
 * and playback fields. The current/next programme fields, epgId, currDuration and channleNowPlays
 * are not columns of live_channel; TVOptionFragment reads the programme fields from
 * getChannelInfosPlay. Being Serializable, a ChannelInfo can travel in a Bundle.
 */
package com.norvelor.live.entities;

/** A TV channel with its current and next programme, as the server sends it and the local table keeps it. */
public class ChannelInfo implements java.io.Serializable {
	/**
	 * Holds the channel_id column, not the table's row id; saveOrUpdate looks rows up by it, and
	 * TVOptionFragment matches own channels by it.
	 */
	private int id;
	private int pid;
	private String name;
	private String alias;
	private String icon;
	private int control;
	private int areaId;
	/**
	 * EditFragment shows a channel as checked when this is 1, and TVOptionFragment's style 1 keeps
	 * only such channels.
	 */
	private int customType;
	private String provider;
	/**
	 * TVOptionFragment prints the current and next time and title, and replaces each null one with
	 * an empty string.
	 */
	private String currTime;
	private String currTitle;
	private int currDuration;
	private String nextTime;
	private String nextTitle;
	private int epgId;
	/**
	 * Stored in the is_hd column as 1 or 0, and read back as true only for 1.
	 */
	private boolean hd;
	private String and_play_url;
	/**
	 * Written back on every saveOrUpdate, so a caller that changes other fields must pass the
	 * stored value on to keep it.
	 */
	private int recent;
	private java.util.List<ChannleNowPlay> channleNowPlays;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getCustomType() {
		return customType;
	}

	public void setCustomType(int customType) {
		this.customType = customType;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCurrTime() {
		return currTime;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public String getCurrTitle() {
		return currTitle;
	}

	public void setCurrTitle(String currTitle) {
		this.currTitle = currTitle;
	}

	public int getCurrDuration() {
		return currDuration;
	}

	public void setCurrDuration(int currDuration) {
		this.currDuration = currDuration;
	}

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public String getNextTitle() {
		return nextTitle;
	}

	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}

	public int getEpgId() {
		return epgId;
	}

	public void setEpgId(int epgId) {
		this.epgId = epgId;
	}

	public boolean isHd() {
		return hd;
	}

	public void setHd(boolean hd) {
		this.hd = hd;
	}

	public String getAnd_play_url() {
		return and_play_url;
	}

	public void setAnd_play_url(String and_play_url) {
		this.and_play_url = and_play_url;
	}

	public int getRecent() {
		return recent;
	}

	public void setRecent(int recent) {
		this.recent = recent;
	}

	public java.util.List<ChannleNowPlay> getChannleNowPlays() {
		return channleNowPlays;
	}

}
