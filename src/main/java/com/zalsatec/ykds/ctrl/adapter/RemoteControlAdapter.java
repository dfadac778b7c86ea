/*
 * Lists remotes in the platform's one-line row layout, one row per entry showing its name.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.ykds.ctrl.model.RemoteControl;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per remote, showing its name.
 */
public class RemoteControlAdapter extends BaseAdapter {

	private final Activity mActivity;
	private List<RemoteControl> fnames;

	public RemoteControlAdapter(Activity activity, List<RemoteControl> fnames) {
		this.mActivity = activity;
		// A null list is replaced by an empty one, so getCount and getItem never meet null.
		this.fnames = fnames == null ? new ArrayList<RemoteControl>() : fnames;
	}

	public void setFnames(List<RemoteControl> fnames) {
		this.fnames = fnames == null ? new ArrayList<RemoteControl>() : fnames;
		// Redraws the list with the new entries.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fnames.size();
	}

	@Override
	public Object getItem(int position) {
		return fnames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused; only the text1 label is rewritten.
			convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(fnames.get(position).getRcName());
		return convertView;
	}
}
