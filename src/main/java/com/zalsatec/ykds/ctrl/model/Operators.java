/*
 * Parcelable Gson model that pairs a name with an int bid. The Parcel constructor must read name
 * and then bid, the order writeToParcel writes them, because a Parcel stores values by position.
 */
package com.zalsatec.ykds.ctrl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 电视节目运营商（机顶盒品牌 bid）
 */
public class Operators implements Parcelable {
    @Expose
    private String name;
    @Expose
    private int bid;

    /**
     * Until Gson or a caller fills it, the empty constructor leaves name null and bid 0.
     */
    public Operators() {
    }

    protected Operators(Parcel in) {
        name = in.readString();
        bid = in.readInt();
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR; newArray only allocates the
     * array.
     */
    public static final Creator<Operators> CREATOR = new Creator<Operators>() {
        @Override
        public Operators createFromParcel(Parcel in) {
            return new Operators(in);
        }

        @Override
        public Operators[] newArray(int size) {
            return new Operators[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getBid() {
        return bid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(bid);
    }
}
