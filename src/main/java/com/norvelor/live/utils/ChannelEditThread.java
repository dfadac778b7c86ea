/*
 * Refreshes the stored channel list on a worker thread and reports the result to the caller's
 * Handler. editHome selects the job. With 1108, the local channel ids are re-fetched from the
 * server and saved, and 1 is sent if that fails. With 1109, channels of the given provider are
 * deleted, base channels are fetched if area 0 is empty, and the application data is re-synced. In
 * every other case the thread ends by sending 2.
 */
package com.norvelor.live.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.PelvilixApplication;
import com.common.ScmUtility;
import com.common.Utility;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class ChannelEditThread extends Thread implements Runnable {

	private Activity mContext;

	private Handler mHandler;

	private ChannelInfoBusinessManageImpl mChannelInfoBusinessManage;
	
	private int editHome;
	
	/**
	 * Empty by default, so the three-argument constructor never deletes by provider.
	 */
	private String provider = "";
	
	
	

	public ChannelEditThread(Activity cxt,int edit, Handler handler) {
		init(cxt, handler);
		editHome = edit;
		
	}
	
	public ChannelEditThread(Activity cxt,int edit, Handler handler, String provider) {
		init(cxt, handler);
		editHome = edit;
		this.provider = provider;
	}

	private void init(Activity cxt, Handler handler) {
		this.mContext = cxt;
		this.mHandler = handler;
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(cxt);
	}

	@Override
	public void run() {
		switch (editHome) {
		case 1108:// 编辑我的频道方法
			// On failure 1 is sent and the thread returns, so 2 is not sent for that case.
			if (!customChannel()) {
				mHandler.sendEmptyMessage(1);// 编辑失败
				return;
			}
			break;
		case 1109:// 改变供应商
			// Errors in the provider change are only logged, and 2 still follows.
			try {
				if(!TextUtils.isEmpty(provider)){
					mChannelInfoBusinessManage.deleteByProvider(provider);
				}
				changeArea();
				PelvilixApplication application = (PelvilixApplication) mContext.getApplication();
				application.sysnInitData();
			} catch (Exception exp) {
				Logger.e("wave","error:"+exp.getMessage());
			}
			break;
		}
		mHandler.sendEmptyMessage(2);// 编辑完成
		// The thread was built without a Runnable target, so Thread.run adds nothing here.
		super.run();
	}

	/**
	 * 根据默认频道id实时获取频道列表
	 */
	private boolean customChannel() {
		try {
			ScmUtility.updateChannelData(mContext);// 须要做处理
			// Joins the local ids with commas, e.g. ids 3, 7, 9 give "3,7,9" after the trailing
			// comma is removed.
			StringBuffer buf = new StringBuffer();
			List<ChannelInfo> channelInfos = mChannelInfoBusinessManage
					.getChannelInfosByAreaId(1, 0);
			for (ChannelInfo channelInfo : channelInfos) {
				buf.append(channelInfo.getId() + ",");
			}
			String channleStr = buf.toString();
			if (channleStr.endsWith(",")) {
				channleStr = channleStr.substring(0, channleStr.length() - 1);
			}
			// The server is only asked when local channels exist, so an empty list still counts as
			// success.
			if (!Utility.isEmpty(channelInfos)) {
				List<ChannelInfo> infos = mChannelInfoBusinessManage
						.requestChannelInfoById(channleStr);
				if (!Utility.isEmpty(infos)) {
					mChannelInfoBusinessManage.updateOrSvae(infos);
				}
			}
			return true;
		} catch (YkanException e) {
			Logger.e("wave", "error:" + e.getMessage());
			return false;
		}
	}

	private void changeArea() {
		try {
			// 判断是否有系统，没有，请求服务器获取系统（卫视，互动,地面）
			boolean flag = mChannelInfoBusinessManage
					.isChannelInfosByAreaId(0);
			if (!flag) {
				List<ChannelInfo> cInfos = mChannelInfoBusinessManage
						.requestByAreaIdChannelInfo("");
				if (!Utility.isEmpty(cInfos)) {
					mChannelInfoBusinessManage.updateOrSvae(cInfos);
				}
			}

		} catch (YkanException e) {
			Log.e("EEE", e.toString());
		} catch (Throwable e) {
			// Only YkanException is swallowed here; other exceptions reach run()'s catch, where
			// they are logged.
			throw e;
		}
	}

	

}
