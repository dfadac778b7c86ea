/*
 * Lists the Wi-Fi remote hubs the user can pick, both Gizwits SDK devices and YKDevice entries,
 * and applies the chosen hub either to a stored remote control or to a new device setup. onCreate
 * reads the target remote control ID and the last used MAC. initView, initData and
 * BoundGizWifiDevice then fill wifiDevices, either at once from the manager's usable devices or
 * later through listCallBack. selected keeps at most one entry checked and records it in
 * currWifiDevice and wifiDeviceMAC. onClick's confirm branch reads that state, saves the choice to
 * preferences and static fields such as Contants.VE, CtrlContants.IP_PORT and
 * DriverWifi.CONN_STATUS, and then finishes or starts SelectDeviceTypeActivity.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.common.Contants;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.norvelor.live.entities.LocalScheduler;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.utils.TaskSchedulerUtils;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.ctrl.wifi.adapter.WifiDeviceListAdapter;
import com.zalsatec.ykds.ctrl.wifi.model.CustGizWifiDevice;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WifiDeviceListActivity extends GosBaseActivity implements WifiDeviceListAdapter.SelectedCallBack,
        WifiConfigManager.LoadDeviceCallBack {
    /**
     * Log tag used by listCallBack.
     */
    protected String TAG = WifiDeviceListActivity.class.getSimpleName();

    private WifiDeviceListAdapter devicesAdapter;
    private ListView listWifi;
    /**
     * Backing list for the adapter; it is never reassigned, only edited in place before
     * notifyDevicesAdapter or notifyDataSetChanged runs.
     */
    private List<CustGizWifiDevice> wifiDevices = new ArrayList<CustGizWifiDevice>();
    private WifiConfigManager wifiManger;

    /**
     * The entry whose MAC matches wifiDeviceMAC, or the one the user last tapped; confirm acts
     * only when it is checked.
     */
    private CustGizWifiDevice currWifiDevice;
    private Dialog progressDialog;
    /**
     * Null or empty means a new setup flow; "temp" means only the connection preferences are
     * written; any other value is looked up as a stored RemoteControl.
     */
    private String controlID;

    /**
     * MAC used to pre-check a list entry, taken from the "deviceAddr" extra or else from the saved
     * "macAddress" preference; selected overwrites it.
     */
    private String wifiDeviceMAC = "";

    /**
     * True when the intent carries a non-empty FROM extra; it limits the list to SP_PK and
     * VERSION_2_PK devices and makes confirm return a result instead of starting device setup.
     */
    boolean isSp = false;
    /**
     * Product key that passes the isSp filter and maps to version 6 in both setAppleType
     * overloads.
     */
    static final String SP_PK = "b65b809425e84143991560fc5c101436";
    public static final String FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_bindlist);

        // Registers this activity with the screen manager's stack of control activities.
        SysActivityManager.getScreenManager().pushCtrActivity(this);
        controlID = getIntent().getStringExtra("remoteControlID");

        // A missing or empty "deviceAddr" extra falls back to the saved preference; if both are
        // empty the field stays null or empty and no entry is pre-checked.
        wifiDeviceMAC = getIntent().getStringExtra("deviceAddr");
        if (TextUtils.isEmpty(wifiDeviceMAC)) {
            String temp = YKanDataUtils.getKeyStrValue(this, "macAddress");
            if (!TextUtils.isEmpty(temp)) {
                wifiDeviceMAC = temp;
            }
        }

        // initView must run before initData, because initData's filter reads isSp, which initView
        // sets.
        initView();
        initData();
        initListener();
        // Called only after initData has registered both list callbacks, so a result reported from
        // here is handled by listCallBack.
        wifiManger.BoundGizWifiDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Any non-empty FROM value hides the tip and switches on isSp; the value itself is never
        // read.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(FROM))) {
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            isSp = true;
        }
    }

    private void initData() {
        // When no manager instance exists yet, Contants.IS_GIZ is set to true and one is created
        // with this activity as context.
        wifiManger = WifiConfigManager.instanceWifiConfigManager();
        if (wifiManger == null) {
            Contants.IS_GIZ = true;
            wifiManger = WifiConfigManager.instanceWifiConfigManager(this);
        }
        if (wifiManger != null) {

            // Device list updates from the manager reach listCallBack; an exception thrown while
            // rebuilding the list is caught and dropped here.
            wifiManger.setLoadDeviceListCallBack(new WifiConfigManager.LoadDeviceCallBack() {

                @Override
                public void loadCallBack(GizWifiErrorCode result,
                                         List<GizWifiDevice> deviceList) {
                    try {
                        listCallBack(deviceList);
                    } catch (Exception e) {
                    }
                }
            });
            List<GizWifiDevice> list = wifiManger.getCanUseGizWifiDevice();
            // A target remote control or an empty cached list means the activity waits for
            // loadCallBack, with a progress dialog only while the manager reports it is not bound;
            // otherwise the cached list is shown at once.
            if (!Utility.isEmpty(controlID) || Utility.isEmpty(list)) {
                wifiManger.setLoadDeviceCallBack(this);
                if (!wifiManger.isBound()) {
                    progressDialog = UiUtility.createWhiteBackGroundLoadingDialog(this, getString(R.string.searching_remote_master));
                    progressDialog.show();
                }
            } else {
                boolean con;
                for (int i = 0; i < list.size(); i++) {
                    // Marks an entry as connected when its MAC equals wifiDeviceMAC, so with
                    // wifiDeviceMAC "A" and cached MACs "B","A" only the second is checked; if
                    // several match, the last becomes currWifiDevice.
                    if (list.get(i).getMacAddress().equals(wifiDeviceMAC)) {
                        con = true;
                    } else {
                        con = false;
                    }
                    CustGizWifiDevice gizWifiDevice = new CustGizWifiDevice(list.get(i), con);
                    // When opened with "from", only list devices of the supported product keys
                    if (isSp) {
                        if (SP_PK.equals(list.get(i).getProductKey()) || Contants.VERSION_2_PK.equals(list.get(i).getProductKey())) {
                            wifiDevices.add(gizWifiDevice);
                        }
                    } else {
                        wifiDevices.add(gizWifiDevice);
                    }

                    // currWifiDevice is set even when the isSp filter left this entry out of
                    // wifiDevices.
                    if (con) {
                        currWifiDevice = gizWifiDevice;
                    }
                }
                // This cached path neither sorts the list nor drops offline devices, unlike
                // listCallBack.
                notifyDevicesAdapter();
            }
        }
    }

    /**
     * Runs on the UI thread because listCallBack can be reached from manager callbacks. The
     * adapter is created only once wifiDevices is non-empty, and the selection callback is
     * attached at that point. Later calls just refresh it, so an empty first result shows nothing
     * and does not create an adapter.
     */
    public void notifyDevicesAdapter() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (Utility.isEmpty(devicesAdapter)) {
                    if (!Utility.isEmpty(wifiDevices)) {
                        devicesAdapter = new WifiDeviceListAdapter(
                                WifiDeviceListActivity.this, wifiDevices);
                        listWifi.setAdapter(devicesAdapter);
                        devicesAdapter.setSelectedCallBack(WifiDeviceListActivity.this);
                    }
                } else {
                    devicesAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Clears the "on" and "off" schedulers for the remote control on a new background thread, not
     * on the click handler's thread.
     */
    private void removeScheduler(final String deviceId, final String did) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteScheduler(deviceId, did, "on");
                deleteScheduler(deviceId, did, "off");
            }
        }).start();
    }

    /**
     * A stored scheduler is deleted only when it belongs to a different device did than the newly
     * chosen one. The local record is cleared only when the delete returns 1 or 2; any other
     * result leaves it stored.
     */
    private void deleteScheduler(String deviceId, String did, String key) {
        LocalScheduler localScheduler = TaskSchedulerUtils.getScheduler(this, deviceId, key);
        if (localScheduler != null && !did.equals(localScheduler.getDid())) {
            int result = TaskSchedulerUtils.doDeleteScheduler(this, localScheduler.getDid(), localScheduler.getTaskId());
            if (result == 1 || result == 2) {
                TaskSchedulerUtils.clearScheduler(this, deviceId, key);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen without saving anything.
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // Nothing happens when no adapter exists yet, which is the case while the list has
                // never had entries.
                if (devicesAdapter != null) {
                    if (currWifiDevice != null && (currWifiDevice != null && currWifiDevice.isChecked())) {
                        if (currWifiDevice.getGizWifiDevice() instanceof YKDevice) {
                            YKDevice ykDevice = (YKDevice) currWifiDevice.getGizWifiDevice();
                            YKanDataUtils.setKeyValue(this, "macAddress", ykDevice.getMac());

                            CtrlContants.IP_PORT = ykDevice.getIp() + ":" + ykDevice.getPort();
                            YKWifiManager.instanceWifiManager().setIpAndPort(CtrlContants.IP_PORT, ykDevice.getMac());

                            if (!Utility.isEmpty(controlID)) {

                                BusinessRemoteControl busi = new BusinessRemoteControl(getApplicationContext());
                                // The "temp" ID only records the connection type, address and
                                // device code in preferences; no RemoteControl record is read or
                                // changed.
                                if ("temp".equals(controlID)) {
                                    YKanDataUtils.setKeyValue(this, "device_connect_type", "ykwifi");
                                    YKanDataUtils.setKeyValue(this, "conn_device_addr", ykDevice.getMac());
                                    YKanDataUtils.setKeyValue(this, "device_code", "3");
                                } else {
                                    RemoteControl remoteControl = busi.getRemoteControl(controlID);
                                    remoteControl.setConnType("ykwifi");
                                    if (!TextUtils.isEmpty(ykDevice.getMac()))
                                        remoteControl.setDeviceAddr(ykDevice.getMac());

                                    // YK hubs are stored as Wi-Fi version 11, which matches the
                                    // Contants.VE value setAppleType gives a YKDevice.
                                    remoteControl.setWifi_version(11);
                                    busi.updateRemoteControlByID(remoteControl);
                                    CalvirioDeviceData.sycDevice(this, remoteControl);
                                }
                                // Marks Wi-Fi as connected and broadcasts connStatus 1 before
                                // closing, so listeners learn the new hub is in use.
                                DriverWifi.CONN_STATUS = true;
                                Intent intent = new Intent("com.pelvilix.live.wifi_connect_state");
                                intent.putExtra("connStatus", 1);
                                intent.putExtra("checked", true);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                // Without a target remote control, Contants.VE is set to 11 and
                                // device setup continues with driverType 6.
                                setAppleType(ykDevice);

                                Intent MyIntent = new Intent();
                                MyIntent.setClass(this, SelectDeviceTypeActivity.class);
                                MyIntent.putExtra("driverType", 6);
                                YKanDataUtils.setKeyValue(this, "device_connect_type", "ykwifi");
                                YKanDataUtils.setKeyValue(this, "device_code", "3");
                                YKanDataUtils.setKeyValue(this, "conn_device_addr", ykDevice.getMac());
                                startActivity(MyIntent);
                            }
                        } else if (currWifiDevice.getGizWifiDevice() instanceof GizWifiDevice) {
                            GizWifiDevice device = (GizWifiDevice) currWifiDevice.getGizWifiDevice();
                            // Contants.VE is set from the product key even when the device then
                            // turns out to be offline.
                            setAppleType(device);
                            // Offline or unavailable devices only get a dialog; the screen stays
                            // open and nothing is saved.
                            if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline || device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                                DialogUtil.createDefDlg(this, "", getString(R.string.device_has_offline),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }, null);
                            } else {

                                if (!device.isSubscribed()) {
                                    WifiDeviceUtils.setSubscribe(this, device, true);
                                }
                                YKanDataUtils.setKeyValue(this,
                                        "macAddress",
                                        device.getMacAddress());

                                // A caller that passed isV2 accepts only VERSION_2_PK devices; any
                                // other product key shows a toast and leaves the screen open.
                                if (getIntent() != null && getIntent().getBooleanExtra("isV2", false) && !device.getProductKey().equals(Contants.VERSION_2_PK)) {
                                    Toast.makeText(this, R.string.can_not_change_device, Toast.LENGTH_LONG).show();
                                    break;
                                }

                                // The Wi-Fi driver is pointed at the chosen MAC before the remote
                                // control is updated or setup continues.
                                DriverWifi driverWifi =
                                        (DriverWifi) DeviceDriverManager.instanceDriverManager(getApplicationContext()).getDevices("wifi");
                                driverWifi.setCustObj(device.getMacAddress());

                                if (!Utility.isEmpty(controlID)) {

                                    BusinessRemoteControl busi = new BusinessRemoteControl(getApplicationContext());
                                    if ("temp".equals(controlID)) {
                                        YKanDataUtils.setKeyValue(this, "device_connect_type", "wifi");
                                        YKanDataUtils.setKeyValue(this, "conn_device_addr", device.getMacAddress());
                                        YKanDataUtils.setKeyValue(this, "device_code", "3");
                                    } else {
                                        RemoteControl remoteControl = busi.getRemoteControl(controlID);
                                        remoteControl.setConnType("wifi");
                                        if (!TextUtils.isEmpty(device.getMacAddress()))
                                            remoteControl.setDeviceAddr(device.getMacAddress());

                                        // Stores the Wi-Fi version derived from the product key on
                                        // the record before it is saved and synced.
                                        setAppleType(device, remoteControl);
                                        busi.updateRemoteControlByID(remoteControl);
                                        CalvirioDeviceData.sycDevice(this, remoteControl);
                                        // Removes "on"/"off" schedulers that belong to another
                                        // device did, so stored tasks do not stay tied to the
                                        // previous hub.
                                        removeScheduler(controlID, device.getDid());
                                    }
                                    DriverWifi.CONN_STATUS = true;
                                    Intent intent = new Intent("com.pelvilix.live.wifi_connect_state");
                                    intent.putExtra("connStatus", 1);
                                    intent.putExtra("checked", true);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    // When opened with FROM, the chosen MAC is returned with
                                    // result code 100 and no setup screen is started.
                                    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(FROM))) {
                                        Intent intent = new Intent(this, SceneActivity.class);
                                        intent.putExtra("mac", device.getMacAddress());
                                        setResult(100, intent);
                                        finish();
                                    } else {
                                        Intent MyIntent = new Intent();
                                        MyIntent.setClass(this, SelectDeviceTypeActivity.class);
                                        MyIntent.putExtra("driverType", 3);
                                        YKanDataUtils.setKeyValue(this, "device_connect_type", "wifi");
                                        YKanDataUtils.setKeyValue(this, "device_code", "3");
                                        YKanDataUtils.setKeyValue(this, "conn_device_addr", device.getMacAddress());
                                        // VERSION_2_PK devices continue setup with the isV2 flag
                                        // and WIFI_VERSION_VALUE 5; every other product key uses
                                        // 3.
                                        if (device.getProductKey().equals(Contants.VERSION_2_PK)) {
                                            MyIntent.putExtra("isV2", true);
                                            CtrlDataUtils.WIFI_VERSION_VALUE = 5;
                                        } else {
                                            CtrlDataUtils.WIFI_VERSION_VALUE = 3;
                                        }
                                        startActivity(MyIntent);
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached when no entry is checked, for example after the current entry
                        // was tapped twice.
                        Toast.makeText(getApplicationContext(), R.string.please_choose_a_remote_center,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Maps the product key to the stored Wi-Fi version: SP_PK gives 6, ZHE_JIANG_PK 7,
     * ZHE_JIANG_PRO_PK 8, VERSION_2_PK 5, and any other key 3. Checks run in that order and stop
     * at the first match. Nothing is changed when either argument is null.
     */
    private void setAppleType(GizWifiDevice device, RemoteControl remoteControl) {
        if (remoteControl != null && device != null) {
            if (SP_PK.equals(device.getProductKey())) {
                remoteControl.setWifi_version(6);
            } else if (Contants.ZHE_JIANG_PK.equals(device.getProductKey())) {
                remoteControl.setWifi_version(7);
            } else if (Contants.ZHE_JIANG_PRO_PK.equals(device.getProductKey())) {
                remoteControl.setWifi_version(8);
            } else if (Contants.VERSION_2_PK.equals(device.getProductKey())) {
                remoteControl.setWifi_version(5);
            } else {
                remoteControl.setWifi_version(3);
            }
        }
    }

    /**
     * Sets the global Contants.VE with the same product key mapping as the overload above, plus 11
     * for any YKDevice; null or other types leave it unchanged.
     */
    private void setAppleType(Object object) {
        if (object != null) {
            if (object instanceof YKDevice) {
                Contants.VE = 11;
            } else if (object instanceof GizWifiDevice) {
                if (SP_PK.equals(((GizWifiDevice) object).getProductKey())) {
                    Contants.VE = 6;
                } else if (Contants.ZHE_JIANG_PK.equals(((GizWifiDevice) object).getProductKey())) {
                    Contants.VE = 7;
                } else if (Contants.ZHE_JIANG_PRO_PK.equals(((GizWifiDevice) object).getProductKey())) {
                    Contants.VE = 8;
                } else if (Contants.VERSION_2_PK.equals(((GizWifiDevice) object).getProductKey())) {
                    Contants.VE = 5;
                } else {
                    Contants.VE = 3;
                }
            }
        }
    }

    @Override
    public void selected(int pos) {
        CustGizWifiDevice device = wifiDevices.get(pos);
        if (device.equals(currWifiDevice)) {
            device.setChecked(!device.isChecked());
        } else {
            for (int i = 0; i < wifiDevices.size(); i++) {
                if (i == pos) {
                    wifiDevices.get(i).setChecked(true);
                } else {
                    wifiDevices.get(i).setChecked(false);
                }
            }
        }
        currWifiDevice = device;

        // A Gizwits device is subscribed and bound on selection if it is not already, before
        // confirm is pressed.
        if (currWifiDevice.getGizWifiDevice() instanceof GizWifiDevice) {
            GizWifiDevice gizWifiDevice = (GizWifiDevice) currWifiDevice.getGizWifiDevice();
            if (!gizWifiDevice.isSubscribed()) {
                WifiDeviceUtils.setSubscribe(this, gizWifiDevice, true);
            }
            if (!gizWifiDevice.isBind()) {
                WifiConfigManager.instanceWifiConfigManager().bindDevice(gizWifiDevice);
            }

            if (currWifiDevice != null && currWifiDevice.getGizWifiDevice() != null
                    && !TextUtils.isEmpty(gizWifiDevice.getMacAddress())) {
                // Keeping the tapped MAC in wifiDeviceMAC makes a later listCallBack pre-check the
                // same device; CtrlContants.C_MAC shares it outside this activity.
                wifiDeviceMAC = gizWifiDevice.getMacAddress();
                CtrlContants.C_MAC = wifiDeviceMAC;
            }

        } else if (currWifiDevice.getGizWifiDevice() instanceof YKDevice) {
            YKDevice ykDevice = (YKDevice) currWifiDevice.getGizWifiDevice();
            wifiDeviceMAC = ykDevice.getMac();
            CtrlContants.C_MAC = wifiDeviceMAC;
        }

        // The adapter exists here because it registers this callback only after it is created.
        devicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadCallBack(GizWifiErrorCode result,
                             List<GizWifiDevice> deviceList) {
        // Both the manager's load callback and the list callback set in initData end in
        // listCallBack.
        listCallBack(deviceList);
    }

    private void listCallBack(List<GizWifiDevice> deviceList) {
        // Skipped once the activity is finishing, so the dialog and list are not touched after
        // close.
        if (!isFinishing()) {
            if (!Utility.isEmpty(progressDialog)) {
                progressDialog.dismiss();
            }

            Logger.e(TAG, "loadCallBack！！！");
            // An empty or null result leaves the current list as it is.
            if (!Utility.isEmpty(deviceList)) {
                // Gizwits entries are rebuilt from the new list; other device types stay
                if (!Utility.isEmpty(wifiDevices)) {
                    // Only Gizwits entries are removed; YKDevice entries stay and the fresh
                    // Gizwits entries are appended after them.
                    Iterator<CustGizWifiDevice> it = wifiDevices.iterator();
                    while (it.hasNext()) {
                        CustGizWifiDevice device = it.next();
                        if (device.getGizWifiDevice() instanceof GizWifiDevice) {
                            it.remove();
                        }
                    }
                }
                boolean con;
                CustGizWifiDevice[] devices =
                        new CustGizWifiDevice[deviceList.size()];
                for (int i = 0; i < deviceList.size(); i++) {
                    // Same MAC matching as the cached path; the last matching device becomes
                    // currWifiDevice.
                    if (deviceList.get(i).getMacAddress().equals(wifiDeviceMAC)) {
                        con = true;
                    } else {
                        con = false;
                    }
                    CustGizWifiDevice custGizWifiDevice = new CustGizWifiDevice(deviceList.get(i), con);
                    devices[i] = custGizWifiDevice;
                    if (con) {
                        currWifiDevice = custGizWifiDevice;
                    }
                }
                // Sorting happens before filtering, so the displayed Gizwits entries keep the
                // comparator's order.
                Arrays.sort(devices, new CustGizWifiDevice.WifiDeviceCompare());
                for (CustGizWifiDevice device : devices) {
                    GizWifiDevice gizDevice = (GizWifiDevice) device.getGizWifiDevice();
                    // When opened with "from", only list devices of the supported product keys
                    if (WifiConfigManager.isOnlineWifiDevice(gizDevice)
                            && (!isSp || SP_PK.equals(gizDevice.getProductKey()) || Contants.VERSION_2_PK.equals(gizDevice.getProductKey()))) {
                        // Only online devices are added, so currWifiDevice can refer to a matched
                        // device that is not shown.
                        wifiDevices.add(device);
                    }
                }
                notifyDevicesAdapter();
            }
        }
    }
}
