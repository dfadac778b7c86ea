/*
 * Bundles the arguments for one write to a GizWifiDevice: the target device, room and position
 * numbers, a byte type, a total size and the SceneItem to write. Every field is set only in the
 * constructor and is exposed only through getters.
 */
package com.zalsatec.ykds.ctrl.model;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * 把情景中的一项写入控制器：房间号、位置、码类型、总数
 */
public class SaveInDeviceObj {
    private GizWifiDevice device;
    private int room;
    private int position;
    /**
     * type is a byte, so a caller passing an int must cast it, and values above 127 wrap to
     * negatives; for example, (byte) 200 becomes -56.
     */
    private byte type;
    private int size;
    private SceneItem sceneItem;

    public SaveInDeviceObj(GizWifiDevice device, int room, int position, byte type, int size, SceneItem sceneItem) {
        this.device = device;
        this.room = room;
        this.position = position;
        this.type = type;
        this.size = size;
        this.sceneItem = sceneItem;
    }

    public GizWifiDevice getDevice() {
        return device;
    }

    public int getRoom() {
        return room;
    }

    public int getPosition() {
        return position;
    }

    public byte getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public SceneItem getSceneItem() {
        return sceneItem;
    }
}
