/*
 * A pop-up "about" panel that shows the app's version line, an optional about text loaded through
 * DataUtils, two vendor images and an update link. The panel is built on the first call to
 * ShowAboutPopWindow and kept in abortWindow, so later calls show the same window again. Its size
 * comes from the screen pixels and density that the constructor reads. Touching either vendor
 * image opens WebViewActivity with a fixed URL. Tapping the update link asks for storage-write
 * permission before UpdateAPK starts.
 */
package com.norvelor.live.controls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.RequestUrl;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.update.UpdateAPK;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.ui.act.WebViewActivity;
import com.zalsatec.ykds.sys.utils.Logger;

public class ShopAboutPopWindow {
    private Activity mActivity;
    private PopupWindow abortWindow;
    /**
     * Screen size in pixels, read once in the constructor; ShowAboutPopWindow may shrink width the
     * first time it builds the window.
     */
    private int width;
    private int height;
    float density;

    public ShopAboutPopWindow(Activity mActivity) {
        this.mActivity = mActivity;
        getScreenWidthAndHeight(mActivity);
        density = mActivity.getResources().getDisplayMetrics().density;
        Logger.e("wave", "screen Width:" + width + "  density:" + density);
    }

    public void ShowAboutPopWindow(View parent) {
        // The view tree, its listeners and the window size are set only on the first call.
        if (abortWindow == null) {
            View view = View.inflate(mActivity, R.layout.update_shop, null);
            TextView calviRioVersion = (TextView) view.findViewById(R.id.calvirio_version);
            ImageView standardButton = (ImageView) view.findViewById(R.id.standand_abort);
            ImageView customizeButton = (ImageView) view.findViewById(R.id.customize_abort);
            TextView checkForUpdates = (TextView) view.findViewById(R.id.check_for_updates_tv);
            // When Utility.isGoogle is true the update link is hidden, so its click handler below
            // can never be reached.
            if(Utility.isGoogle(mActivity)) {
                checkForUpdates.setVisibility(View.GONE);
            }
            // 根据域名类型显示不同的版本号——》增加测试版
            String tagDomain = "";
            // Only an exact match on the test-server domain adds the test label; every other
            // domain leaves tagDomain empty.
            if ("city.test-server.example".equals(RequestUrl.DOMAIN)) {
                tagDomain = "测试版    ";
            }
            String version = "";
            version += Utility.getContantsName(mActivity);
            String releasTime = mActivity.getString(R.string.app_release_time);
            version = "V " + version;
            // The result reads "V <name> <release time> <test label> <version code>"; with no
            // label, two spaces sit between the release time and the code.
            version = version + " " + releasTime + " " + tagDomain + " " + Utility.getVersionCode(mActivity);
            calviRioVersion.setText(version);
            TextView appAbort = (TextView) view.findViewById(R.id.app_abort);
            String abort = DataUtils.getSystemAbort(mActivity);
            // The layout's own default text stays in place when no about text is stored.
            if (!Utility.isEmpty(abort)) {
                appAbort.setText(abort);
            }
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            // Screens at least 599 dp wide are treated as wide; for example, 1920 px at density 2
            // is 960 dp, so width becomes 1600.
            if(width / density >= 599) {
                width = width * 5 / 6;
            }
            // The window is 4/7 of the width and 2/5 of the height; with width 1600 and height
            // 1080 that is 914 by 432 px.
            abortWindow = new PopupWindow(view,
                    width * 4 / 7, height * 2 / 5);
            abortWindow.setFocusable(true);
            abortWindow.setBackgroundDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.bg_popup_window));
            checkForUpdates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    UpdateAPK.getInstance(mActivity).start();
                                }

                                // A denied permission is ignored, so no update starts and nothing
                                // is shown.
                                @Override
                                public void onDenied(String permission) {

                                }
                            });
                }
            });
            abortWindow.setOutsideTouchable(true);
            if (!Utility.isEmpty(standardButton)) {
                standardButton.setOnTouchListener(onTouchListener);
            }
            if (!Utility.isEmpty(customizeButton)) {
                customizeButton.setOnTouchListener(onTouchListener);
            }
            // A tap on the panel's own content closes it, in addition to the outside taps allowed
            // above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abortWindow.dismiss();
                }
            });
        }
        int x = parent.getWidth() / 2 - (width/6);
        Logger.i("wave", "move x" + x + "parent width:" + parent.getWidth() + "screen Width:" + width + "  density:" + density);
        // The window is centred on the screen 5 px below the middle, whatever the value of x.
        abortWindow.showAtLocation(parent, Gravity.CENTER, 0, 5);
    }

    /**
     * Shared by both vendor images; it reacts only on release (action 1, ACTION_UP) and returns
     * true, so it consumes the whole gesture.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String openUrl = "";
            if (1 == event.getAction()) {
                switch (v.getId()) {
                // The view id alone decides which vendor site is opened.
                case R.id.standand_abort:
                    openUrl = "http://www.standard-vendor.example";
                    break;
                case R.id.customize_abort:
                    openUrl = "http://www.custom-vendor.example";
                    break;
                default:
                    break;
                }
                Intent intentA = new Intent(mActivity, WebViewActivity.class);
                intentA.putExtra(WebViewActivity.URL_PARAM, openUrl);
                mActivity.startActivity(intentA);
            }
            return true;
        }
    };

    /**
     * 获取屏幕的宽高
     */
    private void getScreenWidthAndHeight(Activity mActivity1) {
        width = mActivity1.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity1.getWindowManager().getDefaultDisplay().getHeight();
    }
}
