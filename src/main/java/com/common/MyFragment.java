/*
 * Shows the user settings menu: a set of toggles tied to global flags in YkanSDKManager, plus
 * entries for about, share, feedback, help and account. On view creation the toggles are set from
 * the stored flags, and listeners are attached afterwards. Entries are hidden by app version,
 * locale and available share targets. Clicks open popups or start activities, and the user name
 * line is refreshed on every resume.
 */
package com.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvelor.live.activity.ShareActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.controls.AboutPopWindow;
import com.norvelor.live.controls.ShopAboutPopWindow;
import com.norvelor.live.entities.ShareObject;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.sys.model.Shop;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;

public class MyFragment extends Fragment implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener{
	
	private View mView;
	private Activity mActivity;
	private TextView mUserName;
	private ToggleButton tbShake;
	private ToggleButton screenPrompt;
	private ToggleButton shakePrompt;
	private ToggleButton skipAds;
	private RelativeLayout mFeedback;
	private RelativeLayout mHelp;
	private RelativeLayout mFriendsRecommended;
	private RelativeLayout mUserStatus;
	private RelativeLayout about;

	public static MyFragment newInstance() {
		MyFragment fragment = new MyFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// Cached here and used by every handler, so the handlers assume the view has already been
		// created.
		mActivity = getActivity();
		mView = view;
		init(view);
		return view;
	}

	
	/**
	 * 初始化显示信息
	 */
	private void init(View view) {
        // mView is replaced by the inner menu layout; all lookups and its click listener are
        // scoped to that layout.
        mView = view.findViewById(R.id.layout_home_menu);

        about = (RelativeLayout) mView.findViewById(R.id.about);
		mUserName = (TextView) mView.findViewById(R.id.home_username);
		shakePrompt = (ToggleButton) mView.findViewById(R.id.shake_prompt);
		tbShake = (ToggleButton) mView.findViewById(R.id.shake_enable);
		mUserStatus = (RelativeLayout) mView.findViewById(R.id.user_status);
		screenPrompt = (ToggleButton) mView.findViewById(R.id.screen_prompt);
		skipAds = (ToggleButton) mView.findViewById(R.id.skip_ads);
		// Initial states are set before the listeners are attached further down, so this
		// initialization does not trigger onCheckedChanged and write the flags back.
		shakePrompt.setChecked(YkanSDKManager.isShakeSendCode());
		tbShake.setChecked(YkanSDKManager.isShakeEnable());

		mFriendsRecommended = (RelativeLayout) mView.findViewById(R.id.friends_recommended);
		mFeedback = (RelativeLayout) mView.findViewById(R.id.kukan_feedback);
		mHelp = (RelativeLayout) mView.findViewById(R.id.help);

		screenPrompt.setChecked(YkanSDKManager.isScreenReverse());
		skipAds.setChecked(YkanSDKManager.isSkipAds(mActivity));

		mUserStatus.setOnClickListener(this);
		mView.setOnClickListener(this);

		mFriendsRecommended.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		screenPrompt.setOnCheckedChangeListener(this);
		shakePrompt.setOnCheckedChangeListener(this);
		tbShake.setOnCheckedChangeListener(this);
		skipAds.setOnCheckedChangeListener(this);

		about.setOnClickListener(this);
		mHelp.setOnClickListener(this);

		// The hiding rules only ever hide, and they add up. No share targets hides share; the
		// international version hides feedback; the business version or a non-Chinese locale hides
		// both; a non-Chinese locale also hides the skip-ads row.
		if(Utility.isEmpty(ScmUtility.getShareTargets(mActivity))){
			mFriendsRecommended.setVisibility(View.GONE);
		}

		if(Utility.isInterVersion(mActivity.getApplicationContext())){
			mFeedback.setVisibility(View.GONE);
		}

		if(Utility.isBusinessVersion(mActivity) || !Contants.isZh()){
			mFeedback.setVisibility(View.GONE);
			mFriendsRecommended.setVisibility(View.GONE);
		}

		if(!Contants.isZh()){
			mView.findViewById(R.id.rl_skip_ads).setVisibility(View.GONE);
		}

		// The user line is filled once here and again in each onResume.
		initUserInfo();
	}


	@Override
	public void onResume() {
		super.onResume();
		initUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Every click sends the "toggle" broadcast first, including clicks on the menu layout
		// itself, which then fall through to default.
		Intent toggleIntent = new Intent();
		toggleIntent.setAction("toggle");
		mActivity.sendBroadcast(toggleIntent);

		switch (v.getId()) {
	case R.id.about:
		// The business version gets the shop variant of the about popup.
		if(Utility.isBusinessVersion(mActivity)){
			ShopAboutPopWindow mShopAboutPopWindow = new ShopAboutPopWindow(mActivity);
			mShopAboutPopWindow.ShowAboutPopWindow(mActivity.getWindow().getDecorView());
		}else{
			AboutPopWindow popupWindow = new AboutPopWindow(mActivity);
			popupWindow.ShowAboutPopWindow(mActivity.getWindow().getDecorView());
		}
		break;
	case R.id.friends_recommended:// 分享
		Utility.onEvent(mActivity, "setup_share");
		Intent i = new Intent(mActivity, ShareActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ShareObject shareObject = new ShareObject();
		// Only the first "%S" in the share text is replaced with the app name. The update URL gets
		// this app's id in place of "{appid}" and is appended after a space.
		String content = mActivity.getResources().getString(R.string.share_content).replaceFirst("%S",mActivity.getResources().getString(R.string.app_name));
		String url = RequestUrl.APPLICATION_UPDATE_URL.replace("{appid}", Utility.getAPPId(mActivity));
		shareObject.setContent(content+" "+url);
		i.putExtra(ShareActivity.SHARE_OBJECT, shareObject);
		mActivity.startActivity(i);
		break;
	case R.id.kukan_feedback:// 意见反馈
		Utility.openQQClient(mActivity, HelpRequestUrl.FEEDBACK, true);
		break;
	case R.id.help:
		// A stored help URL is used only in the business version and only when it is non-empty;
		// otherwise the default help page opens.
		String helpUrl = DataUtils.getKeyStrValue(mActivity, Shop.BAPP_HELP);
		if(Utility.isBusinessVersion(mActivity) && !Utility.isEmpty(helpUrl)){
			UiUtility.forwardWebViewAct(mActivity, mActivity.getResources().getString(R.string.home_help),helpUrl);
		}else{
			UiUtility.forwardWebViewAct(mActivity, mActivity.getResources().getString(R.string.home_help),HelpRequestUrl.HELP_ZERO);
		}
		break;

	case R.id.user_status:
		// Logged-out users go to the login screen with the page marked as coming from the home
		// page. Logged-in users go to their details, with the COOKIE_AUTH value passed along.
		if(!ScmUtility.isLogin(mActivity)) {
			Utility.onEvent(mActivity, "setup_login");
			Intent intentTemp = new Intent(mActivity, PswLoginActivity.class);
			ContextData.instanceContextData(mActivity).addBusinessData("loginPageFrom", "loginPageFromHomePage");
			mActivity.startActivity(intentTemp);
		}else{
			Utility.onEvent(mActivity, "setup_userdetail");
			Intent intentTemp = new Intent(mActivity, UserInfoActivity.class);
			HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(mActivity);
			String uid = (String) hashMap.get(UserInfo.COOKIE_AUTH);
			intentTemp.putExtra(UserInfo.COOKIE_AUTH, uid);
			mActivity.startActivity(intentTemp);
		}
		break;
		 
		default:
			break;
		}
	}

	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes its matching flag immediately; unknown ids are ignored.
		switch (buttonView.getId()) {
		case R.id.screen_prompt:
			YkanSDKManager.setScreenReverse(isChecked);
			break;
		case R.id.shake_enable:
			YkanSDKManager.setShakeEnable(isChecked);
			break;
		case R.id.shake_prompt:
			YkanSDKManager.setShakeSendCode(isChecked);
			break;
		case R.id.skip_ads:// 忽略广告
			YkanSDKManager.setSkipAds(isChecked);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化用户状态信息
	 */
	public void initUserInfo() {
		// When logged in, shows the stored "user_facename". Otherwise it clears the cookie and
		// shows the login prompt text.
		boolean flag  = ScmUtility.isLogin(mActivity);
		if (flag) {
			mUserName.setText((String) DataUtils.getPelvilixOauth(mActivity).get("user_facename"));
		} else {
			Utility.clearCookie(mActivity);
			mUserName.setText(mActivity.getResources().getString(R.string.login_user)); // 显示为未登录状态
		}
	}
	
	/**
	 * Lets a host refresh the user line outside onResume.
	 */
	public void updateData(){
		initUserInfo();
	}

}
