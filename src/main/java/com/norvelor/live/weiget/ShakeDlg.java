/*
 * Dialog that shows a snapshot of diagnostics: the current time, the app name and version code,
 * the device model, the Android SDK level, the network status, and either whether a central device
 * is available or how the given remote control is connected. onCreate fills every field once and
 * then schedules a message that closes the dialog two seconds later. Build it with the
 * three-argument constructor, because onCreate reads the context field that only that constructor
 * sets.
 */
package com.norvelor.live.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Utility;
import com.gizwits.opensource.appkit.utils.NetUtils;
import com.norvelor.live.R;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShakeDlg extends Dialog {
    private String mac;
    TextView tvTime, tvSDK, tvModel, tvNet, tvAppVersion, tvCenter, tvLinkType;
    RemoteControl remoteControl;
    LinearLayout llIsLink, llLinkType;
    static final String TAG = ShakeDlg.class.getName();
    Context context;
    /**
     * Any message this handler receives closes the dialog, and any exception thrown by dismiss is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                dismiss();
            } catch (Exception e) {

            }

        }
    };
    DeviceDriverManager driverManager;

    public ShakeDlg(@NonNull Context context, RemoteControl isConnet, String mac) {
        // Uses the fixed t_dialog theme before storing the values that onCreate needs.
        this(context, R.style.t_dialog);
        this.context = context;
        this.mac = mac;
        remoteControl = isConnet;
    }

    public ShakeDlg(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_shake);
        driverManager = DeviceDriverManager.instanceDriverManager();
        tvTime = (TextView) findViewById(R.id.shake_time);
        tvSDK = (TextView) findViewById(R.id.shake_phone_version);
        tvLinkType = (TextView) findViewById(R.id.link_type);
        tvCenter = (TextView) findViewById(R.id.shake_is_link);
        tvModel = (TextView) findViewById(R.id.shake_phone_type);
        tvNet = (TextView) findViewById(R.id.shake_net_status);
        tvAppVersion = (TextView) findViewById(R.id.shake_app_version);
        llIsLink = (LinearLayout) findViewById(R.id.ll_is_link);
        llLinkType = (LinearLayout) findViewById(R.id.ll_link_type);
        tvAppVersion.setText(Utility.getContantsName(context) + "    code:" + Utility.getVersionCode(context));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String textTime = format.format(new Date());
        tvTime.setText(textTime);
        tvNet.setText(NetUtils.getConnectedStatus(context));
        tvModel.setText(Build.MODEL);
        tvSDK.setText(Build.VERSION.SDK_INT + "");
        // With no remote control, the link-type row is hidden and the central-device row shows
        // "has" only when the network is available and the driver is a Wi-Fi one. Otherwise the
        // central-device row is hidden instead.
        if (remoteControl == null) {//没有连接
            llLinkType.setVisibility(View.GONE);

            if (Utility.isNetworkAvailable(context) && driverManager.isWifiDriver()) {//网络可用并且为wifi中央
                tvCenter.setText(R.string.has);
            } else {
                tvCenter.setText(R.string.has_no);
            }
        } else {
            llIsLink.setVisibility(View.GONE);
        }
        // The link-type text is filled only when a remote control is present and reports a
        // connection type.
        if (!Utility.isEmpty(remoteControl) && !Utility.isEmpty(remoteControl.getConnType())) {
            if ("wifi".equals(remoteControl.getConnType())) {

                String wifisoftVersion = DriverWifi.instanceDriverWifi().getWifiSoftVersion();
                // Builds the remote_center label with the device address, adding "-" and the Wi-Fi
                // software version when one is known. Address A and version 1.2 give "(A-1.2)",
                // and an empty version gives "(A)".
                String conTypeName = getContext().getResources().getString(R.string.remote_center) + "(" + remoteControl.getDeviceAddr() + (Utility.isEmpty(wifisoftVersion) ? "" : "-" + wifisoftVersion) + ")";
                tvLinkType.setText(conTypeName);
            } else {
                String conTypeName;
                // Non-Wi-Fi connections are checked in a fixed order: the second audio driver,
                // then the first, then infrared when the device is not a UEI device. The first
                // match wins, and "has_no" is used when none applies.
                if (DriverAudioTwo.CONN_STATUS) {
                    conTypeName = context.getResources().getString(R.string.ykk2);
                } else if (DriverAudio.CONN_STATUS) {
                    conTypeName = context.getResources().getString(R.string.ykk1);
                } else if (driverManager.isHaveIR() && !driverManager.isUEIDevice()) {
                    conTypeName = getContext().getResources().getString(R.string.ir);
                } else {
                    conTypeName = getContext().getResources().getString(R.string.has_no);
                }

                tvLinkType.setText(conTypeName);
            }
        }

        // Message 0 goes to the handler above, which closes the dialog 2000 ms after it is
        // created.
        handler.sendEmptyMessageDelayed(0, 2000);
    }
}
