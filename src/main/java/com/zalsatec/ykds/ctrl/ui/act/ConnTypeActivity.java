/*
 * Shows a dialog-like grid of connection types read from the stored connection-type config and
 * reacts to the one tapped. getAllConType removes the entry for drive 0, 3 and 4 (the last one
 * found for each) and appends a headset entry. A tap resets the shared connection flags, sets the
 * ones for the chosen drive, and may open device-type selection or relaunch the app. A tap, an
 * outside touch, a back press or a headset broadcast with status 0 or below each end in exit. The
 * receiver registered in onCreate is unregistered in onDestroy, so the two calls must stay paired.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.DriverAdpater;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.receiver.HeadsetPlugReceiver;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.sys.SysActivityManager;

/**
 * @Description 耳机连接 Activity
 */

public class ConnTypeActivity extends RotationActivity {
    private AllConType mAllConType;

    /**
     * Read from the intent with a default of true. A value of false means the app is not running,
     * and a tap relaunches it instead of opening the selection screen.
     */
    private boolean isAppRunning;
    private boolean isFromeDriver = false;
    private CheckUnConnBroadcastReceiver mCheckUnConnBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_ctrl_audio_plugin);
        // NOT_TOUCH_MODAL lets touches outside the window pass through to what lies behind it.
        // WATCH_OUTSIDE_TOUCH sends ACTION_OUTSIDE to onTouchEvent, which closes the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        SysActivityManager.getScreenManager().pushActivity(this);
        Intent intent = getIntent();
        isAppRunning = intent.getBooleanExtra("isAppRunning", true);
        isFromeDriver = intent.getBooleanExtra("isFromeDriver", false);
        GridView listdriver = (GridView) findViewById(R.id.listdriver);

        mAllConType = getAllConType(this);

        DriverAdpater driverAdpater = new DriverAdpater(this, mAllConType.getResult(), -4);
        listdriver.setAdapter(driverAdpater);
        listdriver.setOnItemClickListener(mOnItemClickListener);
        mCheckUnConnBroadcastReceiver = new CheckUnConnBroadcastReceiver();
        // Listens for the headset-state broadcast, so the screen closes when the reported status
        // drops to zero or below.
        registerReceiver(mCheckUnConnBroadcastReceiver, new IntentFilter("com.zalsatec.ykds.headset_plug"));
        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            exit();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mCheckUnConnBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // exit finishes the activity without animation before the default back handling runs.
        exit();
        super.onBackPressed();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Both flags are cleared on every tap before the switch, so only the chosen drive's
            // case can set them again.
            DriverWifi.CONN_STATUS = false;
            ReceiverContants.IS_HEAD = false;
            AllConType.Contype mContype = mAllConType.getResult().get(position);
            Intent intent = new Intent();
            switch (mContype.getDrive()) {
                // Drive 0 only sets the headset and WiFi connection flags and opens no screen.
                case 0:
                    ReceiverContants.IS_HEAD = true;
                    DriverWifi.CONN_STATUS = true;
                    break;
                case 1://声波传输
                    DriverAudio.CONN_STATUS = true;
                    // The selection screen opens only when DeviceListActivity is running. If the
                    // app is running but that screen is not, only the status broadcast is sent.
                    if (isAppRunning) {
                        if (DeviceListActivity.isRunning) {
                            intent.setAction("ctrl1");
                            intent.putExtra("driverType", 1);
                            intent.setClass(ConnTypeActivity.this, SelectDeviceTypeActivity.class);
                            YKanDataUtils.setKeyValue(ConnTypeActivity.this, "device_connect_type", "audio");
                            YKanDataUtils.setKeyValue(ConnTypeActivity.this, "device_code", "3");
                            startActivity(intent);
                        }
                    } else {
                        startApp(ConnTypeActivity.this);
                    }
                    // The status broadcast, carrying drive number 1, goes out whether or not a
                    // screen was opened.
                    HeadsetPlugReceiver.sendConStatus(ConnTypeActivity.this, 1);
                    break;
                case 2://声波传输（二）
                    DriverAudioTwo.CONN_STATUS = true;
                    if (isAppRunning) {
                        if (DeviceListActivity.isRunning) {
                            intent.setAction("ctrl2");
                            intent.putExtra("driverType", 2);
                            intent.setClass(ConnTypeActivity.this, SelectDeviceTypeActivity.class);
                            YKanDataUtils.setKeyValue(ConnTypeActivity.this, "device_connect_type", "audiotwo");
                            YKanDataUtils.setKeyValue(ConnTypeActivity.this, "device_code", "3");
                            startActivity(intent);
                        }
                    } else {
                        startApp(ConnTypeActivity.this);
                    }
                    HeadsetPlugReceiver.sendConStatus(ConnTypeActivity.this, 2);
                    break;
                case 4:
                    break;
                // Drives not listed above reset the stored connection-type status to 0, while
                // drive 4 does nothing.
                default:
                    CtrlDataUtils.setConTypeStatus(ConnTypeActivity.this, 0);
                    break;
            }
            exit();
        }
    };

    /**
     * Reads the stored config and keeps the last entry found for each of drives 0, 3 and 4. Those
     * entries are removed after the loop, so removal does not disturb the index walk. Example:
     * drives [0,1,2,3] become [1,2] plus the appended headset entry, whose only field set here is
     * its name.
     */
    public AllConType getAllConType(Context context) {
        AllConTypeUtil mAllConTypeUtil = new AllConTypeUtil(context);
        AllConType.Contype irContype = null;
        AllConType.Contype wifiType = null;
        AllConType.Contype ble = null;
        AllConType allConType = mAllConTypeUtil.initAllConType();
        if (!Utility.isEmpty(allConType)) {
            int size = allConType.getResult().size();
            for (int i = 0; i < size; i++) {
                if (allConType.getResult().get(i).getDrive() == 0) {
                    irContype = allConType.getResult().get(i);
                }
                if (allConType.getResult().get(i).getDrive() == 3) {
                    wifiType = allConType.getResult().get(i);
                }
                if (allConType.getResult().get(i).getDrive() == 4) {
                    ble = allConType.getResult().get(i);
                }
            }
        }
        if (!Utility.isEmpty(irContype)) {
            allConType.getResult().remove(irContype);
        }
        if (!Utility.isEmpty(wifiType)) {
            allConType.getResult().remove(wifiType);
        }
        if (!Utility.isEmpty(ble)) {
            allConType.getResult().remove(ble);
        }

        AllConType.Contype mContype = new AllConType.Contype();
        mContype.setName(context.getResources().getString(R.string.headset));
        allConType.getResult().add(mContype);
        return allConType;
    }

    private void startApp(Context context) {
        // The package's own launch intent restarts the app from its entry activity.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(LaunchIntent);
    }

    public void exit() {
        this.finish();
        overridePendingTransition(0, 0);
    }

    class CheckUnConnBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("headset_plug_status", 0);
            // A missing extra defaults to 0, which also closes the screen.
            if (flag <= 0) {
                exit();
            }
        }
    }
}
