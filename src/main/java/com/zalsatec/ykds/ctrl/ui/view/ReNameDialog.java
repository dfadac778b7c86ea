/*
 * Builds a fresh single-line AlertDialog each time show is called. The current name is passed in
 * once at construction and the callback is set afterwards. The callback receives the trimmed text,
 * and only when it is not empty.
 */
package com.zalsatec.ykds.ctrl.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Asks for a new name, starting from the current one. OK with a non-empty name hands it to the
 * callback.
 */
public class ReNameDialog {

	public interface CallBackDialog {
		void callBack(String name);
	}

	private final Context mContext;
	private final String name;
	/**
	 * The callback may stay null. OK then just closes the dialog.
	 */
	private CallBackDialog callBackDialog;

	public ReNameDialog(Context context, String name) {
		this.mContext = context;
		this.name = name;
	}

	public void setBackDialog(CallBackDialog callBackDialog) {
		this.callBackDialog = callBackDialog;
	}

	public void show() {
		// A new field is made on every show, so text typed into a cancelled dialog does not carry
		// over.
		final EditText editText = new EditText(mContext);
		editText.setSingleLine(true);
		if (!TextUtils.isEmpty(name)) {
			editText.setText(name);
			// The cursor goes after the last character so the user can keep typing or delete from
			// the end.
			editText.setSelection(name.length());
		}
		new AlertDialog.Builder(mContext).setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimming turns "  Lamp " into "Lamp" and turns "   " into "". An empty
						// result skips the callback, though the dialog still closes.
						String s = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(s) && callBackDialog != null) {
							callBackDialog.callBack(s);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
