package com.norvelor.live.entities;

/** An image of a recommended column; imgBig holds comma-separated sizes, imgTag the layout style. */
public class RecommendColumnImg implements java.io.Serializable {
	private int imgTag;
	private String imgBig;

	public int getImgTag() {
		return imgTag;
	}

	public String getImgBig() {
		return imgBig;
	}

}
