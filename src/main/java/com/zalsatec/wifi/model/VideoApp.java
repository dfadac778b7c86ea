package com.zalsatec.wifi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The TV app that plays a content item ("tv_app" in the content list): which app and what to
 * open in it.
 */
public class VideoApp implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("app_name")
	private String appName;

	@Expose
	@SerializedName("package_name")
	private String packageName;

	@Expose
	@SerializedName("play_url")
	private String playUrl;

	@Override
	public int hashCode() {
		return java.util.Objects.hash(appName, packageName, playUrl);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof VideoApp))
			return false;
		VideoApp o = (VideoApp) obj;
		return java.util.Objects.equals(appName, o.appName)
				&& java.util.Objects.equals(packageName, o.packageName)
				&& java.util.Objects.equals(playUrl, o.playUrl);
	}

	@Override
	public String toString() {
		return "VideoApp [appName=" + appName + ", packageName=" + packageName + ", playUrl=" + playUrl + "]";
	}
}
