/*
 * Holds one inflated row for CommonAdapter. The row view carries its holder as its tag, so get can
 * reuse the holder for recycled rows. getView caches each child it finds by id in a SparseArray,
 * so findViewById runs once per id per row. The set methods return this so calls can be chained
 * inside convert.
 */
package com.norvelor.live.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelor.live.utils.ImageUtils;

/** Row holder of CommonAdapter: caches the row's views by id and sets them. */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// attachToRoot is false because the list attaches the row itself; parent only supplies
		// layout params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again on a recycled row.
		mConvertView.setTag(this);
	}

	/** Reuses the holder of a recycled row, or inflates a new row. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// convertView must come from this class; a row with a different tag fails the cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The holder now serves another position, so its stored position is updated.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// An id not in the layout stores null, so later calls look it up again.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: a T that does not match the view fails with ClassCastException
		// where the caller assigns it.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setText(int viewId, int textRes) {
		TextView view = getView(viewId);
		view.setText(textRes);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Loads the image at url into the ImageView. */
	public ViewHolder setImageURl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageUtils.getInstance().showImage(url, view);
		return this;
	}

	public ViewHolder setBgResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setOnclickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
