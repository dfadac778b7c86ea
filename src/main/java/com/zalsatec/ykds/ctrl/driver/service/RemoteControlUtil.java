/*
 * Static helpers that link stored remote-control records to the device drivers, the server and the
 * UI. A RemoteControl's key map becomes RemoteControlData rows: saveCtrlDataToDB does this for a
 * newly added remote, and downLoadRemoteControlData does it for an existing local id, which
 * updateLocalRCByServerRC calls after updating the remote and deleting its old rows. sendNumber
 * reads rows back one digit at a time and hands them to the current Devices driver, and decode
 * picks the Crypt used to expand a stored value. The static deviceData field is replaced by
 * initDeviceData at the start of each save* call, which then writes through it. The remaining
 * methods show toasts, confirmation dialogs and the connection indicator.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.common.Utility;
import com.google.gson.Gson;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.calvirio.crypt.AdvCompressCrypt;
import com.calvirio.crypt.Crypt;
import com.calvirio.crypt.OrdyCompressCrypt;
import com.calvirio.crypt.PrimitiveCrypt;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlService;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.Kv;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.model.TVBinding;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.utils.RemoteControlKeyMapUtil;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RemoteControlUtil {

    /**
     * Only resetDeviceId writes this field. sendNumber, saveKeyName and showConnMessage each
     * declare their own deviceId and never read it.
     */
    public static String deviceId = "";
    private static String TAG = RemoteControlUtil.class.getSimpleName();
    /**
     * Holds the CalvirioDeviceData created by the latest save* call. It is null until
     * initDeviceData first runs, so every method that writes through it must call initDeviceData
     * before the write.
     */
    private static CalvirioDeviceData deviceData = null;

    /**
     * Logs the given data and returns it unchanged. No driver or database is touched.
     */
    public static String TestCommand(String learnData) {
        Logger.e("发送时的数据:", learnData);
        return learnData;
    }

    /**
     * Writes data for key under the remote's rcId and leaves the compression choice to
     * testSaveData. The overload below forwards an explicit zip value instead.
     */
    public static void saveData(Context context, String key, RemoteControl rc) {
        initDeviceData(context, RemoteControl.SOURCE_UEI.equals(rc.getSource()));
        deviceData.testSaveData(key, rc.getRcId());
    }

    /**
     * Same as the overload above, except that the zip value is passed on to testSaveData.
     */
    public static void saveData(Context context, String key, RemoteControl rc, int zip) {
        initDeviceData(context, RemoteControl.SOURCE_UEI.equals(rc.getSource()));
        deviceData.testSaveData(key, rc.getRcId(), zip);
    }

    public static void saveData433(Context context, String key, RemoteControl rc) {
        // A fresh deviceData bound to this context is created before writing.
        initDeviceData(context, RemoteControl.SOURCE_UEI.equals(rc.getSource()));
        deviceData.testSaveData(key, rc.getRcId());
    }

    /**
     * Identical to saveData except that the write goes through testSaveDataAir.
     */
    public static void saveDataAir(Context context, String key, RemoteControl rc) {
        initDeviceData(context, RemoteControl.SOURCE_UEI.equals(rc.getSource()));
        deviceData.testSaveDataAir(key, rc.getRcId());
    }

    /**
     * Sets the display name of a single key. If a row already exists for this deviceId and key,
     * only its name changes; otherwise a new row with type, key, name and owner is inserted. A
     * failed update or insert is not reported: only successes are logged.
     */
    public static void saveKeyName(Context context, String type, String key, String keyName, String deviceId) {
        BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(context);
        RemoteControlData tempremoteControlData = mBusinessRemoteControlData.getRemoteControlDataByDeviceIdAndKey(deviceId, key);
        Logger.e("updateremoteControlData:", "tempremoteControlData： " + tempremoteControlData);
        if (!Utility.isEmpty(tempremoteControlData)) {
            tempremoteControlData.setRcdKeyName(keyName);
            if (mBusinessRemoteControlData.updateRemoteControlDataByID(tempremoteControlData)) {
                Logger.e("updateremoteControlData:",
                        "key" + key + "deviceId:" + deviceId + "keyName:"
                                + keyName);
            }

        } else {

            // The inserted row has no rcdValue. sendNumber and syncRemoteControlData skip rows
            // without a value, so they ignore this row until a code is stored for the key.
            RemoteControlData tempremoteControlData_1 = new RemoteControlData();
            tempremoteControlData_1.setRcdType(type);
            tempremoteControlData_1.setRcdKeyName(keyName);
            tempremoteControlData_1.setRcdKey(key);
            tempremoteControlData_1.setRcDeviceId(deviceId);
            if (mBusinessRemoteControlData.insertRemoteControlData(tempremoteControlData_1)) {
                Logger.e("insertremoteControlData:", "key:" + key + "deviceId:" + deviceId + "keyName:" + keyName);
            }

        }

    }

    /**
     * 获取发送值
     *
     * @param mContext
     * @param rc
     * @param key
     * @return
     */
    public static RemoteControlData sendValueData(Context mContext, RemoteControl rc, String key) {
        // Returns the stored row for this remote and key, or null when there is none. sendNumber
        // calls it once per digit, and once more for the OK key on appending remotes.
        BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(
                mContext);
        RemoteControlData remoteControlData = mBusinessRemoteControlData
                .getRemoteControlDataByDeviceIdAndKey(rc, key);

        return remoteControlData == null ? null : remoteControlData;
    }

    /**
     * 判断发送数字
     * @param mContext
     * @param control
     * @param handler
     * @return
     */
    public static synchronized boolean isSendNumber(Context mContext, int control, Handler handler) {
        // Both methods are static synchronized and so lock the class object. The nested call
        // re-enters the monitor this thread already holds, and a second thread waits until the
        // whole send has finished.
        return sendNumber(mContext, control, handler);
    }

    /**
     * 发送数字
     *
     * @param mContext
     * @param control  0~9
     * @return
     */
    public static synchronized boolean sendNumber(Context mContext, int control, Handler handler) {
        // The device id is read from YKanDataUtils rather than from the static field. An empty id,
        // or a negative control, skips all sending and returns false.
        String deviceId = YKanDataUtils.getdeviceId(mContext);
        boolean b = false;
        if (!Utility.isEmpty(deviceId) && control >= 0) {
            BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
                    mContext);
            // 获取当前选中的遥控器
            RemoteControl remoteControl = mBusinessRemoteControl.getRemoteControl(deviceId);
            if (Utility.isEmpty(remoteControl)) {
                return false;
            }

            // The driver is chosen from the remote's settings. Without a driver nothing can be
            // sent, so the method returns false.
            Devices devices = DeviceDriverManager.instanceDriverManager()
                    .getCurrDeviceDriver(remoteControl);
            if (devices == null) {
                return false;
            }

            // For conn type uei, the driver receives the device id before any command is sent.
            if ("uei".equals(remoteControl.getConnType())) {
                devices.setCustObj(deviceId);
            }

            // Drivers other than DriverBlueTooth must report a connection status other than 0, or
            // the method returns false. An exception thrown by the status check is swallowed and
            // sending continues.
            try {
                if (!(devices instanceof DriverBlueTooth) && devices.getConnStatus() == 0) {
                    return false;
                }
            } catch (Exception e) {
            }

            // rcSBType is parsed with 0 as the fallback. Only types 1, 2, 4 and 11 send anything,
            // yet any type that gets past the checks above still reaches b = true.
            int type = Utility.CInt(remoteControl.getRcSBType(), 0);
            // The pacing below uses the remote's interval when it is positive, otherwise 900 ms:
            // intervalTime 0 gives sleep 900, and intervalTime 300 gives 300.
            int sleepValue = remoteControl.getIntervalTime();
            // 每个数字之间的间隔(毫秒)
            int sleep = sleepValue > 0 ? sleepValue : 900;


            switch (type) {

                case 1:
                case 2:
                case 4:
                case 11:
                    UiUtility.playVibrate(mContext);

                    // 将数字拆分为单个字符
                    String num = String.valueOf(control);
                    // Each digit is looked up as its own key: control 125 becomes the chars '1',
                    // '2', '5', looked up as "1", "2" and "5". Control 0 becomes the single key
                    // "0".
                    char[] n = num.toCharArray();

                    String cn = "";
                    List<RemoteControlData> listRCD = new ArrayList<>();
                    // 第一步获取 数字对应key的数据
                    for (int i = 0; i < n.length; i++) {
                        cn = String.valueOf(n[i]);
                        RemoteControlData rcd = sendValueData(mContext,
                                remoteControl, cn);
                        if (!Utility.isEmpty(rcd)) {
                            // Found rows get the remote's zip as their default algorithm. decode
                            // uses that default whenever the row's own algorithm type is 0 or
                            // less.
                            rcd.setDefaultAlgorithmType(remoteControl.getZip());
                        }
                        // A digit without a stored row or value is skipped instead of aborting the
                        // send. For 125 with no code stored for "2", only the rows for 1 and 5 are
                        // sent.
                        if (Utility.isEmpty(rcd)
                                || Utility.isEmpty(rcd.getRcdValue())) {
                            continue;
                        }
                        listRCD.add(rcd);
                    }

                    boolean isAppend = false;
                    // Appending is switched on by a positive value stored under the remote's rcId.
                    // Only type 1 acts on it, adding the OK key's row after the digit rows, and
                    // only if that row has a value.
                    if (YKanDataUtils.getKeyIntValue(mContext,
                            remoteControl.getRcId()) > 0) {
                        isAppend = true;
                    }

                    if (type == 1) {
						/*
						 * 判断获取双段码
						 */
                        if (isAppend) {
                            RemoteControlData control_str = sendValueData(
                                    mContext, remoteControl, STBRemoteControlDataKey.OK.getKey());
                            if (!Utility.isEmpty(control_str)) {
                                control_str.setDefaultAlgorithmType(remoteControl
                                        .getZip());
                            }
                            if (!Utility.isEmpty(control_str)
                                    && !Utility.isEmpty(control_str.getRcdValue())) {
                                listRCD.add(control_str);
                            }
                        }
                    }
                    // All collected rows go to the driver in one call, together with intervalTime.
                    // The list may be empty if no digit had a stored code.
                    devices.sendCMD(listRCD, sleepValue);

                    //  连续发送逻辑
                    for (int i = 0; i < n.length; i++) {

                        String key = String.valueOf(n[i]);

                        if (!Utility.isEmpty(handler)) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = Integer.parseInt(key);
                            handler.sendMessage(msg);
                        }


                        try {
                            // An interrupted sleep is logged, and the loop moves on to the next
                            // digit.
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            Logger.i(TAG, "error:" + e.getMessage());
                        }

                    }
                    break;

                default:
                    break;
            }
            b = true;

        }

        return b;
    }

    /**
     * 将数据插入数据库
     * @param remoteControl
     * @param context
     */
    public static void saveCtrlDataToDB(Context context, RemoteControl remoteControl) {
        // Only remotes whose key map is a HashMap are stored. A null remote, or any other key
        // container, makes the method return without writing anything.
        if (remoteControl != null && remoteControl.getKeys() instanceof HashMap) {
            Logger.e(TAG, remoteControl.getRcName());
            BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(context);

            // The incoming name moves to rcNameCH, and rcName becomes the bare model from
            // getModel2. That model prefers rcModel over rcSBModel and is empty when both are
            // empty.
            remoteControl.setRcNameCH(remoteControl.getRcName());
            remoteControl.setRcName(getModel2(remoteControl));

            // A null ir_device_id becomes an empty device address. parseSpKey later uses this
            // address when it matches SpDevice records.
            remoteControl.setDeviceAddr(remoteControl.getIr_device_id() == null ? "" : remoteControl.getIr_device_id());

            remoteControl.setUi(remoteControl.getUi());

            // Every remote saved here starts with a 900 ms interval, the same value sendNumber
            // falls back to.
            remoteControl.setIntervalTime(900);

            List<RemoteControlData> listRemoteDatas = new ArrayList<>();

            HashMap<String, Key> remoteControlRcDatasMap = (HashMap<String, Key>) remoteControl.getKeys();
            Iterator<Map.Entry<String, Key>> iterator = null;
            if (remoteControlRcDatasMap != null) {
                iterator = remoteControlRcDatasMap.entrySet().iterator();
            }

            // Every key row built below is tagged with the driver manager's current device type.
            String deviceCodeType = DeviceDriverManager.instanceDriverManager().getDeviceType();
            // 这些类型用按键数量作为英文名
            if ("21".equals(remoteControl.getRcSBType()) || "22".equals(remoteControl.getRcSBType())
                    || "23".equals(remoteControl.getRcSBType()) || "24".equals(remoteControl.getRcSBType())) {
                // For types 21 to 24, rcNameEN holds the number of keys as text: a map with 12
                // entries gives "12".
                remoteControl.setRcNameEN(remoteControlRcDatasMap.size() + "");
            }

            // The remote is inserted before its rows because each row needs the new rcId as its
            // owner. A null result from the insert skips all row, binding and UI-cache work.
            RemoteControl control = mBusinessRemoteControl.insertRemoteControl(context, remoteControl, "", true);
            if (control != null) {
                // The new rcId is recorded through YKanDataUtils as the current device.
                YKanDataUtils.stroedeviceId(control.getRcId(), context);

                // Server-side identifiers are copied onto the local fields before the update
                // below. An empty remote_control_id, or "0", leaves serverId as it was.
                if (!TextUtils.isEmpty(control.getDevice_id())) {
                    control.setCloud_id(control.getDevice_id());
                }

                if (control.getBid() != 0) {
                    control.setBid(control.getBid());
                }

                if (!TextUtils.isEmpty(control.getIr_device_id())) {
                    control.setIr_device_id(control.getIr_device_id());
                }

                if (!TextUtils.isEmpty(control.getRemote_control_id()) && !"0".equals(control.getRemote_control_id())) {
                    control.setServerId(control.getRemote_control_id());
                }
                // Saves the copied ids. The TV-binding lookup further down reads serverId from
                // this object.
                mBusinessRemoteControl.updateRemoteControlByID(control);

                // isSp depends on type and ui. For such remotes that also have a sub type, every
                // key is additionally parsed into an SpDevice record while the rows are built.
                boolean isSp = SpDeviceParseUtils.isSpDevice(control.getRcSBType(), control.getUi());
                //控制码
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        Map.Entry<String, Key> entry = iterator.next();
                        String key = entry.getKey();
                        Key mapValue = entry.getValue();
                        RemoteControlData rcd = new RemoteControlData();
                        rcd.setRcDeviceId(control.getRcId());
                        rcd.setRcdKey(key);
                        rcd.setAlgorithmType(control.getZip());
                        rcd.setRcdType(deviceCodeType);
                        // Each row takes its value from the key's src and its display name from
                        // kn, and uses the remote's zip as its algorithm type.
                        rcd.setRcdValue(mapValue.getSrc());
                        rcd.setRcdKeyName(mapValue.getKn());

                        listRemoteDatas.add(rcd);
                        if (isSp && !TextUtils.isEmpty(control.getSub_type())) {
                            parseSpKey(entry, control);
                        }
                        Logger.e("key:value", "key:" + key + "value:" + mapValue);
                    }
                }

                // Types 1, 3 and 10 also receive the TV bindings stored for the remote's serverId.
                // Each binding row takes type, name, value and key from the binding, and the
                // remote's device_id as its owner id.
                if("1".equals(control.getRcSBType()) || "3".equals(control.getRcSBType()) || "10".equals(control.getRcSBType())){
                    List<TVBinding> bindings = LitePalUtils.getTvBindings(control.getServerId());
                    if(bindings != null && bindings.size()>0){
                        for (TVBinding binding : bindings){
                            RemoteControlData rcd = new RemoteControlData();
                            rcd.setRcdType(binding.getRcd_type());
                            rcd.setRcdKeyName(binding.getRcd_key_name());
                            rcd.setRcdValue(binding.getRcd_value());
                            rcd.setRcdKey(binding.getRcd_key());

                            rcd.setRcDeviceId(control.getDevice_id());

                            listRemoteDatas.add(rcd);
                        }
                    }
                }

                BusinessRemoteControlData businessRemoteControlData = new BusinessRemoteControlData(context);
                // Key rows and binding rows are handed over together in one
                // initRemoteControlDataByDeviceId call with the new rcId.
                businessRemoteControlData.initRemoteControlDataByDeviceId(control.getRcId(), listRemoteDatas);

                //UI缓存--标准
                String enterid = ShowModelUtils.getenterid(control);
                // Layout parameters are fetched from the server only when nothing is cached for
                // this enterid. The result is reduced to the standard model before it is cached,
                // so a later save with the same enterid makes no network call.
                if (ShowModelUtils.getModelParams(context, enterid) == null) {
                    AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();
                    YkanCtrlImpl mYkanCtrlImpl = new YkanCtrlImpl(context);
                    HashMap<String, List<ModelParams>> mModelParamsMap = mYkanCtrlImpl
                            .getModelParams(mAppParams.getAppId(), enterid);
                    // If the server returns no map, nothing is cached, and the next save with this
                    // enterid tries again.
                    if (!Utility.isEmpty(mModelParamsMap)) {
                        List<ModelParams> mModelParams = ShowModelUtils.getModelParams(enterid, mModelParamsMap);
                        mModelParams = ShowModelUtils.getStandardModel(context, mModelParams);
                        ShowModelUtils.setModelParams(context, enterid, mModelParams);
                    }
                }
            }
        }

    }

    /**
     * src is cut at fixed positions: index 2–7 gives the control code, 10–11 the id and 12–13 the
     * road, so a src shorter than 14 characters makes substring throw. The tag is id + sub type +
     * road: id "01", sub type "A" and road "02" give "01A02". A new SpDevice with status "00" and
     * online "1" is saved only when no record matches the sub type, device address, id and road,
     * so parsing the same key twice adds nothing.
     */
    public static void parseSpKey(Map.Entry<String, Key> entry, RemoteControl control) {
        if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().getSrc())) {
            String code = entry.getValue().getSrc();
            String ctrlCode = code.substring(2, 8);
            String id = code.substring(10, 12);
            String road = code.substring(12, 14);
            String tag = id + control.getSub_type() + road;

            SpDevice spDevice = LitePalUtils.hasSpDeviceT(control.getSub_type(), control.getDeviceAddr(), id, road);
            if (spDevice == null) {
                SpDevice spDevice1 = new SpDevice();
                spDevice1.setTag(tag);
                spDevice1.setCmd_no(id);
                spDevice1.setDevice_type(control.getSub_type());
                spDevice1.setRoad(road);
                spDevice1.setStatus("00");
                spDevice1.setDevice_id(control.getRcId());
                spDevice1.setMac(control.getDeviceAddr());
                spDevice1.setCtrl_code(ctrlCode);
                spDevice1.setIs_online("1");

                spDevice1.save();
            }
        }
    }

    /**
     * 遍历远程遥控器的key并下载插入到本地
     *
     * @param remoteControl       远程遥控器数据
     * @param remoteControlId     本地遥控器ID
     * @param mContext
     */
    public static void downLoadRemoteControlData(RemoteControl remoteControl, String remoteControlId,
                                                 Context mContext) {
        // If the remote, the target id or the key map is empty, this method writes nothing, and
        // rows already stored under the id stay as they are.
        if (!Utility.isEmpty(remoteControl)
                && !Utility.isEmpty(remoteControlId)) {
            BusinessRemoteControlData businessRemoteControlData = new BusinessRemoteControlData(mContext);
            HashMap<String, Key> remoteControlRcDatasMap = (HashMap<String, Key>) remoteControl
                    .getKeys();
            if (!Utility.isEmpty(remoteControlRcDatasMap)) {
                Iterator<java.util.Map.Entry<String, Key>> iterator = remoteControlRcDatasMap
                        .entrySet().iterator();

                List<RemoteControlData> listRemoteDatas = new ArrayList<>();

                // Every row built below is tagged with the driver manager's current device type.
                String deviceCodeType = DeviceDriverManager
                        .instanceDriverManager().getDeviceType();

                // 灯光遥控器按固定按键表取值
                if (("" + remoteControl.getRcSBType()).equals("8")
                        && remoteControl.getUi() == 0) {
                    // Light remotes (type 8, ui 0) keep only keys listed in
                    // LightRemoteControlDataKey, in the enum's order, and their rows get no key
                    // names. Map entries whose keys are not in the enum are dropped.
                    LightRemoteControlDataKey[] data = LightRemoteControlDataKey
                            .values();
                    for (int i = 0; i < data.length; i++) {
                        Key keys = remoteControlRcDatasMap.get(data[i].getKey());
                        if (Utility.isEmpty(keys)) {
                            continue;
                        }
                        RemoteControlData rcd = new RemoteControlData();
                        rcd.setRcDeviceId(remoteControlId);
                        rcd.setRcdKey(data[i].getKey());
                        rcd.setAlgorithmType(remoteControl.getZip());
                        rcd.setRcdType(deviceCodeType);

                        rcd.setRcdValue(keys.getSrc());

                        listRemoteDatas.add(rcd);
                    }
                } else {
                    // Every other remote keeps all map entries with their names. For each entry a
                    // Kv is also built, and its value is set from Devices.decodeCode of the row.
                    // The Kv list is only logged as JSON and never stored.
                    Gson gson = new Gson();
                    List<Kv> kvs = new ArrayList<>();
                    while (iterator.hasNext()) {
                        java.util.Map.Entry<String, Key> entry = iterator
                                .next();
                        String key = entry.getKey();
                        Key mapValue = entry.getValue();
                        RemoteControlData rcd = new RemoteControlData();
                        rcd.setRcDeviceId(remoteControlId);
                        rcd.setRcdKey(key);
                        rcd.setAlgorithmType(remoteControl.getZip());
                        rcd.setRcdType(deviceCodeType);

                        rcd.setRcdValue(mapValue.getSrc());
                        rcd.setRcdKeyName(mapValue.getKn());

                        listRemoteDatas.add(rcd);
                        String code = AES.BLEEncrypt(rcd.getRcdValue());
                        // Algorithm type 2 gets the prefix "02", any other type gets "01", and a
                        // newline is appended after the encrypted value.
                        if(rcd.getAlgorithmType() == 2){
                            code = "02" + code + "\n";
                        }else{
                            code = "01" + code + "\n";
                        }
                        Kv kv = new Kv(key, code);
                        kvs.add(kv);
                        String b = Devices.decodeCode(rcd);
                        kv.setValue(b);

                        Logger.e("key:value", "key:" + key + "value:"
                                + mapValue);
                    }
                    String s = gson.toJson(kvs);
                    Logger.e("key:value", "key:" + s);
                }

                // All collected rows are written in one call under remoteControlId, the local id,
                // not the server remote's id.
                businessRemoteControlData.initRemoteControlDataByDeviceId(remoteControlId, listRemoteDatas);

            }

        }
    }

    /**
     * 根据服务器中的遥控器数据更新本地遥控器数据
     *
     * @param localRC  本地RC遥控器数据
     * @param serverRC 服务器遥控器数据
     * @param mContext
     */
    public static void updateLocalRCByServerRC(RemoteControl localRC,
                                               RemoteControl serverRC, Context mContext) {
        // A missing local remote is only logged. A missing server remote is logged and returns
        // early, so neither case changes any data.
        if (Utility.isEmpty(localRC)) {
            Logger.e(TAG, " updateLocalRCByServerRC:本地遥控设备为空！ ");
        } else {
            if (Utility.isEmpty(serverRC)) {
                Logger.e(TAG, " updateLocalRCByServerRC:远程遥控设备为空！ ");
                return;
            }
            BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
                    mContext);
            // The server id and both names are taken from the server copy before the local record
            // is saved.
            localRC.setServerId(serverRC.getServerId());
            localRC.setRcName(serverRC.getRcName().toString() + "");
            localRC.setRcNameCH(serverRC.getRcNameCH().toString() + "");

            // Without a local rcId nothing is written, not even the fields just copied onto
            // localRC.
            if (!Utility.isEmpty(localRC.getRcId())) {
                mBusinessRemoteControl.updateRemoteControlByID(localRC);
                // The new keys replace the old ones: a key stored twice is found by neither.
                new BusinessRemoteControlData(mContext).deleteRemoteControlDataByDeviceId(localRC.getRcId());
                // 下载keys
                RemoteControlUtil
                        .downLoadRemoteControlData(serverRC, localRC.getRcId(),
                                mContext);
            }
        }
    }

    /**
     * 根据服务器中的遥控器数据更新本地遥控器数据
     *
     * @param localRcID
     * @param serverRC
     * @param mContext
     */
    public static void updateLocalRCByServerRC(String localRcID,
                                               RemoteControl serverRC, Context mContext) {
        BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
                mContext);
        // Loads the local remote by id and delegates. If the lookup yields nothing, the overload
        // above only logs.
        RemoteControl localControl = mBusinessRemoteControl
                .getRemoteControl(localRcID);
        updateLocalRCByServerRC(localControl, serverRC, mContext);
    }

    public static void syncRemoteControlData(final Activity mActivity,
                                             final String deviceId,
                                             final RemoteControl mRemoteControl) throws JSONException {
        // The deviceId argument is only tested for emptiness: an empty id shows the failed toast,
        // and the rows are always read through mRemoteControl.
        if (!Utility.isEmpty(deviceId)) {

            BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(
                    mActivity);
            List<RemoteControlData> controlData = mBusinessRemoteControlData
                    .getListRCDataValueNotNullByDeviceId(mRemoteControl);
            Map<String, String> rcDatas = new HashMap<String, String>();
            Logger.i("wave", "controlData:" + controlData.size());
            // Rows without a value are skipped. When two rows share a key, the later one's value
            // wins, because HashMap.put replaces the earlier value.
            for (int i = 0; i < controlData.size(); i++) {
                RemoteControlData _controlData = controlData.get(i);
                if (Utility.isEmpty(_controlData)
                        || Utility.isEmpty(_controlData.getRcdValue())) {
                    continue;
                }
                rcDatas.put(_controlData.getRcdKey(), _controlData.getRcdValue());
            }
            // Rows power→A1 and vol+→B2 give a JSON object with those two pairs. HashMap gives no
            // fixed key order.
            String rcCommand = JsonUtil.toJson(rcDatas);

            YkanCtrlImpl impl = new YkanCtrlImpl(mActivity);
            boolean b = false;
            // A YkanException ends the sync with the failure toast.
            try {
                // The call receives an empty first argument, the remote and the JSON. A false
                // return and a YkanException both end in the same failed toast.
                b = impl.updateRemoteControl("", mRemoteControl,rcCommand);
                if (b) {
                    UiUtility.showToast(
                            mActivity,
                            ResourceManager.getIdByName(mActivity,
                                    ResourceManager.string,
                                    "app_sync_success"));
                } else {
                    UiUtility.showToast(
                            mActivity,
                            ResourceManager.getIdByName(mActivity,
                                    ResourceManager.string,
                                    "app_sync_failed"));
                }



            } catch (YkanException e) {
                Logger.e(TAG, "syncRemoteControlData:" + e.getMessage());
                UiUtility.showToast(
                        mActivity,
                        ResourceManager.getIdByName(mActivity,
                                ResourceManager.string,
                                "app_sync_failed"));
            }
        } else {
            UiUtility.showToast(
                    mActivity,
                    ResourceManager.getIdByName(mActivity,
                            ResourceManager.string,
                            "app_sync_failed"));
        }
    }

    /**
     * 同步遥控器数据到服务器
     *
     * @param mActivity
     * @param deviceId
     * @param mRemoteControl
     */
    public static void uploading(final Activity mActivity,
                                 final String deviceId, final RemoteControl mRemoteControl) {
        // The dialog is created at once but only shown when the remote has stored rows. The sync
        // then runs on a new thread, and the dialog is dismissed there once the sync returns or a
        // JSONException has been reported.
        final Dialog mDialog = UiUtility.createLoadingDialogForDevice(
                mActivity, "正在加载...");
        BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(
                mActivity);
        List<RemoteControlData> controlData = mBusinessRemoteControlData
                .getListRCDataValueNotNullByDeviceId(mRemoteControl);
        // An empty row list means the remote has nothing to send, so the cmd_is_empty toast
        // appears and no thread is started.
        boolean isCommand = !Utility.isEmpty(controlData) ? true : false;
        if (isCommand) {
            mDialog.show();
            new Thread() {
                @Override
                public void run() {
                    // 同步遥控器控制码
                    try {
                        syncRemoteControlData(mActivity, deviceId,
                                mRemoteControl);
                    } catch (JSONException e) {
                        UiUtility.showToast(
                                mActivity,
                                ResourceManager.getIdByName(mActivity,
                                        ResourceManager.string,
                                        "error_json_resolving"));
                    }
                    mDialog.dismiss();
                }

            }.start();
        } else {
            // 此遥控器尚未学习，无法同步
            UiUtility.showToast(
                    mActivity,
                    ResourceManager.getIdByName(mActivity,
                            ResourceManager.string,
                            "cmd_is_empty"));
        }
    }

    /**
     * Writes each byte as unsigned lowercase hex with a 0x prefix and a trailing comma, without
     * zero padding: bytes 10 and -1 give "0xa,0xff,", because b & 0xFF turns -1 into 255. Input
     * that Utility.isEmpty treats as empty gives "".
     */
    public static String getHexStringData(byte[] byteValue) {
        String string = "";
        if (!Utility.isEmpty(byteValue)) {
            for (byte b : byteValue) {

                int h = b & 0xFF;

                String hexString = Integer.toHexString(h);

                string += "0x" + hexString + ",";
            }
        }
        return string;
    }

    /**
     * 英文-中文
     *
     * @param typeOfInt
     * @param key
     * @return
     */
    public static String getKeyCH(int typeOfInt, String key) {
        // The map is chosen by typeOfInt: types 1, 4 and 11 share one map, and 3 and 13 share the
        // DVD map. Types not listed return "", and a listed type returns whatever its map gives
        // for the key.
        RemoteControlKeyMapUtil mKeyEnumsMap = new RemoteControlKeyMapUtil(
                typeOfInt);
        String keyCH = "";
        switch (typeOfInt) {
            case 1:
            case 4:
            case 11:
                keyCH = mKeyEnumsMap.getRemoteControlDataKeyEnumsMap().get(key);
                break;
            case 2:// 电视机
                keyCH = mKeyEnumsMap.getTVemoteControlDataKeyMap().get(key);
                break;
            case 3:// DVD
            case 13:
                keyCH = mKeyEnumsMap.getDVDRemoteControlDataKey().get(key);
                break;
            case 5:// 投影
                keyCH = mKeyEnumsMap.getProjectorRemoteControlDataKey().get(key);
                break;

            case 6:// 风扇
                keyCH = mKeyEnumsMap.getFannerRemoteControlDataKey().get(key);
                break;
            case 7:// 空调
                keyCH = mKeyEnumsMap.getAirConditionRemoteControlDataKey().get(
                        key);
                break;
            case 8:// 灯光
                keyCH = mKeyEnumsMap.getLightRemoteControlDataKey().get(key);
                break;
            case 10:
                keyCH = mKeyEnumsMap.getBoxRemoteControlDataKey().get(key);
                break;
            case 12:
                keyCH = mKeyEnumsMap.getmSweeperRemoteControlDataKey().get(key);
                break;
            case 14:
                keyCH = mKeyEnumsMap
                        .getmCameraRemoteControlDataKeyMap().get(key);
                break;
            case 15:// 空气净化器
                keyCH = mKeyEnumsMap
                        .getmAirPurifierRemoteControlDataKeyMap().get(key);
                break;
            default:
                break;
        }
        return keyCH;
    }

    public static void resetDeviceId(Context paramContext) {
        // This is the only place in this class that sets the static deviceId field.
        deviceId = YKanDataUtils.getdeviceId(paramContext);
    }

    private static void initDeviceData(Context ctx, boolean isUEI) {
        // Each call replaces deviceData with a new instance bound to the given context, so the
        // save* methods never reuse one across contexts.
        deviceData = new CalvirioDeviceData(ctx);
    }

    public static boolean deviceNumber(Context ctx) {
        boolean flag = false;
        BusinessRemoteControl remoteControl = new BusinessRemoteControl(ctx);
        // The list query gets a null argument. The method returns true when it gives no remotes
        // and false when at least one is stored.
        List<RemoteControl> remoteControls = remoteControl
                .getRemoteControlList(null);
        if (Utility.isEmpty(remoteControls) || remoteControls.size() == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 确认取消
     *
     * @param mcContext
     * @param mImageView
     * @param imgresid
     */
    public static void stopBluetooth(final Context mcContext,
                                     final ImageView mImageView, final int imgresid) {

        // On yes, the Bluetooth service is stopped, the image is set to imgresid if one was given,
        // and a headset_plug broadcast with type bluetooth and update flag is sent. On no, only
        // the dialog closes.
        AlertDialog.Builder _builder = new AlertDialog.Builder(mcContext);
        _builder.setMessage(ResourceManager.getIdByName(mcContext,
                ResourceManager.string, "disconnect")).setPositiveButton(
                ResourceManager.getIdByName(mcContext, ResourceManager.string,
                        "app_yes"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothControlService.getInstance().stop();
                        if (!Utility.isEmpty(mImageView)) {
                            mImageView.setImageResource(imgresid);
                        }
                        Intent intent = new Intent("com.zalsatec.ykds.headset_plug");
                        intent.putExtra("headset_plug_type", "bluetooth");
                        intent.putExtra("update", "updateed");
                        mcContext.sendBroadcast(intent);
                    }
                });
        _builder.setNegativeButton(ResourceManager.getIdByName(mcContext,
                ResourceManager.string, "app_no"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        _builder.create().show();
    }

    /**
     * 确认取消
     *
     * @param mcContext
     * @param mbButton
     * @param imgresid
     */
    public static void stopBluetooth(final Context mcContext,
                                     final Button mbButton, final int imgresid) {

        // Same confirmation as the ImageView variant, but on yes it sets the button's background
        // to imgresid and clears its text, and it sends no broadcast.
        AlertDialog.Builder _builder = new AlertDialog.Builder(mcContext);
        _builder.setMessage(ResourceManager.getIdByName(mcContext,
                ResourceManager.string, "disconnect")).setPositiveButton(
                ResourceManager.getIdByName(mcContext, ResourceManager.string,
                        "app_yes"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothControlService.getInstance().stop();
                        if (!Utility.isEmpty(mbButton)) {
                            mbButton.setBackgroundResource(imgresid);
                            mbButton.setText("");
                        }
                    }
                });
        _builder.setNegativeButton(ResourceManager.getIdByName(mcContext,
                ResourceManager.string, "app_no"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        _builder.create().show();
    }

    /**
     * 获取连接方式的中文名
     *
     * @param connType
     * @return
     */
    public static String getStrByConnType(String connType) {
        // Maps a conn type to a display label. audio and audiotwo share a label, and null or
        // unlisted types, uei among them, fall through to the generic built-in label.
        return "audio".equals(connType) ? "音频" :
                "usb".equals(connType) ? "USB" :
                        "bttwo".equals(connType) ? "蓝牙" :
                                "wifi".equals(connType) ? "wifi" :
                                        "other".equals(connType) ? "无" :
                                                "ykan".equals(connType) ? "遥看内置" :
                                                        "hsix".equals(connType) ? "华为内置" :
                                                                "oppo".equals(connType) ? "OPPO内置" :
                                                                        "uei_letv".equals(connType) ? "乐视内置" :
                                                                                "audiotwo".equals(connType)
                                                                                        ? "音频" : "内置";
    }

    public static void showConnMessage(Context mContext, RemoteControl rc) {
        // 连接类型
        if (Utility.isEmpty(rc)) {
            BusinessRemoteControl remoteControl = new BusinessRemoteControl(
                    mContext);
            String deviceId = YKanDataUtils.getKeyStrValue(mContext,
                    "stb_used_deviceid");
            rc = remoteControl.getRemoteControl(deviceId);
        }
        if (!Utility.isEmpty(rc)) {
            String connType = rc.getConnType();
            if ("audio".equals(connType)) {
                int resId = ResourceManager.getIdByName(
                        mContext,
                        ResourceManager.string,
                        "device_audio_noconn");
                // The context is cast to Activity in all three branches, so callers must pass an
                // Activity.
                UiUtility.showToast((Activity) mContext, resId);
            } else if ("bttwo".equals(connType)) {
                UiUtility
                        .showToast(
                                (Activity) mContext,
                                ResourceManager
                                        .getIdByName(
                                                mContext,
                                                ResourceManager.string,
                                                "device_bttwo_noconn"));
            } else {
                // 默认说蓝牙没打开
                UiUtility.showToast((Activity) mContext,
                        ResourceManager.getIdByName(mContext,
                                ResourceManager.string, "bt_not_enabled"));
            }
        }
    }

    public static boolean isHaveEPG(RemoteControl mRemoteControl) {
        boolean flag = false;
        // Returns true only for types 1, 4 and 11. An empty or unparsable type parses to 0 and
        // gives false.
        int type = Utility.CInt(mRemoteControl.getRcSBType(), 0);
        switch (type) {
            case 1:
            case 4:
            case 11:
                flag = true;
                break;

            default:
                break;
        }
        return flag;
    }

    public static void setConnState(Context ctx, ImageView mIv) {
        // The driver is found by the stored device_connect_type. If there is no driver, or its
        // status is 0 or below, the dark indicator is shown; a positive status shows the green
        // one.
        String connType = YKanDataUtils.getKeyStrValue(ctx, "device_connect_type");
        Devices devices = DeviceDriverManager.instanceDriverManager()
                .getDevices(connType);
        if (devices == null) {
            mIv.setImageResource(R.drawable.yk_ctrl_indicatordark);
            return;
        }
        if (devices.getConnStatus() > 0) {
            mIv.setImageResource(R.drawable.yk_ctrl_green_indicator);
        } else {
            mIv.setImageResource(R.drawable.yk_ctrl_indicatordark);
        }
    }

    /**
     * Prefers rcModel, then rcSBModel, and prefixes the result with a dash so it can be appended
     * to a name: model "X1" gives "-X1", and two empty models give "".
     */
    public static String getModel(RemoteControl _rc) {
        String model = "";
        String rcModel = _rc.getRcModel();
        String rcSBModel = _rc.getRcSBModel();
        if (!Utility.isEmpty(rcModel)) {
            model = "-" + rcModel;
        } else if (!Utility.isEmpty(rcSBModel)) {
            model = "-" + rcSBModel;
        }
        return model;
    }

    /**
     * Same choice as getModel but without the dash. saveCtrlDataToDB uses the result as the
     * remote's new rcName.
     */
    public static String getModel2(RemoteControl _rc) {
        String model = "";
        String rcModel = _rc.getRcModel();
        String rcSBModel = _rc.getRcSBModel();
        if (!Utility.isEmpty(rcModel)) {
            model = rcModel;
        } else if (!Utility.isEmpty(rcSBModel)) {
            model = rcSBModel;
        }
        return model;
    }

    /**
     * A positive algorithm type on the row chooses the Crypt; otherwise the default type chooses
     * it, which sendNumber sets from the remote's zip. In both cases 1 selects AdvCompressCrypt, 2
     * OrdyCompressCrypt and anything else PrimitiveCrypt. Algorithm 0 with default 2 decodes with
     * OrdyCompressCrypt, algorithm 5 uses PrimitiveCrypt, and an empty row returns "".
     */
    public static String decode(RemoteControlData rcData) {
        Crypt crypt = null;
        String command = "";
        if (Utility.isEmpty(rcData)) {
            return command;
        }

        if (rcData.getAlgorithmType() > 0) {
            switch (rcData.getAlgorithmType()) {
                case 1:
                    crypt = new AdvCompressCrypt();
                    break;
                case 2:
                    crypt = new OrdyCompressCrypt();
                    break;
                default:
                    crypt = new PrimitiveCrypt();
                    break;
            }
        } else {
            switch (rcData.getDefaultAlgorithmType()) {
                case 1:
                    crypt = new AdvCompressCrypt();
                    break;
                case 2:
                    crypt = new OrdyCompressCrypt();
                    break;
                default:
                    crypt = new PrimitiveCrypt();
                    break;
            }
        }
        command = "";
        if (crypt != null) {
            command = crypt.decode(rcData.getRcdValue());
        }
        return command;
    }

    public static RemoteControlData getRCDataByKeyAndValue(String key, String value) {
        // Builds an unsaved row with only key and value set. Owner, type and algorithm keep their
        // defaults, so decode falls back to the default algorithm type for it.
        RemoteControlData controlData = new RemoteControlData();
        controlData.setRcdKey(key);
        controlData.setRcdValue(value);
        return controlData;
    }


    /**
     * 是否存在遥看夜灯遥控器
     *
     * @param ctx
     * @return
     */
    public static boolean hasNightLightRemoteControl(Context ctx) {
        BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(ctx);

        // The night light is looked up as a type 18 remote at the stored connection address.
        String mac = YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr");

        String deviceType = String.valueOf(18);
        boolean result = mBusinessRemoteControl.hasNightLightRemoteControl(deviceType, mac);

        return result;
    }

    public static void createNightLightRemoteControl(Context ctx, String ct) {
        BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(ctx);

        String connectType = ct;
        String mac = YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr");
        String deviceType = String.valueOf(18);

        // The new type 18 remote is named after the connection address, with the night-light
        // string as its display name, source Y and the interval the driver manager gives for this
        // connection type.
        RemoteControl remoteControl = new RemoteControl();

        remoteControl.setRcNameCH(ctx.getResources().getString(R.string.type_night_light));
        remoteControl.setRcName(mac);
        remoteControl.setRcSBType(deviceType);
        remoteControl.setSource("Y");
        remoteControl.setConnType(connectType);
        remoteControl.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType(connectType));
        remoteControl.setDeviceAddr(mac);

        // insertRemoteControl returns the stored remote, and its rcId is then recorded through
        // YKanDataUtils as the current device.
        remoteControl = mBusinessRemoteControl.insertRemoteControl(ctx, remoteControl, "", true);

        YKanDataUtils.stroedeviceId(remoteControl.getRcId(), ctx);
    }

}
