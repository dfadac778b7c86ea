// Stand-in for base-rvadapter's ViewHolder (com.zhy.adapter.recyclerview, not served by any
// registry): a RecyclerView holder of one inflated item with helpers that set its child views.
package com.zhy.adapter.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<>();

	/**
	 * Takes only the item view, whereas the library's ViewHolder constructor also takes a Context.
	 */
	public ViewHolder(View itemView) {
		super(itemView);
	}

	public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
		return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			v = itemView.findViewById(viewId);
			views.put(viewId, v);
		}
		return (T) v;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
