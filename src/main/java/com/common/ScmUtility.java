/*
 * Static helpers for the TV and remote screens: the splash-to-home jump, login and
 * certificate-error dialogs, share targets, channel navigation tabs, filtering of guess lists,
 * saving a located area and refreshing system channels. Each method works on its arguments plus
 * stored app data; the class itself keeps no state.
 */
package com.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.baidu.location.BDLocation;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.Area;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.entities.SplashInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.impl.AreaInfoServiceImpl;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.services.business.BusinessArea;
import com.norvelor.live.utils.DataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：首页跳转、登录提示、电视导航数据等公共方法
 */
public class ScmUtility {

	private static final String TAG = ScmUtility.class.getSimpleName();

	/**
	 * 启动页进入首页：首页类名取字符串资源 home_page（不带包名时在 com.common 包下），没有时为 Main8Activity。
	 */
	public static void forwardAct(SplashInfo pSplashInfo) {
		Activity _act = pSplashInfo.getAct();
		int _id = ResourceManager.getIdByName(_act, ResourceManager.string, "home_page");
		// A resource id of 0 and an empty string both lead to the default home activity below.
		String _home = _id == 0 ? "" : _act.getString(_id);
		if (Utility.isEmpty(_home)) {
			_home = Main8Activity.class.getName();
		} else if (!_home.contains(".")) {
			_home = Main8Activity.class.getPackage().getName() + "." + _home;
		}
		Intent _intent = new Intent();
		_intent.setClassName(_act, _home);
		_act.startActivity(_intent);
		_act.finish();
	}

	public static boolean isLogin(Context pContext) {
		return ContextData.instanceContextData(pContext).isLogin();
	}

	/** 提示登录；确定后进入登录页，pLoginFrom 记为登录来源 */
	public static void createisLoginDialog(final Activity pActivity, final String pLoginFrom) {
		new AlertDialog.Builder(pActivity)
				.setMessage(R.string.login_user)
				.setPositiveButton(R.string.login_user, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the origin under loginPageFrom just before starting the login
						// screen; nothing is stored when the user cancels.
						ContextData.instanceContextData(pActivity).addBusinessData("loginPageFrom", pLoginFrom);
						pActivity.startActivity(new Intent(pActivity, PswLoginActivity.class));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** 证书错误：由用户决定继续或取消；非 Activity 上下文无法弹框，直接取消 */
	public static void createSSLDialog(Context pContext, final SslErrorHandler pHandler, SslError pError) {
		// AlertDialog needs an Activity context; cancelling at once keeps the WebView from waiting
		// on an undecided handler.
		if (!(pContext instanceof Activity)) {
			pHandler.cancel();
			return;
		}
		// Not cancelable, so Back cannot dismiss it without choosing proceed or cancel.
		new AlertDialog.Builder(pContext)
				.setMessage(pError.toString())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pHandler.proceed();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pHandler.cancel();
					}
				})
				.setCancelable(false)
				.show();
	}

	/** 可分享文本的应用 */
	public static List<ResolveInfo> getShareTargets(Context pContext) {
		Intent _intent = new Intent(Intent.ACTION_SEND);
		_intent.setType("text/plain");
		return pContext.getPackageManager().queryIntentActivities(_intent, 0);
	}

	/** 导航标签：保存的菜单，没有时为默认的五个频道分类 */
	public static List<TagInfo> getTagInfosNavigation(Context pContext) {
		// Falls back to the defaults when the stored menu is null or empty.
		List<TagInfo> _tagInfos = DataUtils.getMeun(pContext, DataUtils.PELVILIX_TABNAME);
		if (Utility.isEmpty(_tagInfos)) {
			_tagInfos = new ArrayList<TagInfo>();
			_tagInfos.add(new TagInfo(1, pContext.getString(R.string.cctv)));
			_tagInfos.add(new TagInfo(2, pContext.getString(R.string.star_tv)));
			_tagInfos.add(new TagInfo(3, pContext.getString(R.string.local)));
			// Ids are not in display order: high definition (5) comes before other (4), and tabs
			// follow list order, not id order.
			_tagInfos.add(new TagInfo(5, pContext.getString(R.string.high_definition)));
			_tagInfos.add(new TagInfo(4, pContext.getString(R.string.other)));
		}
		return _tagInfos;
	}

	/** 标签（逗号分隔）中含 pTagId 的猜你喜欢 */
	public static List<Guessing> getGuessings(List<Guessing> pGuessings, String pTagId) {
		List<Guessing> _list = new ArrayList<Guessing>();
		if (pGuessings == null) {
			return _list;
		}
		for (Guessing _guessing : pGuessings) {
			// Wraps both sides in commas so only whole ids match: tag "12,3" becomes ",12,3,",
			// which contains ",3," but not ",2,".
			if (_guessing.getTag() != null && ("," + _guessing.getTag() + ",").contains("," + pTagId + ",")) {
				_list.add(_guessing);
			}
		}
		return _list;
	}

	/** 推荐节目不分标签，每个标签页显示全部推荐 */
	public static List<RecommendPlayProgramInfo> getRecommend(List<RecommendPlayProgramInfo> pRecommends, int pTagId) {
		return pRecommends == null ? new ArrayList<RecommendPlayProgramInfo>()
				: new ArrayList<RecommendPlayProgramInfo>(pRecommends);
	}

	/** 按定位的城市名查区域并保存为当前区域；查不到返回 null */
	public static Area saveAreaInfoByLocation(BDLocation pLocation, Context pContext) {
		// Looks up by city name only; a city missing from the area table yields null and nothing
		// is saved.
		Area _area = new AreaInfoServiceImpl(pContext).getAreaByAreaName(pLocation.getCity());
		if (_area != null) {
			Area _parent = new BusinessArea(pContext).getAreaByID(String.valueOf(_area.getAreaParent()));
			// Prefers the province stored as the area's parent, using the located province only
			// when the parent is not found.
			String _province = _parent == null ? pLocation.getProvince() : _parent.getAreaName();
			DataUtils.locationGPS(_area.getAreaName(), _province, _area.getId(), _area.getAreaParent(), pContext);
		}
		return _area;
	}

	/** 本地没有系统频道（卫视、地面等）时从服务器取回保存 */
	public static void updateChannelData(Context pContext) {
		ChannelInfoBusinessManageImpl _manage = new ChannelInfoBusinessManageImpl(pContext);
		// Area id 0 stands for the system channels; the request runs only when none are stored, so
		// repeated calls do not refetch.
		if (!_manage.isChannelInfosByAreaId(0)) {
			try {
				List<ChannelInfo> _channelInfos = _manage.requestByAreaIdChannelInfo("");
				// An empty response leaves local data untouched, and a request failure is only
				// logged.
				if (!Utility.isEmpty(_channelInfos)) {
					_manage.updateOrSvae(_channelInfos);
				}
			} catch (YkanException e) {
				Logger.e(TAG, "updateChannelData:" + e.getMessage());
			}
		}
	}
}
