/*
 * Pops up a centred window with a text field and OK and Cancel buttons for editing a key name. The
 * constructor inflates the layout, sizes the window from the screen width, finds the widgets and
 * attaches this object as their click listener. Callers prefill the field with setEditTextValue
 * and read it through getmEditText. OK taps reach the UpDateKeyNameDialog callback, which must be
 * set before OK is pressed.
 */
package com.zalsatec.ykds.ctrl.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.sys.utils.Logger;

@SuppressLint("InflateParams")
public class UpdateKeyDialog implements View.OnClickListener {
	private PopupWindow abortWindow;
	private Activity mActivity;
	private LayoutInflater inflater;
	private Button okBtn;
	private Button cancelBtn;
	private EditText mEditText;
	private UpDateKeyNameDialog upDateKeyNameDialog;

	/**
	 * Callback run on OK before the window closes. It is given no text, so the receiver pulls the
	 * value through getmEditText.
	 */
	public interface UpDateKeyNameDialog {
		public void oKOnClick();
	}

	public void setUpDateKeyNameDialog(UpDateKeyNameDialog upDateKeyNameDialog) {
		this.upDateKeyNameDialog = upDateKeyNameDialog;
	}

	public UpdateKeyDialog(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
		init();
	}

	private void init() {
		if (abortWindow == null) {
			View view = inflater.inflate(R.layout.yk_ctrl_update_key, null);

			DisplayMetrics dm = new DisplayMetrics();
			// 取得窗口属性
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// 窗口的宽度
			abortWindow = new PopupWindow(view, dm.widthPixels * 3 / 4,
					dm.widthPixels * 1 / 2);
			// initView must run before bindWidgetListener, which uses the buttons that initView
			// finds.
			initView(view);
			abortWindow.setFocusable(true);
			abortWindow.setOutsideTouchable(true);

			// 需要设置一下此参数，点击外边可消失
			abortWindow.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(android.R.color.transparent));
			bindWidgetListener();
		}
	}

	public EditText getmEditText() {
		return mEditText;
	}

	public void setEditTextValue(String value) {
		// Null or empty values leave the current text untouched.
		if (!Utility.isEmpty(value)) {
			Logger.e("UpdateKeyDialog",
					"length:" + value.length() + "");
			Logger.i("wave", "value:" + value);
			mEditText.setText(value);
			try {
				// Puts the cursor after the last character; any exception from setSelection is
				// ignored.
				mEditText.setSelection(value.length());
			} catch (Exception e) {

			}

		}
	}

	private void initView(View view) {
		mEditText = (EditText) view.findViewById(R.id.key_name);
		okBtn = (Button) view.findViewById(R.id.ok);
		cancelBtn = (Button) view.findViewById(R.id.cancel);
	}

	private void bindWidgetListener() {
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// 具体确定操作
			upDateKeyNameDialog.oKOnClick();
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void show(View parent) {
		abortWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public PopupWindow getAbortWindow() {
		return abortWindow;
	}

	public void dismiss() {
		abortWindow.dismiss();
	}

}
