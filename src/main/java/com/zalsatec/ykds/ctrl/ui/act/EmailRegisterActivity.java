/*
 * Lets a user register an account with email, nickname and password, then closes once the server
 * accepts it. The confirm handler checks the network and that all three fields are filled, then
 * runs the request on a background thread while a progress dialog is shown. The outcome is shown
 * back on the UI thread: a toast when no response came, a dialog with the server message on
 * success (ret_code 1) or its error text otherwise.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

public class EmailRegisterActivity extends RotationActivity {

	EditText etEmail;
	EditText etPwd;
	EditText etNickName;

	private ProgressDialogUtils dialogUtils;

	YkanCtrlImpl ykanCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_register);
		etEmail = (EditText) findViewById(R.id.email);
		etPwd = (EditText) findViewById(R.id.password);
		etNickName = (EditText) findViewById(R.id.user_name);
		dialogUtils = new ProgressDialogUtils(this);
		ykanCtrl = new YkanCtrlImpl(this);
		findViewById(R.id.login_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The network check comes before the field check, so with no connection
						// the empty-field dialog is never shown.
						if (!Utility.isNetworkAvailable(EmailRegisterActivity.this)) {
							DialogUtil
									.showNoNetDlg(EmailRegisterActivity.this);
							return;
						}
						if (TextUtils.isEmpty(etEmail.getText().toString())
								|| TextUtils.isEmpty(etPwd.getText().toString())
								|| TextUtils.isEmpty(etNickName.getText().toString())) {
							DialogUtil
									.showNotInputMsgDlg(EmailRegisterActivity.this);
							return;
						}
						dialogUtils.showDlg();
						new Thread() {
							public void run() {
								// Argument order is email, nickname, password, unlike the order
								// the fields are declared in.
								final BaseTResult baseTResult = ykanCtrl
										.emailRegister(etEmail.getText()
												.toString(), etNickName
												.getText().toString(), etPwd
												.getText().toString());
								dialogUtils.dismissDlg();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A null result means the request produced no response,
										// which is reported as an HTTP failure.
										if (null == baseTResult) {
											Toast.makeText(
													EmailRegisterActivity.this,
													getString(R.string.GIZ_SDK_HTTP_REQUEST_FAILED),
													Toast.LENGTH_SHORT).show();
										} else {
											// Only ret_code 1 counts as success; that dialog
											// finishes the activity when dismissed, while any
											// other code leaves the form open for another try.
											if (baseTResult.getRet_code() == 1) {
												DialogUtil
														.createDefDlg(
																EmailRegisterActivity.this,
																"",
																baseTResult.getRet_msg(),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		finish();
																	}
																}, false);
											} else {
												DialogUtil
														.createDefDlg(
																EmailRegisterActivity.this,
																"",
																baseTResult.getError(),
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																	}
																}, false);
											}
										}
									}
								});
							}
						}.start();
					}
				});
	}

}
