/*
 * Runs a side menu found inside a supplied layout: it wires click and toggle listeners, hides rows
 * according to version and locale checks, and shows the logged-in user's name. Every click first
 * broadcasts a "toggle" intent, then opens login or user-info screens, about pop-ups, Wi-Fi setup,
 * sharing, feedback, help or shop pages. The four toggles write straight into YkanSDKManager
 * settings. The wake-up row shows a dialog and starts a background thread that repeatedly sends
 * the drive-2 control type's active command through the "audiotwo" device. The volatile kjtwoisUse
 * flag, cleared by setWakeUpVisibility, lets the UI thread stop that loop between sends.
 */
package com.norvelor.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.RequestUrl;
import com.common.ScmUtility;
import com.common.UserInfoActivity;
import com.common.Utility;
import com.common.WifiConfigActivity;
import com.norvelor.live.R;
import com.norvelor.live.activity.ShareActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.controls.AboutPopWindow;
import com.norvelor.live.controls.ShopAboutPopWindow;
import com.norvelor.live.controls.WakeUpDialog;
import com.norvelor.live.entities.ShareObject;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.ui.act.PhoneLoginActivity;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.sys.model.Shop;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;

public class InterMenuView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View mView;
	private ToggleButton shapt;
	private ToggleButton tbShake;
	private RelativeLayout mFriendsRecommended;
	private RelativeLayout mKukanFeedback;
	private Activity mActivity;
	private TextView mUserName;
	private RelativeLayout mUserStatus;
	private RelativeLayout about,mHelp,mail;
	private RelativeLayout addWifiCenter,wakeUp;
	private Devices devices;
	private TextView homeTitle;
	/**
	 * Chosen once by getConType during init. Its active count and command source drive both the
	 * wake-up loop and whether the wake-up row is shown.
	 */
	private AllConType.Contype kjtwoContype;
	public static String USER_EXIT = "com.pelvilix.live.user_exit";
	private ToggleButton screenPrompt,skipAds;
	/**
	 * Volatile so a change made on the UI thread by setWakeUpVisibility is seen by SendwakeUThread
	 * before its next send. It starts true, so wake-up works before setWakeUpVisibility is ever
	 * called.
	 */
	volatile boolean kjtwoisUse = true;
	private Handler mHandler;
	/**
	 * init runs at once, so the given view must already contain layout_home_menu and every row
	 * looked up there.
	 */
	public InterMenuView(Activity mActivity, View mView) {
		super();
		this.mActivity = mActivity;
		init(mView);
	}
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	/**
	 * 设置title文字
	 * @param ResId
	 */
	public void sethomeTitleText(String ResId) {
		homeTitle.setText(ResId);
		// Clearing the background removes any image set by sethomeTitleBackground, so the title
		// shows either text or an image, never both.
		homeTitle.setBackgroundResource(0);
	}
	public void sethomeTitleText(int ResId) {
		homeTitle.setText(ResId);
		homeTitle.setBackgroundResource(0);
	}
	/**
	 * 设置title图片
	 * @param ResId
	 */
	public void sethomeTitleBackground(int ResId) {
		// The text is emptied so only the background image is visible.
		homeTitle.setText("");
		homeTitle.setBackgroundResource(ResId);
	}
	private void init(View mView) {
		// The field is replaced by the inner menu layout. All later lookups and onCreateView use
		// this sub-view, not the view passed in.
		this.mView =mView.findViewById(R.id.layout_home_menu);
		about = (RelativeLayout)this.mView.findViewById(R.id.about);
		mUserName = (TextView)this.mView.findViewById(R.id.home_username);
		shapt = (ToggleButton)this.mView.findViewById(R.id.shake_prompt);
		tbShake = (ToggleButton)this.mView.findViewById(R.id.shake_enable);
		mUserStatus = (RelativeLayout)this.mView.findViewById(R.id.user_status);
		homeTitle = (TextView)this.mView.findViewById(R.id.home_title);
		screenPrompt = (ToggleButton)this.mView.findViewById(R.id.screen_prompt);
		skipAds = (ToggleButton)this.mView.findViewById(R.id.skip_ads);
		// The toggles take their state from the SDK before their listeners are attached below, so
		// these setChecked calls do not trigger onCheckedChanged and write the same values back.
		shapt.setChecked(YkanSDKManager.isShakeSendCode());
		tbShake.setChecked(YkanSDKManager.isShakeEnable());
		mFriendsRecommended =(RelativeLayout)this.mView.findViewById(R.id.friends_recommended);
		mKukanFeedback = (RelativeLayout)this.mView.findViewById(R.id.kukan_feedback);
		mHelp = (RelativeLayout)this.mView.findViewById(R.id.help);
		mail = (RelativeLayout)this.mView.findViewById(R.id.mail_rl);
		addWifiCenter = (RelativeLayout)this.mView.findViewById(R.id.wifi_center);
		wakeUp = (RelativeLayout)this.mView.findViewById(R.id.wake_up);
		screenPrompt.setChecked(YkanSDKManager.isScreenReverse());
		skipAds.setChecked(YkanSDKManager.isSkipAds(mActivity));
		mUserStatus.setOnClickListener(this);
		// The container itself is also clickable. A click there matches no case but still sends
		// the "toggle" broadcast.
		this.mView.setOnClickListener(this);
		mFriendsRecommended.setOnClickListener(this);
		mKukanFeedback.setOnClickListener(this);
		screenPrompt.setOnCheckedChangeListener(this);
		shapt.setOnCheckedChangeListener(this);
		tbShake.setOnCheckedChangeListener(this);
		skipAds.setOnCheckedChangeListener(this);
		about.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mail.setOnClickListener(this);
		addWifiCenter.setOnClickListener(this);
		wakeUp.setOnClickListener(this);

		// The share row is hidden when there are no share targets.
		if (Utility.isEmpty(ScmUtility.getShareTargets(mActivity))) {
			mFriendsRecommended.setVisibility(View.GONE);
		}

		// These rules stack and only ever hide rows. International builds hide mail and feedback.
		// Business builds and non-Chinese locales hide feedback, share and the user row.
		// Non-Chinese locales also hide mail and the skip-ads row.
		if(Utility.isInterVersion(mActivity.getApplicationContext())){
			mail.setVisibility(View.GONE);
			mKukanFeedback.setVisibility(View.GONE);
		}
		if (Utility.isBusinessVersion(mActivity)||!Contants.isZh(mActivity)) {
			mKukanFeedback.setVisibility(View.GONE);
			mFriendsRecommended.setVisibility(View.GONE);
			mUserStatus.setVisibility(View.GONE);
		}
		if(!Contants.isZh(mActivity)) {
			mail.setVisibility(View.GONE);
			this.mView.findViewById(R.id.rl_skip_ads).setVisibility(View.GONE);
		}
		initUserInfo();
		// getConType must run before setWakeUpVisibility or sendwakeUpCmd, because both
		// dereference kjtwoContype.
		kjtwoContype = getConType();
		devices = DeviceDriverManager.instanceDriverManager().getDevices("audiotwo");
	}
	//返回相应的view
	public View onCreateView() {
		return mView;
	}

	public void onResume() {

	}

	@Override
	public void onClick(View v) {
		// The broadcast goes out for every click before the id is examined, including the clicks
		// that return early for lack of network.
		Intent intent = new Intent();
		intent.setAction("toggle");
		mActivity.sendBroadcast(intent);
		switch (v.getId()) {
			case R.id.user_status: {
				if(!Utility.isNetworkAvailable(mActivity)){
					DialogUtil.showNoNetDlg(mActivity);
					return;
				}
				// Not logged in: the login source is stored in ContextData under "loginPageFrom"
				// before the login screen starts.
				if (ScmUtility.isLogin(mActivity) == false) { // 未登录
					Utility.onEvent(mActivity, "setup_login");
					Intent intentTemp = new Intent(mActivity,PhoneLoginActivity.class);
					ContextData.instanceContextData(mActivity).addBusinessData(
							"loginPageFrom", "loginPageFromHomePage");
					mActivity.startActivity(intentTemp);
				} else {// 已登录
					Utility.onEvent(mActivity, "setup_userdetail");
					Intent intentTemp = new Intent(mActivity,UserInfoActivity.class);
					// Logged in: the auth value is read from the stored oauth map and forwarded
					// under the same key.
					HashMap<String,Object> hashMap = DataUtils.getPelvilixOauth(mActivity);
					String uid = (String) hashMap.get(UserInfo.COOKIE_AUTH);
					intentTemp.putExtra(UserInfo.COOKIE_AUTH, uid);
					mActivity.startActivity(intentTemp);
				}
			}
				break;
			case R.id.about:
				if(Utility.isBusinessVersion(mActivity)){
					ShopAboutPopWindow mShopAboutPopWindow = new ShopAboutPopWindow(mActivity);
					mShopAboutPopWindow
							.ShowAboutPopWindow(mActivity.getWindow().getDecorView());
				}else{
					AboutPopWindow popupWindow = new AboutPopWindow(mActivity);
					popupWindow
							.ShowAboutPopWindow(mActivity.getWindow().getDecorView());
				}

				break;
			case R.id.wifi_center:
				// The Wi-Fi setup screen opens only if storage-write permission is already
				// granted. Otherwise only a toast appears, and the permission is not requested
				// here.
				if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					Intent intent1 = new Intent(mActivity, WifiConfigActivity.class);
					intent1.putExtra("fromMenu",true);
					mActivity.startActivity(intent1);
				}else{
					Toast.makeText(mActivity.getApplicationContext(),R.string.please_open_read_phone_status_permission,Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.friends_recommended: // 全民推荐
				Utility.onEvent(mActivity,"setup_share");
				Intent i = new Intent(mActivity, ShareActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ShareObject shareObject = new ShareObject();
				// The first "%S" in the share text becomes the app name. The update URL, with
				// {appid} filled in, is then appended after a space.
				String obj = mActivity.getResources().getString(R.string.share_content).replaceFirst("%S", mActivity.getResources().getString(R.string.app_name));
				String url = RequestUrl.APPLICATION_UPDATE_URL.replace("{appid}", Utility.getAPPId(mActivity));
				shareObject.setContent(obj+" "+url);
				i.putExtra(ShareActivity.SHARE_OBJECT, shareObject);
				mActivity.startActivity(i);
				break;
			case R.id.kukan_feedback: // 建议反馈
				if(!Utility.isNetworkAvailable(mActivity)){
					DialogUtil.showNoNetDlg(mActivity);
					return;
				}
				Utility.openQQClient(mActivity,HelpRequestUrl.FEEDBACK,true);
				break;
			case R.id.help://帮助
				if(!Utility.isNetworkAvailable(mActivity)){
					DialogUtil.showNoNetDlg(mActivity);
					return;
				}
				// The stored help URL is used only in business builds when it is non-empty. Every
				// other case falls back to HELP_ZERO.
				String helpUrl = DataUtils.getKeyStrValue(mActivity,
						Shop.BAPP_HELP);
				if(!Utility.isBusinessVersion(mActivity)||Utility.isEmpty(helpUrl)){
					UiUtility.forwardWebViewAct(mActivity,
							mActivity.getResources().getString(R.string.home_help), HelpRequestUrl.HELP_ZERO);
				}else{
					UiUtility.forwardWebViewAct(mActivity,
							mActivity.getResources().getString(R.string.home_help), helpUrl);
				}
				break;
			case R.id.mail_rl:
				// Same choice as for help: the stored shop URL applies only in business builds,
				// otherwise LIVE_SHOP is used.
				String shopUrl = DataUtils.getKeyStrValue(mActivity, Shop.BAPP_SHOP);
				if(!Utility.isBusinessVersion(mActivity)||Utility.isEmpty(shopUrl)){
					UiUtility.forwardTaoBao(mActivity,
							mActivity.getResources().getString(R.string.mail), HelpRequestUrl.LIVE_SHOP);
				}else{
					UiUtility.forwardTaoBao(mActivity,
							mActivity.getResources().getString(R.string.mail), shopUrl);
				}
				break;
			case R.id.wake_up:
				// The dialog is shown on the UI thread before the sending thread starts. A new
				// thread is started on every click, so repeated clicks can run overlapping send
				// loops.
				showWakeUpPrompt();
				SendwakeUThread mSendwakeUThread = new SendwakeUThread();
				mSendwakeUThread.start();
				break;
		}
	}
	/**
	 * Holds only the most recently shown dialog. Each showWakeUpPrompt replaces it.
	 */
	WakeUpDialog dialog;

	public void showWakeUpPrompt(){
		dialog = new WakeUpDialog(mActivity);
		// Not cancelable, so the dialog closes only through goneWakeUpPrompt or its own
		// WakeUpFinish handling.
		dialog.setCancelable(false);
		dialog.show();
	}
	public void goneWakeUpPrompt(){
		// Returns early when no wake-up dialog has been created yet.
		if(Utility.isEmpty(dialog)){
			return ;
		}
		dialog.dismiss();
	}
	public void WakeUpFinish(){
		if(Utility.isEmpty(dialog)){
			return ;
		}

		Logger.e("InterMenuView","WakeUpFinish");
		dialog.WakeUpFinish();
	}
	//发送一组唤醒命令
	public void sendwakeUpCmd(){
		int size =   kjtwoContype.getAcitveNum();
		Logger.e("InterMenuView","size:"+size);
		String cmd = kjtwoContype.getActiveSrc();
		UiUtility.playVibrate(mActivity);
		for(int j = 0;j<size;j++){
			if(!kjtwoisUse){
				return;
			}
			Logger.e("InterMenuView","j:"+j);
			devices.sendCMD(cmd);
			try {
				Thread.sleep(180);
			} catch (InterruptedException e) {
				Logger.e("InterMenuView","e:"+e.getMessage());
			}
		}
	}

	/**
	 * Exists only to run sendwakeUpCmd off the UI thread.
	 */
	class SendwakeUThread extends Thread{

		@Override
		public void run() {
			super.run();
			sendwakeUpCmd();
			Logger.e("InterMenuView","FINISH:");
		}

	}
	/**
	 * Each toggle id maps to its matching SDK setter. Any other id is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.shake_prompt:
				YkanSDKManager.setShakeSendCode( isChecked);
				break;
			case R.id.shake_enable:
				YkanSDKManager.setShakeEnable(isChecked);
				break;
			case R.id.screen_prompt:
				YkanSDKManager.setScreenReverse(isChecked);
				break;
			case R.id.skip_ads:
				YkanSDKManager.setSkipAds(isChecked);
				break;
			default:
				break;
		}
	}

	/**
	 * When logged in, the name comes from "user_facename" in the stored oauth map. Otherwise the
	 * cookie is cleared and the login prompt text is shown.
	 */
	public void initUserInfo(){
		if(ScmUtility.isLogin(mActivity)){
			HashMap<String,Object> hashMap = DataUtils.getPelvilixOauth(mActivity);
			mUserName.setText((String)hashMap.get("user_facename"));
		}else{
			Utility.clearCookie(mActivity);
			mUserName.setText(mActivity.getResources().getString(R.string.login_user));
		}
	}





	/**
	 * Re-reads the login state, for example when the menu is shown again after a login.
	 */
	public void updateData() {
		initUserInfo();
	}

	public void setWakeUpVisibility(boolean iskjtwo){
		// The row is hidden when iskjtwo is false or the active count is at most 0; with a count
		// of 0 it stays hidden even if iskjtwo is true. Hiding also dismisses the dialog and
		// clears the flag, so a running loop stops before its next send.
		if(!iskjtwo||kjtwoContype.getAcitveNum()<=0){
			wakeUp.setVisibility(View.GONE);
			goneWakeUpPrompt();
			kjtwoisUse = false;
		}else{
			wakeUp.setVisibility(View.VISIBLE);
			kjtwoisUse = true;
		}
	}
	/**
	 * Loads all control types and keeps the last entry whose drive is 2, because later matches
	 * overwrite earlier ones. If there is no match or no list, an empty new Contype is returned.
	 */
	public AllConType.Contype getConType(){
		AllConTypeUtil mAllConTypeUtil = new AllConTypeUtil(mActivity);
		AllConType allConType = mAllConTypeUtil.initAllConType();
		AllConType.Contype kjtwoContype = new AllConType.Contype();
		Logger.e("InterMenuView","allConType:"+allConType);
		if(!Utility.isEmpty(allConType)){
			int  size = allConType.getResult().size();
			for(int i = 0;i<size;i++){
				if(allConType.getResult().get(i).getDrive()==2){
					kjtwoContype = allConType.getResult().get(i);
				}
			}
		}
		return kjtwoContype;
	}
}
