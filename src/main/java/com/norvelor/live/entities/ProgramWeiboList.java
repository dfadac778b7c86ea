/*
 * Holds three paging values as strings (page info, page time and last id), with getters only.
 */
package com.norvelor.live.entities;

/** Paging state of a weibo search. */
public class ProgramWeiboList implements java.io.Serializable {
	private String pageInfo;
	private String pageTime;
	private String lastId;

	public String getPageInfo() {
		return pageInfo;
	}

	public String getPageTime() {
		return pageTime;
	}

	public String getLastId() {
		return lastId;
	}

}
