/*
 * Holds one remote-control key record: its id, key index, name, value, type and owning device id,
 * plus mode, mac, filter, pro, algorithm-type settings and a map of codes. Equality and hashing
 * use only six fields: rcDeviceId, rcdId, rcdKey, rcdKeyName, rcdType and rcdValue. Two instances
 * that differ only in mode, mac, filter, pro, the algorithm types or codeHashMap therefore compare
 * equal and land in the same hash bucket. The public string constants are values for other code to
 * compare against; this class assigns none of them, so pro starts out null.
 */
package com.zalsatec.ykds.ctrl.model;

import java.util.HashMap;
import java.util.Map;

public class RemoteControlData {
    public static final String APPLE_LIGHT = "@AppleLight";
    public static final String SP_TAG = "@sp_device@";

    public static final String PRO_SCENE_RF = "PRO_SCENE_RF";
    public static final String PRO_SCENE_LIGHT = "PRO_SCENE_LIGHT";
    public static final String PRO_SP_DEVICE = "PRO_SP_DEVICE";
    public static final String PRO_DEFAULT = "PRO_DEFAULT";
    /**
     * Defaults to "1" and neither constructor changes it; it is not part of equals or hashCode,
     * and toString leaves it out.
     */
    private String mode = "1";
    private String mac;
    private Integer rcdId;
    /**
     * 按键索引
     */
    private String rcdKey;
    private String rcdKeyName;
    /**
     * 按键值
     */
    private String rcdValue;
    /**
     * 类型
     */
    private String rcdType;
    /**
     * 所归属的设备id
     */
    private String rcDeviceId;

    /**
     * 按键对应不同遥控器筛选
     */
    private String filter;
    private String pro;
    /**
     * 码库匹配算法类型
     */
    private int algorithmType = -1;
    private int defaultAlgorithmType = 0;

    // 当码库打包遥控器的时候。他们的值就放到这里
    private Map<String, String> codeHashMap = new HashMap<>();


    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public RemoteControlData() {

    }

    /**
     * Sets five of the six equality fields; rcdKeyName, mac, filter and pro stay null, and mode
     * stays "1".
     */
    public RemoteControlData(Integer rcdId, String rcdKey, String rcdValue, String rcdType, String rcDeviceId) {
        this.rcdId = rcdId;
        this.rcdKey = rcdKey;
        this.rcdValue = rcdValue;
        this.rcdType = rcdType;
        this.rcDeviceId = rcDeviceId;

    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getRcdId() {
        return rcdId;
    }

    public void setRcdId(Integer rcdId) {
        this.rcdId = rcdId;
    }

    public String getRcdKey() {
        return rcdKey;
    }

    public void setRcdKey(String rcdKey) {
        this.rcdKey = rcdKey;
    }

    public String getRcdValue() {
        return rcdValue;
    }

    public void setRcdValue(String rcdValue) {
        this.rcdValue = rcdValue;
    }

    public String getRcdType() {
        return rcdType;
    }

    public void setRcdType(String rcdType) {
        this.rcdType = rcdType;
    }

    public String getRcDeviceId() {
        return rcDeviceId;
    }

    public void setRcDeviceId(String rcDeviceId) {
        this.rcDeviceId = rcDeviceId;
    }

    public String getRcdKeyName() {
        return rcdKeyName;
    }

    public void setRcdKeyName(String rcdKeyName) {
        this.rcdKeyName = rcdKeyName;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields that equals compares, in the same order, with each null
        // counting as 0, so equal objects always hash alike. For example, with all six null,
        // result goes 1, 31, 961, and so on to 31^6 = 887503681, which still fits in an int.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((rcDeviceId == null) ? 0 : rcDeviceId.hashCode());
        result = prime * result + ((rcdId == null) ? 0 : rcdId.hashCode());
        result = prime * result + ((rcdKey == null) ? 0 : rcdKey.hashCode());
        result = prime * result + ((rcdKeyName == null) ? 0 : rcdKeyName.hashCode());
        result = prime * result + ((rcdType == null) ? 0 : rcdType.hashCode());
        result = prime * result + ((rcdValue == null) ? 0 : rcdValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals a plain RemoteControlData, and the reverse is also true.
        if (getClass() != obj.getClass())
            return false;
        RemoteControlData other = (RemoteControlData) obj;
        if (rcDeviceId == null) {
            if (other.rcDeviceId != null)
                return false;
        } else if (!rcDeviceId.equals(other.rcDeviceId))
            return false;
        if (rcdId == null) {
            if (other.rcdId != null)
                return false;
        } else if (!rcdId.equals(other.rcdId))
            return false;
        if (rcdKey == null) {
            if (other.rcdKey != null)
                return false;
        } else if (!rcdKey.equals(other.rcdKey))
            return false;
        if (rcdKeyName == null) {
            if (other.rcdKeyName != null)
                return false;
        } else if (!rcdKeyName.equals(other.rcdKeyName))
            return false;
        if (rcdType == null) {
            if (other.rcdType != null)
                return false;
        } else if (!rcdType.equals(other.rcdType))
            return false;
        if (rcdValue == null) {
            if (other.rcdValue != null)
                return false;
        } else if (!rcdValue.equals(other.rcdValue))
            return false;
        return true;
    }

    public Map<String, String> getCodeHashMap() {
        return codeHashMap;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that map show through
     * this object.
     */
    public void setCodeHashMap(Map<String, String> codeHashMap) {
        this.codeHashMap = codeHashMap;
    }

    public int getAlgorithmType() {
        return algorithmType;
    }

    public void setAlgorithmType(int algorithmType) {
        this.algorithmType = algorithmType;
    }

    public int getDefaultAlgorithmType() {
        return defaultAlgorithmType;
    }

    public void setDefaultAlgorithmType(int defaultAlgorithmType) {
        this.defaultAlgorithmType = defaultAlgorithmType;
    }

    @Override
    public String toString() {
        return "RemoteControlData [rcdId=" + rcdId + ", rcdKey=" + rcdKey + ", rcdKeyName=" + rcdKeyName
                + ", rcdValue=" + rcdValue + ", rcdType=" + rcdType + ", rcDeviceId=" + rcDeviceId
                + ", algorithmType=" + algorithmType
                + ", defaultAlgorithmType=" + defaultAlgorithmType
                + ", codeHashMap=" + codeHashMap
                + "]";
    }

}
