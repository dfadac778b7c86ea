/*
 * Carries one app-update record. Gson fills it from server JSON, DataSupport lets LitePal store it
 * as a table row, and Parcelable lets it travel between components. writeToParcel and the Parcel
 * constructor must handle the same five fields in the same order. id is not parcelled, so an
 * unparcelled copy has id 0. url and apkUrl are one field reached through two accessor names.
 */
package com.zalsatec.ykds.ctrl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

/**
 * 新版本信息：服务器下发（Gson），本地保存一行（LitePal），经 Intent 传递（Parcelable，见
 * com.norvelor.live.update.UpdateInfo）。force_update 为 1 表示强制更新。
 */
public class UpdateInfo extends DataSupport implements Parcelable {
    /**
     * Row id for LitePal; it has no setter and is not written to the Parcel.
     */
    private int id;
    private int code;
    private String version;
    private String desc;
    private int force_update;
    /**
     * Gson accepts the download address under either the "url" or the "apkUrl" JSON name, and both
     * land in this one field.
     */
    @SerializedName(value = "url", alternate = {"apkUrl"})
    private String url;

    public UpdateInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: code, version, desc, force_update, url.
     * Changing one side without the other shifts every later field.
     */
    protected UpdateInfo(Parcel in) {
        code = in.readInt();
        version = in.readString();
        desc = in.readString();
        force_update = in.readInt();
        url = in.readString();
    }

    /**
     * Parcelable requires this creator; createFromParcel rebuilds the object through the protected
     * constructor.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 安装包地址，同 url */
    public String getApkUrl() {
        return url;
    }

    public void setApkUrl(String apkUrl) {
        this.url = apkUrl;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(version);
        dest.writeString(desc);
        dest.writeInt(force_update);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        // Leaves out id and desc.
        return "UpdateInfo [code=" + code + ", version=" + version + ", force_update=" + force_update + ", url=" + url + "]";
    }
}
