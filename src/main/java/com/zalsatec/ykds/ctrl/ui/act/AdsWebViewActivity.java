/*
 * Shows a web page, whose URL comes from the launching intent, inside a custom web view with an
 * optional title bar. The title bar appears only when the header extra is non-empty; its left
 * button walks back through the web history and its right button closes the page. Links outside
 * http(s) and the one other allowed prefix are handed to other apps, downloads are opened
 * externally, and SSL errors go to a shared dialog helper. onDestroy releases the web view before
 * the activity is torn down.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.RotationActivity;
import com.common.ScmUtility;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.widget.CustWebView;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

/**
 * @Description 广告加载界面 Activity
 */

public class AdsWebViewActivity extends RotationActivity implements View.OnClickListener {

    /**
     * These are intent extra keys: URL_PARAM carries the page to load, and HIDE_HEADER carries the
     * title text. A non-empty title shows the header.
     */
    public static String URL_PARAM = "adLink";
    public static String HIDE_HEADER = "hideHeader";
    private CustWebView mWebView;
    private String url;
    private ImageView topLeft;
    private TextView topCenter;
    private Button topRight;
    private String headContent;
    private boolean splashAct;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.layout, "yk_ctrl_ads_webview"));
        mWebView = (CustWebView) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "webview"));
        url = getIntent().getStringExtra(URL_PARAM);
        headContent = getIntent().getStringExtra(HIDE_HEADER);
        RelativeLayout singleTop = (RelativeLayout) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "single_top"));
        topLeft = (ImageView) singleTop.findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_left"));
        topCenter = (TextView) singleTop.findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_center"));
        topRight = (Button) singleTop.findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_right"));
        splashAct = getIntent().getBooleanExtra("splashAct", false);
        if (Utility.isEmpty(headContent)) {
            singleTop.setVisibility(View.GONE);
        } else {
            singleTop.setVisibility(View.VISIBLE);
            topCenter.setText(headContent);
        }
        topLeft.setOnClickListener(this);
        topRight.setOnClickListener(this);
        // The settings are applied before the loadUrl call at the end of onCreate, so the first
        // page already loads with JavaScript, DOM storage and no cache.
        mWebView.setBarHeight(10);
        mWebView.setClickable(true);
        mWebView.setDomStorageEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setJavaScriptEnabled(true);
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Downloads are not handled in-app; the download URL is opened with a VIEW intent so that
        // another app fetches it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;
                Logger.i("xyl", "url地址为：" + url);
                if ((!url.startsWith("http")) && (!url.startsWith("taobao"))) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        // The browsable category, together with the cleared component and
                        // selector, limits the intent to activities that accept links from a
                        // browser. A component named inside the URL is not targeted.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    override = true;
                }
                return override;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ScmUtility.createSSLDialog(getApplicationContext(), handler, error);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history; the activity closes only when there is no
        // earlier page.
        if (mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // top_left acts like the system back key, while top_right closes the page regardless
            // of history.
            case R.id.top_left:
                onBackPressed();
                break;

            case R.id.top_right:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.onPause(this);
    }

    @Override
    protected void onDestroy() {
        mWebView.exit();
        super.onDestroy();
    }

}
