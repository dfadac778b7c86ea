/*
 * Loads the signed-in user's profile on a background thread, shows it in editable fields, and
 * sends edits back on another worker thread. onCreate reads the cookie from the intent, then
 * initWidget shows a loading dialog and starts ThreadData; results reach the UI through mHander as
 * GET_USER_INFO, POST_USER_INFO_UPDATE or USER_INFO_ERROR, each of which dismisses the dialog. The
 * finish button validates and submits, logout clears stored login state, and the sync button only
 * stores a flag.
 */
package com.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norvelor.live.entities.UserEntryBackCode;
import com.norvelor.live.entities.UserEntryInfo;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.http.UserInfoManage;
import com.norvelor.live.http.impl.UserInfoManageImpl;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.RegexUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Calendar;
import java.util.Locale;

public class UserInfoActivity extends RotationActivity {
	private final String TAG=UserInfoActivity.class.getSimpleName();
	/**
	 * Used by both worker paths: a failed submit sends the error text as obj, while a failed load
	 * sends an empty message, so obj is null there.
	 */
	protected static final int USER_INFO_ERROR = 1004;
	private final int GET_USER_INFO=1001;
	private final int POST_USER_INFO_UPDATE=1002;
	private Button mBackBtn;
	private Button mFinishedBtn;
	private EditText mUserNicEdit;
	private RelativeLayout mAddRelativeLayout;
	private EditText mUserPhoEdit;
	private EditText mUserEmaEdit;
	private EditText mUserRealNameEdit;
	private Dialog mDialog;
	private EditText mUserAddTv;
	private EditText mUserPostalEdit;	
	private UserInfoManage mUserInfoManage;
	private Button mLogoutButton;
	/**
	 * The same value is sent as the uid when loading the profile and as the cookie when submitting
	 * changes.
	 */
	private String cookieId;
	private Activity mActivity=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before initWidget runs, because initWidget starts the load thread with cookieId; if
		// there is no intent, cookieId stays null.
		final Intent intent=getIntent();
		if(intent!=null){
			this.cookieId=intent.getStringExtra(UserInfo.COOKIE_AUTH);
		}
		super.onCreate(savedInstanceState);
		Utility.onError(this);
		setContentView(R.layout.user_info);
		// initWidget assigns the views and must run before bindListener, which attaches listeners
		// to them.
		initWidget();
		bindListener();
	}
	@Override
	protected void onPause() {
		super.onPause();	
		Utility.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		Utility.onResume(this);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.user_back:
				onBackPressed();
				break;
			// 完成
			case R.id.user_finished:
				// Shown on the UI thread before the work starts; the handler dismisses it when a
				// result is posted.
				mDialog.show();
				new Thread() {
					public void run() {
						Message msg=mHander.obtainMessage();
						UserEntryInfo userInfo = getUser_2();
						boolean flag=checking(userInfo);
						if(flag){
							try{
								// The return value travels in msg.obj and is cast to
								// UserEntryBackCode by the handler.
								msg.obj=mUserInfoManage.requestSubit(UserInfoActivity.this.cookieId, userInfo);
								msg.what=POST_USER_INFO_UPDATE;
								mHander.sendMessage(msg);
							}catch(YkanException e){
								Logger.e(TAG,e.getMessage());
								// Sends the server's error text so the handler can show it as a
								// toast.
								mHander.sendMessage(mHander.obtainMessage(USER_INFO_ERROR, e.getHttpbaseData().getError()));
							}
						}else{
							mDialog.dismiss();
						}
			
					};
				}.start();

				break;
			case R.id.logout:
				//通知首页发送
				Intent exitIntent = new Intent();
				// A plain broadcast with no extras, so other screens can react to the logout.
				exitIntent.setAction("com.pelvilix.live.user_exit");
				mActivity.sendBroadcast(exitIntent);

				Utility.onEvent(mActivity,"setup_logout");
				// Clears the saved login, the cookie, the stored uid and the linked Sina and QQ
				// accounts before closing the screen.
				DataUtils.userLogout(mActivity);
				Utility.clearCookie(mActivity);
				LitePalUtils.clearUid();
				DataUtils.unbindingSinaUserInfo(mActivity);
				DataUtils.unbindingQQUserInfo(mActivity);
				finish();
				break;
			case R.id.syc:
				// Only stores the IS_NEED_SYC flag and closes; no syncing happens in this class.
				YKanDataUtils.setKeyValue(UserInfoActivity.this, YKanDataUtils.IS_NEED_SYC, true);
				finish();
				break;
			}
		}
	};

	public void initWidget() {
		mBackBtn = (Button) findViewById(R.id.user_back);
		mFinishedBtn = (Button) findViewById(R.id.user_finished);
		mUserNicEdit = (EditText) findViewById(R.id.user_edit);
		mAddRelativeLayout = (RelativeLayout) findViewById(R.id.addRelative);
		mUserPhoEdit = (EditText) findViewById(R.id.user_pho_edit);
		mUserEmaEdit = (EditText) findViewById(R.id.user_email_edit);
		mUserRealNameEdit = (EditText) findViewById(R.id.user_real_name_edit);
		mUserAddTv = (EditText) findViewById(R.id.user_address_edit);
		mUserPostalEdit = (EditText) findViewById(R.id.user_postal_edit);
		mLogoutButton = (Button) findViewById(R.id.logout);
		// login_type is only logged.
		int login_type=DataUtils.getKeyIntValue(this,"login_type");
		Logger.i(TAG,"login_type:"+login_type);
		mDialog = UiUtility.createLoadingDialogForDevice(this, getString(R.string.verifying));
		// Touching outside the dialog cannot close it, so it stays up until the handler dismisses
		// it.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// Must exist before ThreadData starts, because run() calls it right away; the submit path
		// uses it too.
		mUserInfoManage=new UserInfoManageImpl(this);
		new ThreadData(cookieId).start();
	}
	
	private class ThreadData extends Thread { 
		String uid;
		public ThreadData(String uid) { 
			this.uid=uid;
        }         
		public void run() {
			try {
				Message msg=mHander.obtainMessage();
				msg.obj=mUserInfoManage.requestUserInfo(uid);
				msg.what=GET_USER_INFO;
				mHander.sendMessage(msg);
			} catch (YkanException e) {
				Logger.e(TAG, e.getMessage());
				mHander.sendEmptyMessage(USER_INFO_ERROR);
			}
			
			// This Thread subclass has no Runnable target, so super.run() does nothing.
			super.run();
		}
	}
	
	/**
	 * A null result leaves the fields as they were.
	 */
	public void initData(UserEntryInfo userInfo) {
		if (userInfo != null) {
			mUserNicEdit.setText(userInfo.getNickname());
			mUserPhoEdit.setText(userInfo.getPhone());
			mUserEmaEdit.setText(userInfo.getEmail());
			mUserRealNameEdit.setText(userInfo.getTruename());
			mUserAddTv.setText(userInfo.getAddress());
			mUserPostalEdit.setText(userInfo.getPostcode());
		}
	}

	public void bindListener() {
		mBackBtn.setOnClickListener(mOnClickListener);
		mFinishedBtn.setOnClickListener(mOnClickListener);
		// Its id, R.id.addRelative, matches no case in mOnClickListener, so a click on it runs no
		// branch.
		mAddRelativeLayout.setOnClickListener(mOnClickListener);
		mLogoutButton.setOnClickListener(mOnClickListener);
		findViewById(R.id.syc).setOnClickListener(mOnClickListener);
	}

	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the activity starts finishing are dropped, so no views or
			// dialogs are touched on a closing screen.
			if (!isFinishing()) { 
				switch (msg.what) {
				case GET_USER_INFO:
					//设置页面值
					initData((UserEntryInfo) msg.obj);
					mDialog.dismiss();
					break;
				case POST_USER_INFO_UPDATE:
					UserEntryBackCode code=(UserEntryBackCode)msg.obj;
					// A ret_code of 1 saves the new nickname locally; the server's message is
					// shown as a toast whatever the code.
					if(code.getRet_code()==1){
						DataUtils.updateFaceName(UserInfoActivity.this,mUserNicEdit.getText().toString());
					}
					UiUtility.showToast(UserInfoActivity.this,code.getRet_msg());
					mDialog.dismiss();
					break;
				case USER_INFO_ERROR:
					mDialog.dismiss();
					// This is null on the load-failure path, which sends no obj.
					String errorMsg=(String)msg.obj;
					UiUtility.showToast(UserInfoActivity.this, errorMsg);
					break;
				}   
			}
		};
	};
	
	
	/**
	 * 修改用户信息
	 */
	private UserEntryInfo getUser_2() {
		UserEntryInfo userInfo = new UserEntryInfo();
		String nic = mUserNicEdit.getText().toString();
		userInfo.setNickname(nic);
		String pho = mUserPhoEdit.getText().toString();
		userInfo.setPhone(pho);
		String ema = mUserEmaEdit.getText().toString();
		userInfo.setEmail(ema);
		String real = mUserRealNameEdit.getText().toString();
		userInfo.setTruename(real);
		String add = mUserAddTv.getText().toString();
		userInfo.setAddress(add);
		String post = mUserPostalEdit.getText().toString();
		userInfo.setPostcode(post);
		return userInfo;
	}
	
	/**
	 * The nickname is required and the phone is optional, but a phone that is given must pass
	 * isMobileNO. Example: a nickname of "  " trims to empty, so a toast is shown and false is
	 * returned; a nickname of "a" with an empty phone returns true. The trimmed copies are used
	 * only for these checks, and userInfo keeps the untrimmed text.
	 */
	private boolean checking(UserEntryInfo userInfo) {
		boolean result=false;
		String phone = userInfo.getPhone().trim();
		String user=userInfo.getNickname().trim();
		// The trimmed result is thrown away, and the email is never checked.
		userInfo.getEmail().trim();
		if (Utility.isEmpty(user)) {
			 UiUtility.showToast(this,R.string.nickname_cannot_be_empty);
		}else if (!Utility.isEmpty(phone) && !RegexUtil.isMobileNO(phone)) {
            UiUtility.showToast(this,R.string.enter_the_correct_mobile_phone_number);
		}else{
			result=true;
		}
		return result;
	}
	
	/**
	 * Copies the chosen date into dateAndTime, with monthOfYear zero-based as DatePicker gives it;
	 * nothing in this class reads dateAndTime.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		}
	};
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

	/**
	 * Opens a dialog with a numeric input. OK copies any non-empty text into the address field, so
	 * an empty entry keeps the old address; Cancel just closes the dialog.
	 */
	private void addressEdit() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.address, null);
		final EditText mEditText = (EditText) view.findViewById(R.id.editText);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		new AlertDialog.Builder(this).setTitle(getResources().getString( R.string.fill_in_the_correct_address)).setView(view)
		.setPositiveButton(getString(R.string.diglog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = mEditText.getText().toString();
				if (!Utility.isEmpty(text)) {
					mUserAddTv.setText(text);
				}
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
