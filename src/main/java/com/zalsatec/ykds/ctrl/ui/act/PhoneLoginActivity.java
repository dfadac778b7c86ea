/*
 * Shows a phone-number screen that either logs the user in with a code typed into etMac or, in
 * forget-password mode, passes the number and code on to SetPswActivity. The "get code" label
 * calls getMac, which requests a code on a background thread, while a Timer polls the static
 * CountDownTime.TIME every 500 ms to show the remaining seconds and re-enable the label. Login
 * runs on its own thread through ykanCtrl, saves the result, links GizWifi credentials when the
 * server returns them, and then picks the next screen. Background threads touch views only through
 * runOnUiThread.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.PswLoginActivity;
import com.common.RotationFragmentActivity;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.norvelor.live.PelvilixActivityManager;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.activity.UseProtocolActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.http.impl.UserServiceImpl;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.CountDownTime;
import com.zalsatec.ykds.ctrl.model.GizInfo;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 手机登录 绑定界面
 */
public class PhoneLoginActivity extends RotationFragmentActivity {

	/**
	 * Shared business-data store: login writes loginSuccess and userCookId into it and reads the
	 * loginPageFrom, barcodeContent and channelInfo entries from it.
	 */
	protected ContextData mContextData;
	private Button mLogin;
	private EditText etName, etMac;
	private ProgressDialogUtils dialogUtils;
	private YkanCtrlImpl ykanCtrl;
	private TextView tvCode;
	private TextView tvGetMac;
	private Timer timer;
	private CheckBox use_protocol;
	private TextView protocolText;
	/**
	 * Assigned on the login thread once a non-empty uid comes back; it is only read on that same
	 * thread.
	 */
	private UserInfo mUserInfo;
	/**
	 * Fixed area code, sent with every code request, login call and SetPswActivity launch.
	 */
	private String areCode = "86";
	UserServiceImpl userService;

	 /**
	  * Set once in onCreate when the launching intent carries a non-empty "action" extra; it
	  * changes the title, the button label and what the button does.
	  */
	 boolean isForget = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContextData = ContextData.instanceContextData(this);
		// Registers with two activity managers; the AppManager registry is the one a successful
		// login uses to close PswLoginActivity instances.
		PelvilixActivityManager.getScreenManager().pushActivity(this);
		AppManager.getAppManager().addActivity(this);
		// A single progress dialog serves both code requests and login, so setMessage is called
		// before each showDlg.
		dialogUtils = new ProgressDialogUtils(this,getString( R.string.login_ing));
		ykanCtrl = new YkanCtrlImpl(this);
		userService = new UserServiceImpl(this);
		setContentView(R.layout.act_phone_login);
		// initComponent must run before setListener, which attaches listeners to the views it
		// looks up.
		initComponent();
		setListener();

		if(!TextUtils.isEmpty( getIntent().getStringExtra("action"))){
			isForget = true;
			findViewById( R.id.tips).setVisibility(View.GONE);
			((TextView) findViewById( org.litepal.R.id.title)).setText( R.string.forgetpassword);
			mLogin.setText( R.string.set_pwd);
		}
	}

	/**
	 * function: 页面可见 <br>
	 * param: <br>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(this);
	}

	/**
	 * function: 页面不可见 <br>
	 * param: <br>
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(this);
	}

	private void initComponent() {

		etName = (EditText) findViewById(R.id.et_num);
		mLogin = (Button) findViewById(R.id.login);
		tvCode = (TextView) findViewById(R.id.code);
		tvGetMac = (TextView) findViewById(R.id.tv_mac);
		etMac = (EditText) findViewById(R.id.et_mac);
		use_protocol = (CheckBox) findViewById(R.id.use_protocol);
		protocolText = (TextView) findViewById(R.id.user_protocol_text);
		// Pre-fills the last number saved after a successful login; in forget mode a saved value
		// containing "@" is cleared instead of shown.
		if(!TextUtils.isEmpty( DataUtils.getMobileNum( this))) {
			etName.setText( DataUtils.getMobileNum( this));
			if(!TextUtils.isEmpty( getIntent().getStringExtra("action"))&&etName.getText().toString().contains( "@")){
				etName.setText("");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown ticks so no more runOnUiThread updates are posted after the activity
		// is gone.
		if(timer!=null){
			timer.purge();
			timer.cancel();
		}
	}

	private void setListener() {
		findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!Utility.isNetworkAvailable(PhoneLoginActivity.this)){
					DialogUtil.showNoNetDlg( PhoneLoginActivity.this);
					return;
				}

				// The number, the code and the protocol checkbox are all required; any one missing
				// gives the same "incomplete" dialog and no request is made.
				if (TextUtils.isEmpty(etName.getText().toString())
						|| TextUtils.isEmpty(etMac.getText().toString())||!use_protocol.isChecked()) {
					DialogUtil.createDefDlg(PhoneLoginActivity.this, "",
							getResources().getString(R.string.please_input_whole_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					return;
				}
				// Forget mode does not call the server here; SetPswActivity receives the number,
				// code and area, with "isf" true and action "forget".
				if(isForget){
					Intent intent  = new Intent( PhoneLoginActivity.this , SetPswActivity.class);
					intent.putExtra("name", etName.getText().toString());
					intent.putExtra("code", etMac.getText().toString());
					intent.putExtra("isf",true);
					intent.putExtra("area",areCode);
					intent.putExtra("action","forget");
					startActivity( intent);
				}else {
					dialogUtils.setMessage(R.string.login);
					dialogUtils.showDlg();
					// Called from the click handler, so this runs at once on the UI thread and
					// GizWifi is set up before the login thread starts.
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							Utility.initGiz( PhoneLoginActivity.this );
						}
					} );
					new Thread(new Runnable() {

						@Override
						public void run() {
							final UserInfo userInfo = ykanCtrl.login(etName.getText().toString(), areCode,
									etMac.getText().toString());
							dialogUtils.dismissDlg();
							// Success means a non-null result with a non-empty uid; a non-null
							// result without a uid falls to the error-message branch, and a null
							// result only dismisses the dialog.
							if (userInfo != null
									&& (userInfo == null || !TextUtils.isEmpty(userInfo.getUid()))) {
								mUserInfo = userInfo;
								DataUtils.saveMobileNum( etName.getText().toString(), PhoneLoginActivity.this);
								// Saves the login once now, and again below if GizWifi credentials
								// are added to the same UserInfo.
								DataUtils.pelvilixOauth( mUserInfo , PhoneLoginActivity.this );

								// 第三方
								GizInfo gizInfo ;
								if(mUserInfo!=null&&!TextUtils.isEmpty( mUserInfo.getUid() )){
									gizInfo	= ykanCtrl.getZigInfo( mUserInfo.getUid() );
									// Only when both the GizWifi username and password are
									// non-empty are they AES-encrypted into G_a and G_b and the
									// UserInfo saved again.
									if(gizInfo!=null&&!TextUtils.isEmpty( gizInfo.getUsername() )&&!TextUtils.isEmpty( gizInfo.getPassword() )){
										mUserInfo.setG_a( AES.BLEEncrypt(gizInfo.getUsername()) );
										mUserInfo.setG_b( AES.BLEEncrypt( gizInfo.getPassword() ));
										DataUtils.pelvilixOauth( mUserInfo , PhoneLoginActivity.this );
										String token = PhoneLoginActivity.this.getSharedPreferences("set", Context.MODE_PRIVATE)
												.getString("Token", "");
										// With a stored "Token" in the "set" preferences, the SDK
										// converts that anonymous GizWifi user to the returned
										// normal account; with no token this step is skipped.
										if(!TextUtils.isEmpty( token )) {
											GizWifiSDK.sharedInstance()
													.transAnonymousUser( token, gizInfo.getUsername(), gizInfo.getPassword() ,null, GizUserAccountType.GizUserNormal);
										}
									}
								}

								mContextData.addBusinessData("loginSuccess", true);
								mContextData.addBusinessData("userCookId", mUserInfo.getCookId());

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										UiUtility.showToast(PhoneLoginActivity.this, R.string.login_successed);
									}
								});
								// A setPsw of 0 sends the user to SetPswActivity with the cookId
								// as "auth" and action "set_pwd", then finishes; the barcode check
								// below still runs afterwards.
								if(mUserInfo.getSetPsw()==0){
									Intent intent  = new Intent( PhoneLoginActivity.this , SetPswActivity.class);
									intent.putExtra("name", mUserInfo.getUserName());
									intent.putExtra("auth",mUserInfo.getCookId());
									intent.putExtra("area",areCode);
									intent.putExtra("action","set_pwd");
									startActivity( intent);
									finish();
								}

								// Login opened from a barcode scan goes straight to
								// ChannelProgramDetailsActivity, with FLAG_ACTIVITY_CLEAR_TOP,
								// instead of going back.
								if ("loginPageFromBarcode".equals(ContextData.instanceContextData(PhoneLoginActivity.this).getBusinessData("loginPageFrom"))) {
									Intent _intent = new Intent(PhoneLoginActivity.this, ChannelProgramDetailsActivity.class);
									// Defaults to "0" so that Integer.parseInt gets a number when
									// no barcode content is stored; stored content must also parse
									// as an int.
									String lanmuId = "0";
									ChannelInfo channelInfo = null;
									if (!Utility.isEmpty(mContextData.getBusinessData("barcodeContent"))) {
										lanmuId = (String) mContextData.getBusinessData("barcodeContent");
									}
									if (!Utility.isEmpty(mContextData.getBusinessData("channelInfo"))) {
										channelInfo = (ChannelInfo) mContextData.getBusinessData("channelInfo");
									}
									// Channel extras are added only when channelInfo is stored;
									// without it the details screen gets no extras at all.
									if (!Utility.isEmpty(channelInfo)) {
										_intent.putExtra("programLanmuId", Integer.parseInt(lanmuId));
										_intent.putExtra("channelId", channelInfo.getId());
										_intent.putExtra("channelProgramId", channelInfo.getPid());
										_intent.putExtra("channelName", channelInfo.getName());
										_intent.putExtra("channelIcon", channelInfo.getIcon());
										_intent.putExtra("channelProgramTime", channelInfo.getCurrTime());
										_intent.putExtra("channelProgramName", channelInfo.getCurrTitle());
										_intent.putExtra("channelRemoteControlNumber", "" + channelInfo.getControl());
									}
									_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(_intent);
									finish();
								} else {
									//添加逻辑判断 界面是否存在
									if(!PhoneLoginActivity.this.isFinishing()){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//关闭登录界面
												AppManager.getAppManager().finishActivities(PswLoginActivity.class);
												onBackPressed();
											}
										});
									}
								}


							} else if (userInfo != null && !TextUtils.isEmpty(userInfo.getError())) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Shows the server's error text only if the screen is
										// still open, since the login request may return after the
										// user has left.
										if(!PhoneLoginActivity.this.isFinishing()){
											DialogUtil.createDefDlg(PhoneLoginActivity.this, "", userInfo.getError(),
													new DialogInterface.OnClickListener() {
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
				}
			}
		});

		// CountDownTime keeps its state outside this instance, so a countdown started earlier is
		// shown again here. With TIME at 30, for example, the label reads the re_mac_code text
		// plus "30s)" and stays unclickable until TIME is 1 or less.
		if(CountDownTime.isCounting()){
			timer = new Timer();
			timer.schedule( new TimerTask() {
				@Override
				public void run() {

					if(CountDownTime.TIME<=1){
						timer.purge();
						timer.cancel();
						runOnUiThread( new Runnable() {
							@Override
							public void run() {
								tvGetMac.setClickable( true );
								tvGetMac.setText( R.string.get_mac );
							}
						} );
					}else {
						runOnUiThread( new Runnable() {
							@Override
							public void run() {
								tvGetMac.setClickable( false );
								tvGetMac.setText(getResources().getString( R.string.re_mac_code)+CountDownTime.TIME+"s)");
							}
						} );
					}

				}
			},0,500 );
		}
		tvGetMac.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkAvailable(PhoneLoginActivity.this)){
					DialogUtil.showNoNetDlg( PhoneLoginActivity.this);
					return;
				}
				// Needs a number and no running countdown; any earlier timer is cancelled so only
				// one Timer updates the label.
				if(!TextUtils.isEmpty( etName.getText().toString() )&&!CountDownTime.isCounting) {
					CountDownTime.startCountDown();
					if (timer != null) {
						timer.purge();
						timer.cancel();
					}
					// The request is sent before the new polling timer is scheduled.
					getMac();
					timer = new Timer();
					timer.schedule( new TimerTask() {
						@Override
						public void run() {
							if (CountDownTime.TIME <= 1) {
								timer.purge();
								timer.cancel();
								runOnUiThread( new Runnable() {
									@Override
									public void run() {
										tvGetMac.setClickable( true );
										tvGetMac.setText( R.string.get_mac );
									}
								} );
							} else {
								runOnUiThread( new Runnable() {
									@Override
									public void run() {
										tvGetMac.setClickable( false );
										tvGetMac.setText( getResources().getString( R.string.re_mac_code ) + CountDownTime.TIME + "s)" );
									}
								} );
							}
						}
					}, 0, 500 );
				}
			}
		} );
		protocolText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(PhoneLoginActivity.this, UseProtocolActivity.class);
				startActivity(_intent);
			}
		} );

	}

	private void getMac() {

		dialogUtils.setMessage(R.string.getting_mac);
		dialogUtils.showDlg();
		new Thread( new Runnable() {

			@Override
			public void run() {

				// Runs on a worker thread with the current number and the fixed area code; the
				// activity must not be finishing when it returns, or no feedback is shown.
				final BaseTResult result = ykanCtrl.getMac(etName.getText().toString(), areCode);
				dialogUtils.dismissDlg();
				if(!PhoneLoginActivity.this.isFinishing()) {
					if (result == null) {
							// On failure TIME is set to 2, one above the threshold at which the
							// polling timer re-enables the label.
							CountDownTime.TIME = 2;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.createDefDlg(PhoneLoginActivity.this, "", "请求失败", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
										}
									}, null);
								}
							} );

					} else {
						// A ret_code of 1 counts as success: the countdown is reset and a toast is
						// shown. Any other code shows ret_msg in a dialog and sets TIME to 2 as in
						// the null case.
						if (result.getRet_code() == 1) {// 验证码
							CountDownTime.resetTime();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast(R.string.get_mac_success);
								}
							});
						} else {
							// 弹框提示

								CountDownTime.TIME = 2;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										if(!PhoneLoginActivity.this.isFinishing()) {
											DialogUtil.createDefDlg(PhoneLoginActivity.this, "", result.getRet_msg(), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialogInterface, int i) {
												}
											}, null);
										}
									}
								});
						}
					}
				}
			}
		} ).start();

	}

}
