/*
 * Uploads collected statistics through StasManager at most once per calendar day, on the
 * IntentService worker thread. The last successful upload date is kept under the key upload_time;
 * when no date is stored yet, the service first waits three minutes and then uploads.
 */
package com.zalsatec.ykds.statistics.service;

import android.app.IntentService;
import android.content.Intent;

import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.Date;

public class UploadService extends IntentService {

	/**
	 * The stored value is the date without time, so a comparison of two such strings tells whether
	 * both fall on the same day.
	 */
	public static String UPLOAD_TIME = "upload_time"; //上次成功上传的日期
	private String TAG = UploadService.class.getSimpleName();
	
	private StasManager stasManager;

	public UploadService() {
		super("UploadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stasManager = StasManager.instance(getApplicationContext());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Logger.i(TAG, "开始上传数据1");
		String last_time = YKanDataUtils.getKeyStrValue(getApplicationContext(), UPLOAD_TIME);
		String curr_time = DateTools.getFormatDateTime(
				new Date(DateTools.getCurrentTime()), DateTools.APPLICATION_DATE_NOTTIME_FORMAT);

		//第一次打开软件时，等待3分钟进行上传
		if (Utility.isEmpty(last_time)) {
			try {
				// Three minutes, 180000 ms, blocking the worker thread; intents sent meanwhile
				// wait in the queue.
				Thread.sleep(3 * 60 * 1000);
			} catch (InterruptedException e) {
				Logger.i(TAG, "error:" + e.getMessage());
			}
		}
		
		Logger.i(TAG, "开始上传数据2");
		//同一时间内，只做一次上传动作
		if (!curr_time.equals(last_time)) {
			Logger.i(TAG, "开始上传数据3");
			boolean result = stasManager.uploadAction();
			if (result) {
				YKanDataUtils.setKeyValue(getApplicationContext(), UPLOAD_TIME, curr_time);
			}
			Logger.i(TAG, "开始上传数据4");
		}
	}

}
