/*
 * Queues user actions in the log database and later sends them in one batch. addActionLog writes a
 * pending row from any caller. uploadAction snapshots the highest rowid, reads pending rows up to
 * it, posts them as one encoded field and, on success, deletes exactly that range. Rows written in
 * the meantime therefore wait for the next upload, and a failed upload leaves all rows in place
 * for a retry.
 */
package com.zalsatec.ykds.sys.service.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.common.RequestUrl;
import com.common.Utility;
import com.google.gson.Gson;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.utils.HttpUtil;
import com.zalsatec.ykds.statistics.db.LogSQLiteHelper;
import com.zalsatec.ykds.statistics.db.SQLiteDALActionLog;
import com.zalsatec.ykds.statistics.model.ActionLog;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 说明：按验统计：记录到日志库（status 0），uploadAction 上传未上传的记录，成功后删除。
 * 上传：POST https://{DOMAIN}/yk/action_log，字段 logs = 记录数组 JSON 的 Base64（URL_SAFE，无填充），
 * 应答 ret_code 为 1 表示成功。
 */
public class StasManager {

	private static final String TAG = StasManager.class.getSimpleName();
	private static StasManager INSTANCE;
	private Context mContext;

	private StasManager(Context pContext) {
		mContext = pContext.getApplicationContext();
	}

	/**
	 * The first caller's context is kept as the application context; contexts passed later are
	 * ignored.
	 */
	public synchronized static StasManager instance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new StasManager(pContext);
		}
		return INSTANCE;
	}

	/** 记录一次操作；尚无可用的 Context（未调用 instance 且 SDK 未初始化）时不记录 */
	public static void addActionLog(String pModule, String pCode, String pData) {
		// Uses the singleton's context if one exists and otherwise the SDK's, so this static
		// method also works before instance is called.
		Context _context = INSTANCE != null ? INSTANCE.mContext : YkanSDKManager.getContext();
		if (_context == null) {
			return;
		}
		try {
			ActionLog _log = new ActionLog();
			_log.setModule(pModule);
			_log.setCode(pCode);
			_log.setData(pData);
			_log.setVersion(Utility.getAppVersion(_context));
			// The time comes from DateTools' server-corrected clock, in the server's date-time
			// format.
			_log.setTime(DateTools.getFormatDateTime(new Date(DateTools.getCurrentTime()),
					DateTools.APPLICATION_DATE_FORMAT));
			_log.setStatus(0);
			new SQLiteDALActionLog(_context).insertActionLog(_log);
		} catch (Exception e) {
			Logger.e(TAG, "addActionLog:" + e.getMessage());
		}
	}

	public boolean uploadAction() {
		SQLiteDALActionLog _dal = new SQLiteDALActionLog(mContext);
		long _maxId;
		// On an empty table max(rowid) is NULL and reads as 0. The query below then finds nothing,
		// and the method reports success.
		Cursor _cursor = _dal.getLogDataBase().rawQuery("select max(rowid) from live_actionlog", null);
		try {
			_maxId = _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
		} finally {
			_cursor.close();
		}
		// Example: with a max rowid of 42, only pending rows with rowid up to 42 are sent, and the
		// delete below uses the same bound.
		List<ActionLog> _logs = _dal.getListAction(" where status=0 and rowid<=" + _maxId);
		if (_logs.isEmpty()) {
			return true;
		}
		String _json = new Gson().toJson(_logs);
		List<String> _form = new ArrayList<String>();
		// NO_WRAP keeps the value on one line, URL_SAFE uses - and _ instead of + and /, and
		// NO_PADDING drops the trailing =. The value therefore carries no characters that separate
		// or escape form fields.
		_form.add("logs=" + Base64.encodeToString(_json.getBytes(),
				Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING));
		String _body = new HttpUtil(mContext).postMethod("https://" + RequestUrl.DOMAIN + "/yk/action_log", _form);
		try {
			// Only an answer with ret_code 1 deletes rows. An empty body, any other code or
			// unparsable JSON returns false and keeps the rows.
			if (!Utility.isEmpty(_body) && new JSONObject(_body).optInt("ret_code") == 1) {
				_dal.getLogDataBase().delete("live_actionlog", "status=0 and rowid<=?",
						new String[] { String.valueOf(_maxId) });
				return true;
			}
		} catch (Exception e) {
			Logger.e(TAG, "uploadAction:" + e.getMessage());
		}
		return false;
	}

	/** 退出应用时关闭日志库 */
	public void exitApp() {
		LogSQLiteHelper.getInstance(mContext).close();
	}
}
