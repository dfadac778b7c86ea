package com.zalsatec.ykds.ctrl.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.suncamgle.live.R;

/**
 * Tells that loading from the server failed and offers to try again; retry calls recallBack.
 */
public class ReDownloadDialog {

	public interface ReDownloadDialogCallBack {
		void recallBack();
	}

	private final Context mContext;
	private ReDownloadDialogCallBack callBack;
	private AlertDialog dialog;

	public ReDownloadDialog(Context context) {
		this.mContext = context;
	}

	public void setBackDialog(ReDownloadDialogCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Shows once at a time, and not over a closing activity.
	 */
	public void show() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(mContext).setMessage(R.string.request_server_error)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (callBack != null) {
							callBack.recallBack();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}
}
