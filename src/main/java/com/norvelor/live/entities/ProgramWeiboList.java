package com.norvelor.live.entities;

/** Paging state of a weibo search. */
public class ProgramWeiboList implements java.io.Serializable {
	private String pageInfo;
	private String pageTime;
	private String lastId;

	public String getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(String pageInfo) {
		this.pageInfo = pageInfo;
	}

	public String getPageTime() {
		return pageTime;
	}

	public void setPageTime(String pageTime) {
		this.pageTime = pageTime;
	}

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

}
