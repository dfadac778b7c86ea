/*
 * Signs a user in with a phone number or e-mail address and a password, and also offers password
 * reset, registration and a cancel button. onCreate wires the views, and onClick dispatches on the
 * view id. The login and e-mail reset branches run their network calls on a new thread and post
 * the results back with runOnUiThread. A successful login saves the entered name and the user
 * record through DataUtils, fetches an extra account pair for GizWifiSDK, and flags the session in
 * the shared ContextData. It then either opens a channel detail screen, when ContextData says this
 * page was reached from a barcode, or goes back.
 */
package com.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.GizInfo;
import com.zalsatec.ykds.ctrl.ui.act.EmailRegisterActivity;
import com.zalsatec.ykds.ctrl.ui.act.PhoneLoginActivity;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

public class PswLoginActivity extends RotationFragmentActivity implements View.OnClickListener {
	private TextView cbLaws;
	private EditText etPsw,etName;
	/**
	 * Mirrors whether etPsw currently shows its text; the toggle listener flips it before changing
	 * the input type, so the two stay in step.
	 */
	private boolean isPswVisible = false;

	protected ContextData mContextData;
	private ProgressDialogUtils dialogUtils;
	private YkanCtrlImpl ykanCtrl;
	/**
	 * Holds the result of the latest login attempt; the worker thread writes it and the error
	 * dialog posted to the UI thread reads it later.
	 */
	private UserInfo mUserInfo;
	/**
	 * Area code passed to every phone login through loginV2; nothing on this screen changes it.
	 */
	private String areCode = "86";
	/**
	 * Read from Contants in onCreate and used to pick the name hint, the registration target and
	 * whether to prefill; the login thread overwrites it only for the length of one attempt.
	 */
	private boolean isSimpleZh=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw_login);
		AppManager.getAppManager().addActivity(this);
		isSimpleZh=Contants.isSimpleZh(this);
		initView();
		setTypeface((TextView)findViewById(R.id.switch_pwd),"\ue7fd");
	}

	private void initView() {
		ykanCtrl = new YkanCtrlImpl(this);
		mContextData = ContextData.instanceContextData(this);
		dialogUtils = new ProgressDialogUtils(PswLoginActivity.this, getString(R.string.login_ing));
		cbLaws = (TextView) findViewById(R.id.switch_pwd);
		etPsw = (EditText) findViewById(R.id.et_psw);
		etName = (EditText) findViewById(R.id.et_num);
		
		// Prefills only when isSimpleZh is true and a number was saved by an earlier successful
		// login, which calls saveMobileNum.
		if(isSimpleZh&&!TextUtils.isEmpty(DataUtils.getMobileNum(PswLoginActivity.this))){
			etName.setText(DataUtils.getMobileNum(PswLoginActivity.this));
		}
		
		if(!isSimpleZh){
			etName.setHint(R.string.email);
			((TextView)findViewById(R.id.phone_login)).setText(R.string.email_register);
		}
		cbLaws.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The masked state uses the same glyph that onCreate sets, so the first tap always
				// switches to visible text.
				isPswVisible = !isPswVisible;
				if (isPswVisible) {// 可见
					etPsw.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					setTypeface((TextView)findViewById(R.id.switch_pwd),"\ue800");
				} else {
					etPsw.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					setTypeface((TextView)findViewById(R.id.switch_pwd),"\ue7fd");
				}
			}
		});
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.login_cancel).setOnClickListener(this);
		findViewById(R.id.phone_login).setOnClickListener(this);
		findViewById(R.id.forget_psw).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_psw:
			// Reset needs a name: an entry containing '@' goes through the e-mail reset call on a
			// worker thread, and any other entry opens PhoneLoginActivity with action 'forget'.
			if(!TextUtils.isEmpty(etName.getText().toString()))
			{
				if(etName.getText().toString().contains("@")){
					dialogUtils.setMessage(R.string.loading);
					dialogUtils.showDlg();
					new Thread(new Runnable() {
					    	@Override
					    	public void run() {
					    		// A null result is shown as a failed request, ret_code 1 shows the
					    		// server's ret_msg, and any other code shows getError.
					    		final BaseTResult baseTResult=ykanCtrl.emailResetPwd(etName.getText().toString());
					    		runOnUiThread(new Runnable() {
					    			public void run() {
					    				dialogUtils.dismissDlg();
					    				if(baseTResult==null){
											Toast.makeText(PswLoginActivity.this, getString(R.string.GIZ_SDK_HTTP_REQUEST_FAILED), Toast.LENGTH_SHORT).show();
										}else if(baseTResult.getRet_code()==1){
											DialogUtil.createDefDlg(PswLoginActivity.this, "", baseTResult.getRet_msg(), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
												}
											}, false);
										}else{
											DialogUtil.createDefDlg(PswLoginActivity.this, "", baseTResult.getError(), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
												}
											}, false);
										}
					    			}
					    		});
					    	}
					}).start();
				}else{
					Intent intent=new Intent(this, PhoneLoginActivity.class);
					intent.putExtra("action", "forget");
					startActivity(intent);
				}
			}else{
				DialogUtil.showNotInputMsgDlg(this);
			}
			break;
		case R.id.login_cancel:
			finish();
			break;
		case R.id.phone_login:
			if(isSimpleZh){
				startActivity(new Intent(this, PhoneLoginActivity.class));
			}else{
				startActivity(new Intent(this, EmailRegisterActivity.class));
			}
			break;
		case R.id.login:
			// Both fields are read once here; if either is empty, the 'please input' dialog is
			// shown and no thread is started.
			final String name=etName.getText().toString();
			final String psw=etPsw.getText().toString();
			if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(psw)) {
				dialogUtils.setMessage(R.string.login);
				dialogUtils.showDlg();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Choose phone or e-mail login from the input, then restore the locale flag
						if(name.contains("@")){
							isSimpleZh=false;
						}else{
							isSimpleZh=true;
						}
						if(isSimpleZh){
							mUserInfo = ykanCtrl.loginV2(etName.getText().toString(),areCode,etPsw.getText().toString(), "YOUR_APP_KEY");
						}else{
							mUserInfo = ykanCtrl.emailLogin(etName.getText().toString(),etPsw.getText().toString());
						}
						// Restoring from Contants keeps the temporary phone or e-mail choice from
						// outlasting this attempt.
						isSimpleZh=Contants.isSimpleZh(PswLoginActivity.this);
						dialogUtils.dismissDlg();
						// Success needs a non-empty uid. A result carrying only an error text goes
						// to the dialog branch, and a null result ends the thread with only the
						// progress dialog dismissed.
						if(mUserInfo != null && mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUid())){
							DataUtils.saveMobileNum(etName.getText().toString(), PswLoginActivity.this);
							// The user is stored here and again after the encrypted pair is added,
							// so the login stays saved even when getZigInfo returns nothing
							// usable.
							DataUtils.pelvilixOauth(mUserInfo, PswLoginActivity.this);
							if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUid())) {
			                    GizInfo gizInfo = ykanCtrl.getZigInfo(mUserInfo.getUid());
			                    if (gizInfo != null && !TextUtils.isEmpty(gizInfo.getUsername()) && !TextUtils.isEmpty(gizInfo.getPassword())){
			                        mUserInfo.setG_a(AES.BLEEncrypt(gizInfo.getUsername()));
			                        mUserInfo.setG_b(AES.BLEEncrypt(gizInfo.getPassword()));
			                        DataUtils.pelvilixOauth(mUserInfo, PswLoginActivity.this);
			                        
			                        // A non-empty cached Token in the 'set' preferences leads to
			                        // transAnonymousUser, converting that session into a normal
			                        // account with the fetched pair; with no token, registerUser
			                        // creates a new normal account with the same pair.
			                        String token = PswLoginActivity.this.getSharedPreferences("set", 0).getString("Token", "");// 读取缓存数据
									if (!TextUtils.isEmpty(token)) {
										GizWifiSDK.sharedInstance().transAnonymousUser(token, gizInfo.getUsername(), gizInfo.getPassword(), null, GizUserAccountType.GizUserNormal);
									} else {
										GizWifiSDK.sharedInstance().registerUser(gizInfo.getUsername(), gizInfo.getPassword(), "",GizUserAccountType.GizUserNormal);
									}
			                    }
			                }
							// These ContextData entries are the shared record of the session for
							// other screens.
							mContextData.addBusinessData("loginSuccess", true);
							mContextData.addBusinessData("userCookId", mUserInfo.getCookId());
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UiUtility.showToast(PswLoginActivity.this, R.string.login_successed);
								}
							});
							if("loginPageFromBarcode".equals(ContextData.instanceContextData(PswLoginActivity.this).getBusinessData("loginPageFrom"))) {								
								Intent intent = new Intent(PswLoginActivity.this, ChannelProgramDetailsActivity.class);
								// Defaults to "0" and must parse as an integer at the putExtra
								// below, so a non-numeric barcodeContent would throw there.
								String programLanmuId = "0";			
								if(!Utility.isEmpty(mContextData.getBusinessData("barcodeContent"))) {
									programLanmuId = (String) mContextData.getBusinessData("barcodeContent");
								}				
								ChannelInfo channelInfo = null;							
								if(!Utility.isEmpty(mContextData.getBusinessData("channelInfo"))) {
									channelInfo = (ChannelInfo) mContextData.getBusinessData("channelInfo");
								}								
								// All extras, programLanmuId included, are added only when a
								// ChannelInfo was stored; without one the intent carries no
								// extras.
								if(!Utility.isEmpty(channelInfo)) {									
									intent.putExtra("programLanmuId", Integer.parseInt(programLanmuId));
									intent.putExtra("channelId", channelInfo.getId());
									intent.putExtra("channelProgramId", channelInfo.getPid());
									intent.putExtra("channelName", channelInfo.getName());
									intent.putExtra("channelIcon", channelInfo.getIcon());
									intent.putExtra("channelProgramTime", channelInfo.getCurrTime());
									intent.putExtra("channelProgramName", channelInfo.getCurrTitle());
									intent.putExtra("channelRemoteControlNumber", ""+channelInfo.getControl());
								}
								// CLEAR_TOP closes any screens above an existing
								// ChannelProgramDetailsActivity in the task, and this screen then
								// finishes itself.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								// Any other entry point simply returns to the previous screen;
								// onBackPressed is posted to the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onBackPressed();
									}
								});
							}							
						}else if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getError())){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Skips the dialog when the screen is already closing, since a
									// dialog cannot be shown on a finishing activity's window.
									if(!isFinishing()){
										DialogUtil.createDefDlg(PswLoginActivity.this, "",mUserInfo.getError(), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										}, null);
									}
								}
							});
							
						}
					}
				}).start();

			} else {
				// Shown when the name or the password is empty; its listener does nothing, so the
				// dialog only informs.
				DialogUtil.createDefDlg(PswLoginActivity.this, "", getResources().getString(R.string.please_input_whole_msg), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			}
			
			break;
		default:
			break;
		}
	}
}
