/*
 * Gives every item in a RecyclerView the same fixed gap on each side, set once in a constructor
 * and applied by getItemOffsets.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	int b,t,l,r;
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.left = l;
		outRect.right = r;
		outRect.bottom = b;
		outRect.top = t;
	}
	
	public SpaceItemDecoration(int space) {
		t = space; b = space; l = space; r = space;
	}
	
	/**
	 * Takes the four gaps in the order top, bottom, left, right; RecyclerView treats them as
	 * pixels.
	 */
	public SpaceItemDecoration(int top,int bottom,int left,int right) {
		t = top; b = bottom; l = left; r = right;
	}
}
