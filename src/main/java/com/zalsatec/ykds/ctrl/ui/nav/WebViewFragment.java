/*
 * Shows a web page inside a fragment, with an optional title bar above it. The URL and title text
 * come from the two-argument constructor. When those are empty, onCreate reads them from the host
 * activity's intent extras named by PARAMS_URL and HIDE_HEADER. onCreateView then inflates the
 * layout, builds the header and configures the CustWebView, loading the URL last. The activity
 * captured in onCreate is reused by the header button and the SSL error callback, and canBack lets
 * the host consume a back press by stepping back through page history.
 */
package com.zalsatec.ykds.ctrl.ui.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ScmUtility;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.act.SettingActivity;
import com.zalsatec.ykds.ctrl.ui.widget.CustWebView;
import com.zalsatec.ykds.sys.utils.Logger;

public class WebViewFragment extends Fragment {

    private String TAG = WebViewFragment.class.getName();

    /**
     * Intent extra key that onCreate reads when no URL came through the constructor.
     */
    public static final String PARAMS_URL = "webview_url";
    /**
     * Intent extra whose string becomes the header title; a missing or empty value hides the
     * header.
     */
    public static final String HIDE_HEADER = "hideHeader";

    private CustWebView mWebView;

    private Activity mActivity;

    private String url;
    private String headContent;
    private RelativeLayout rl_act_top;
    private Button top_right;

    public WebViewFragment() {
        super();
    }

    /**
     * The arguments are kept only in fields, not in a Bundle. When the system recreates the
     * fragment through the no-argument constructor they are gone, and onCreate falls back to the
     * intent extras.
     */
    @SuppressLint("ValidFragment")
    public WebViewFragment(String url, String headContent) {
        this();
        this.url = url;
        this.headContent = headContent;
        Logger.i(TAG,"url:"+this.url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Constructor values take priority; the intent is consulted only for values that are still
        // null or empty.
        if (Utility.isEmpty(url))
            url = getActivity().getIntent().getStringExtra(PARAMS_URL);
        if (Utility.isEmpty(headContent))
            headContent = getActivity().getIntent().getStringExtra(HIDE_HEADER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yk_ctrl_fragment_webview, null);
        initTop(view);
        initView(view);
        return view;
    }

    private void initTop(View view) {
        rl_act_top = (RelativeLayout) view.findViewById(R.id.rl_act_top);
        rl_act_top.setVisibility(View.VISIBLE);
        // With no title text the whole top bar is hidden, so the right-hand button and its
        // listener are never set up.
        if (Utility.isEmpty(headContent)) {
            rl_act_top.setVisibility(View.GONE);
        } else {
            rl_act_top.setVisibility(View.VISIBLE);
            TextView top_center = (TextView) rl_act_top.findViewById(R.id.top_center);
            top_center.setText(headContent);
            Button top_left = (Button) rl_act_top.findViewById(R.id.top_left);
            top_left.setBackgroundResource(R.drawable.yk_ctrl_item_menu);
            top_right = (Button) rl_act_top.findViewById(R.id.top_right);
            top_right.setBackgroundResource(R.drawable.yk_ctrl_inter_menu);
            top_right.setVisibility(View.VISIBLE);
            // Opens SettingActivity using the activity stored in onCreate.
            top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mActivity, SettingActivity.class);
                    mActivity.startActivity(it);
                }
            });
        }
    }

    private void initView(View view) {
        mWebView = (CustWebView) view.findViewById(R.id.webview);
        mWebView.setBarHeight(10); //设置进度条高度
        mWebView.setClickable(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setJavaScriptEnabled(true);
        // Every load fetches from the network instead of the WebView cache.
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("xyl", "url地址为：" + url);
                if (url.startsWith("http") || url.startsWith("taobao")) {
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ScmUtility.createSSLDialog(mActivity, handler, error);
            }
        });
        // When neither the constructor nor the intent supplied a URL, nothing is loaded and the
        // page stays blank.
        if (!Utility.isEmpty(url))
            mWebView.loadUrl(url);
    }

    /**
     * Returns false after stepping back one page, meaning the back press was consumed; returns
     * true when there is no history, so the caller can close the screen. It must be called after
     * onCreateView, because mWebView is null before that.
     */
    public boolean canBack() {
        boolean back = true;
        if (mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
            back = false;
        }
        return back;
    }//canBack

}
