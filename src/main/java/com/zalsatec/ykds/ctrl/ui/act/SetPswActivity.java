/*
 * Lets a user set a new password by typing it twice, then sends it to the server through
 * YkanCtrlImpl on a background thread. The launching intent picks the mode: when the "action"
 * extra is present, "area" and "name" are read, "auth" is kept when the action is "set_pwd", and
 * "code" is kept for any other action. The "isf" flag then chooses between resetPsw, which sends
 * the code, and updatePwdWithAuth, which sends the auth value. Each reply is handled back on the
 * UI thread. Success saves the mobile number, closes the login screens and finishes this one;
 * failure shows the server's messages.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.PswLoginActivity;
import com.common.RotationActivity;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

public class SetPswActivity extends RotationActivity {
	public static final String ACTION = "action";
	private String area;
	private String name;
	private EditText etPsw1;
	private EditText etPsw2;
	private TextView cbLaws1;
	/**
	 * Shared visibility state for both password fields; it starts false, so the first tap on the
	 * switch shows both fields as plain text.
	 */
	private boolean passwordVisible;
	private String auth;
	private ProgressDialogUtils dialogUtils;
	private YkanCtrlImpl ykanCtrl;
	private String code;
	/**
	 * Selects the resetPsw path when true; it stays false when the action extra is missing,
	 * because the flag is only read inside that branch.
	 */
	boolean isForget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_psw);
		dialogUtils = new ProgressDialogUtils(this);
		// Extras are read only when an action is given; without one, area, name, auth and code
		// stay null and are passed as null to the server calls.
		if(!TextUtils.isEmpty(getIntent().getStringExtra(ACTION))){
			area = getIntent().getStringExtra("area");
			name = getIntent().getStringExtra("name");
			// Only one of auth and code is filled, so each request path sends the field its branch
			// set and the other stays null.
			if(getIntent().getStringExtra(ACTION).equals("set_pwd")){
				auth = getIntent().getStringExtra("auth");
			}else {
				code = getIntent().getStringExtra("code");
			}
			 isForget = getIntent().getBooleanExtra("isf",false);
		}
		initView();
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	private void initView(){
		ykanCtrl = new YkanCtrlImpl(this);
		etPsw1 = (EditText) findViewById(R.id.psw1);
		etPsw2 = (EditText) findViewById(R.id.psw2);
		cbLaws1 = (TextView) findViewById(R.id.switch_pwd1);
		// The switch shows one of two icon-font glyphs, swapped on every tap to match the current
		// visibility.
		setTypeface((TextView)findViewById(R.id.switch_pwd1),"\ue800");
		cbLaws1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					// Both fields change together, so they always share one mode, and the glyph is
					// swapped in the same step.
					etPsw1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etPsw2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					setTypeface((TextView)findViewById(R.id.switch_pwd1),"\ue7fd");

				} else {
					etPsw1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etPsw2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					setTypeface((TextView)findViewById(R.id.switch_pwd1),"\ue800");
				}
			}
		});
		findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String p1 = etPsw1.getText().toString();
				String p2 = etPsw2.getText().toString();
				// If either field is empty, a dialog with a no-op button is shown and no request
				// is sent.
				if(TextUtils.isEmpty(p1)||TextUtils.isEmpty(p2)){
					DialogUtil.createDefDlg(SetPswActivity.this,"",getResources().getString(R.string.please_input_whole_msg), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}else {
					// Only matching entries go on; a mismatch shows a toast and leaves the fields
					// as typed.
					if(p1.equals(p2)){
						// The progress dialog stays up until the UI-thread callback dismisses it,
						// which happens for success, server error and null reply alike.
						dialogUtils.showDlg();
						if(isForget){
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The first field is read again here instead of p1; its text
									// was equal to the second field when checked.
									final BaseTResult result = ykanCtrl.resetPsw(name,etPsw1.getText().toString(),area,"APP_ID_PLACEHOLDER",code);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A null result counts as failure with a generic
											// message, and a ret_code of exactly 1 is the only
											// success.
											if(result!=null){
												if(result.getRet_code()==1) {
													DataUtils.saveMobileNum(name, SetPswActivity.this);
													toast(R.string.update_psw_suceess);
													// Closes any open PhoneLoginActivity so the user
													// does not return to it after the reset.
													AppManager.getAppManager().finishActivities(PhoneLoginActivity.class);
													finish();
												}else {
													// When both ret_msg and error are non-empty, both
													// are toasted, one after the other.
													if(!TextUtils.isEmpty(result.getRet_msg()))
														toast(result.getRet_msg());
													if(!TextUtils.isEmpty(result.getError()))
														toast(result.getError());
												}
											}else {
												toast(R.string.add_fail);
											}
											dialogUtils.dismissDlg();
										}
									});
								}
							}).start();
						}else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									final BaseTResult result = ykanCtrl.updatePwdWithAuth(name, etPsw1.getText().toString(), area, "APP_ID_PLACEHOLDER", auth);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (result != null) {
												if (result.getRet_code() == 1) {
													DataUtils.saveMobileNum(name, SetPswActivity.this);
													toast(R.string.set_psw_suceess);
													// This path closes both login screens, while the
													// reset path closes only the phone login screen.
													AppManager.getAppManager().finishActivities(PswLoginActivity.class, PhoneLoginActivity.class);
													finish();
												} else {
													if (!TextUtils.isEmpty(result.getRet_msg()))
														toast(result.getRet_msg());
													if (!TextUtils.isEmpty(result.getError()))
														toast(result.getError());
												}
											} else {
												toast(R.string.set_psw_fail);
											}
											dialogUtils.dismissDlg();
										}
									});
								}
							}).start();
						}
					}else{
						toast(R.string.confirm_psw_is_identical);
					}
				}
			}
		});
	}
}
