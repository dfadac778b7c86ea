/*
 * Lets the user pick a BLE device, then acts on the choice in one of three ways: it stores the
 * device on an existing remote control, continues to device-type selection for a new one, or in
 * guided mode simply closes. Devices come from those already known to YKBleManager or, if there
 * are none, from a fresh scan, which pull-to-refresh also starts. The list is sorted with
 * BleDevice.BleCompare and its first entry is preselected. wifiDevices is the adapter's backing
 * list, and mBleDevice tracks the checked entry that confirm acts on.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.ctrl.wifi.adapter.BleListAdapter;
import com.zalsatec.ykds.sys.SysActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 蓝牙设备列表 Activity
 */

public class BleListActivity extends RotationActivity implements BleListAdapter.SelectedCallBack, SwipeRefreshLayout.OnRefreshListener {
    protected String TAG = BleListActivity.class.getSimpleName();
    private ListView listWifi;
    private List<BleDevice> wifiDevices = new ArrayList<>();
    private BleListAdapter devicesAdapter;
    private Timer timer;
    private SwipeRefreshLayout srl;
    private BleDevice mBleDevice;
    /**
     * The remote-control ID from the intent. Null or empty means the new-device flow, "temp" means
     * guided setup, and any other value names an existing remote control to update.
     */
    private String controlID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ble_list);
        SysActivityManager.getScreenManager().pushCtrActivity(this);
        controlID = getIntent().getStringExtra("remoteControlID");
        initView();
        initData();
        initListener();

        timer = new Timer();

        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 0, 30 * 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan that is still running, so scan callbacks no longer reach this activity's
        // views after it is destroyed.
        BleManager.getInstance().cancelScan();
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initListener() {

    }

    private void initView() {

        listWifi = (ListView) findViewById(R.id.listwifi);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        startScan();
    }

    private void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            // onScanStarted clears the list, so a refresh replaces the previous results instead of
            // adding to them.
            @Override
            public void onScanStarted(boolean success) {
                wifiDevices.clear();
                notifyDevicesAdapter();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {
                // Keeps only named devices whose name contains "Calvirio". Duplicates are skipped
                // through BleDevice equality.
                if (result != null && !TextUtils.isEmpty(result.getName()) && result.getName().contains("Calvirio") && !wifiDevices.contains(result)) {
                    wifiDevices.add(result);
                    notifyDevicesAdapter();
                }
            }

            // When the scan ends, the refresh spinner stops and the first device after sorting is
            // preselected.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                srl.setRefreshing(false);
                selectMaxRass();
            }
        });
    }

    /**
     * Devices already known to YKBleManager are used without scanning. Only when there are none
     * does the activity show the spinner and start a scan.
     */
    private void initData() {
        if (YKBleManager.instanceBleManager() != null && YKBleManager.instanceBleManager().getBleDevices() != null &&
                YKBleManager.instanceBleManager().getBleDevices().size() > 0) {

            for (BleDevice bs :
                    YKBleManager.instanceBleManager().getBleDevices()) {
                wifiDevices.add(bs);
            }
            selectMaxRass();
            notifyDevicesAdapter();
        } else {
            srl.setRefreshing(true);
            startScan();
        }

    }

    /**
     * With two or more devices the list is sorted by BleCompare first; in every non-empty case the
     * first entry is then checked and becomes the selection. An empty list changes nothing, and a
     * single device is selected without sorting.
     */
    private void selectMaxRass() {

        if (wifiDevices != null && wifiDevices.size() > 0) {
            if (wifiDevices.size() != 1) {
                // The devices are copied to an array for Arrays.sort and then written back into
                // the same list. The list object the adapter holds therefore stays the same.
                BleDevice[] bls = new BleDevice[wifiDevices.size()];
                int i = 0;
                for (BleDevice bs : wifiDevices) {
                    bls[i] = bs;
                    i++;
                }
                Arrays.sort(bls, new BleDevice.BleCompare());
                wifiDevices.clear();
                for (BleDevice b : bls) {
                    wifiDevices.add(b);
                }
            }
            wifiDevices.get(0).setCheck(true);
            mBleDevice = wifiDevices.get(0);
            notifyDevicesAdapter();
        }
    }

    public void notifyDevicesAdapter() {
        // The adapter is created on the first call that finds a non-empty list, and later calls
        // only refresh it. Until then nothing is shown and the selection callback is not
        // registered.
        if (Utility.isEmpty(devicesAdapter)) {
            if (!Utility.isEmpty(wifiDevices)) {
                devicesAdapter = new BleListAdapter(this, wifiDevices);
                listWifi.setAdapter(devicesAdapter);
                devicesAdapter.setSelectedCallBack(this);
            }
        } else {
            devicesAdapter.notifyDataSetChanged();
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // Confirm does nothing until a device is listed and selected.
                if (devicesAdapter == null || mBleDevice == null) return;
                if (!Utility.isEmpty(controlID)) {//如果控制面板不是空，则是已经控制面板进来。
                    BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(getApplicationContext());
                    // In guided setup ("temp") nothing is saved and the activity just closes.
                    // Otherwise the stored remote control gets the device MAC and the connection
                    // type "btfour"; it is updated and then synced to the device.
                    if (!"temp".equals(controlID)) {//表示不是引导模式过来的。
                        RemoteControl rc = businessRemoteControl.getRemoteControl(controlID);
                        rc.setDeviceAddr(mBleDevice.getMac());
                        rc.setConnType("btfour");
                        businessRemoteControl.updateRemoteControlByID(rc);
                        CalvirioDeviceData.sycDevice(this, rc);
                    }

                    finish();
                } else {
                    // New-device flow: the chosen device is passed as a Parcelable with driver
                    // type 4. Its MAC, the connection type and the device code are saved to
                    // key-value storage before SelectDeviceTypeActivity starts, and this activity
                    // stays open.
                    Intent intent = new Intent();
                    intent.setClass(BleListActivity.this, SelectDeviceTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("btfour", mBleDevice);
                    intent.putExtras(bundle);
                    intent.putExtra("driverType", 4);
                    YKanDataUtils.setKeyValue(this, "conn_device_addr_BLE", mBleDevice.getMac());
                    YKanDataUtils.setKeyValue(BleListActivity.this, "device_connect_type", "btfour");
                    YKanDataUtils.setKeyValue(this, "device_code", "3");
                    startActivity(intent);
                    break;
                }

                break;
        }
    }

    @Override
    public void selected(int pos) {
        // Exactly one entry stays checked, the tapped position, and that entry also becomes
        // mBleDevice for confirm.
        for (int i = 0; i < wifiDevices.size(); i++) {
            if (i == pos) {
                wifiDevices.get(i).setCheck(true);
            } else {
                wifiDevices.get(i).setCheck(false);
            }
        }

        mBleDevice = wifiDevices.get(pos);

        devicesAdapter.notifyDataSetChanged();
    }


}
