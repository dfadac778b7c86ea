/*
 * Adapter for Guessing entries. It copies the given list, so add appends without changing the
 * caller's list. Rows are built in code: a 64dp square picture, then the title.
 */
package com.norvelor.live.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelor.live.entities.Guessing;
import com.norvelor.live.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** The guess entries: picture and title; more arrive through add. */
public class GuessAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<Guessing> mGuessings;

	public GuessAdapter(Activity activity, List<Guessing> guessings) {
		this.mActivity = activity;
		// The copy needs a non-null list; the ArrayList constructor throws on null.
		this.mGuessings = new ArrayList<Guessing>(guessings);
	}

	/**
	 * The list view shows the new entry only after the caller calls notifyDataSetChanged.
	 */
	public void add(Guessing guessing) {
		mGuessings.add(guessing);
	}

	@Override
	public int getCount() {
		return mGuessings.size();
	}

	@Override
	public Guessing getItem(int position) {
		return mGuessings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mActivity);
			row.setPadding(20, 10, 20, 10);
			ImageView img = new ImageView(mActivity);
			// Example: at density 2.0 the picture is 128 × 128 px.
			int size = (int) (64 * mActivity.getResources().getDisplayMetrics().density);
			row.addView(img, new LinearLayout.LayoutParams(size, size));
			TextView title = new TextView(mActivity);
			title.setPadding(20, 0, 0, 0);
			row.addView(title);
		}
		Guessing guessing = getItem(position);
		// Only entries with an image URL start a load.
		if (guessing.getImg() != null) {
			ImageUtils.getInstance().showImage(guessing.getImg(), (ImageView) row.getChildAt(0));
		}
		((TextView) row.getChildAt(1)).setText(guessing.getTitle());
		return row;
	}
}
