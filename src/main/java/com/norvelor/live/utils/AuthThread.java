/*
 * Validates a business authorization on a worker thread and reports the progress and outcome to
 * the caller's Handler by message code. The codes are: 2 when validation starts; 1 with an error
 * string for a bound, rejected or failed check; 3 at the end; and 3 then 4 on success, after the
 * application data is re-synced.
 */
package com.norvelor.live.utils;

import android.app.Activity;
import android.os.Handler;

import com.PelvilixApplication;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.entities.BusinessAuth;
import com.norvelor.live.http.UserInfoManage;
import com.norvelor.live.http.impl.UserInfoManageImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

public class AuthThread extends Thread {

	private String TAG = AuthThread.class.getSimpleName();

	private Activity ctx;

	private Handler handler;

	private BusinessAuth auth;

	public AuthThread(Activity ctx, Handler handler, BusinessAuth auth) {
		this.ctx = ctx;
		this.handler = handler;
		this.auth = auth;
	}

	@Override
	public void run() {
		UserInfoManage infoManage = new UserInfoManageImpl(ctx);
		try {
			// The caller's handler receives 2 first, before the network check.
			handler.sendEmptyMessage(2);
			// Only -1, 0 and 1 are handled; any other status produces no result message, only the
			// final 3.
			int status = infoManage.valicateBusinessInfo(auth);
			switch (status) {
			case -1:// 已经绑定过
				handler.sendMessage(handler.obtainMessage(1, ctx.getString(R.string.privilege_grant_failed)));
				break;
			case 0:// 校验不通过
				// The error text depends on the input method: a non-empty invitation code gives
				// the "input again" text, otherwise the QR scan text.
				if (!Utility.isEmpty(auth.getAuthCode())) {// 邀请码
					handler.sendMessage(handler.obtainMessage(
							1,
							ctx.getString(R.string.invitation_code_input_error_and_input_again)));
				} else {
					handler.sendMessage(handler
							.obtainMessage(1,
									ctx.getString(R.string.qr_author_fail_and_scan_again_or_input_invite_code)));
				}
				break;
			case 1:// 校验通过
				PelvilixApplication application = (PelvilixApplication) ctx.getApplication();
				// Re-syncs the application data on this thread before success is reported, so the
				// handler sees fresh data with 4.
				application.sysnInitData();
				handler.sendEmptyMessage(3);
				handler.sendEmptyMessage(4);
				break;
			}

		} catch (YkanException e) {
			Logger.e(TAG, e.getMessage());
			// 校验过程失败
			handler.sendMessage(handler.obtainMessage(1, ctx.getString(R.string.privilege_grant_failed)));
		} finally {
			// Sent on every path, including after an exception, so on success the handler receives
			// 3 twice.
			handler.sendEmptyMessage(3);
		}
	}
}
