/*
 * Gson model holding only "thumb_url". Equality and hashing both depend on that field alone, so
 * two thumbnails with the same URL count as one in sets and maps.
 */
package com.zalsatec.ykds.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Thumbnail of a content item ("thumb_img").
 */
public class WifiThumbImg implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("thumb_url")
	private String thumb_url;

	public String getThumb_url() {
		return thumb_url;
	}

	@Override
	public int hashCode() {
		// A null URL hashes to 0, consistent with equals treating two null URLs as equal.
		return thumb_url == null ? 0 : thumb_url.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WifiThumbImg && java.util.Objects.equals(thumb_url, ((WifiThumbImg) obj).thumb_url);
	}

	@Override
	public String toString() {
		return "WifiThumbImg [thumb_url=" + thumb_url + "]";
	}
}
