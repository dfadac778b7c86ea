/*
 * Adapter that turns each RecommendPlayProgramInfo into one centred TextView cell, created in code
 * and reused when a cell is recycled.
 */
package com.norvelor.live.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelor.live.entities.RecommendPlayProgramInfo;

import java.util.List;

/** Cells of the recommended columns: column name over what it shows now. */
public class ChannelAddOrDeleteAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<RecommendPlayProgramInfo> mInfos;

	public ChannelAddOrDeleteAdapter(Activity activity, List<RecommendPlayProgramInfo> infos) {
		this.mActivity = activity;
		this.mInfos = infos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem still expects a list.
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public RecommendPlayProgramInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(mActivity);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(10, 20, 10, 20);
		}
		RecommendPlayProgramInfo info = getItem(position);
		String now = info.getCurrColumnName();
		// Example: column "News" showing "Evening" gives "News\nEvening"; with no current name
		// only "News" is shown.
		cell.setText(now == null ? info.getLanmuName() : info.getLanmuName() + "\n" + now);
		return cell;
	}
}
