/*
 * Shows a shop page in a CustWebView with JavaScript, DOM storage, a database and an app cache
 * under the files directory. The URL comes from the stored Shop.BAPP_SHOP value, falling back to
 * HelpRequestUrl.LIVE_SHOP. The page is fetched only by load(), once, with an Accept-Language
 * header chosen by locale. Links with other schemes go to the system, and canBack lets the host
 * consume back presses.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.Utility;
import com.norvelor.live.utils.DataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.widget.CustWebView;
import com.zalsatec.ykds.sys.model.Shop;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class ShopFragment extends Fragment {
	public static final String TAG = ShopFragment.class.getName();
	public static final String PARAMS_URL = "webview_url";
	private static final String APP_CACHE_DIRNAME = "/webcache";
	public static final String HIDE_HEADER = "hideHeader";

	private CustWebView mWebView;
	// Set by the first load() so later calls do nothing; reload() refreshes the page.
	private boolean isLoad;
	private Activity mActivity;
	private String url;

	// Last non-empty URL the page navigated to, recorded in shouldOverrideUrlLoading.
	private String tbUrl = "";

	public static ShopFragment newInstance() {
		ShopFragment fragment = new ShopFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// A fresh instance has no URL, so the stored shop address is read here.
		if (Utility.isEmpty(url)) {
			url = DataUtils.getKeyStrValue(mActivity, Shop.BAPP_SHOP);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop, container, false);
		initView(view);
		return view;
	}

	public String getTbUrl() {

		return tbUrl;
	}

	public void setTbUrl(String tbUrl) {
		this.tbUrl = tbUrl;
	}

	public void reload() {
		mWebView.getWebView().reload();
	}

	/**
	 * 初始化webview
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mWebView = (CustWebView) view.findViewById(R.id.webview);
		mWebView.setClickable(true);
		mWebView.setDomStorageEnabled(true);
		mWebView.getWebView().getSettings().setDatabaseEnabled(true);
		//禁止滚动条
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setJavaScriptEnabled(true);
		mWebView.setCacheMode(WebSettings.LOAD_DEFAULT);
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()+ APP_CACHE_DIRNAME;
		mWebView.getWebView().getSettings().setAppCachePath(cacheDirPath);
		mWebView.getWebView().getSettings().setAppCacheEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load instead of continuing.
				handler.cancel();
			}

			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.i("xyl", "url地址为：" + url);
				boolean flag = false;
				if (!TextUtils.isEmpty(url)) {  
					setTbUrl(url);
				}
				// URLs starting with "http" or "taobao" stay in the WebView by returning false;
				// others open through ACTION_VIEW with SINGLE_TOP, and the exception raised when
				// no app can handle them is ignored.
				if (!(url.startsWith("http") || url.startsWith("taobao"))) {
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} catch (Exception e) {
							// 未安装相应的客户端  
						}
					flag = true;
			
				}
				return flag;
			}
		});
		// Headers are built here, so load() must follow onCreateView.
		headers = new HashMap<String, String>();
		if (Contants.isZh(getActivity())) {
			headers.put("Accept-Language", "zh-cn");
		} else {
			headers.put("Accept-Language", "en-UK");
		}

		if (Utility.isEmpty(url)) {
			url = DataUtils.getKeyStrValue(mActivity, Shop.BAPP_SHOP);
		}
		// Fallback used when no shop address is stored.
		if (Utility.isEmpty(url)) {
			url = HelpRequestUrl.LIVE_SHOP;
		}
	}

	Map<String, String> headers;

	public void load() {
		if (!isLoad) {
			isLoad = true;
			if (!Utility.isEmpty(url)) {
				mWebView.loadUrl(url, headers);
			}
		}
	}

	/**
	 *
	 * @return 为true时，webview不能在返回
	 */
	public boolean canBack() {
		// Returns false after stepping back in the page history; true means there is no history
		// and the caller should handle the back press.
		boolean result = true;
		if (mWebView != null && mWebView.getWebView() != null && mWebView.getWebView().canGoBack()) {
			mWebView.getWebView().goBack();
			result = false;
		}
		return result;
	}

}
