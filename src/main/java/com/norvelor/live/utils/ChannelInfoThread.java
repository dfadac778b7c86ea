/*
 * Ensures that channel data exists locally on a worker thread. If the check for area -1 finds
 * nothing, the full list is requested from the server and saved, and the request and save times
 * are logged. Message 104 is sent when it finishes, including after a YkanException. Both
 * constructors ignore their area and type arguments.
 */
package com.norvelor.live.utils;

import android.content.Context;
import android.os.Handler;

import com.common.Utility;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class ChannelInfoThread extends Thread {

	private Handler mHandler;
	private static final String TAG = "ChannelInfoThread";

	private Context mContext;


	public ChannelInfoThread(Context context, String area, Handler handler) {
		this.mHandler = handler;
		this.mContext = context;
	}

	public ChannelInfoThread(Context context, String area, int type,
			Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		try {
			ChannelInfoBusinessManage mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(
					this.mContext);
			// 判断是否有系统，没有，请求服务器获取系统（卫视，互动,地面）
			boolean flag = mChannelInfoBusinessManage.isChannelInfosByAreaId(-1);
			if (!flag) {
				long start = System.currentTimeMillis();
				List<ChannelInfo> cInfos = mChannelInfoBusinessManage
						.requestByAreaIdChannelInfo("");
				long two = System.currentTimeMillis();
				Logger.e(TAG, "request two-start:" + (two - start));
				if (!Utility.isEmpty(cInfos)) {
					// An empty or missing response is not saved, so later runs request again.
					mChannelInfoBusinessManage.updateOrSvae(cInfos);
				}
				long three = System.currentTimeMillis();
				Logger.e(TAG, "cur three-two:" + (three - two));
			}

		} catch (YkanException e) {
			Logger.e(TAG, e.getMessage());
		}
		// Reached after a YkanException as well; other exceptions end the thread without sending
		// 104.
		mHandler.sendEmptyMessage(104);// 频道获取完成

	}

}
