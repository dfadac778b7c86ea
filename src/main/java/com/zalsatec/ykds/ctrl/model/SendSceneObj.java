/*
 * Bundles what is needed to send one scene command: remote id, list position, display name, key,
 * on/off flag and an SP-device flag. It also carries either a RemoteControl or a SceneItem. The
 * first two constructors set control and leave sceneItem null. The third sets sceneItem and leaves
 * control null, so code reading an instance must check which of the two is present.
 */
package com.zalsatec.ykds.ctrl.model;

/**
 * 保存发送数据的时候的所有数据 方便操作快捷
 */
public class SendSceneObj {

    private boolean isOpen;
    private String name;
    private int pos;
    private RemoteControl control;
    private String key;
    private boolean isSP =false; //是否是SP设备
    /**
     * The "" default never survives construction, because every constructor overwrites it with its
     * rc_id argument, even when that argument is null.
     */
    private String rc_id = "";
    /**
     * Package-private, so classes in this package can read or replace it directly as well as
     * through the accessors.
     */
    SceneItem sceneItem;

    public boolean isSP() {
        return isSP;
    }

    public void setSP(boolean SP) {
        isSP = SP;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public SceneItem getSceneItem() {
        return sceneItem;
    }

    public void setSceneItem(SceneItem sceneItem) {
        this.sceneItem = sceneItem;
    }

    /**
     * isSP stays false here; only the seven-argument constructor sets it.
     */
    public SendSceneObj(String rc_id ,int pos, RemoteControl control, String key, String name,boolean isOpen) {
        this.pos = pos;
        this.control = control;
        this.key = key;
        this.name = name;
        this.isOpen = isOpen;
        this.rc_id = rc_id;
    }

    public SendSceneObj(String rc_id,int pos, RemoteControl control, String key, String name, boolean isOpen, boolean isSP) {
        this.control = control;
        this.key = key;
        this.name = name;
        this.pos = pos;
        this.isOpen = isOpen;
        this.isSP = isSP;
        this.rc_id = rc_id;
    }

    /**
     * control stays null and isSP stays false.
     */
    public SendSceneObj(String rc_id,int pos, SceneItem item, String key, String name,boolean isOpen) {
        this.pos = pos;
        this.sceneItem = item;
        this.key = key;
        this.name = name;
        this.isOpen = isOpen;
        this.rc_id = rc_id;
    }


    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public RemoteControl getControl() {
        return control;
    }

    public void setControl(RemoteControl control) {
        this.control = control;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
