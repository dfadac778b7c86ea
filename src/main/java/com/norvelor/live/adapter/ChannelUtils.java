/*
 * Long-press dialogs for a channel, shown on the given activity. openLiveDialog offers two items:
 * item 0 keeps the channel as the user's own through setOwn(…, 1), and item 1 opens
 * ChannelProgramListActivity with channelId and channelName. openDeleteLiveDialog asks for
 * confirmation and calls setOwn(…, 0). setOwn changes the object, saves it through
 * ChannelInfoBusinessManage and broadcasts UPDATE_LOVE_CHANNEL.
 */
package com.norvelor.live.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvelor.live.R;
import com.norvelor.live.activity.ChannelProgramListActivity;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.fragment.HomeGridFragment;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press dialogs of a channel: keep it among the user's own channels (customType 1) or
 * see its schedule; on the own-channels tab, take it off that list.
 */
public class ChannelUtils {
	private final Activity mActivity;
	private final ChannelInfoBusinessManage mManage;

	public ChannelUtils(Activity activity) {
		this.mActivity = activity;
		this.mManage = new ChannelInfoBusinessManageImpl(activity);
	}

	public void openLiveDialog(final ChannelInfo channelInfo) {
		String[] items = { mActivity.getString(R.string.app_select), mActivity.getString(R.string.live_booking) };
		new AlertDialog.Builder(mActivity).setTitle(channelInfo.getName())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index in items: 0 is app_select; any other index opens the
						// schedule.
						if (which == 0) {
							setOwn(channelInfo, 1);
						} else {
							Intent intent = new Intent(mActivity, ChannelProgramListActivity.class);
							intent.putExtra("channelId", channelInfo.getId());
							intent.putExtra("channelName", channelInfo.getName());
							mActivity.startActivity(intent);
						}
					}
				}).show();
	}

	public void openDeleteLiveDialog(final ChannelInfo channelInfo) {
		// The "no" button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(mActivity).setTitle(channelInfo.getName()).setMessage(R.string.app_delete)
				.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setOwn(channelInfo, 0);
					}
				}).setNegativeButton(R.string.app_no, null).show();
	}

	/** Marks (1) or unmarks (0) the channel as the user's own and tells the own-channels tab. */
	public void setOwn(ChannelInfo channelInfo, int customType) {
		channelInfo.setCustomType(customType);
		// The manager takes a list, so the single channel is wrapped in one.
		List<ChannelInfo> list = new ArrayList<ChannelInfo>();
		list.add(channelInfo);
		mManage.updateOrSvae(list);
		// The broadcast follows the save, so receivers that reload from storage see the new state.
		mActivity.sendBroadcast(new Intent(HomeGridFragment.UPDATE_LOVE_CHANNEL));
	}
}
