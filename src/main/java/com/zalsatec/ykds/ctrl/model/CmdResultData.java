/*
 * Status record parsed by Gson and made Parcelable so it can be placed in Intents or Bundles. The
 * Parcel constructor and writeToParcel must handle did, mac, status and type in the same order and
 * with the same types, because a Parcel stores values by position, not by name. It has getters
 * only, so values come from JSON or from a Parcel.
 */
package com.zalsatec.ykds.ctrl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * YK Wi-Fi 控制器经 MQTT 上报的状态：did、mac、在线状态 status（1 在线）、类型 type（"0" 红外，"1" 红外+433）。
 */
public class CmdResultData implements Parcelable {
    public static final String TAG = "CmdResultData";

    @Expose
    private String did;
    @Expose
    private String mac;
    @Expose
    private int status;
    @Expose
    private String type;

    public CmdResultData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If two reads are swapped,
     * every later value shifts, and a string slot can be read as the int status.
     */
    protected CmdResultData(Parcel in) {
        did = in.readString();
        mac = in.readString();
        status = in.readInt();
        type = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an array filled with nulls.
     */
    public static final Creator<CmdResultData> CREATOR = new Creator<CmdResultData>() {
        @Override
        public CmdResultData createFromParcel(Parcel in) {
            return new CmdResultData(in);
        }

        @Override
        public CmdResultData[] newArray(int size) {
            return new CmdResultData[size];
        }
    };

    public String getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(mac);
        dest.writeInt(status);
        dest.writeString(type);
    }
}
