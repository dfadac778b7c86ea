/*
 * Builds, for one remote control, a lookup from key id to its RemoteControlData and a parallel map
 * from key id to key name, which SendCommand reads through getData(). initData takes a
 * RemoteControl: for the id "temp" it converts the control's own Key map, and otherwise it loads
 * stored rows through BusinessRemoteControlData. In both branches it stamps the control's zip
 * value as the default algorithm type and, when zip is 1, attaches a "one"/"zero" code map.
 * initData2 loads rows by device id and driver code and leaves their algorithm settings untouched.
 * A completed init call replaces data, keyName and rcDatas rather than merging into them.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.content.Context;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ControlData {
    // 可控制设备的id
    private String deviceId;
    // 设备名称
    private String deviceName;
    // 按键名称map<key, keyName>
    private Map<String, String> keyName = new HashMap<String, String>();
    // 设备类型
    private int type;
    // 可控制设备的data
    private Map<String, RemoteControlData> data = new HashMap<String, RemoteControlData>();
    private Context context;
    private String TAG = ControlData.class.getName();
    /**
     * Holds the same RemoteControlData objects that are the values of data, in list order, and is
     * replaced by each init call.
     */
    List<RemoteControlData> rcDatas = new ArrayList<RemoteControlData>();
    /**
     * Loader for stored key rows, created once per instance from the context.
     */
    private BusinessRemoteControlData mBusinessRemoteControlData;

    public ControlData(Context mContext) {
        context = mContext;
        mBusinessRemoteControlData = new BusinessRemoteControlData(context);
    }

    public Map<String, String> getKeyName() {
        return keyName;
    }

    public void setKeyName(Map<String, String> keyName) {
        this.keyName = keyName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Map<String, RemoteControlData> getData() {
        return data;
    }

    public void setData(Map<String, RemoteControlData> data) {
        this.data = data;
    }

    /**
     * deviceId and deviceName are set before the key map is checked, so an early return for a
     * "temp" control leaves the new id paired with the previous data and keyName maps.
     */
    public void initData(RemoteControl rc) {
        deviceId = rc.getRcId();
        setDeviceName(rc.getRcName());
        setDeviceId(deviceId);
        Map<String, RemoteControlData> record = new HashMap<String, RemoteControlData>();
        Map<String, String> keyNames = new HashMap<String, String>();
        // deviceId must be non-null here, or equals throws; the id "temp" selects the control's
        // embedded key map instead of stored rows.
        if (deviceId.equals("temp")) {
            if (rc.getKeys() == null || !(rc.getKeys() instanceof HashMap)) {
                return;
            }
            HashMap<String, Key> remoteControlRcDatasMap = (HashMap<String, Key>) rc.getKeys();
            rcDatas = new ArrayList<RemoteControlData>();
            Iterator<Map.Entry<String, Key>> iterator = remoteControlRcDatasMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Key> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue().getSrc();
                String keyName = entry.getValue().getKn();
                RemoteControlData rcd = new RemoteControlData();
                rcd.setRcDeviceId(rc.getRcId());
                rcd.setRcdKey(key);
                rcd.setRcdValue(value);
                rcd.setRcdKeyName(keyName);
                rcd.setDefaultAlgorithmType(rc.getZip());
                // A fresh map is built for each key, so changing one entry's code map does not
                // affect the others.
                if (rc.getZip() == 1) {
                    Map<String, String> codeHashMap = new HashMap<String, String>();
                    codeHashMap.put("one", rc.getOne());
                    codeHashMap.put("zero", rc.getZero());
                    rcd.setCodeHashMap(codeHashMap);
                }
                // rcDatas is reset before this loop, so calling it again on the same instance
                // does not keep the earlier entries.
                rcDatas.add(rcd);
                // Keys come from map keys here, so no entry overwrites another.
                record.put(key, rcd);
                keyNames.put(key, keyName);

            }
            setData(record);
        } else {
            // A null or empty result skips the loop, so data becomes an empty map and keyName an
            // empty map.
            rcDatas = mBusinessRemoteControlData.getListRemoteControlDataByDeviceId(rc);
            if (!Utility.isEmpty(rcDatas)) {
                Logger.i(TAG, "current device type:" + rcDatas.get(0).getRcdType());
                int listLength = rcDatas.size();
                for (int i = 0; i < listLength; i++) {
                    if (rcDatas.size() > i) {
                        rcDatas.get(i).setDefaultAlgorithmType(rc.getZip());
                        if (rc.getZip() == 1) {
                            Map<String, String> codeHashMap = new HashMap<String, String>();
                            codeHashMap.put("one", rc.getOne());
                            codeHashMap.put("zero", rc.getZero());
                            rcDatas.get(i).setCodeHashMap(codeHashMap);
                        }
                        // Rows sharing a key overwrite earlier ones in record and keyNames, while
                        // rcDatas still holds every row.
                        record.put(rcDatas.get(i).getRcdKey(), rcDatas.get(i));
                        keyNames.put(rcDatas.get(i).getRcdKey(), rcDatas.get(i).getRcdKeyName());
                    }
                }
            }
            setData(record);
        }
        // keyName is replaced as a whole, so names from an earlier control do not linger.
        keyName = keyNames;
        setKeyName(keyName);
    }

    /**
     * Unlike initData, rows keep whatever algorithm type and code map they were stored with, and
     * deviceName is left unchanged.
     */
    public void initData2(String pDeviceId, String driverCode) {
        deviceId = pDeviceId;
        setDeviceId(deviceId);
        Map<String, RemoteControlData> record = new HashMap<String, RemoteControlData>();
        Map<String, String> keyNames = new HashMap<String, String>();
        rcDatas = mBusinessRemoteControlData.getListRemoteControlDataByDeviceId(pDeviceId, driverCode);
        if (!Utility.isEmpty(rcDatas)) {
            Logger.i(TAG, "current device type:" + rcDatas.get(0).getRcdType());
            int listLength = rcDatas.size();
            for (int i = 0; i < listLength; i++) {
                record.put(rcDatas.get(i).getRcdKey(), rcDatas.get(i));
                keyNames.put(rcDatas.get(i).getRcdKey(), rcDatas.get(i).getRcdKeyName());
            }
        }
        setData(record);
        keyName = keyNames;
        setKeyName(keyName);
    }

    public List<RemoteControlData> getRcDatas() {
        return rcDatas;
    }

    public void setRcDatas(List<RemoteControlData> rcDatas) {
        this.rcDatas = rcDatas;
    }
}
