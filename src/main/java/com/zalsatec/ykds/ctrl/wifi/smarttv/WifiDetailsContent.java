/*
 * Holds one content item as parsed from JSON: Gson field names map each key onto a field, and the
 * item carries its video app and thumbnail as nested objects. The class is Serializable. equals
 * and hashCode both use all sixteen fields, so items are equal only when every field matches, and
 * toString prints every field.
 */
package com.zalsatec.ykds.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalsatec.wifi.model.VideoApp;

import java.io.Serializable;

public class WifiDetailsContent implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized items readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("vid")
	// ID
	private int vid;

	/**
	 * The adapter shows this title in each grid cell.
	 */
	@Expose
	@SerializedName("title")
	// 名字
	private String title;

	@Expose
	@SerializedName("episode")
	// 集数
	private int episode;
	
	@Expose
	@SerializedName("show_type")
	private String showType;
	
	@Expose
	@SerializedName("pvid")
	private int pvid;

	@Expose
	@SerializedName("type_id")
	private int typeId;
	
	@Expose
	@SerializedName("detail")
	// 详情
	private String detail;
	
	@Expose
	@SerializedName("baidu_url")
	private String baiduUrl;
	
	@Expose
	@SerializedName("original_air_date")
	// 首播
	private String originalAirDate;
	
	@Expose
	@SerializedName("dateline")
	// 更新
	private String dateline;
	
	@Expose
	@SerializedName("total_episode")
	// 总集数
	private int totalEpisode;
	
	@Expose
	@SerializedName("hot_sort")
	// 热点
	private int hotSort;
	
	@Expose
	@SerializedName("last_upd_sort")
	private int lastUpdSort;
	
	@Expose
	@SerializedName("score")
	// 分数
	private float score;
	
	/**
	 * Filled from the "tv_app" key; the fragment turns it back into JSON as the key value it
	 * pushes to the TV.
	 */
	@Expose
	@SerializedName("tv_app")
	private VideoApp mVideoApp;
	
	/**
	 * Filled from "thumb_img"; the adapter loads the thumbnail from this object's thumb_url.
	 */
	@Expose
	@SerializedName("thumb_img")
	private WifiThumbImg thumbImg;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getEpisode() {
		return episode;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public int getPvid() {
		return pvid;
	}

	public void setPvid(int pvid) {
		this.pvid = pvid;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getBaiduUrl() {
		return baiduUrl;
	}

	public void setBaiduUrl(String baiduUrl) {
		this.baiduUrl = baiduUrl;
	}

	public String getOriginalAirDate() {
		return originalAirDate;
	}

	public void setOriginalAirDate(String originalAirDate) {
		this.originalAirDate = originalAirDate;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getTotalEpisode() {
		return totalEpisode;
	}

	public void setTotalEpisode(int totalEpisode) {
		this.totalEpisode = totalEpisode;
	}

	public int getHotSort() {
		return hotSort;
	}

	public void setHotSort(int hotSort) {
		this.hotSort = hotSort;
	}

	public int getLastUpdSort() {
		return lastUpdSort;
	}

	public void setLastUpdSort(int lastUpdSort) {
		this.lastUpdSort = lastUpdSort;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public VideoApp getmVideoApp() {
		return mVideoApp;
	}

	public void setmVideoApp(VideoApp mVideoApp) {
		this.mVideoApp = mVideoApp;
	}

	public WifiThumbImg getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(WifiThumbImg thumbImg) {
		this.thumbImg = thumbImg;
	}

	/**
	 * Folds every field into a 31-based running hash, with a null counting as 0. Because vid is
	 * added last, two items that differ only by vid 5 and vid 6 have hashes exactly 1 apart.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((baiduUrl == null) ? 0 : baiduUrl.hashCode());
		result = prime * result + ((dateline == null) ? 0 : dateline.hashCode());
		result = prime * result + ((detail == null) ? 0 : detail.hashCode());
		result = prime * result + episode;
		result = prime * result + hotSort;
		result = prime * result + lastUpdSort;
		result = prime * result + ((mVideoApp == null) ? 0 : mVideoApp.hashCode());
		result = prime * result + ((originalAirDate == null) ? 0 : originalAirDate.hashCode());
		result = prime * result + pvid;
		// Hashing the bit pattern of score matches the floatToIntBits comparison in equals, so
		// equal items always hash alike.
		result = prime * result + Float.floatToIntBits(score);
		result = prime * result + ((showType == null) ? 0 : showType.hashCode());
		result = prime * result + ((thumbImg == null) ? 0 : thumbImg.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + totalEpisode;
		result = prime * result + typeId;
		result = prime * result + vid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass check means an instance of a subclass is never equal to a plain
		// WifiDetailsContent.
		if (getClass() != obj.getClass())
			return false;
		WifiDetailsContent other = (WifiDetailsContent) obj;
		if (baiduUrl == null) {
			if (other.baiduUrl != null)
				return false;
		} else if (!baiduUrl.equals(other.baiduUrl))
			return false;
		if (dateline == null) {
			if (other.dateline != null)
				return false;
		} else if (!dateline.equals(other.dateline))
			return false;
		if (detail == null) {
			if (other.detail != null)
				return false;
		} else if (!detail.equals(other.detail))
			return false;
		if (episode != other.episode)
			return false;
		if (hotSort != other.hotSort)
			return false;
		if (lastUpdSort != other.lastUpdSort)
			return false;
		// Equality of mVideoApp and thumbImg is decided by those classes' own equals methods.
		if (mVideoApp == null) {
			if (other.mVideoApp != null)
				return false;
		} else if (!mVideoApp.equals(other.mVideoApp))
			return false;
		if (originalAirDate == null) {
			if (other.originalAirDate != null)
				return false;
		} else if (!originalAirDate.equals(other.originalAirDate))
			return false;
		if (pvid != other.pvid)
			return false;
		// Comparing bit patterns treats NaN as equal to NaN but 0.0f as different from -0.0f,
		// unlike the == operator.
		if (Float.floatToIntBits(score) != Float.floatToIntBits(other.score))
			return false;
		if (showType == null) {
			if (other.showType != null)
				return false;
		} else if (!showType.equals(other.showType))
			return false;
		if (thumbImg == null) {
			if (other.thumbImg != null)
				return false;
		} else if (!thumbImg.equals(other.thumbImg))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (totalEpisode != other.totalEpisode)
			return false;
		if (typeId != other.typeId)
			return false;
		if (vid != other.vid)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The nested VideoApp and WifiThumbImg appear through their own toString output.
		return "WifiDetailsContent [vid=" + vid + ", title=" + title + ", episode=" + episode + ", showType=" + showType + ", pvid=" + pvid + ", typeId=" + typeId + ", detail=" + detail
				+ ", baiduUrl=" + baiduUrl + ", originalAirDate=" + originalAirDate + ", dateline=" + dateline + ", totalEpisode=" + totalEpisode + ", hotSort=" + hotSort + ", lastUpdSort="
				+ lastUpdSort + ", score=" + score + ", mVideoApp=" + mVideoApp + ", thumbImg=" + thumbImg + "]";
	}

}
