/*
 * Shows one web page inside a custom WebView, taking its URL and header text from the constructor
 * or, if those are empty, from the host activity's intent extras. The header appears only when the
 * header text is non-empty, and its left button has two jobs: it steps back through web history,
 * or it toggles the sidebar when there is no history left. The counter `i` tracks how deep the
 * page has navigated. Link loads raise it and back steps lower it, and each change posts CHANGEIMG
 * so the handler swaps the button icon between the setting icon and the back arrow. A
 * headset-status receiver is registered in onCreateView and unregistered in onDestroy, and it
 * shows or hides the wake-up prompt of the menu view.
 */
package com.zalsatec.ykds.ctrl.ui.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.norvelor.live.fragment.InterMenuView;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.ui.widget.CustWebView;
import com.zalsatec.ykds.ctrl.ui.widget.sidebar.AnimationLayout;
import com.zalsatec.ykds.ctrl.utils.AudioUtil;
import com.zalsatec.ykds.sys.utils.Logger;

public class AdsWebViewFragment extends Fragment implements View.OnClickListener, AnimationLayout.Listener {

    private String TAG = AdsWebViewFragment.class.getName();

    /**
     * Intent extra keys read in onCreate. The value stored under HIDE_HEADER is used as the header
     * title, and an empty value hides the header.
     */
    public static final String PARAMS_URL = "webview_url";
    public static final String HIDE_HEADER = "hideHeader";

    protected AnimationLayout mLayout;

    private Activity mActivity;
    private RelativeLayout rl_act_top;;

    private CustWebView mWebView;
    private Button top_left;
    private String url;
    private String headContent;

    /**
     * The framework re-creates fragments through this no-argument constructor, and
     * MainNavModule.addFragmentByKey also builds the fragment with it by reflection. In both cases
     * url and headContent stay null until onCreate fills them from intent extras.
     */
    public AdsWebViewFragment() {

    }

    /**
     * 初始化
     */
    @SuppressLint("ValidFragment")
    public AdsWebViewFragment(String url, String headContent) {
        this();
        this.url = url;
        this.headContent = headContent;
        Logger.i(TAG, "url:" + url);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Intent extras are only a fallback, so values passed to the two-argument constructor take
        // precedence.
        if (Utility.isEmpty(url)) {
            url = getActivity().getIntent().getStringExtra(PARAMS_URL);
        }

        if (Utility.isEmpty(headContent)) {
            headContent = getActivity().getIntent().getStringExtra(HIDE_HEADER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yk_ctrl_fragment_ads_webview, container, false);
        initTop(view);
        initView(view);
        // If onCreateView runs again for the same instance, the earlier receiver is released first
        // so that it is never registered twice.
        if (mCheckBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mCheckBroadcastReceiver);
        }
        // The receiver is created after initTop because its constructor dereferences
        // interMenuView, which initTop assigns.
        mCheckBroadcastReceiver = new CheckBroadcastReceiver();
        // Registered on the activity here, replacing any earlier one, and unregistered in onDestroy.
        mActivity.registerReceiver(mCheckBroadcastReceiver, new IntentFilter(CheckBroadcastReceiver.SEND_BROADCAST));
        return view;
    }

    private void initTop(View view) {
        mLayout = (AnimationLayout) view.findViewById(R.id.animation_layout);
        interMenuView = new InterMenuView(mActivity, view);
        interMenuView.sethomeTitleText(R.string.setting);
        interMenuView.setHandler(mHandler);
        rl_act_top = (RelativeLayout) view.findViewById(R.id.rl_act_top);
        rl_act_top.setVisibility(View.VISIBLE);

        // With no header text the header is hidden and no click or sidebar listeners are attached,
        // so top_left stays null.
        if (Utility.isEmpty(headContent)) {

            rl_act_top.setVisibility(View.GONE);
        } else {
            rl_act_top.setVisibility(View.VISIBLE);
            TextView top_center = (TextView) rl_act_top.findViewById(R.id.top_center);
            top_center.setText(headContent);

            Button setting = (Button) rl_act_top.findViewById(R.id.top_left);
            setting.setBackgroundResource(R.drawable.yk_ctrl_item_menu);

            // The same button is looked up twice, and the second setBackgroundResource decides the
            // icon shown at start.
            top_left = (Button) rl_act_top.findViewById(R.id.top_left);
            top_left.setBackgroundResource(R.drawable.main_setting_icon);// 设置
            top_left.setVisibility(View.VISIBLE);
            top_left.setOnClickListener(this);

            mLayout.setListener(this);
            mLayout.setOnClickListener(this);

        }

    }

    private void initView( View view) {
        mWebView = (CustWebView) view.findViewById(R.id.webview);
        mWebView.setBarHeight(10);
        mWebView.setClickable(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch the page from the network instead of the WebView
        // cache.
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading( WebView view,  String urlStr) {
                Logger.i("xyl", "urlStr地址为：" + urlStr);
                boolean override = false;
                i++;

                mHandler.sendEmptyMessage(CHANGEIMG);

                if (!urlStr.startsWith("http") && !urlStr.startsWith("taobao")) {
                    override = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.e(TAG, "error:" + e.getMessage());
                    }
                } else {
                    override = false;
                }
                return override;
            }

            @Override
            public void onReceivedSslError( WebView view,  SslErrorHandler handler,  SslError error) {
                // The SSL error handler is passed to a dialog, which decides whether the load
                // proceeds or is cancelled.
                ScmUtility.createSSLDialog(mActivity, handler, error);
            }
        });
        if (!Utility.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * This returns true only when the WebView actually went back, and callers use false as the cue
     * to toggle the sidebar instead. For example, after two link loads i is 2. One back step
     * leaves 1 and keeps the arrow, and a second step returns to 0 and restores the setting icon.
     */
    public boolean webViewcanBack() {
        boolean flag = false;
        if (mWebView.getWebView()
                    .canGoBack()) {
            flag = true;
            i--;
            mHandler.sendEmptyMessage(CHANGEIMG);
            mWebView.getWebView()
                        .goBack();
        }
        return flag;
    }

    private InterMenuView interMenuView;
    /**
     * This flag mirrors whether the sidebar is open. The click handler and the three listener
     * callbacks all keep it in step with mLayout.
     */
    private boolean sideIsOpening = false;

    private CheckBroadcastReceiver mCheckBroadcastReceiver;

    public class CheckBroadcastReceiver extends BroadcastReceiver {

        private static final String SEND_BROADCAST = "com.zalsatec.ykds.headset_plug";

        /**
         * This sets the initial wake-up prompt visibility from the audio driver's connection flag.
         */
        public CheckBroadcastReceiver() {
            if (DriverAudioTwo.CONN_STATUS) {
                interMenuView.setWakeUpVisibility(true);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra "headset_plug_status" defaults to 0, so a broadcast without it counts as
            // unplugged. When plugged in, the system volume is restored from the stored strength,
            // and the prompt is shown only while the driver is connected.
            CtrlDataUtils mCtrlDataUtils = new CtrlDataUtils(mActivity.getApplicationContext(), "ykan_ctrl");
            int flag = intent.getIntExtra("headset_plug_status", 0);// 耳机插入
            Logger.e(TAG, "flag: " + flag);
            if (flag > 0) {
                AudioUtil.setSystemVolume(context, mCtrlDataUtils.getStrength());
                if (DriverAudioTwo.CONN_STATUS) {
                    interMenuView.setWakeUpVisibility(true);
                }
            } else {
                interMenuView.setWakeUpVisibility(false);
            }
        }

    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreateView. The receiver holds references to this
        // fragment's views and activity.
        mActivity.unregisterReceiver(mCheckBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * These are the message codes handled by mHandler. CHANGEIMG redraws the menu icon, FINISH
     * completes the wake-up prompt, and GONE hides it.
     */
    public static final int CHANGEIMG = 1;
    private int i = 0;
    public static final int FINISH = 3;
    public static final int GONE = 4;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            switch (msg.what) {
                // 修改menu的背景图片
                case CHANGEIMG:
                    Logger.e(TAG, "i:" + i);
                    // without a header there is no menu button
                    if (top_left == null) {
                        break;
                    }
                    // At depth 0 the button shows the setting icon for the sidebar. At any other
                    // depth it shows the back arrow.
                    if (i == 0) {
                        top_left.setBackgroundResource(R.drawable.main_setting_icon);
                    } else {
                        top_left.setBackgroundResource(R.drawable.yk_ctrl_arrows);
                    }
                    break;
                case FINISH:
                    interMenuView.WakeUpFinish();
                    // FINISH schedules GONE to run 1000 ms later, so the finished prompt stays
                    // visible for one second before it is hidden.
                    mHandler.sendEmptyMessageDelayed(GONE, 1000);
                    break;
                case GONE:
                    interMenuView.goneWakeUpPrompt();
                    break;
            }
        }
    };

    @Override
    public void onClick( View v) {
        Logger.d(TAG, "id:" + v.getId());
        switch (v.getId()) {
            case R.id.animation_layout:
                if (sideIsOpening) {
                    mLayout.closeSidebar();
                }
                // Tapping the content always leaves the sidebar closed.
                sideIsOpening = false;
                break;
            case R.id.top_left:
                // Web history takes priority. The sidebar toggles only when there is no page to go
                // back to. When the sidebar opens, a broadcast with extra "hide" set to true is
                // sent, and sideIsOpening is flipped afterwards.
                if (!webViewcanBack()) {
                    if (!sideIsOpening) {
                        mLayout.toggleSidebar();
                        Intent intent = new Intent("com.pelvilix.live.hidemediaplay");
                        intent.putExtra("hide", true);
                        mActivity.sendBroadcast(intent);
                    } else {
                        mLayout.closeSidebar();
                    }
                    sideIsOpening = !sideIsOpening;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSidebarOpened() {
        mLayout.openSidebar();
        sideIsOpening = true;
    }

    @Override
    public void onSidebarClosed() {
        mLayout.closeSidebar();
        sideIsOpening = false;
    }

    @Override
    public boolean onContentTouchedWhenOpening() {
        mLayout.closeSidebar();
        sideIsOpening = false;
        return true;
    }

}
