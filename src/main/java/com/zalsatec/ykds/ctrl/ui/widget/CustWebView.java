/*
 * Wraps a WebView in a RelativeLayout and overlays a loading indicator driven by page progress.
 * init creates the WebView on the application context, applies fixed layout and zoom settings,
 * adds it full-size and installs a WebChromeClient. The first time progress is below 100, that
 * client adds either a horizontal bar or a full-size circle layout, then updates or shows it while
 * loading and hides it at 100. Most public methods forward to the inner WebView or its settings,
 * and getWebView exposes it for history navigation. Style and bar height are read when the
 * indicator is first added, so set them before the first load.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.suncamgle.live.R;

import java.util.Map;

@SuppressLint("InflateParams")
public class CustWebView extends RelativeLayout {
	/**
	 * Style codes for setProgressStyle; any value other than Horizontal selects the circle layout.
	 */
	public static int Circle = 1;
	public static int Horizontal = 2;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private RelativeLayout progressBar_circle = null;
	/**
	 * Height in pixels passed to addView for the horizontal bar; WebViewFragment sets it to 10.
	 */
	private int barHeight = 8;
	/**
	 * Set once the indicator view has been added, so later loads reuse it instead of adding
	 * another child.
	 */
	private boolean isAdd = false;
	private int progressStyle = Horizontal;
	private Context context;

	private onReceivedTitleListener onReceivedTitleListener;

	public CustWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	// 初始化ｗebview
	private void init() {

		// Built on the application context rather than the context passed in, so the WebView does
		// not hold the hosting activity.
		mWebView = new WebView(context.getApplicationContext());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Applied only on SDK levels above 19. MIXED_CONTENT_ALWAYS_ALLOW lets an HTTPS page load
		// HTTP subresources.
		if(Build.VERSION.SDK_INT>19){
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//适配5.0以上警告信息
		}
		addView(mWebView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {//为什么进度隐藏之后 progressBar引用为空？
					// If the very first callback already reports 100, no bar exists yet, so a
					// detached one is inflated just so the hide call has an object.
					if (progressStyle == Horizontal){
						if(progressBar==null){
							progressBar = (ProgressBar) LayoutInflater
									.from(context).inflate(
											R.layout.yk_ctrl_progress_horizontal, null);
						}
						progressBar.setVisibility(View.GONE);
						}
					else if (progressBar_circle != null)
						progressBar_circle.setVisibility(View.GONE);
				} else {
					// On the first callback below 100, the indicator matching progressStyle is
					// inflated and added after the WebView, so it draws on top of the page.
					if (!isAdd) {
						if (progressStyle == Horizontal) {
							if(progressBar==null){
							progressBar = (ProgressBar) LayoutInflater
									.from(context).inflate(
											R.layout.yk_ctrl_progress_horizontal, null);
							}
							// The bar's range is 0 to 100, matching newProgress, so for example 45
							// fills just under half the bar.
							progressBar.setMax(100);
							progressBar.setProgress(0);
							addView(progressBar, LayoutParams.MATCH_PARENT,
									barHeight);
						} else {
							progressBar_circle = (RelativeLayout) LayoutInflater
									.from(context).inflate(
											R.layout.yk_ctrl_progress_circle, null);
							addView(progressBar_circle,
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
						}
						isAdd = true;
					}
					// progressStyle must not change after the indicator has been added, because
					// only the view for the original style exists.
					if (progressStyle == Horizontal) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					} else
						progressBar_circle.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title is forwarded only when a listener has been set.
				if (onReceivedTitleListener != null)
					onReceivedTitleListener.onReceivedTitle(view, title);
			}

		});

	}

	public void setOnReceivedTitleListener(
			onReceivedTitleListener onReceivedTitleListener) {
		this.onReceivedTitleListener = onReceivedTitleListener;
	}

	public interface onReceivedTitleListener {
		void onReceivedTitle(WebView view, String title);
	}

	public void setBarHeight(int height) {
		barHeight = height;
	}

	public void setProgressStyle(int style) {
		progressStyle = style;
	}

	// 设置是否能点击触控
	@Override
	public void setClickable(boolean value) {
		mWebView.setClickable(value);
	}

	// 设置是否自适应屏幕
	public void setUseWideViewPort(boolean value) {
		mWebView.getSettings().setUseWideViewPort(value);
	}

	// 设置是否支持缩放
	public void setSupportZoom(boolean value) {
		mWebView.getSettings().setSupportZoom(value);
	}

	// 设计是否显示缩放工具
	public void setBuiltInZoomControls(boolean value) {
		mWebView.getSettings().setBuiltInZoomControls(value);
	}

	// 设置默认是否支持JavaScript
	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean value) {
		mWebView.getSettings().setJavaScriptEnabled(value);
	}

	// 设置加载模式
	public void setCacheMode(int value) {
		mWebView.getSettings().setCacheMode(value);
	}

	// 设置定义的urlClient
	public void setWebViewClient(WebViewClient value) {
		mWebView.setWebViewClient(value);
	}

	// 加载地址(带请求头)
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		mWebView.loadUrl(url, additionalHttpHeaders);
	}

	// 直接加载地址
	public void loadUrl(String url) {
			mWebView.loadUrl(url);
	}

	// 返回
	public WebView getWebView() {
		return mWebView;
	}

	// 退出时
	public void exit() {
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	// 清除缓存
	public void clearCache(boolean value) {
		mWebView.clearCache(value);
	}

	// 清除记录
	public void clearHistory() {
		mWebView.clearHistory();
	}

	// 设置下载的监听
	public void setDownloadListener(DownloadListener listener) {
		mWebView.setDownloadListener(listener);
	}

	// 设置是否开启缓存服务
	public void setDomStorageEnabled(boolean value) {
		mWebView.getSettings().setDomStorageEnabled(value);
	}
}
