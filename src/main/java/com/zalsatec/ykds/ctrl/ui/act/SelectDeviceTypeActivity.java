/*
 * Shows a grid of device categories for adding a remote control and sends the chosen one to the
 * next screen. onCreate builds the views, registers a connection-state receiver, shows a loading
 * dialog and starts DeviceTypeThread. That thread fetches the category list off the main thread
 * and reports back through mHandler with one of three message codes. On success the handler adds
 * synthetic entries and filters the list by connection type and intent extras, then stores it,
 * sorts it by id and binds it to the grid. On failure it offers a re-download whose callback,
 * recallBack, starts a fresh thread; item clicks read the id and enabled flag back from tags on
 * the cell views and branch on the id.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.Main8Activity;
import com.common.RotationActivity;
import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.SelectDeviceTypeAdapter;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.AllDeviceType;
import com.zalsatec.ykds.ctrl.model.DeviceType;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.view.ReDownloadDialog;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Name：SelectDeviceTypeActivity
 * Desc：选择设备类别界面
 */
public class SelectDeviceTypeActivity extends RotationActivity implements ReDownloadDialog.ReDownloadDialogCallBack {

    /**
     * 帮助按钮
     */
    private Button helpBtn;

    /**
     * Gridview显示设备类别
     */
    private GridView gvDeviceType;

    /**
     * 连接状态灯
     */
    private ImageView ivIndicatorLight;

    /**
     * 蓝牙或者wifi连接广播接收者
     */
    private CheckConnBroadcastReceiver mConnBroadcastReceiver;


    /**
     * 加载设备类别进度对话框
     */
    private ProgressDialogUtils mDialog;
    /**
     * 重新下载对话框
     */
    private ReDownloadDialog mReDownloadDialog;
    /**
     * 逸控adapter
     */
    private SelectDeviceTypeAdapter mDeviceTypeAdapter;
    /**
     * 逸控实现接口
     */
    private YkanCtrlImpl mYkanCtrlImpl;
    /**
     * 下载所有设备文件完成
     */
    private final int DOWNLOAD_ALL_FNAME = 1;

    /**
     * 下载所有设备文件只要为空
     */
    private final int FNAME_EMPTY = 2;

    /**
     * 网络未开启
     */
    private final int NETNOTWORK = 3;

    /**
     * 线程 用来加载设备类型
     */
    private DeviceTypeThread mDeviceTypeThread;

    /**
     * 全部类型
     */
    private List<DeviceType> arrayDeviceType;


    /**
     * Pushes this screen onto the control-activity stack so the terminal branches of the click
     * handler can clear the whole flow with popAllCtrActivity. initView must run before
     * setListener because the listeners are attached to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_ctrl_act_select_device_type);
        SysActivityManager.getScreenManager().pushCtrActivity(SelectDeviceTypeActivity.this);
        initView();
        setListener();
    }

    /**
     * Builds the synthetic night-light entry with id 18, which the click handler matches to create
     * the remote at once instead of opening a brand list.
     */
    private DeviceType getNinghtDeviceType() {
        DeviceType mDeviceType = new DeviceType();
        mDeviceType.setId(18);
        mDeviceType.setTypename(getResources().getString(R.string.type_night_light));
        return mDeviceType;
    }

    /**
     * Synthetic DIY entry with id 20; a click on it opens DIYDeviceTypeActivity with the whole
     * list passed as JSON.
     */
    private DeviceType getDIYDeviceType() {
        DeviceType mDeviceType = new DeviceType();
        mDeviceType.setId(20);
        mDeviceType.setTypename(getResources().getString(R.string.type_diy));
        return mDeviceType;
    }

    /**
     * Synthetic entry with id -2; because it is negative it sorts ahead of every non-negative id,
     * and a click on it sets Main8Activity.isAddSp and closes the flow.
     */
    private DeviceType getSpType() {
        DeviceType mDeviceType = new DeviceType();
        mDeviceType.setId(-2);
        mDeviceType.setTypename(getResources().getString(R.string.super_devices));
        return mDeviceType;
    }

    /**
     * Synthetic entry with id 19, which a click opens in TwoWay433Activity with an empty address
     * extra.
     */
    private DeviceType getYK433() {
        DeviceType mDeviceType = new DeviceType();
        mDeviceType.setId(19);
        mDeviceType.setTypename(getResources().getString(R.string.yk433));
        return mDeviceType;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ivIndicatorLight = (ImageView) findViewById(ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.id, "iv_indicatorLight"));
        // Paints the indicator with the current connection state once; later changes arrive
        // through the receiver registered below.
        RemoteControlUtil.setConnState(SelectDeviceTypeActivity.this, ivIndicatorLight);

        TextView titleTextView = (TextView) findViewById(ResourceManager
                .getIdByName(this.getApplicationContext(), ResourceManager.id, "top_center"));
        titleTextView.setText(R.string.selected_type);

        gvDeviceType = (GridView) findViewById(ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.id, "gv_device_type"));
        helpBtn = (Button) findViewById(ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.id, "top_right"));
        if (Utility.isBusinessVersion(this)) {
            helpBtn.setVisibility(View.GONE);
        }
        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsatec.ykds.headset_plug");
        intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
        // Registered here and unregistered in onDestroy, so the indicator follows both custom
        // actions for the whole life of the activity.
        registerReceiver(mConnBroadcastReceiver, intentFilter);

        mDialog = new ProgressDialogUtils(SelectDeviceTypeActivity.this, getString(ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.string, "data_loading")));
        // Shown before the fetch starts; when the thread reports back, the handler sends -1 to the
        // same dialog (for FNAME_EMPTY only if the activity is not finishing).
        mDialog.sendMessage(1);
        mReDownloadDialog = new ReDownloadDialog(this);
        // This activity is the dialog's callback, so the dialog's re-download action lands in
        // recallBack.
        mReDownloadDialog.setBackDialog(this);
        mYkanCtrlImpl = new YkanCtrlImpl(SelectDeviceTypeActivity.this);
        mDeviceTypeThread = new DeviceTypeThread();
        // Started last so mYkanCtrlImpl and both dialogs exist before the thread or the handler
        // can touch them.
        mDeviceTypeThread.start();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        helpBtn.setOnClickListener(new ButtonOnClickListener());

        gvDeviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid cell carries its data in view tags: the id text view's tag holds the
                // type id as a String, and the name view's tag holds a Boolean enabled flag.
                TextView tvDeviceTypeId = (TextView) view.findViewById(ResourceManager.getIdByName(SelectDeviceTypeActivity.this.getApplicationContext(), ResourceManager.id, "tv_device_type_id"));
                TextView tvDeviceTypeName = (TextView) view.findViewById(ResourceManager.getIdByName(SelectDeviceTypeActivity.this.getApplicationContext(), ResourceManager.id, "tv_device_type_name"));
                String device_type = (String) tvDeviceTypeId.getTag();
                // Both keys are saved before the enabled flag is checked, so tapping a disabled
                // type still overwrites the stored selection.
                YKanDataUtils.setKeyValue(SelectDeviceTypeActivity.this, "device_type", device_type);
                YKanDataUtils.setKeyValue(SelectDeviceTypeActivity.this, "device_type_name", tvDeviceTypeName.getText().toString());
                boolean isUse = (Boolean) tvDeviceTypeName.getTag();
                if (isUse) {
                    // Routing is by id string. For example, "18" creates the night-light remote,
                    // "-2" marks a super device, "19" opens the two-way screen, "20" opens DIY,
                    // and any other id such as "7" opens the brand list.
                    if (device_type.equals("18")) {
                        RemoteControlUtil.createNightLightRemoteControl(SelectDeviceTypeActivity.this,
                                YKanDataUtils.getKeyStrValue(SelectDeviceTypeActivity.this, "device_connect_type"));
                        // Clears all control screens pushed by this flow, then finishes this one.
                        SysActivityManager.getScreenManager().popAllCtrActivity();
                        finish();
                    } else if (device_type.equals("-2")) {
                        SysActivityManager.getScreenManager().popAllCtrActivity();
                        Main8Activity.isAddSp = true;
                        finish();
                    } else if (device_type.equals("19")) {
                        Intent intent = new Intent(SelectDeviceTypeActivity.this, TwoWay433Activity.class);
                        intent.putExtra("address", "");
                        startActivity(intent);
                    } else if (device_type.equals("20")) {
                        Intent mIntent = new Intent();
                        // The btfour flag and the current list are forwarded, the list as a JSON
                        // string of List<DeviceType>.
                        mIntent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
                        mIntent.setClass(SelectDeviceTypeActivity.this, DIYDeviceTypeActivity.class);
                        mIntent.putExtra("arrayDeviceType", JsonUtil
                                .parseToObjecta(arrayDeviceType, new TypeToken<List<DeviceType>>() {
                                }.getType()));
                        startActivity(mIntent);
                    } else {
                        if ("1".equals(device_type) && Contants.isZh(SelectDeviceTypeActivity.this)) {
                        }
                        Intent mIntent = new Intent();
                        // Logs the chosen type for statistics, then opens the brand list.
                        // driverType falls back to -1 when the caller passed none.
                        StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_type", device_type);
                        mIntent.setClass(SelectDeviceTypeActivity.this, SelectFnameActivity.class);
                        mIntent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
                        mIntent.putExtra("driverType", getIntent().getIntExtra("driverType", -1));
                        mIntent.putExtra("device_type", device_type);
                        startActivity(mIntent);
                    }
                } else {
                    Toast.makeText(SelectDeviceTypeActivity.this, R.string.open_soon_and_coming_soon, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Only the top-right help button is wired to this listener; it opens the device-type
            // help page and logs the visit.
            if (v.getId() == R.id.top_right) {
                UiUtility.forwardWebViewAct(SelectDeviceTypeActivity.this, getString(R.string.help), HelpRequestUrl.HELP_DEVICETYPE);
                StasManager.addActionLog(StasContants.MODULE_CTRL, "app_help", HelpRequestUrl.HELP_DEVICETYPE);
            }
        }

    }

    /**
     * 设备Handler
     */
    private Handler mHandler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so this
        // code may touch views; the worker thread only sends messages here.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ALL_FNAME:
                    mDialog.sendMessage(-1);
                    AllDeviceType mAllDeviceType = (AllDeviceType) msg.obj;
                    arrayDeviceType = mAllDeviceType.getAllType();
                    String contype = YKanDataUtils.getKeyStrValue(SelectDeviceTypeActivity.this, "device_connect_type");
                    boolean isV2 = false;
                    boolean is433 = false;
                    // The V2 and 433 flags are read only for wifi and ykwifi connections. For any
                    // other connection both stay false, so ids 21 to 24 are always dropped and the
                    // 433 entry is never added. The night-light entry is added only when no
                    // night-light remote exists yet.
                    if (contype.equals("wifi") || contype.equals("ykwifi")) {
                        if (!RemoteControlUtil.hasNightLightRemoteControl(SelectDeviceTypeActivity.this)) {
                            arrayDeviceType.add(getNinghtDeviceType());
                        }

                        if (getIntent() != null && getIntent().getBooleanExtra("isV2", false)) {
                            isV2 = true;
                        }
                        if (getIntent() != null && getIntent().getBooleanExtra("is433", false)) {
                            is433 = true;

                        }

                        arrayDeviceType.add(getDIYDeviceType());
                    }

                    // Iterator.remove is used so that entries can be dropped during the loop
                    // without a ConcurrentModificationException.
                    if (!isV2) {
                        Iterator<DeviceType> deviceTypeIterator = arrayDeviceType.iterator();
                        while (deviceTypeIterator.hasNext()) {
                            DeviceType deviceType = deviceTypeIterator.next();
                            if (deviceType.getId() == 21 || deviceType.getId() == 22
                                    || deviceType.getId() == 23
                                    || deviceType.getId() == 24) {
                                deviceTypeIterator.remove();
                            }
                        }
                    }

                    // This second pass runs for every connection type and drops each id for which
                    // isSpDevice2 returns true.
                    Iterator<DeviceType> deviceTypeIterator = arrayDeviceType.iterator();
                    while (deviceTypeIterator.hasNext()) {
                        DeviceType deviceType = deviceTypeIterator.next();
                        if (Utility.isSpDevice2(deviceType.getId())) {
                            deviceTypeIterator.remove();
                        }
                    }

                    // contype holds a single value, so this and the wifi branch together add the
                    // DIY entry at most once.
                    if (contype.equals("btfour")) {
                        arrayDeviceType.add(getDIYDeviceType());
                    }
                    if (is433) {
                        arrayDeviceType.add(getYK433());
                    }

                    // Saved before the -2 entry is added and before sorting, so the stored JSON
                    // holds the fetched and synthetic types in insertion order, without the
                    // super-device entry.
                    YKanDataUtils.setKeyValue(SelectDeviceTypeActivity.this, "arrayDeviceTypeString", JsonUtil.parseToObjecta(arrayDeviceType, new TypeToken<List<DeviceType>>() {
                    }.getType()));

                    if (getIntent() != null && "sp".equals(getIntent().getAction())) {
                        arrayDeviceType.add(getSpType());
                    }

                    // Sorts ascending by id. For example, -2 against 18 gives -20, which is
                    // negative, so the super-device entry comes first. A null on either side
                    // compares as equal and keeps its place.
                    Collections.sort(arrayDeviceType, new Comparator<DeviceType>() {
                        @Override
                        public int compare(DeviceType o1, DeviceType o2) {
                            if (o1 != null && o2 != null) {
                                return o1.getId() - o2.getId();
                            }
                            return 0;
                        }
                    });

                    // Each successful load builds a new adapter, so a retry after recallBack
                    // rebinds the grid from scratch.
                    mDeviceTypeAdapter = new SelectDeviceTypeAdapter(SelectDeviceTypeActivity.this, arrayDeviceType);
                    gvDeviceType.setAdapter(mDeviceTypeAdapter);
                    Logger.e("SelectDeviceTypeActivity", " mAllDeviceType:" + mAllDeviceType);
                    break;
                case FNAME_EMPTY:
                    // Keeps the dialog from being shown over an activity that is already closing.
                    if (!isFinishing()) {
                        mDialog.sendMessage(-1);
                        mReDownloadDialog.show();
                    }
                    break;
                case NETNOTWORK:
                    // No retry dialog is offered when offline; only a toast is shown.
                    mDialog.sendMessage(-1);
                    Toast.makeText(SelectDeviceTypeActivity.this, R.string.newwork_is_ok,
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * 点击返回按钮
     */
    public void clickLeft(View v) {
        // Back-button handler that behaves like the system back key.
        onBackPressed();
    }

    /**
     * Sends at most one message per run. NETNOTWORK is sent when offline, FNAME_EMPTY for a null
     * or empty result or a failed fetch, and DOWNLOAD_ALL_FNAME otherwise.
     */
    class DeviceTypeThread extends Thread {

        @Override
        public void run() {
            super.run();
            if (!Utility.isNetworkAvailable(SelectDeviceTypeActivity.this)) {
                mHandler.sendEmptyMessage(NETNOTWORK);
            } else {
                try {
                    // Blocking network fetch, which is why it runs on this thread. Any exception
                    // is reported like an empty result, so the user gets the re-download dialog.
                    AllDeviceType mAllDeviceType = mYkanCtrlImpl.getAllDeviceType();
                    if (Utility.isEmpty(mAllDeviceType) || Utility.isEmpty(mAllDeviceType.getAllType())) {
                        mHandler.sendEmptyMessage(FNAME_EMPTY);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_ALL_FNAME;
                        // The result travels in msg.obj so the handler can read it on the main
                        // thread.
                        msg.obj = mAllDeviceType;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(FNAME_EMPTY);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.onResume(SelectDeviceTypeActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.onPause(SelectDeviceTypeActivity.this);
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registerReceiver call in initView.
        unregisterReceiver(mConnBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void recallBack() {
        mHandler.removeCallbacks(mDeviceTypeThread);
        // A finished Thread cannot be started again, so each retry creates a new DeviceTypeThread.
        // The loading dialog is not reopened here, though the handler still sends -1 to it when
        // the thread reports back.
        mDeviceTypeThread = new DeviceTypeThread();
        mDeviceTypeThread.start();
    }
}
