package com.norvelor.live.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.RequestUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.entities.Area;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.Logger;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Looks up the TV operators of the located city (GET live/operators?area_id=N). Replies to the
 * handler: 12 when an operator of this city is already chosen, 10 with the operators in obj and
 * the area id in arg1, 11 when the city has none or the request fails.
 */
public class ProviderThread extends Thread {
	public static final int OPERATORS = 10;
	public static final int NO_OPERATOR = 11;
	public static final int ALREADY_SET = 12;
	private static final String TAG = "ProviderThread";
	/** The area id of the last operator the user chose; written where the choice is saved. */
	public static final String PROVIDER_AREA = "provider_area_id";
	private final Activity mActivity;
	private final Handler mHandler;

	public ProviderThread(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		Area area = DataUtils.findArea(mActivity);
		Message msg = mHandler.obtainMessage(NO_OPERATOR);
		if (area.getId() > 0) {
			String provider = YKanDataUtils.getProvider(mActivity);
			String chosenIn = DataUtils.getKeyStrValue(mActivity, PROVIDER_AREA);
			if (!TextUtils.isEmpty(provider) && String.valueOf(area.getId()).equals(chosenIn)) {
				msg.what = ALREADY_SET;
			} else {
				List<Operators> operators = requestOperators(area.getId());
				if (operators != null && !operators.isEmpty()) {
					msg.what = OPERATORS;
					msg.obj = operators;
					msg.arg1 = area.getId();
				}
			}
		}
		mHandler.sendMessage(msg);
	}

	private List<Operators> requestOperators(int areaId) {
		String url = "https://" + RequestUrl.DOMAIN + "/live/operators?area_id=" + areaId;
		HttpBaseData data = new HttpServerUtil(mActivity).getMethod(url);
		if (data == null || data.getCode() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(data.getData())) {
			Logger.e(TAG, "operators of " + areaId + ": " + (data == null ? null : data.getError()));
			return null;
		}
		try {
			return new Gson().fromJson(data.getData(), new TypeToken<List<Operators>>() {
			}.getType());
		} catch (RuntimeException e) {
			Logger.e(TAG, e.getMessage());
			return null;
		}
	}
}
