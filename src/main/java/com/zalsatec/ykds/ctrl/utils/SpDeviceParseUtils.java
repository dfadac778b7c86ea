/*
 * Decodes hex-string frames received from the device at a given MAC address and keeps the local
 * records of its switch roads in step with them. parseData picks a path by the frame's shape.
 * Frames longer than 28 characters carry a 12-character tag and then 4-character road entries;
 * each entry is matched to a stored SpDevice or, within ten seconds of Contants.CHECK_SP_TIME,
 * turned into a new RemoteControl with generated key data. Frames containing AA070034 report
 * devices to delete, and 24-character frames report one road's status. Static switch tables map
 * each ten-character type code to a UI, display name, category number and control code, and the
 * key-building branches depend on them agreeing. Results go out through OnParseTrunkDataListener
 * and, while isQuery is true, into the spDevices list.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.common.Contants;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.iclass.OnParseTrunkDataListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKeyCH;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceAdjusterDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceAdjusterDataKeyCH;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceCurtainDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceCurtainDataKeyCH;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceJackDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceJackDataKeyCH;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceNormalDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceNormalDataKeyCH;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceRadioDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceRadioDataKeyCH;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceSceneDataKey;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Holds per-instance parse state: the duplicate-frame guard, the query collection and the
 * listener, so one instance should serve one frame stream.
 */
public class SpDeviceParseUtils {
    /**
     * Collects every SpDevice seen or created while isQuery is true; parseData only appends to it
     * and never clears it.
     */
    private List<SpDevice> spDevices = new ArrayList<>();
    /**
     * When true, parseData appends each matched or newly created SpDevice to spDevices.
     */
    public boolean isQuery = false;
    /**
     * Tag of the last long frame that was processed, used with lastTime to drop repeats arriving
     * within 500 ms.
     */
    private String lastTag = "";
    private long lastTime = 0;
    /**
     * Time at which the last long frame finished processing; parseData writes it but does not read
     * it.
     */
    long endTime;

    private Context context;

    /**
     * Used in parseData to confirm that a stored SpDevice still has a RemoteControl behind it.
     */
    BusinessRemoteControl mBRC;
    BusinessRemoteControlData mBRCD;

    /**
     * Builds the business helpers from the constructor's context; parseData later uses its own
     * context argument for resources and for the objects it creates.
     */
    public SpDeviceParseUtils(Context mContext) {
        context = mContext;
        mBRC = new BusinessRemoteControl(context);
        mBRCD = new BusinessRemoteControlData(context);
    }

    /**
     * When null, parseData still updates records for long frames, but no callbacks fire and
     * 24-character status frames are not written at all.
     */
    OnParseTrunkDataListener onParseTrunkDataListener;

    public void setOnParseTrunkDataListener(OnParseTrunkDataListener onParseTrunkDataListener) {
        this.onParseTrunkDataListener = onParseTrunkDataListener;
    }

    /**
     * Returns true only when at least one new remote was created from a long frame; every other
     * path, including duplicates and unmatched frames, returns false.
     */
    public boolean parseData(Context context, String data, String mac) {
        Logger.e("abcd parse", data);

        boolean isFresh = false;

        // A frame of exactly 28 characters fails this test, so it can only reach the delete or
        // 24-character branches below.
        if (!TextUtils.isEmpty(data) && data.length() > 28) {
            String tag = data.substring(16, 28);
            int seqNo = getInt(data.substring(2, 4));
            // Reads the two hex characters at offset 6 as a record count, for example 11 gives 17.
            int rcdCount = getInt(data.substring(6, 8));
            int ctrlCodeNum =getInt("0D");
            // Road count is bounded both by the header and by the characters present; with
            // rcdCount 0x11 this gives (17 - 13 + 1) / 2 = 2 by integer division, and a
            // 36-character frame allows (36 - 28) / 4 = 2, so two roads are read.
            int roadCount = Math.min((rcdCount - ctrlCodeNum + 1) / 2, (data.length() - 28) / 4);
            // The tag is the command number (two characters) followed by the ten-character type
            // code that the static tables switch on.
            String num = data.substring(16, 18);
            String type = data.substring(18, 28);

            // the same tag repeated within 500 ms is ignored
            if (lastTag.length() > 0 && lastTag.equals(tag) && (System.currentTimeMillis() - lastTime) < 500) {

            } else {
                // lastTime only moves when a frame is processed, so identical frames 400 ms apart
                // are handled at 0 ms, dropped at 400 ms and handled again at 800 ms.
                lastTag = tag;
                lastTime = System.currentTimeMillis();

                // each road is two hex chars of road number followed by two of status
                for (int b = 0; b < roadCount; b++) {
                    // For road index b = 1 the road number is characters 32 to 33 and the status
                    // is characters 34 to 35.
                    String road = data.substring(28 + (b * 4), 28 + (b * 4) + 2);
                    String status = data.substring(28 + (b * 4) + 2, 28 + (b * 4) + 4);

                    // Stored devices are keyed by tag plus road, so each road of a multi-road
                    // device is a separate record.
                    SpDevice spDevice = LitePalUtils.hasSpDevice(tag+road, mac, status);
                    if (spDevice != null) {
                        // A record whose remote no longer exists is deleted and then handled as if
                        // never seen, which lets it be recreated below.
                        RemoteControl remoteControl = mBRC.getRemoteControl(spDevice.getDevice_id());
                        if (remoteControl == null) {
                            DataSupport.delete(SpDevice.class, spDevice.getId());
                            spDevice = null;
                        }
                    }

                    // New devices are created only when fewer than 10,000 ms have passed since
                    // Contants.CHECK_SP_TIME; outside that window an unknown road is skipped with
                    // no record and no callback.
                    if (spDevice == null&&  (System.currentTimeMillis() - Contants.CHECK_SP_TIME)<10000) {
                        isFresh=true;
                        BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(context);
                        RemoteControl remoteControl = new RemoteControl();
                        remoteControl.setRcNameCH(context.getResources().getString(R.string.super_switch));
                        // The name is the type's display string plus the one-based road number,
                        // for example the second road of a "0001000201" frame gets the curtain
                        // name followed by 2.
                        remoteControl.setRcName(getSpDevice(context, type) + (b + 1));
                        remoteControl.setRcSBType(getRcSBType(type)+"");
                        remoteControl.setRcModel(getSpDevice(context, type) + (b + 1));
                        remoteControl.setRcSBModel(getSpDevice(context, type) + (b + 1));
                        remoteControl.setSource("Y");
                        remoteControl.setBid(0);
                        remoteControl.setZip(2);
                        String connectType="wifi";
                        remoteControl.setConnType(connectType);
                        remoteControl.setUi(0);
                        // setUi runs after UI and bid were set to 0, so types it does not list
                        // keep those zero defaults while it still records the raw type as the sub
                        // type.
                        setUi(type,remoteControl);
                        remoteControl.setRadix(false);
                        remoteControl.setRc_command_type("2");
                        remoteControl.setWifi_version(6);
                        remoteControl.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType(connectType));
                        remoteControl.setDeviceAddr(mac);
                        // The returned remote supplies the rcId that links the SpDevice record and
                        // every generated key to it.
                        RemoteControl newRemoteControl = mBusinessRemoteControl.insertRemoteControl(context, remoteControl, "",true);

                        spDevice = new SpDevice();
                        spDevice.setTag(tag+road);
                        spDevice.setCmd_no(num);
                        spDevice.setStatus(status);
                        spDevice.setDevice_type(type);
                        spDevice.setCtrl_code(getCtrlCode(type));
                        spDevice.setMac(mac);
                        // For category 34 the stored road is one higher, formatted as two hex
                        // digits, so a reported road "00" is stored as "01" and "09" as "0A".
                        if(getRcSBType(type) == 34){
                            spDevice.setRoad(toHexString(Integer.parseInt(road,16) + 1));
                        }else{
                            spDevice.setRoad(road);
                        }
                        spDevice.setDevice_id(newRemoteControl.getRcId());
                        // The record is saved before the keys are built because every key value
                        // below is made from its control code, command number and road.
                        spDevice.save();
                        List<RemoteControlData> listRemoteDatas = new ArrayList<>();
                        BusinessRemoteControlData businessRemoteControlData = new BusinessRemoteControlData(context);

                        // Key sets are chosen by category from getRcSBType: 21 normal, 23 curtain,
                        // 22 jack, 34 scene, 28 radio, and 8 split by UI; any other category,
                        // including 0 for an unknown type, gets no keys.
                        if (isNormalDevice(type, remoteControl.getUi())) {
                            for (int m = 0; m < SpDeviceNormalDataKey.getKeys().size(); m++) {
                                RemoteControlData remoteControlData = new RemoteControlData();
                                remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                remoteControlData.setRcdKey(SpDeviceNormalDataKey.getKeys().get(m).getKey());
                                remoteControlData.setRcdType("3");
                                // Each key value is "1F", the control code, "01", the command
                                // number, the road and the key index in hex; control code
                                // "090020", command "05", road "01" and index 2 give
                                // "1F09002001050102".
                                remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + toHexString(m));
                                remoteControlData.setRcdKeyName(SpDeviceNormalDataKeyCH.getKeys().get(m).getKey());
                                remoteControlData.setAlgorithmType(2);
                                LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                listRemoteDatas.add(remoteControlData);
                            }
                        } else {
                            if (getRcSBType(type) == 23) {
                                for (int m = 0; m < SpDeviceCurtainDataKey.getKeys().size(); m++) {
                                    RemoteControlData remoteControlData = new RemoteControlData();
                                    remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                    remoteControlData.setRcdKey(SpDeviceCurtainDataKey.getKeys().get(m).getKey());
                                    remoteControlData.setRcdType("3");
                                    remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + toHexString(m));
                                    remoteControlData.setRcdKeyName(SpDeviceCurtainDataKeyCH.getKeys().get(m).getKey());
                                    remoteControlData.setAlgorithmType(2);
                                    LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                    listRemoteDatas.add(remoteControlData);
                                }
                            } else {
                                if (getRcSBType(type) == 22) {
                                    for (int m = 0; m < SpDeviceJackDataKey.getKeys().size(); m++) {
                                        RemoteControlData remoteControlData = new RemoteControlData();
                                        remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                        remoteControlData.setRcdKey(SpDeviceJackDataKey.getKeys().get(m).getKey());
                                        remoteControlData.setRcdType("3");
                                        remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + toHexString(m));
                                        remoteControlData.setRcdKeyName(SpDeviceJackDataKeyCH.getKeys().get(m).getKey());
                                        remoteControlData.setAlgorithmType(2);
                                        LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                        listRemoteDatas.add(remoteControlData);
                                    }
                                } else {
                                    if (getRcSBType(type) == 34) {
                                        for (int m = 0; m < SpDeviceSceneDataKey.getKeys().size(); m++) {
                                            RemoteControlData remoteControlData = new RemoteControlData();
                                            remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                            remoteControlData.setRcdKey(SpDeviceSceneDataKey.getKeys().get(m).getKey());
                                            remoteControlData.setRcdType("3");
                                            // Scene keys carry no index suffix, so every scene key
                                            // gets the same value and the same fixed key name.
                                            remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad());
                                            remoteControlData.setRcdKeyName("电源");
                                            remoteControlData.setAlgorithmType(2);
                                            LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                            listRemoteDatas.add(remoteControlData);
                                        }
                                    } else {
                                        if (getRcSBType(type) == 28) {
                                            for (int m = 0; m < SpDeviceRadioDataKey.getKeys().size(); m++) {
                                                RemoteControlData remoteControlData = new RemoteControlData();
                                                remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                                remoteControlData.setRcdKey(SpDeviceRadioDataKey.getKeys().get(m).getKey());
                                                remoteControlData.setRcdType("3");
                                                remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + toHexString(m));
                                                remoteControlData.setRcdKeyName(SpDeviceRadioDataKeyCH.getKeys().get(m).getKey());
                                                remoteControlData.setAlgorithmType(2);
                                                LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                                listRemoteDatas.add(remoteControlData);
                                            }
                                        } else {
                                            // Category 8 covers two type codes; setUi gave
                                            // "0001001001" UI 6 (adjuster keys) and "0001000301"
                                            // UI 5 (light keys), and any other UI here would leave
                                            // the remote without keys.
                                            if (getRcSBType(type) == 8) {
                                                if (remoteControl.getUi() == 6) {
                                                    for (int m = 0; m < SpDeviceAdjusterDataKey.getKeys().size(); m++) {
                                                        RemoteControlData remoteControlData = new RemoteControlData();
                                                        remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                                        remoteControlData.setRcdKey(SpDeviceAdjusterDataKey.getKeys().get(m).getKey());
                                                        remoteControlData.setRcdType("3");
                                                        remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + toHexString(m));
                                                        remoteControlData.setRcdKeyName(SpDeviceAdjusterDataKeyCH.getKeys().get(m).getKey());
                                                        remoteControlData.setAlgorithmType(2);
                                                        LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                                        listRemoteDatas.add(remoteControlData);
                                                    }
                                                } else {
                                                    if (remoteControl.getUi() == 5) {
                                                        for (int m = 0; m < LightRemoteControlDataKey.getKeys().size(); m++) {
                                                            RemoteControlData remoteControlData = new RemoteControlData();
                                                            remoteControlData.setRcDeviceId(newRemoteControl.getRcId());
                                                            remoteControlData.setRcdKey(LightRemoteControlDataKey.getKeys().get(m).getKey());
                                                            remoteControlData.setRcdType("3");
                                                            remoteControlData.setRcdValue("1F" + spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + toHexString(m));
                                                            remoteControlData.setRcdKeyName(LightRemoteControlDataKeyCH.getKeys().get(m).getKey());
                                                            remoteControlData.setAlgorithmType(2);
                                                            LitePalUtils.saveKeyValue(newRemoteControl.getRcId(), remoteControlData.getRcdKey(), remoteControlData.getRcdValue());
                                                            listRemoteDatas.add(remoteControlData);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Saves the generated key list against the new remote once all keys for
                        // the chosen category are built.
                        businessRemoteControlData.initRemoteControlDataByDeviceId(newRemoteControl.getRcId(), listRemoteDatas);
                        if (isQuery) {
                            spDevices.add(spDevice);
                        }
                        if (onParseTrunkDataListener != null) {
                            // The upload model is prepared before onAddRemote so that the listener
                            // receives the remote after that step.
                            LitePalUtils.getUploadModel(newRemoteControl);
                            onParseTrunkDataListener.onAddRemote(newRemoteControl);
                            Logger.e("abcd", "no!!");
                        }

                    } else if (spDevice != null) {

                        // A known road marks its record online and stores the reported status in
                        // both the database row and the in-memory object.
                        if (isQuery) {
                            spDevices.add(spDevice);
                        }

                        ContentValues values = new ContentValues();
                        values.put("is_online", "1");
                        values.put("status" , status);
                        spDevice.setStatus(status);
                        // The update targets the row by id, so only that road's record changes; c
                        // is the number of rows written.
                        int c = DataSupport.update(SpDevice.class, values, spDevice.getId());
                        if (onParseTrunkDataListener != null) {

                            // An empty third argument marks this as a status report from a long
                            // frame, unlike the "delay" reports from 24-character frames.
                            onParseTrunkDataListener.onChangeStatus(spDevice.getDevice_id(), status, "");

                            Logger.e("kkkk2", status + "-" + c + "-" + spDevice.toString());
                        }

                    }
                }
                // Recorded only on the processed path, not when a duplicate is dropped.
                endTime = System.currentTimeMillis();
            }
        } else if (!TextUtils.isEmpty(data) && data.contains("AA070034")) {
            // The command number is the two characters just before the final two, so a frame
            // ending in "0503" selects records with command number "05".
            List<SpDevice> mList = LitePalUtils.getSpDeviceListByCmdNo(data.substring(data.length() - 4, data.length() - 2));
            if (mList != null && mList.size() > 0) {
                List<SpDevice> deleteList = new ArrayList<>();
                for (SpDevice kSpDevice : mList) {
                    // The listener receives the matching records for deletion; this method itself
                    // removes nothing from the database here.
                    deleteList.add(kSpDevice);
                }
                if (onParseTrunkDataListener != null && deleteList.size() > 0) {
                    onParseTrunkDataListener.onDelete(deleteList);
                    Logger.e("abcd", "delete");
                }


            }
        } else if (!TextUtils.isEmpty(data) && data.length() == 24) {
            // A 24-character frame holds the control code at offsets 6 to 11, then command number,
            // road and status as two characters each from offset 16.
            String ctrlcode = data.substring(6, 12);
            String cmdNo = data.substring(16, 18);
            String mRoad = data.substring(18, 20);
            String status = data.substring(20, 22);
            // Records are matched on MAC, control code, command number and road; for scene devices
            // the road here must be the incremented value stored at creation.
            List<SpDevice> mList = LitePalUtils.getSpDevice(mac,ctrlcode, cmdNo, mRoad);
            if (mList != null && mList.size() > 0) {
                // Both the database write and the callback sit inside this check, and only the
                // first matching record is updated.
                if (onParseTrunkDataListener != null) {
                    ContentValues values = new ContentValues();
                    values.put("status" , status);
                    mList.get(0).setStatus(status);
                    int c = DataSupport.update(SpDevice.class, values, mList.get(0).getId());
                    // The "delay" tag lets the listener tell these single-road status frames apart
                    // from long-frame updates.
                    onParseTrunkDataListener.onChangeStatus(mList.get(0).getDevice_id(), status, "delay");
                    Logger.e("kkkk3", status + "-" + c + "-" + mList.get(0).toString());
                }
            }
        }
        return isFresh;
    }

    /**
     * Formats a value as upper-case hex padded to at least two characters, for example 10 gives
     * "0A" and 255 gives "FF"; 256 gives "100" and a negative value gives eight characters, so
     * callers building fixed-width frames must stay within 0 to 255.
     */
    public static String toHexString(int b) {
        String hex = Integer.toHexString(b).toUpperCase();
        if (hex.length() == 1)
            hex = '0' + hex;
        return hex;
    }

    /**
     * Parses a hex string, for example "0D" gives 13; non-hex or empty input throws
     * NumberFormatException, which parseData does not catch.
     */
    public static int getInt(String value) {
        return Integer.parseInt(value, 16);
    }

    /**
     * The ui argument is ignored; the result is true only for type codes that map to category 21.
     */
    public static boolean isNormalDevice(String type, int ui) {
        boolean isNormal = false;
        if (getRcSBType(type) == 21) {
            isNormal = true;
        }
        return isNormal;
    }

    /**
     * Null or empty yields false; any other string is parsed as a decimal category number and
     * throws NumberFormatException if it is not numeric.
     */
    public static boolean isSpDevice(String type, int ui) {
        return TextUtils.isEmpty(type)?false:isSpDevice(Integer.valueOf(type), ui);
    }

    /**
     * Accepts categories 28 and 34 with any UI, and the others only with the UI values setUi
     * assigns to them, so every type code the tables know, paired with the UI setUi gives it,
     * passes.
     */
    public static boolean isSpDevice(int type, int ui) {
        boolean isNormal = false;
        if (type == 28 || type == 34) {
            isNormal = true;
        } else {
            if (type == 8) {
                if (ui == 5 || ui == 6) {
                    isNormal = true;
                }
            } else if (type == 21) {
                if (ui == 13 || ui == 14 || ui == 15) {
                    isNormal = true;
                }
            } else if (type == 23) {
                if (ui == 11) {
                    isNormal = true;
                }
            } else if (type == 22) {
                if (ui == 10) {
                    isNormal = true;
                }
            }
        }
        return isNormal;
    }

    /**
     * True only for categories 28 and 34, which are exactly the categories isSpDevice accepts
     * regardless of UI.
     */
    public static boolean isLocalSpDevice(int type) {
        boolean isNormal = false;
        if (type == 28 || type == 34) {
            isNormal = true;
        }
        return isNormal;
    }

    /**
     * Records the raw type code as the sub type, then sets UI and bid for known codes; unknown
     * codes leave both unchanged, and a null code throws NullPointerException in the switch.
     */
    public static void setUi(String typeString,RemoteControl remoteControl){
        remoteControl.setSub_type(typeString);
        switch (typeString){
            case "0001000101":
            case "0001000102":
            case "0001000103":
            case "0001000104":
                remoteControl.setUi(13);
                remoteControl.setBid(3148);
                break;

            case "0001000201":
            case "0001000202":
                remoteControl.setUi(11);
                remoteControl.setBid(3151);
                break;

            case "0001001201":
                remoteControl.setUi(10);
                remoteControl.setBid(3169);
                break;

            case "0001000610":
                remoteControl.setUi(14);
                remoteControl.setBid(3148);
                break;

            case "0001001001":
                remoteControl.setUi(6);
                remoteControl.setBid(3149);
                break;

            case "0001000301":
                remoteControl.setUi(5);
                remoteControl.setBid(3149);
                break;

            case "0001000501":
                remoteControl.setUi(15);
                remoteControl.setBid(3148);
                break;
            // Scene and radio codes set UI 0 and leave the bid as it was.
            case "0001000B40":
            case "0001000A20":
            case "0001000A40":
            case "0001000D30":
                remoteControl.setUi(0);
                break;

            case "0001000401":
                remoteControl.setUi(0);
                break;
        }
    }

    /**
     * Returns the localized display name for a type code, or an empty string for an unknown code,
     * which makes parseData's generated names just the road number.
     */
    public static String getSpDevice(Context context, String type) {
        String string = "";
        switch (type) {
            case "0001000101":
                string = context.getResources().getString(R.string.super_light);
                break;

            case "0001000102":
                string = context.getResources().getString(R.string.super_light2);
                break;

            case "0001000103":
                string = context.getResources().getString(R.string.super_light3);
                break;

            case "0001000104":
                string = context.getResources().getString(R.string.super_light4);
                break;

            case "0001000201":
                string = context.getResources().getString(R.string.super_curtain);

                break;

            case "0001000202":
                string = context.getResources().getString(R.string.super_curtain2);

                break;
            case "0001001201":
                string = context.getResources().getString(R.string.super_jack);

                break;

            case "0001000610":
                string = context.getResources().getString(R.string.super_inductor);

                break;
            case "0001001001":
                string = context.getResources().getString(R.string.super_adjuster);
                break;
            case "0001000301":
                string = context.getResources().getString(R.string.super_night_light);
                break;
            // "0001000B40" and "0001000A40" share the same name resource, so roads of those two
            // types can only be told apart by their numeric suffix.
            case "0001000B40":
                string = context.getResources().getString(R.string.super_scene);
                break;
            case "0001000A20":
                string = context.getResources().getString(R.string.super_scene2);
                break;
            case "0001000A40":
                string = context.getResources().getString(R.string.super_scene);
                break;
            case "0001000D30":
                string = context.getResources().getString(R.string.super_ir);
                break;
            case "0001000401":
                string = context.getResources().getString(R.string.super_radio);
                break;
            case "0001000501":
                string = context.getResources().getString(R.string.super_camera);
                break;
        }
        return string;
    }

    /**
     * Maps a type code to the category number that drives key generation and isSpDevice; unknown
     * codes give 0, which matches no branch in parseData.
     */
    public static int getRcSBType(String type) {
        int string = 0;
        switch (type) {
            case "0001000101":
            case "0001000102":
            case "0001000103":
            case "0001000104":
                string = 21;
                break;

            case "0001000201":
            case "0001000202":
                string = 23;

                break;
            case "0001001201":
                string = 22;

                break;

            case "0001000610":
                string = 21;

                break;
            case "0001000301":
            case "0001001001":
                string = 8;
                break;

            case "0001000B40":
            case "0001000A20":
            case "0001000A40":
            case "0001000D30":
                string = 34;
                break;

            case "0001000501":
                string = 21;
                break;

            case "0001000401":
                string = 28;
                break;
        }
        return string;
    }

    /**
     * Returns the six-character control code placed into every generated key value and matched by
     * 24-character status frames; scene codes share "080028", other known codes start with "0900",
     * and unknown codes give an empty string that shortens the key values.
     */
    public static String getCtrlCode(String type) {
        String string = "";
        switch (type) {
            case "0001000101":
            case "0001000102":
            case "0001000103":
            case "0001000104":
                string = "090020";
                break;

            case "0001000201":
            case "0001000202":
                string = "090026";

                break;
            case "0001001201":
                string = "090022";

                break;

            case "0001000610":
                string = "090027";

                break;

            case "0001000301":
                string = "090023";
                break;
            case "0001001001":
                string = "090021";
                break;

            case "0001000B40":
            case "0001000A20":
            case "0001000A40":
            case "0001000D30":
                string = "080028";
                break;

            case "0001000501":
                string = "090024";
                break;

            case "0001000401":
                string = "090025";
                break;
        }
        return string;
    }
}
