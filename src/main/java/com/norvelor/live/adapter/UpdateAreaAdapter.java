/*
 * Lists Area entries as plain text rows. Tapping one stores it as the located city through
 * DataUtils.locationGPS, together with its province name. The city also goes to
 * YKanDataUtils.setServiceGPS, and the hosting activity's gps_city TextView is updated when it has
 * one.
 */
package com.norvelor.live.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelor.live.R;
import com.norvelor.live.entities.Area;
import com.norvelor.live.services.business.BusinessArea;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;

import java.util.List;

/**
 * Cities found by name. Tapping one makes it the phone's city (as if located there), so the
 * operator lookup that follows uses it; the screen's GPS city line shows it at once.
 */
public class UpdateAreaAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<Area> mAreas;

	public UpdateAreaAdapter(Activity activity, List<Area> areas) {
		this.mActivity = activity;
		this.mAreas = areas;
	}

	@Override
	public int getCount() {
		// mAreas must not be null.
		return mAreas.size();
	}

	@Override
	public Area getItem(int position) {
		return mAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mAreas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(mActivity);
			row.setPadding(30, 24, 30, 24);
		}
		final Area area = getItem(position);
		row.setText(area.getAreaName());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parent id is looked up as a string; when no parent area is found the
				// province is empty.
				Area parentArea = new BusinessArea(mActivity).getAreaByID(area.getAreaParent() + "");
				String province = parentArea == null ? "" : parentArea.getAreaName();
				DataUtils.locationGPS(area.getAreaName(), province, area.getId(), area.getAreaParent(), mActivity);
				YKanDataUtils.setServiceGPS(mActivity, area.getAreaName());
				View gpsCity = mActivity.findViewById(R.id.gps_city);
				// The instanceof check also covers a screen without a gps_city view (null).
				if (gpsCity instanceof TextView) {
					((TextView) gpsCity).setText(area.getAreaName());
				}
			}
		});
		return row;
	}
}
