/*
 * Backs remote-control setup for this device source: it loads device types, brands and
 * remote-control templates through mYkanCtrlImpl, sends test infrared commands, and stores the
 * chosen remote control locally before starting a sync service. The brand and template lookups
 * fill the inherited brandName and brc fields and reset groupIndex to 0. insertOrUpdateDevice
 * (template overload) and getCurrDeviceName then read brc.getResults().get(groupIndex), so one of
 * getDeviceResults, getOSMDeviceResults or initOneKey must run first. The two sendTestIRData
 * overloads pick a key per device type and send it, and the second alternates with a "_r" variant
 * through the inherited radixMinus flag. saveData and updateData write learned key values into the
 * remote-control data store.
 */
package com.zalsatec.ykds.ctrl.driver.transfer;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.SendCommandOfAirCondition;
import com.zalsatec.ykds.ctrl.model.Brandname;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.SycUserDeviceModel;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.osm.OSMResult;
import com.zalsatec.ykds.ctrl.server.SycUserRemoteDeviceService;
import com.zalsatec.ykds.ctrl.utils.Ciphertext;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 摇看遥控器数据
 */
public class CalvirioDeviceData extends AbstractDeviceData {

    /**
     * Every brand, template and remote-control lookup in this class goes through this object.
     */
    private YkanCtrlImpl mYkanCtrlImpl = null;
    /**
     * Stores the chosen remote control in both insertOrUpdateDevice overloads and returns the
     * stored copy, whose rcId is used afterwards.
     */
    private BusinessRemoteControl mBusinessRemoteControl = null;

    /**
     * Used only for air-conditioner test sends whose connection type is not a standard-code type.
     */
    private SendCommandOfAirCondition mSendCommandOfAirCondition;


    private String TAG = CalvirioDeviceData.class.getSimpleName();


    /**
     * Shared singleton that resolves a Devices driver from a connection-type string, reports
     * whether a connection type uses standard codes, and supplies interval times and the device
     * type for new key records.
     */
    DeviceDriverManager mDriverManager;

    /**
     * All collaborators are created up front, so every method can use them without null checks.
     */
    public CalvirioDeviceData(Context ctx) {
        super(ctx);
        mYkanCtrlImpl = new YkanCtrlImpl(ctx);
        mSendCommandOfAirCondition = new SendCommandOfAirCondition(ctx);
        mBusinessRemoteControl = new BusinessRemoteControl(ctx);
        mDriverManager = DeviceDriverManager.instanceDriverManager();
    }

    /**
     * 获取支持的类型
     */
    @Override
    public List<String> getDeviceTypes() {
        // The array resource is looked up by name at runtime. Arrays.asList returns a fixed-size
        // list, so callers cannot add or remove entries.
        return Arrays.asList(ctx.getResources().getStringArray(ResourceManager.getIdByName(ctx, ResourceManager.array, "yk_ctrl_device_type")));
    }

    /**
     * 获取对应类型的遥控器的品牌
     *
     * @param typeindex
     * @return
     */
    @Override
    public Brandname getDeviceBrands(int typeindex) {
        Brandname brandname = mYkanCtrlImpl.getBrandname(typeindex + "");
        // An empty result list skips all reordering, and the brand name is stored unchanged.
        if (!Utility.isEmpty(brandname.getResults())) {
            int size = brandname.getResults().size();
            List<Results> topTen = new ArrayList<Results>();
            // Despite its name, topTen collects every entry whose common flag equals 1, however
            // many there are.
            for (int i = 0; i < size; i++) {
                if (brandname.getResults().get(i).getCommon() == 1) {
                    topTen.add(brandname.getResults().get(i));
                }
            }
            if (!Utility.isEmpty(topTen)) {
                int topTenSize = topTen.size();
                for (int j = 0; j < topTenSize; j++) {
                    if (!Utility.isEmpty(topTen.get(j))) {
                        // Each common brand gets "@" in front of its name and "@" as its sort
                        // letter, and is removed from the main list so it appears only once.
                        // Example: A (common 0), B (1), C (1) ends as [@B, @C, A].
                        topTen.get(j).setName("@" + topTen.get(j).getName());
                        topTen.get(j).setSortLetters("@");
                        brandname.getResults().remove(topTen.get(j));
                    }
                }
            }
            // Only the non-common brands go through the inherited filledData and pinyinComparator.
            brandname.setResults(filledData(brandname.getResults()));
            Collections.sort(brandname.getResults(), pinyinComparator);
            // Common brands are put back at index 0 in their original server order, unsorted, so
            // they always lead the list.
            brandname.getResults().addAll(0, topTen);
        }
        this.brandName = brandname;
        Logger.e(TAG, " results: " + brandName.getResults());
        // Resets the selection to the first group for the new brand list.
        groupIndex = 0;
        return brandname;
    }

    /**
     * 获取指定发射头模板
     */
    @Override
    public BrandnameRemoteControl getDeviceResults(int deviceType, Object brandName) {
        // The fresh object is replaced at once by the fetched result, so brc ends as whatever
        // getBrandnameRemoteControl returns.
        brc = new BrandnameRemoteControl();
        // brandName must be a Results instance; any other type throws ClassCastException.
        int bid = ((Results) brandName).getBid();
        brc = mYkanCtrlImpl.getBrandnameRemoteControl(bid, deviceType + "", 5, 1);
        // Resetting groupIndex makes insertOrUpdateDevice and getCurrDeviceName start from the
        // first template.
        groupIndex = 0;
        return brc;
    }


    /*
     * 按服务端 id 获取遥控器
     */
    public RemoteControl getRemoteControl(String rid, int _zip) throws YkanException {
        // Passes the server id and _zip through unchanged; YkanException propagates to the caller.
        return mYkanCtrlImpl.getRemoteControl(rid, _zip);
    }

    /**
     * 获取指定OSM的遥控器
     *
     * @param deviceType
     * @param brandIndex
     * @return
     */
    @Override
    public BrandnameRemoteControl getOSMDeviceResults(int deviceType, Object brandIndex) {
        brc = new BrandnameRemoteControl();
        // brandIndex must also be a Results instance; its bid is used, not an index.
        int bid = ((Results) brandIndex).getBid();
        brc = mYkanCtrlImpl.getBrandnameOSMRemoteControl(bid, deviceType + "", 5, 1);
        groupIndex = 0;
        return brc;
    }

    /**
     * 一加一控制
     */
    public void initOneKey(String rid) {
        // Builds a one-element brc holding a stub that has only a server id. insertOrUpdateDevice
        // (template overload) then fetches that rid in full, while getCurrDeviceName returns the
        // stub's name, which is not set here.
        brc = new BrandnameRemoteControl();

        List<RemoteControl> remoteControls = new ArrayList<>();
        RemoteControl control = new RemoteControl();
        control.setServerId(rid);
        groupIndex = 0;
        remoteControls.add(control);

        brc.setResults(remoteControls);
    }

    /**
     * 发射测试命令　选择 遥控器后发射测试
     */
    @Override
    public void sendTestIRData(int typeId, Object rc, int position) {
        // The key depends only on the type. Types missing from getKeyOfType give "", so the
        // generic branch below looks up an empty key.
        String key = getKeyOfType(typeId);
        RemoteControl remoteControl = (RemoteControl) rc;
        // A missing connection type is filled from the "device_connect_type" preference, and that
        // value is written back into the caller's object.
        if (Utility.isEmpty(remoteControl.getConnType())) {
            String connType = YKanDataUtils.getKeyStrValue(ctx, "device_connect_type");
            remoteControl.setConnType(connType);
        }

        // The driver is chosen by the connection-type string.
        Devices devices = mDriverManager.getDevices(remoteControl.getConnType());
        // When a MAC is set, the driver receives it as its custom object after first being given
        // "".
        if (!TextUtils.isEmpty(CtrlContants.C_MAC)) {
            devices.setCustObj("");
            devices.setCustObj(CtrlContants.C_MAC);
        }
        // DriverYK also needs the IP and port from CtrlContants.IP_PORT before it sends.
        if (devices instanceof DriverYK) {
            ((DriverYK) devices).setIpAndPort(CtrlContants.IP_PORT);
        }
        //蓝牙
        if (devices instanceof DriverBlueTooth) {
            // Bluetooth needs both a current device and a characteristic; if either is missing,
            // the method returns without sending anything.
            BleDevice bleDevice = YKBleManager.instanceBleManager().getCurBle();
            BluetoothGattCharacteristic characteristic = YKBleManager.instanceBleManager().getCharacteristic();
            if (bleDevice == null || characteristic == null) {
                return;
            }
            ((DriverBlueTooth) devices).setBleDevice(bleDevice);
            ((DriverBlueTooth) devices).setmCharacteristic(characteristic);
        }


        //空调
        if (typeId == 7) {
            // Type 7 is the air conditioner. Non-standard codes are built and sent by
            // SendCommandOfAirCondition with fixed arguments; standard codes send the "on" key
            // through the driver.
            boolean isStand = mDriverManager.isStandCode(remoteControl.getConnType());
            if (!isStand) {
                mSendCommandOfAirCondition.setAirConditionarray(remoteControl);
                mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
            } else {
                key = "on";
                // The command is sent only when the key map, the key entry and its value are all
                // non-empty; otherwise nothing happens.
                if (!Utility.isEmpty(remoteControl.getKeys())) {
                    if (!Utility.isEmpty(remoteControl.getKey(key))) {
                        String byteValue = remoteControl.getKeyValue(key);
                        if (!Utility.isEmpty(byteValue)) {
                            // The remote control's zip becomes the default algorithm type of the
                            // data before it is sent.
                            RemoteControlData controlData = RemoteControlUtil.getRCDataByKeyAndValue(key, byteValue);
                            controlData.setDefaultAlgorithmType(remoteControl.getZip());
                            (devices).sendCMD(controlData);
                        }
                    }
                }
            }
        } else {
            // Same guarded lookup-and-send chain as the standard-code air-conditioner path, using
            // the key chosen for this type.
            if (!Utility.isEmpty(remoteControl.getKeys())) {
                if (!Utility.isEmpty(remoteControl.getKey(key))) {
                    String byteValue = remoteControl.getKeyValue(key);
                    if (!Utility.isEmpty(byteValue)) {
                        RemoteControlData controlData = RemoteControlUtil.getRCDataByKeyAndValue(key, byteValue);
                        controlData.setDefaultAlgorithmType(remoteControl.getZip());
                        (devices).sendCMD(controlData);
                    }
                }
            }
        }
    }

    /**
     * 获取各设备类型用于测试发射的key
     *
     * @param type
     * @return
     */
    private String getKeyOfType(int type) {
        // Returns "" for type 7 and for any type not listed; sendTestIRData handles type 7 itself.
        String key = "";
        switch (type) {
            // Types 1, 4 and 11 share the volume-up key from the STB enum, not a power key.
            case 1:
            case 4:
            case 11: {
                key = STBRemoteControlDataKey.VOLUME_ADD.getKey();
            }
            break;
            case 2: {
                key = TVRemoteControlDataKey.POWER.getKey();
            }
            break;
            case 3:
            case 13: {
                key = DVDRemoteControlDataKey.POWER.getKey();
            }
            break;
            case 5: {
                key = ProjectorRemoteControlDataKey.POWER.getKey();
            }
            break;
            case 6: {
                key = FannerRemoteControlDataKey.POWER.getKey();
            }
            break;

            case 8: {
                key = LightRemoteControlDataKey.POWER.getKey();
            }
            break;
            case 10: {
                key = BoxRemoteControlDataKey.POWER.getKey();
            }
            break;

            case 12: {
                key = SweeperRemoteControlDataKey.POWER.getKey();
            }
            break;
            default:
                break;
        }
        return key;

    }

    /**
     * 测试 遥控器时命令测试
     *
     * @param deviceType
     * @param rc
     * @param key
     */
    @Override
    public void sendTestIRData(int deviceType, Object rc, String key) {
        // This overload takes the key from the caller and sends through
        // mDriverManager.sendCommand, so it does no MAC, IP or Bluetooth setup of its own.
        RemoteControl mRemoteControl = (RemoteControl) rc;
        if (Utility.isEmpty(mRemoteControl.getConnType())) {
            String connType = YKanDataUtils.getKeyStrValue(ctx, "device_connect_type");
            mRemoteControl.setConnType(connType);
        }
        //空调
        if (deviceType == 7) {
            String code = mRemoteControl.getConnType();
            boolean isSTANDARD = mDriverManager.isStandCode(code);
            // A non-standard air conditioner returns early, so radixMinus is not toggled on that
            // path.
            if (!isSTANDARD) {
                mSendCommandOfAirCondition.setAirConditionarray(mRemoteControl);
                mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
                return;
            } else {
                key = "on";
            }
        }

        String tempKey = key;
        // When radixMinus is true, the key + "_r" variant is tried. It falls back to the plain key
        // if the key map is empty, the entry is missing or its value is empty.
        if (radixMinus) {
            tempKey = key + "_r";
            //_r 按键不存在或值为空时使用原按键
            if (!Utility.isEmpty(mRemoteControl.getKeys())) {
                if (!Utility.isEmpty(mRemoteControl.getKey(tempKey))) {
                    if (Utility.isEmpty(mRemoteControl.getKeyValue(tempKey))) {
                        tempKey = key;
                    }
                } else {
                    tempKey = key;
                }
            } else {
                tempKey = key;
            }

        }

        // Flipped after the key is chosen, so calls alternate. Example with "power": the first
        // call sends "power", and the next sends "power_r" if it has a value, otherwise "power"
        // again.
        radixMinus = !radixMinus;
        mDriverManager.sendCommand(ctx, mRemoteControl, tempKey);

    }


    @Override
    public int getCurrentType() {
        return TYPE_CALVIRIO;
    }

    /**
     * Does nothing for this data source.
     */
    @Override
    public void testLearnedCMD() {

    }


    /**
     * 添加遥控器　到本地数据库及服务通讯同步列表
     *
     * @param ctx
     * @param typeId
     * @param codesetindex
     * @param brandName
     * @param handler
     * @return
     */
    @Override
    public RemoteControl insertOrUpdateDevice(Context ctx, String typeId, int codesetindex, String brandName, Handler handler) {

        // Requires brc to already hold a list with an element at groupIndex; otherwise the get
        // call throws.
        String serverId = brc.getResults().get(groupIndex).getServerId();
        if ("1".equals(typeId)) {
        }
        // Only the server id from the template is used; the full remote control is fetched here.
        RemoteControl remoteControl = mYkanCtrlImpl.getRemoteControl(serverId, 1);
        // If the fetch returns nothing, message 4 goes to the handler, null is returned and
        // nothing is stored or synced.
        if (Utility.isEmpty(remoteControl)) {
            handler.sendEmptyMessage(4);
            return null;
        }
        remoteControl.setServerId(remoteControl.getServerId());
        // A user-entered "device_name" preference wins. The server name is kept in rcNameCH and is
        // also the fallback name.
        String name = YKanDataUtils.getKeyStrValue(ctx, "device_name");
        remoteControl.setRcNameCH(remoteControl.getRcName());
        if (Utility.isEmpty(name)) {
            name = remoteControl.getRcName();
        }
        remoteControl.setRcName(name);
        remoteControl.setRcSBType(typeId);
        if (typeId.equals("7")) {
            remoteControl.setAirFistIsOpen(true);
        }
        remoteControl.setSource("Y");

        // connectType must be non-null here, because equals is called on it below.
        String connectType = YKanDataUtils.getKeyStrValue(ctx, "device_connect_type");
        remoteControl.setConnType(connectType);
        remoteControl.setIntervalTime(mDriverManager.getIntervalTimeByConnectType(connectType));
        // wifi and ykwifi read the "conn_device_addr" preference, btfour reads the BLE address,
        // and any other type leaves the address unset.
        if (connectType.equals("wifi") ||
                connectType.equals("ykwifi")) {
            remoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr"));
        }
        if (connectType.equals("btfour")) {
            remoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr_BLE"));
        }
        // The record is stored first so that it has an rcId before the id is saved, the sync
        // starts and the air-conditioner state is written.
        remoteControl = mBusinessRemoteControl.insertRemoteControl(ctx, remoteControl, "", true);
        YKanDataUtils.stroedeviceId(remoteControl.getRcId(), ctx);
        String localRemoteControlId = remoteControl.getRcId();

        // Starting the sync after insertion lets the model carry the local id.
        sycDevice(ctx, remoteControl);

        // For air conditioners, an initial Air state with switch value 1 is saved in the
        // "air_condition" cache, keyed by the new rcId.
        if (typeId.equals("7")) {
            //空调数据
            CtrlDataUtils ctrlDataUtils = new CtrlDataUtils(ctx, "air_condition");
            Air mAir = new Air(ctx, remoteControl);
            mAir.setAirSwitch(1);
            ctrlDataUtils.saveAirConditionData(ctx, remoteControl.getRcId(), mAir);
        }

        // Key data is downloaded only when a local id exists and the version is not 2.
        if (!Utility.isEmpty(localRemoteControlId) && remoteControl.getVersion() != 2)
            RemoteControlUtil.downLoadRemoteControlData(remoteControl, localRemoteControlId, ctx);

        return remoteControl;
    }

    /**
     * 通知服务同步此设备
     */
    public static void sycDevice(Context context, RemoteControl control) {
        // Passes a null action, so the intent gets no "action" extra.
        sycDevice(context, control, null);
    }

    /**
     * 通知服务同步此设备
     */
    public static void sycDevice(Context context, RemoteControl control, String action) {
        Intent intent = new Intent(context, SycUserRemoteDeviceService.class);
        // A null control starts no service at all.
        if (control != null) {
            // The cloud id falls back to "0". When rc_command_type is "1" the server id is sent,
            // otherwise the study id. An empty command type is sent as "1".
            SycUserDeviceModel model = new SycUserDeviceModel("", control != null && !TextUtils.isEmpty(control.getCloud_id()) ? control.getCloud_id() : "0", "1".equals(control.getRc_command_type()) ? control.getServerId() : control.getStudy_id(), control.getRcName(), control.getDeviceAddr(), !TextUtils.isEmpty(control.getRc_command_type()) ? control.getRc_command_type() : "1", control.getProvider());
            model.setLocal_id(control.getRcId());
            // Room id 1000 maps to zone 0 and any other room id passes through; for example, room
            // 5 gives zone 5.
            model.setZone(control != null && control.getRoom_id() != 1000 ? control.getRoom_id() : 0);
            if (!TextUtils.isEmpty(control.getConnType())) {
                // The connection type maps to ir_device_type: ykwifi 11, wifi 3 (or the wifi
                // version when non-zero), audio 1, audiotwo 2, btfour 4, anything else 0. An empty
                // connection type leaves it unset here.
                switch (control.getConnType()) {
                    case "ykwifi": {
                        model.setIr_device_type(11);
                        break;
                    }
                    case "wifi": {
                        model.setIr_device_type(3);
                        if (control.getWifi_version() != 0) {
                            model.setIr_device_type(control.getWifi_version());
                        }
                        break;
                    }
                    case "audio": {
                        model.setIr_device_type(1);
                        break;
                    }
                    case "audiotwo": {
                        model.setIr_device_type(2);
                        break;
                    }
                    case "btfour": {
                        model.setIr_device_type(4);
                        break;
                    }
                    default: {
                        model.setIr_device_type(0);
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(control.getSub_type())) {
                model.setSub_type(control.getSub_type());
            }
            intent.putExtra("syc_model", model);

            if (!TextUtils.isEmpty(action)) {
                intent.putExtra("action", action);
            }
            // A service start is requested on every call; the action extra is added only when it
            // is non-empty.
            context.startService(intent);
        }
    }

    /**
     * 添加OSM遥控器　到本地数据库及服务通讯同步列表
     *
     * @param ctx
     * @param typeId
     * @param osmResult
     * @param brandName
     * @param handler
     * @return
     */
    @Override
    public RemoteControl insertOrUpdateDevice(Context ctx, String typeId, OSMResult osmResult, String brandName, Handler handler) {
        RemoteControl remoteControl;
        // Type "1", the type that uses STB keys in getKeyOfType, is fetched with
        // getStbRemoteControl. The rest mirrors the template overload but saves no air-conditioner
        // state, and osmResult.getControl() must be non-null.
        if ("1".equals(typeId)) {
            remoteControl = mYkanCtrlImpl.getStbRemoteControl(osmResult.getControl().getServerId(), 1);
        } else {
            remoteControl = mYkanCtrlImpl.getRemoteControl(osmResult.getControl().getServerId(), 1);
        }
        // On an empty fetch, the caller's handler gets message 4 and nothing is persisted.
        if (Utility.isEmpty(remoteControl)) {
            handler.sendEmptyMessage(4);
            return null;
        }
        remoteControl.setServerId(remoteControl.getServerId());
        String name = YKanDataUtils.getKeyStrValue(ctx, "device_name");
        remoteControl.setRcNameCH(remoteControl.getRcName());
        if (Utility.isEmpty(name)) {
            name = remoteControl.getRcName();
        }
        remoteControl.setRcName(name);
        remoteControl.setRcSBType(typeId);
        if (typeId.equals("7")) {
            remoteControl.setAirFistIsOpen(true);
        }
        remoteControl.setSource("Y");

        String connectType = YKanDataUtils.getKeyStrValue(ctx, "device_connect_type");
        remoteControl.setConnType(connectType);
        remoteControl.setIntervalTime(mDriverManager.getIntervalTimeByConnectType(connectType));
        if (connectType.equals("wifi") ||
                connectType.equals("ykwifi")) {
            remoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr"));
        }
        if (connectType.equals("btfour")) {
            remoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr_BLE"));
        }
        remoteControl = mBusinessRemoteControl.insertRemoteControl(ctx, remoteControl, "", true);
        YKanDataUtils.stroedeviceId(remoteControl.getRcId(), ctx);
        String localRemoteControlId = remoteControl.getRcId();

        // Synced after insertion so the local id is included.
        sycDevice(ctx, remoteControl);

        // Same download rule as the template overload: a non-empty local id and a version other
        // than 2.
        if (!Utility.isEmpty(localRemoteControlId) && remoteControl.getVersion() != 2)
            RemoteControlUtil.downLoadRemoteControlData(remoteControl, localRemoteControlId, ctx);

        return remoteControl;
    }


    /**
     * 保存空调红外数据
     *
     * @param key
     * @param deviceId
     */
    public void testSaveDataAir(String key, String deviceId) {
        // Air-conditioner saves use -1 as the algorithm type.
        saveData(key, deviceId, -1);
    }

    /**
     * 保存修正数据
     *
     * @param key
     * @param deviceId
     */
    public void testSaveData(String key, String deviceId, int zip) {
        // Uses the caller's zip as both the algorithm and the default algorithm type.
        saveData(key, deviceId, zip);
    }

    /**
     * OSM添加遥控器 数据
     * 默认算法2
     * 保存红外数据
     *
     * @param key
     * @param deviceId
     */
    @Override
    public void testSaveData(String key, String deviceId) {
        // OSM saves always use algorithm type 2.
        saveData(key, deviceId, 2);
    }

    /**
     * 更新已存在的单一按键数据
     *
     * @param ctx
     * @param key
     * @param value
     * @param deviceId
     * @param zip
     */
    public static void updateData(Context ctx, String key, String value, String deviceId, int zip) {
        // For the aircon key, the value is turned into bytes, the last byte is dropped and the
        // byte at index 1 is set to 0x01. For example, [a, b, c, d] becomes [a, 0x01, c]. An empty
        // value makes the array length -1 and throws.
        if (key == AirConditionRemoteControlDataKey.AIRCON.getKey()) {
            byte[] tempValue = Utility.str2Byte(value);
            byte[] endvalue = new byte[tempValue.length - 1];
            for (int i = 0; i < endvalue.length; i++) {
                if (i != 1) {
                    endvalue[i] = tempValue[i];
                } else {
                    endvalue[i] = 0x01;
                }
            }

            // The modified bytes are turned back into a string and passed through Ciphertext.d
            // before being stored.
            value = Ciphertext.d(Utility.byte2Str(endvalue));
        }
        BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(ctx);
        RemoteControlData tempremoteControlData = mBusinessRemoteControlData.getRemoteControlDataByDeviceIdAndKey(deviceId, key);
        // A study-key timestamp is recorded even when no data record exists to update.
        LitePalUtils.createStudyKey(deviceId, key, System.currentTimeMillis());
        //　已存在则更新
        if (!Utility.isEmpty(tempremoteControlData)) {
            tempremoteControlData.setRcdValue(value);
            tempremoteControlData.setAlgorithmType(zip);
            if (mBusinessRemoteControlData.updateRemoteControlDataByID(tempremoteControlData)) {
                Logger.e("updateremoteControlData:", "key" + key + "deviceId" + deviceId);
            }
        }
    }

    /**
     * 保存红外数据
     *
     * @param key
     * @param deviceId
     */
    private void saveData(String key, String deviceId, int algorithmType) {
        // The value comes from the shared static CtrlContants.dataByte, so it must hold the bytes
        // to store when this runs.
        String value = CtrlContants.dataByte;

        // Same aircon byte rewrite as in updateData.
        if (AirConditionRemoteControlDataKey.AIRCON.getKey().equals(key)) {
            byte[] tempValue = Utility.str2Byte(value);
            byte[] endvalue = new byte[tempValue.length - 1];
            for (int i = 0; i < endvalue.length; i++) {
                if (i != 1) {
                    endvalue[i] = tempValue[i];
                } else {
                    endvalue[i] = 0x01;
                }
            }

            value = Ciphertext.d(Utility.byte2Str(endvalue));
        }
        BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(ctx);
        RemoteControlData tempremoteControlData = mBusinessRemoteControlData.getRemoteControlDataByDeviceIdAndKey(deviceId, key);
        LitePalUtils.createStudyKey(deviceId, key, System.currentTimeMillis());
        //　已存在则更新
        if (!Utility.isEmpty(tempremoteControlData)) {
            // An existing record gets the new value, and algorithmType is written to both the
            // algorithm and the default algorithm fields.
            tempremoteControlData.setRcdValue(value);
            tempremoteControlData.setAlgorithmType(algorithmType);
            tempremoteControlData.setDefaultAlgorithmType(algorithmType);
            if (mBusinessRemoteControlData.updateRemoteControlDataByID(tempremoteControlData)) {
                Logger.e("updateremoteControlData:", "key" + key + "deviceId" + deviceId);
            }
        }
        //不存在则新建
        else {
            // A new record takes its type from mDriverManager.getDeviceType() and uses the key as
            // both its key name and its key.
            tempremoteControlData = new RemoteControlData();
            tempremoteControlData.setAlgorithmType(algorithmType);
            tempremoteControlData.setDefaultAlgorithmType(algorithmType);
            tempremoteControlData.setRcdType(mDriverManager.getDeviceType());
            tempremoteControlData.setRcdValue(value);
            tempremoteControlData.setRcdKeyName(key);
            tempremoteControlData.setRcdKey(key);
            tempremoteControlData.setRcDeviceId(deviceId);
            if (mBusinessRemoteControlData.insertRemoteControlData(tempremoteControlData)) {
                Logger.e("insertremoteControlData:", "key" + key + "deviceId" + deviceId);
            }
        }


        //同步更新对应的 _r 按键数据
        RemoteControlData tempremoteControlData_R = mBusinessRemoteControlData.getRemoteControlDataByDeviceIdAndKey(deviceId, key + "_r");
        // The matching "_r" record, if one exists, gets the same value and algorithm type so that
        // alternating sends stay in step; its default algorithm type is left unchanged.
        if (tempremoteControlData_R != null) {
            tempremoteControlData_R.setRcdValue(value);
            tempremoteControlData_R.setAlgorithmType(algorithmType);
            if (mBusinessRemoteControlData.updateRemoteControlDataByID(tempremoteControlData_R)) {
                Logger.e("updateremoteControlData:", "key_r" + key + "deviceId" + deviceId);
            }
        }

        //保存按键值
        LitePalUtils.saveKeyValue(deviceId, key, value);
    }

    /**
     * Returns true for every typeIndex.
     */
    @Override
    public boolean isOSMMode(int typeIndex) {
        return true;
    }

    /**
     * Always returns null, so callers must handle a null result.
     */
    @Override
    public RemoteControl initDevice(String areaId, String provider) {
        return null;
    }

    /**
     * Same precondition as insertOrUpdateDevice: brc must have an element at groupIndex.
     */
    @Override
    public String getCurrDeviceName() {
        return brc.getResults().get(groupIndex).getRcName();
    }

}
