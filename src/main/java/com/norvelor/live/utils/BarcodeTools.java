/*
 * Acts on a scanned QR code URL. URLs containing "/l" open a live programme's channel page. URLs
 * containing "/a" open the guessing page, or the login page for a user who is not logged in.
 * skip() handles the "/l" case off the main thread: it resolves the channel id from the server,
 * then mHandler applies build-specific checks (Contants.APP_VERSION 20 or 30). longinQueryChannel
 * then looks the channel up in local SQLite and either opens ChannelProgramDetailsActivity or
 * stores the data and prompts for login.
 */
package com.norvelor.live.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.common.Contants;
import com.common.ScmUtility;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.activity.GuessingActivity;
import com.norvelor.live.activity.LoginActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.dal.SQLiteDALChannelData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.http.PlayProgramInfoService;
import com.norvelor.live.http.impl.PlayProgramInfoServiceImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

/**
 * 一般二维码扫一扫跳转
 * 
 * 
 */
public class BarcodeTools {
	private String mBarcodeUrl;
	private Activity mActivity;
	private SQLiteDALChannelData mSQLiteDALChannelData;
	private PlayProgramInfoService playProgramInfoService;
	private ContextData mContextData;

	public BarcodeTools(Activity activity, String barcodeUrl) {
		super();
		mActivity = activity;
		mBarcodeUrl = barcodeUrl;
		playProgramInfoService = new PlayProgramInfoServiceImpl(mActivity);
		mSQLiteDALChannelData = new SQLiteDALChannelData(mActivity);
		mContextData = ContextData.instanceContextData(mActivity);
	}

	public void skip() {
		if (!Utility.isEmpty(mBarcodeUrl)) {
			// "/l" is checked before "/a", so a URL containing both takes this branch.
			if (mBarcodeUrl.contains("/l")) {// 跳转到直播节目页面
				int index = mBarcodeUrl.indexOf("/l");
				// Takes everything after the first "/l", e.g. ".../l123" gives "123" and
				// programaId 123. Any non-numeric tail falls into the error toast below.
				String url = mBarcodeUrl.substring(index + 2,
						mBarcodeUrl.length());
				final int programaId = Utility.CInt(url, 0);
				if (programaId > 0) {
					new Thread() {
						public void run() {
							try {
								String ChannelId = playProgramInfoService
										.getListChannelIdByLanmuId(url);
								// arg1 carries the programme id and obj carries the server's
								// channel id for the handler.
								Message message = new Message();
								message.arg1 = programaId;
								message.obj = ChannelId;
								mHandler.sendMessage(message);
							} catch (YkanException e) {
								UiUtility.showToast(mActivity,
										R.string.request_server_error);
							}
						};
					}.start();
				} else {
					UiUtility.showToast(mActivity,
							R.string.qr_code_transform_error);
				}
			} else if (mBarcodeUrl.contains("/a")) {
				Intent intent;
				if(ScmUtility.isLogin(mActivity)){//是否登录
					intent = new Intent(mActivity,GuessingActivity.class);
					// Appends the app id as the query string before passing the URL to the
					// guessing page.
					mBarcodeUrl += "?appid="+Utility.getAPPId(mActivity);
					Logger.i("wave", "url: "+mBarcodeUrl);
					intent.putExtra("url",mBarcodeUrl);
					intent.putExtra("topShow", true);
				}else{
					intent = new Intent(mActivity,LoginActivity.class);
				}
				mActivity.startActivity(intent);
			} else {
				UiUtility.showToast(mActivity, R.string.invalid_code);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructed BarcodeTools, so the checks and
	 * startActivity run there rather than on the lookup thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String channelId = (String) msg.obj;
			int lanmuId = msg.arg1;
			// customize_ids is searched for ",id,", so the resource must be wrapped in commas. For
			// example ",5,8," matches channel 5 but not 58. An APP_VERSION other than 20 or 30
			// does nothing.
			if (20 == Contants.APP_VERSION) {// 定制版本：校验频道是否在定制列表中
				if (mActivity.getResources().getString(R.string.customize_ids).contains(","+ channelId + ",")) {
					longinQueryChannel(lanmuId, channelId);
				} else {
					UiUtility.showToast(mActivity, R.string.invalid_code);
				}
			} else if(30 == Contants.APP_VERSION){//定制版本：二维码校验栏目id
				String appLanmuId = mActivity.getApplicationContext().getResources().getString(R.string.lanmu_id);
				// Build 30 only accepts codes whose programme id equals the lanmu_id resource;
				// anything else shows column_id_error.
				if(Utility.isEmpty(lanmuId)||Utility.CInt(appLanmuId, 0)!=lanmuId){
					UiUtility.showToast(mActivity, R.string.column_id_error);
					return false;
				}
				longinQueryChannel(lanmuId,channelId);
			}
			return false;
		}
	});

	private void longinQueryChannel(int lanmuId, String channelId) {
		List<ChannelInfo> listChannelInfo = mSQLiteDALChannelData.findObject(
				"*", " and channel_id = " + toSqlLiteral(channelId));
		ChannelInfo channelInfo = null;
		if (!Utility.isEmpty(listChannelInfo)) {
			channelInfo = listChannelInfo.get(0);
		}
		if (ScmUtility.isLogin(mActivity)) {// 是否登录
			Intent _intent = new Intent(mActivity,
					ChannelProgramDetailsActivity.class);
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With no local channel row, the details activity is still opened but without any
			// extras.
			if (!Utility.isEmpty(channelInfo)) {
				_intent.putExtra("programLanmuId", lanmuId);
				_intent.putExtra("channelId", channelInfo.getId());
				_intent.putExtra("channelProgramId", channelInfo.getPid());
				_intent.putExtra("channelName", channelInfo.getName());
				_intent.putExtra("channelIcon", channelInfo.getIcon());
				_intent.putExtra("channelProgramTime",
						channelInfo.getCurrTime());
				_intent.putExtra("channelProgramName",
						channelInfo.getCurrTitle());
				_intent.putExtra("channelRemoteControlNumber",
						channelInfo.getControl() + "");
			}
			mActivity.startActivity(_intent);
		} else {
			// Not logged in: the programme id and channel row are stored in ContextData under
			// these keys for the login flow named "loginPageFromBarcode".
			mContextData.addBusinessData("barcodeContent", lanmuId + "");
			mContextData.addBusinessData("channelInfo", channelInfo);
			ScmUtility.createisLoginDialog(mActivity, "loginPageFromBarcode");
		}
	}

	/**
	 * Wraps a value as a SQL string literal by doubling single quotes, e.g. O'Neil becomes
	 * 'O''Neil'. null becomes the bare keyword NULL.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}
}
