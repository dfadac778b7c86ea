package com.norvelor.live.utils.impl;

import android.graphics.Bitmap;

/**
 * Image request settings of a list: which cache folder it uses, the size images are scaled to
 * (exactly, or keeping the aspect ratio when zoom is on) and the picture shown while nothing is
 * loaded.
 */
public class RequestImageBitmap {
	private final SdcWithReadWrite.EnumImageType imageType;
	private final ImageViweDefaultBitmap defaultBitmap;
	private int width;
	private int height;
	private boolean zoom = true;

	/** Supplies the picture shown until (or instead of) the loaded one. */
	public interface ImageViweDefaultBitmap {
		Bitmap getDefaultBitmap();
	}

	public RequestImageBitmap(SdcWithReadWrite.EnumImageType imageType, ImageViweDefaultBitmap defaultBitmap) {
		this.imageType = imageType;
		this.defaultBitmap = defaultBitmap;
	}

	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}
}
