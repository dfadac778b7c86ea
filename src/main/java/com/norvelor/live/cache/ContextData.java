/*
 * Keeps one process-wide object holding the application context, a string-keyed map of business
 * data, properties read from an asset file, and a static map of views. The first call to
 * instanceContextData builds the instance, and building it loads the asset properties through
 * getConfigProperties. Later calls return that same instance and ignore their context argument.
 * contentViews is static but is only created in the constructor, so addView and getView need
 * instanceContextData to have run first.
 */
package com.norvelor.live.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.common.RequestUrl;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ContextData {
	private static volatile ContextData contextData;
	public static String CALL_BACKURL = "";
	private Context mContext;
	private Map<String, Object> businessData;

	private final static String CLIENT_CONFIG = "client_config.properties";
	private Properties configProerties;
	private static HashMap<String, View> contentViews;


	public static void addView(String key,View view){
		contentViews.put(key, view);
	}

	public static View getView(String key){
		return contentViews.get(key);
	}

	private ContextData(Context context) {
		mContext = context;
		businessData = new HashMap<String, Object>();
		contentViews = new HashMap<String, View>();
		initVariable();
	}

	private void initVariable() {
		setConfigProperties(getConfigProperties());
	}

	/**
	 * If the asset cannot be opened or parsed, the exception is printed and an empty or partly
	 * loaded Properties is returned, so getSystemProperty then returns null for the missing keys.
	 */
	private Properties getConfigProperties() {
		Properties pro = new Properties();
		AssetManager assets = mContext.getAssets();
		InputStream is = null;
		try {
			is = assets.open(CLIENT_CONFIG);
			pro.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pro;
	}

	public static synchronized ContextData instanceContextData(Context context) {
		if (contextData == null) {
			synchronized (ContextData.class) {
				if (contextData == null) {
					contextData = new ContextData(context);
				}
			}
		}
		return contextData;
	}

	public Object getBusinessData(String Key) {
		return businessData.get(Key);
	}

	public void addBusinessData(String Key, Object value) {
		businessData.put(Key, value);
	}

	public String getSystemProperty(String Key) {
		return configProerties.getProperty(Key);
	}

	public void setConfigProperties(Properties pro) {
		configProerties = pro;
	}

	/**
	 * The user counts as logged in when the cookie entry that DataUtils keeps for this context has
	 * a non-empty string form.
	 */
	public boolean isLogin() {
		return !Utility.isEmpty(DataUtils.getPelvilixOauth(mContext).get(UserInfo.COOKIE_AUTH).toString());
	}

	public String getUserName() {
		return DataUtils.getPelvilixOauth(mContext).get(UserInfo.USER_NAME).toString();
	}

	/**
	 * Puts the app_uid string resource in place of the {appid} placeholder in the update URL.
	 */
	public String getShareDemainUrl() {
		return RequestUrl.APPLICATION_UPDATE_URL.replace("{appid}", mContext.getString(R.string.app_uid));
	}

}
