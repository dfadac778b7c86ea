/*
 * Lists search-result channels in rows built in code: a name that takes the remaining width, then
 * a button. The button shows "+" for channels not yet kept and a disabled "✓" once customType is
 * 1. Pressing it sets customType to 1, saves that single channel through
 * ChannelInfoBusinessManage, broadcasts UPDATE_LOVE_CHANNEL and redraws the list so the row turns
 * to ✓.
 */
package com.norvelor.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.fragment.HomeGridFragment;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;

import java.util.ArrayList;
import java.util.List;

/** Channels found by a search; "+" keeps one among the user's own channels (customType 1). */
public class AddChannelAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<ChannelInfo> mChannels;
	private final ChannelInfoBusinessManage mChannelInfoManage;

	public AddChannelAdapter(Activity activity, List<ChannelInfo> channels) {
		this.mActivity = activity;
		// A null list becomes an empty one, so getCount and getItem still work.
		this.mChannels = channels == null ? new ArrayList<ChannelInfo>() : channels;
		this.mChannelInfoManage = new ChannelInfoBusinessManageImpl(activity);
	}

	@Override
	public int getCount() {
		return mChannels.size();
	}

	@Override
	public ChannelInfo getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mChannels.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the layout built below: child 0 is the name, child 1 is the button.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mActivity);
			row.setPadding(20, 10, 20, 10);
			TextView name = new TextView(mActivity);
			// Width 0 with weight 1 lets the name fill all space left of the button.
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(new Button(mActivity));
		}
		final ChannelInfo channel = getItem(position);
		((TextView) row.getChildAt(0)).setText(channel.getName());
		Button add = (Button) row.getChildAt(1);
		boolean own = channel.getCustomType() == 1;
		add.setText(own ? "✓" : "+");
		add.setEnabled(!own);
		// The listener is set again on every bind because recycled rows must point at the current
		// channel.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channel.setCustomType(1);
				List<ChannelInfo> list = new ArrayList<ChannelInfo>();
				list.add(channel);
				mChannelInfoManage.updateOrSvae(list);
				mActivity.sendBroadcast(new Intent(HomeGridFragment.UPDATE_LOVE_CHANNEL));
				// The changed ChannelInfo is the element in mChannels itself, so redrawing shows
				// the row as kept.
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
