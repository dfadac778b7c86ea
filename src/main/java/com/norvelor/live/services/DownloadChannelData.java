package com.norvelor.live.services;

import android.app.Activity;
import android.os.Handler;

import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the channel list again: the system channels plus those of the stored city, and keeps
 * them on the phone. Tells the handler 2 when it starts, then 4 (done), 6 (the server had no
 * channels) or 5 (the request failed).
 */
public class DownloadChannelData extends Thread {
	public static final int START = 2;
	public static final int SUCCESS = 4;
	public static final int FAIL = 5;
	public static final int EMPTY = 6;
	private static final String TAG = "DownloadChannelData";
	private final Activity mActivity;
	private final Handler mHandler;

	public DownloadChannelData(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(START);
		ChannelInfoBusinessManage manage = new ChannelInfoBusinessManageImpl(mActivity);
		try {
			List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
			List<ChannelInfo> system = manage.requestByAreaIdChannelInfo("");
			if (system != null) {
				channels.addAll(system);
			}
			int cityId = YKanDataUtils.getCityID(mActivity);
			if (cityId > 0) {
				List<ChannelInfo> local = manage.requestByAreaIdChannelInfo(String.valueOf(cityId));
				if (local != null) {
					channels.addAll(local);
				}
			}
			if (channels.isEmpty()) {
				mHandler.sendEmptyMessage(EMPTY);
			} else {
				manage.updateOrSvae(channels);
				mHandler.sendEmptyMessage(SUCCESS);
			}
		} catch (YkanException e) {
			Logger.e(TAG, e.getMessage() + "");
			mHandler.sendEmptyMessage(FAIL);
		}
	}
}
