/*
 * Models one remote-control panel: the @Expose/@SerializedName fields mirror the cloud JSON keys,
 * while the unannotated fields hold local state such as selection, room name, online flag and
 * SP-device match. The two static parseJson overloads build an instance from JSON. The JSONObject
 * overload also maps ir_device_type to a connection type, updates the shared static
 * CtrlDataUtils.WIFI_VERSION_VALUE, and tries to match a local SP device from the first key code.
 * Key codes live in rcCommand as an RcCommand when v is 2, otherwise as a HashMap of Key, and
 * getKey/getKeyValue read them back. equals and hashCode rest on device_id, and RcCompare sorts by
 * order_no, then by whether cloud_id is set.
 */
package com.zalsatec.ykds.ctrl.model;

import android.text.TextUtils;

import com.common.Utility;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.sys.utils.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syntec.sdk.utils.Logger;

/**
 * 控制面板对象
 */
public class RemoteControl extends BaseTResult implements Serializable {

    /**
     * Fixed serial version so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = 1000;
    /**
     * Key name constant; getRemoteControlId returns REMOTE_CONTROL_ID for callers that store or
     * pass rcId under that name.
     */
    public static final String REMOTE_CONTROL = "remote_control";
    public static final String REMOTE_CONTROL_ID = "rcId";
    public static String SOURCE_UEI = "U";
    /**
     * Log tag used by the JSON parse error paths.
     */
    private static String TAG = RemoteControl.class.getSimpleName();
    //云端
    @Expose
    @SerializedName("rid")
    private String serverId; //  rid

    private int id;
    //是否为基本档

    private boolean isRadix = false;
    /**
     * Raw protocol version from key "v"; parseJson branches on the value 2 for the rc_command
     * format, and getVersion rewrites a stored 5 to 3.
     */
    @Expose
    @SerializedName("v")
    private int version; //  v  版本
    @Expose
    @SerializedName("rdesc")
    private String rcDescription; //  遥控器描述  rdesc
    @Expose
    @SerializedName("name")
    private String rcName = ""; // 遥控器名称
    private String rcNameCH; //遥控器中文名称
    private String rcNameEN;   //遥控器英文
    private String rcId;
    private String rcSBName; // 标准遥控器名称
    /**
     * Defaults to an empty string; the value "7" combined with a refresh parse skips SP-device
     * matching in parseJson(JSONObject, boolean).
     */
    @Expose
    @SerializedName("be_rc_type")
    private String rcSBType = ""; // 标准遥控类型 be_rc_type
    @Expose
    @SerializedName("rmodel")
    private String rcModel; // 遥控器型号  rmodel
    @Expose
    @SerializedName("be_rmodel")
    private String rcSBModel; // 标准遥控器型号  be_rmodel
    private Integer rcUserID; //用户ID
    private Integer rcRemoteId;    //遥控器ID
    private Integer rcType;    //遥控器类型
    /**
     * Stays "Y" unless setSource is called; neither parseJson overload changes it.
     */
    private String source = "Y";    //民用 U   工装 Y
    /**
     * Left empty until parseJson(JSONObject, boolean) derives it from ir_device_type; the case -1
     * keeps this empty default.
     */
    private String connType = "";    //连接类型，btfour    audio   wifi
    /**
     * setDeviceAddr ignores null or empty input, so this empty default survives a missing
     * ir_device_id; the SP-device lookup passes it as an argument.
     */
    private String deviceAddr = "";    //遥控器设备地址
    @Expose
    @SerializedName("bid")
    private int bid;    // bid
    private int intervalTime;   //发码间隔 ul

    /**
     * setCloud_id copies the same value into device_id, so writing it also changes equality and
     * hashing.
     */
    private String cloud_id;    // device_id

    //键值
    private Object rcCommand = new Object();
    /**
     * Separate from order_no although both are filled from the "order_no" key; RcCompare reads
     * order_no, not this field.
     */
    private int orderNo;  // 顺序  order_no

    @Expose
    @SerializedName("codeset")
    private int codeset;//codeset
    @Expose
    @SerializedName("shared_link")
    private String sharedLink;
    @Expose
    @SerializedName("zip")
    private int zip;
    /**
     * setProvider skips null or empty input and turns "0" into an empty string, so provider can
     * stay null when the key is absent.
     */
    @Expose
    @SerializedName("provider")
    private String provider;    //provider 品牌

    @Expose
    @SerializedName("encode")
    private int encode;    //编码格式
    /**
     * Default 0; parseJson also copies it as text into rcNameEN and passes it to
     * SpDeviceParseUtils.isSpDevice.
     */
    @Expose
    @SerializedName("ui")
    private int ui = 0;  // ui
    @Expose
    @SerializedName("_o")
    private String one;    //ONE
    @Expose
    @SerializedName("_z")
    private String zero;    //ZERO
    /**
     * Defaults to "1"; parseJson(JSONObject, boolean) overwrites it with whatever
     * getKeyStringValue returns for "rc_command_type".
     */
    @Expose
    @SerializedName("rc_command_type")
    private String rc_command_type = "1";  //命令种类
    @Expose
    @SerializedName("study_id")
    private String study_id = "";    //study_id
    @Expose
    @SerializedName("rc_name")
    private String room_name;    //rc_name

    /**
     * Stored as the string "0" rather than a number.
     */
    private String is_switch = 0 + "";

    /**
     * Holds the raw ir_device_type value from parseJson(JSONObject, boolean), before it is mapped
     * to connType.
     */
    private int wifi_version = 0;//wifi版本

    @Expose
    @SerializedName("position")
    private int position = 0;//未知用处

    @Expose
    @SerializedName("room_id")
    private int room_id = 0;//房间id

    @Expose
    @SerializedName("uid")
    private String uid;

    /**
     * Identity key: equals compares it and hashCode hashes it, so two panels with the same
     * non-empty device_id are treated as one.
     */
    @Expose
    @SerializedName("device_id")
    private String device_id = "";// device_id

    @Expose
    @SerializedName("ir_device_id")
    private String ir_device_id;//ir_device_id

    /**
     * Filled from the integer key "remote_control_id" turned into text; study_id receives the same
     * text.
     */
    @Expose
    @SerializedName("remote_control_id")
    private String remote_control_id; //基本档 Id   remote_control_id


    @Expose
    @SerializedName("sub_type")
    private String sub_type = "";

    /**
     * Primary sort key used by RcCompare, in ascending order.
     */
    @Expose
    @SerializedName("order_no")
    private int order_no = 0;//遥控器排序字段


    //是否选中，本地添加
    private boolean isSelect = false;
    /**
     * Local UI flag with no serialization annotation.
     */
    private boolean isOpen = false;
    //房间名称
    private String roomName = "";
    //是否在线，本地添加的
    private boolean isOnline;

    /**
     * Local integer marker with no serialization annotation, only set through setDelete.
     */
    private int delete;

    //AI设备上的判断，是否开机的依据
    public boolean airFistIsOpen = false;

    /**
     * Set to true by parseJson(JSONObject, boolean) when a local SP device matches the first key
     * code.
     */
    private boolean isSP;

    public boolean isSP() {
        return isSP;
    }

    public void setSP(boolean SP) {
        isSP = SP;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getRemote_control_id() {
        return remote_control_id;
    }

    public void setRemote_control_id(String remote_control_id) {
        this.remote_control_id = remote_control_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIr_device_id() {
        return ir_device_id;
    }

    public void setIr_device_id(String ir_device_id) {
        this.ir_device_id = ir_device_id;
    }

    public String getRc_command_type() {
        return rc_command_type;
    }

    public void setRc_command_type(String rc_command_type) {
        this.rc_command_type = rc_command_type;
    }


    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    /**
     * Accessors for the public airFistIsOpen field, which callers can also read or write directly.
     */
    public boolean isAirFistIsOpen() {
        return airFistIsOpen;
    }

    public void setAirFistIsOpen(boolean airFistIsOpen) {
        this.airFistIsOpen = airFistIsOpen;
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getZero() {
        return zero;
    }

    public void setZero(String zero) {
        this.zero = zero;
    }

    public int getEncode() {
        return encode;
    }

    public void setEncode(int encode) {
        this.encode = encode;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Null or empty input leaves the current provider unchanged, and "0" is cleared to an empty
     * string; for example "0" gives "", while "Sony" is stored as is.
     */
    public void setProvider(String provider) {
        if (!TextUtils.isEmpty(provider)) {
            if(provider.equals("0")){
                this.provider = "";
            }else{
                this.provider = provider;
            }
        }
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public Integer getRcUserID() {
        return rcUserID;
    }

    public void setRcUserID(Integer rcUserID) {
        this.rcUserID = rcUserID;
    }

    public Integer getRcRemoteId() {
        return rcRemoteId;
    }

    public void setRcRemoteId(Integer rcRemoteId) {
        this.rcRemoteId = rcRemoteId;
    }

    public Integer getRcType() {
        return rcType;
    }

    public void setRcType(Integer rcType) {
        this.rcType = rcType;
    }

    /**
     * Static, so it returns the constant "rcId" key name and not this instance's rcId.
     */
    public static String getRemoteControlId() {
        return REMOTE_CONTROL_ID;
    }

    public String getRcId() {
        return rcId;
    }


    /**
     * Null or empty input is ignored, so a previously set rcId, such as one taken from a matched
     * SP device, is never wiped by an empty value.
     */
    public void setRcId(String rcId) {
        if (!TextUtils.isEmpty(rcId))
            this.rcId = rcId;
    }

    public String getRcName() {
        return rcName;
    }

    public void setRcName(String rcName) {
        this.rcName = rcName;
    }

    public String getRcNameCH() {
        return rcNameCH;
    }

    public void setRcNameCH(String rcNameCH) {
        this.rcNameCH = rcNameCH;
    }

    public String getRcNameEN() {
        return rcNameEN;
    }

    public void setRcNameEN(String rcNameEN) {
        this.rcNameEN = rcNameEN;
    }

    public String getRcSBName() {
        return rcSBName;
    }

    public void setRcSBName(String rcSBName) {
        this.rcSBName = rcSBName;
    }

    public String getRcSBType() {
        return rcSBType;
    }

    public void setRcSBType(String rcSBType) {
        this.rcSBType = rcSBType;
    }

    public String getRcSBModel() {
        return rcSBModel;
    }

    public void setRcSBModel(String rcSBModel) {
        this.rcSBModel = rcSBModel;
    }

    public String getRcModel() {
        return rcModel;
    }

    public void setRcModel(String rcModel) {
        this.rcModel = rcModel;
    }

    public String getRcDescription() {
        return rcDescription;
    }

    public void setRcDescription(String rcDescription) {
        this.rcDescription = rcDescription;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns rcCommand, the same object as getRcCommand: an RcCommand for version 2, a
     * HashMap<String, Key> for other versions, or the placeholder new Object() when rc_command was
     * never parsed.
     */
    public Object getKeys() {
        return rcCommand;
    }

    /**
     * Replaces rcCommand directly; getKey only works when the value is a HashMap, and getKeyValue
     * uses the RcCommand branch only when version is 2.
     */
    public void setKeys(Object keys) {
        this.rcCommand = keys;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Null, empty and "0" are all ignored, so a server id of 0 in the JSON leaves serverId null.
     */
    public void setServerId(String serverId) {
        if (!TextUtils.isEmpty(serverId) && !"0".equals(serverId))
            this.serverId = serverId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getConnType() {
        return connType;
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    /**
     * Ignores null or empty input so the empty default, or an earlier address, is kept.
     */
    public void setDeviceAddr(String deviceAddr) {
        if (!TextUtils.isEmpty(deviceAddr))
            this.deviceAddr = deviceAddr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isRadix() {
        return isRadix;
    }

    public void setRadix(boolean radix) {
        isRadix = radix;
    }

    public int getCodeset() {
        return codeset;
    }

    public void setCodeset(int codeset) {
        this.codeset = codeset;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    /**
     * Reading has a side effect: a stored 5 is overwritten with 3 and later reads and toString
     * show 3. getKeyValue and parseJson compare against the field or local value, not this getter.
     */
    public int getVersion() {
        if (version == 5) {
            version = 3;
        }
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Looks up a Key by its name only when rcCommand is a HashMap; for an RcCommand or the
     * placeholder object it returns null. The cast assumes every map value is a Key, which holds
     * when the map comes from parseJson's TypeToken.
     */
    public Key getKey(String keyEn) {

        if (!Utility.isEmpty(rcCommand) && rcCommand instanceof HashMap) {
            return ((HashMap<String, Key>) rcCommand).get(keyEn);
        } else {
            return null;
        }
    }

    /**
     * For version 2 with an RcCommand, returns its template and ignores the key argument.
     * Otherwise returns the src of the named Key, or "" when the key is missing. For example,
     * version 1 with a map that lacks "power" gives "".
     */
    public String getKeyValue(String key) {
        String sendValue = "";
        if (!Utility.isEmpty(rcCommand)) {
            if (version == 2 && rcCommand instanceof RcCommand) {

                RcCommand tempCmd = (RcCommand) rcCommand;
                sendValue = tempCmd.getTpl();
            } else {
                Key keys = getKey(key);

                if (!Utility.isEmpty(keys)) {
                    sendValue = keys.getSrc();
                } else {
                    sendValue = "";
                }
            }
        }

        return sendValue;

    }

    /**
     * Same object is always equal. Otherwise both sides must have a non-empty device_id and the
     * values must match, so an instance with an empty device_id equals nothing but itself.
     * getClass makes subclasses unequal to this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteControl remoteControl = (RemoteControl) obj;
        boolean isEquals = false;
        if (!TextUtils.isEmpty(remoteControl.getDevice_id()) && !TextUtils.isEmpty(this.getDevice_id())) {
            isEquals = remoteControl.getDevice_id().equals(this.getDevice_id());
        }

        return isEquals;
    }

    /**
     * Matches equals: an empty device_id falls back to the identity hash. Changing device_id,
     * directly or through setCloud_id, while the instance sits in a HashSet or HashMap key changes
     * its bucket.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(device_id) ? System.identityHashCode(this) : device_id.hashCode();
    }


    /**
     * 解析遥控器json字符串
     */
    public static RemoteControl parseJson(String value) {
        // Malformed JSON is logged and yields a default-valued instance, not null, so callers
        // cannot tell a failed parse from an empty one by a null check.
        RemoteControl mRemoteControl = new RemoteControl();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
        } catch (JSONException e1) {
            Logger.e(TAG, "error:" + e1.getMessage());
            return mRemoteControl;
        }
        // The raw value is kept in a local so the rc_command branch below sees it unmapped; a 5
        // here takes the HashMap path, not the RcCommand path.
        int version = JsonUtil.getKeyIntValue(jsonObject, "v");
        mRemoteControl.setVersion(version);
        mRemoteControl.setServerId(JsonUtil.getKeyStringValue(jsonObject, "rid"));
        mRemoteControl.setCodeset(JsonUtil.getKeyIntValue(jsonObject, "codeset"));
        mRemoteControl.setRcName(JsonUtil.getKeyStringValue(jsonObject, "name"));
        mRemoteControl.setRcModel(JsonUtil.getKeyStringValue(jsonObject, "rmodel"));
        mRemoteControl.setRcSBType(JsonUtil.getKeyStringValue(jsonObject, "be_rc_type"));
        mRemoteControl.setBid(JsonUtil.getKeyIntValue(jsonObject, "bid"));
        mRemoteControl.setRcSBModel(JsonUtil.getKeyStringValue(jsonObject, "be_rmodel"));
        mRemoteControl.setRcDescription(JsonUtil.getKeyStringValue(jsonObject, "rdesc"));
        mRemoteControl.setOrderNo(JsonUtil.getKeyIntValue(jsonObject, "order_no"));
        mRemoteControl.setSharedLink(JsonUtil.getKeyStringValue(jsonObject, "shared_link"));
        mRemoteControl.setZip(JsonUtil.getKeyIntValue(jsonObject, "zip"));
        mRemoteControl.setEncode(JsonUtil.getKeyIntValue(jsonObject, "encode"));
        mRemoteControl.setUi(JsonUtil.getKeyIntValue(jsonObject, "ui"));
        mRemoteControl.setOne(JsonUtil.getKeyStringValue(jsonObject, "_o"));
        mRemoteControl.setZero(JsonUtil.getKeyStringValue(jsonObject, "_z"));
        try {
            // JSONObject.get throws JSONException when "rc_command" is absent; the catch below
            // logs it and rcCommand keeps its placeholder.
            Object object = jsonObject.get("rc_command");
            if (version == 2)
                object = JsonUtil.parseObjecta(object.toString(), RcCommand.class);
            else {
                // The anonymous TypeToken subclass keeps the generic HashMap<String, Key> type at
                // runtime so parseObjecta can build typed Key values.
                Type type = new TypeToken<HashMap<String, Key>>() {
                }.getType();
                object = JsonUtil.parseObjecta(object.toString(), type);
            }

            mRemoteControl.setKeys(object);

        } catch (JSONException e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }
        return mRemoteControl;
    }

    /**
     * Builds a panel from an already parsed object, adding ownership, device and room fields,
     * connection type and SP matching on top of the fields parseJson(String) reads. isRefresh only
     * affects whether SP matching is skipped for standard type "7".
     */
    public static RemoteControl parseJson(JSONObject jsonObject, boolean isRefresh) {
        RemoteControl mRemoteControl = new RemoteControl();
        int version = JsonUtil.getKeyIntValue(jsonObject, "v");
        mRemoteControl.setVersion(version);
        mRemoteControl.setServerId(JsonUtil.getKeyStringValue(jsonObject, "rid"));
        mRemoteControl.setCodeset(JsonUtil.getKeyIntValue(jsonObject, "codeset"));
        mRemoteControl.setRcName(JsonUtil.getKeyStringValue(jsonObject, "name"));
        // The single "name" key fills both rcName and rcNameCH.
        mRemoteControl.setRcNameCH(JsonUtil.getKeyStringValue(jsonObject, "name"));
        mRemoteControl.setRcModel(JsonUtil.getKeyStringValue(jsonObject, "rmodel"));
        mRemoteControl.setRcSBType(JsonUtil.getKeyStringValue(jsonObject, "be_rc_type"));
        mRemoteControl.setRcSBModel(JsonUtil.getKeyStringValue(jsonObject, "be_rmodel"));
        mRemoteControl.setRcDescription(JsonUtil.getKeyStringValue(jsonObject, "rdesc"));
        mRemoteControl.setOrderNo(JsonUtil.getKeyIntValue(jsonObject, "order_no"));
        mRemoteControl.setSharedLink(JsonUtil.getKeyStringValue(jsonObject, "shared_link"));
        mRemoteControl.setZip(JsonUtil.getKeyIntValue(jsonObject, "zip"));
        mRemoteControl.setEncode(JsonUtil.getKeyIntValue(jsonObject, "encode"));
        mRemoteControl.setUi(JsonUtil.getKeyIntValue(jsonObject, "ui"));
        mRemoteControl.setOne(JsonUtil.getKeyStringValue(jsonObject, "_o"));
        mRemoteControl.setZero(JsonUtil.getKeyStringValue(jsonObject, "_z"));
        // Any exception in this block is swallowed, so fields set after the failing call,
        // including connType and wifi_version, keep their defaults.
        try {
            mRemoteControl.setUid(JsonUtil.getKeyStringValue(jsonObject, "uid"));
            mRemoteControl.setIr_device_id(JsonUtil.getKeyStringValue(jsonObject, "ir_device_id"));
            mRemoteControl.setDeviceAddr(JsonUtil.getKeyStringValue(jsonObject, "ir_device_id"));
            mRemoteControl.setRc_command_type(JsonUtil.getKeyStringValue(jsonObject, "rc_command_type"));
            mRemoteControl.setDevice_id(JsonUtil.getKeyStringValue(jsonObject, "device_id"));
            // Overwrites the rcModel set from "rmodel" above; the later "rc_name" value wins.
            mRemoteControl.setRcModel(JsonUtil.getKeyStringValue(jsonObject, "rc_name"));
            mRemoteControl.setRemote_control_id(JsonUtil.getKeyIntValue(jsonObject, "remote_control_id") + "");
            mRemoteControl.setBid(JsonUtil.getKeyIntValue(jsonObject, "bid"));
            mRemoteControl.setOrder_no(JsonUtil.getKeyIntValue(jsonObject, "order_no"));
            // rcNameEN receives the ui number as text, for example ui 3 gives "3".
            mRemoteControl.setRcNameEN(JsonUtil.getKeyIntValue(jsonObject, "ui") + "");
            mRemoteControl.setProvider(JsonUtil.getKeyStringValue(jsonObject, "provider"));
            mRemoteControl.setRoom_name(JsonUtil.getKeyStringValue(jsonObject, "rc_name"));
            mRemoteControl.setRoomName(JsonUtil.getKeyStringValue(jsonObject, "rc_name"));
            // Calls setCloud_id, which writes device_id again with the same "device_id" value set
            // two lines earlier.
            mRemoteControl.setCloud_id(JsonUtil.getKeyStringValue(jsonObject, "device_id"));
            mRemoteControl.setStudy_id(JsonUtil.getKeyIntValue(jsonObject, "remote_control_id") + "");
            // ir_device_type is read before the switch so the raw number is stored in wifi_version
            // and also drives connType.
            int wifi_version = JsonUtil.getKeyIntValue(jsonObject, "ir_device_type");
            mRemoteControl.setSub_type(JsonUtil.getKeyStringValue(jsonObject, "sub_type"));
            mRemoteControl.setRoom_id(JsonUtil.getKeyIntValue(jsonObject, "zone"));
            mRemoteControl.setWifi_version(wifi_version);
            // Maps ir_device_type to connType, for example 1 to "audio", 4 to "btfour" and 11 to
            // "ykwifi". -1 leaves connType empty, and any unlisted value such as 7 falls through
            // to "wifi".
            switch (wifi_version) {
                case -1:
                    break;
                case 0:
                    mRemoteControl.setConnType("osstandard");
                    break;
                case 1:
                    mRemoteControl.setConnType("audio");
                    break;
                case 2:
                    mRemoteControl.setConnType("audiotwo");
                    break;
                case 3:
                    // Writes a static shared by all panels: the last parsed panel of type 3, 5 or
                    // 11 decides it, and types 0, 1, 2 and 4 leave it unchanged.
                    CtrlDataUtils.WIFI_VERSION_VALUE = 3;
                    mRemoteControl.setConnType("wifi");
                    break;
                case 4:
                    mRemoteControl.setConnType("btfour");
                    break;
                case 5:
                    CtrlDataUtils.WIFI_VERSION_VALUE = 5;
                    mRemoteControl.setConnType("wifi");
                    break;
                case 11:
                    // ir_device_type 11 stores 6 in the shared value, not 11.
                    CtrlDataUtils.WIFI_VERSION_VALUE = 6;
                    mRemoteControl.setConnType("ykwifi");
                    break;
                default:
                    mRemoteControl.setConnType("wifi");
                    break;
            }
        } catch (Exception e) {

        }

        // Same rc_command decoding as parseJson(String), followed by SP-device matching that needs
        // the decoded HashMap.
        try {
            Object object = jsonObject.get("rc_command");
            if (version == 2) {
                object = JsonUtil.parseObjecta(object.toString(), RcCommand.class);
            } else {
                Type type = new TypeToken<HashMap<String, Key>>() {
                }.getType();
                object = JsonUtil.parseObjecta(object.toString(), type);
            }

            mRemoteControl.setKeys(object);
            // 根据第一个按键码中的地址匹配本地SP设备
            if ((!"7".equals(mRemoteControl.getRcSBType()) || !isRefresh)
                    && SpDeviceParseUtils.isSpDevice(mRemoteControl.getRcSBType(), mRemoteControl.getUi())
                    && mRemoteControl.getKeys() != null && mRemoteControl.getKeys() instanceof HashMap) {
                HashMap<String, Key> keys = (HashMap<String, Key>) mRemoteControl.getKeys();
                Collection<Key> values = keys.values();
                if (values != null && values.size() > 0) {
                    // Takes whichever entry the HashMap iterates first, which need not be the
                    // first key in the JSON.
                    Key key = (Key) values.toArray()[0];
                    String src = key.getSrc();
                    if (!TextUtils.isEmpty(src)) {
                        // src must hold at least 14 characters, else substring throws
                        // StringIndexOutOfBoundsException, which the JSONException catch does not
                        // handle. For src "0123456789ABCDEF" the subnet id is "AB" and the device
                        // id is "CD".
                        String subnetId = src.substring(10, 12);
                        String deviceId = src.substring(12, 14);
                        // Looks up a local SP device by sub_type, device address, subnet id and
                        // device id; a match marks the panel as SP and replaces rcId with the SP
                        // device's device_id.
                        SpDevice spDevice = LitePalUtils.hasSpDeviceT(mRemoteControl.getSub_type(),
                                mRemoteControl.getDeviceAddr(), subnetId, deviceId);
                        if (spDevice != null) {
                            mRemoteControl.setSP(true);
                            mRemoteControl.setRcId(spDevice.getDevice_id());
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }


        return mRemoteControl;
    }

    /**
     * Lists every field for logging; rcCommand is shown through its own toString, so the
     * placeholder object prints as a bare class-and-hash string.
     */
    @Override
    public String toString() {
        return "RemoteControl{" +
                "isRadix=" + isRadix +
                ", id=" + id +
                ", rcId='" + rcId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", rcName='" + rcName + '\'' +
                ", rcNameCH='" + rcNameCH + '\'' +
                ", rcNameEN='" + rcNameEN + '\'' +
                ", rcSBName='" + rcSBName + '\'' +
                ", rcSBType='" + rcSBType + '\'' +
                ", rcModel='" + rcModel + '\'' +
                ", rcSBModel='" + rcSBModel + '\'' +
                ", rcDescription='" + rcDescription + '\'' +
                ", rcUserID=" + rcUserID +
                ", rcRemoteId=" + rcRemoteId +
                ", rcType=" + rcType +
                ", source='" + source + '\'' +
                ", connType='" + connType + '\'' +
                ", deviceAddr='" + deviceAddr + '\'' +
                ", intervalTime=" + intervalTime +
                ", provider='" + provider + '\'' +
                ", orderNo=" + orderNo +
                ", codeset=" + codeset +
                ", sharedLink='" + sharedLink + '\'' +
                ", zip=" + zip +
                ", version=" + version +
                ", encode=" + encode +
                ", ui=" + ui +
                ", one='" + one + '\'' +
                ", zero='" + zero + '\'' +
                ", delete=" + delete +
                ", cloud_id='" + cloud_id + '\'' +
                ", rc_command_type='" + rc_command_type + '\'' +
                ", study_id='" + study_id + '\'' +
                ", room_name='" + room_name + '\'' +
                ", is_switch='" + is_switch + '\'' +
                ", wifi_version=" + wifi_version +
                ", position=" + position +
                ", room_id=" + room_id +
                ", uid='" + uid + '\'' +
                ", device_id='" + device_id + '\'' +
                ", ir_device_id='" + ir_device_id + '\'' +
                ", remote_control_id='" + remote_control_id + '\'' +
                ", bid=" + bid +
                ", sub_type='" + sub_type + '\'' +
                ", order_no=" + order_no +
                ", isSelect=" + isSelect +
                ", isOpen=" + isOpen +
                ", roomName='" + roomName + '\'' +
                ", isOnline=" + isOnline +
                ", isSP=" + isSP +
                ", airFistIsOpen=" + airFistIsOpen +
                ", rcCommand=" + rcCommand +
                '}';
    }

    public String getCloud_id() {
        return cloud_id;
    }

    /**
     * Keeps device_id in step with cloud_id, so equals, hashCode and RcCompare's cloud_id test all
     * follow this value.
     */
    public void setCloud_id(String cloud_id) {
        this.cloud_id = cloud_id;
        setDevice_id(cloud_id);
    }

    public String getStudy_id() {
        return study_id;
    }

    public void setStudy_id(String study_id) {
        this.study_id = study_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getIs_switch() {
        return is_switch;
    }

    public void setIs_switch(String is_switch) {
        this.is_switch = is_switch;
    }

    public int getWifi_version() {
        return wifi_version;
    }

    public void setWifi_version(int wifi_version) {
        this.wifi_version = wifi_version;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    /**
     * Same field as getKeys and setKeys.
     */
    public Object getRcCommand() {
        return rcCommand;
    }

    public void setRcCommand(Object rcCommand) {
        this.rcCommand = rcCommand;
    }

    /**
     * 遥控器排序
     */
    public static class RcCompare implements Comparator<RemoteControl> {

        /**
         * Ascending by order_no through subtraction, for example 3 against 7 gives -4. On a tie, a
         * panel with a cloud_id sorts before one without; when both have one or both lack one, the
         * result is 0.
         */
        @Override
        public int compare(RemoteControl remoteControl1, RemoteControl remoteControl2) {
            // Starts at 1, so a null on either side, or an empty cloud_id facing a non-empty one,
            // reports the first argument as greater.
            int compare = 1;
            if (remoteControl1 != null && remoteControl2 != null) {
                if (remoteControl1.getOrder_no() != remoteControl2.getOrder_no()) {
                    compare = remoteControl1.getOrder_no() - remoteControl2.getOrder_no();
                } else if (!TextUtils.isEmpty(remoteControl1.getCloud_id())
                        && TextUtils.isEmpty(remoteControl2.getCloud_id())) {
                    compare = -1;
                } else if (TextUtils.isEmpty(remoteControl1.getCloud_id())
                        && !TextUtils.isEmpty(remoteControl2.getCloud_id())) {
                    // 保持为 1
                } else {
                    compare = 0;
                }
            }

            return compare;
        }
    }
}
