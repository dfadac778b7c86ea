/*
 * Adds no fields of its own, so reading from a Parcel goes to the parent constructor and the
 * parent's field order sets the wire format.
 */
package com.norvelor.live.update;

import android.os.Parcel;

/**
 * 更新流程中经 Intent 传递的新版本信息，与 com.zalsatec.ykds.ctrl.model.UpdateInfo 是同一份数据。
 */
public class UpdateInfo extends com.zalsatec.ykds.ctrl.model.UpdateInfo {

    public UpdateInfo() {
    }

    protected UpdateInfo(Parcel in) {
        super(in);
    }

    /**
     * Needed so that unparcelling from an Intent yields this subclass and not the parent type.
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
}
