/*
 * Three callbacks for parsed results: a RemoteControl to add, a status and an action string for a
 * device id, and a list of SpDevice entries to delete.
 */
package com.zalsatec.ykds.ctrl.iclass;

import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.SpDevice;

import java.util.List;

/**
 * 超级开关透传数据解析回调
 */
public interface OnParseTrunkDataListener {
    void onAddRemote(RemoteControl control);

    void onChangeStatus(String did, String status, String action);

    void onDelete(List<SpDevice> list);
}
