/*
 * A LitePal entity for one key command inside a scene, tied to its scene by scene_id and to a
 * remote by rc_id. The command value passes through SQLiteDALBase on both sides: setValue encrypts
 * non-empty input before storing it, and getValue runs any non-empty stored value through decrypt.
 * Other fields carry defaults: mac "", is_open "1", v 1 and bid 0.
 */
package com.zalsatec.ykds.ctrl.model;

import android.text.TextUtils;

import com.zalsatec.ykds.sys.db.SQLiteDALBase;

import org.litepal.crud.DataSupport;

/*** 场景具体的按键指令
 *
 */
public class SceneItem extends DataSupport {

    private int id;              //        自增主键
    private int scene_id;          //    对应的sceneInfo
    private String name;           //    自定义名称
    private String rc_id;           //    所属的遥控器id
    private String key  ;           //    按键
    private String value;          //    值
    private int zip;           //     1=是 ； 0=否（存的是原始数据）
    private String mac ="";
    private String is_open ="1";  //    按钮状态
    private int v =1;     //        版本号
    private int bid =0;    //        位置索引号
    private int encode;
    private int ui;    //        界面遥控器ID
    private int be_rc_type;    //      0：prtc;1:rf'; 3:场景灯

    private int ir_device_type;   // 分类类型
    private String device_id;  // 设备id

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getIr_device_type() {
        return ir_device_type;
    }

    public void setIr_device_type(int ir_device_type) {
        this.ir_device_type = ir_device_type;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public int getEncode() {
        return encode;
    }

    public void setEncode(int encode) {
        this.encode = encode;
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Non-empty stored values always go through SQLiteDALBase.decrypt, including ones that
     * setValue stored without encrypting because they began with "CRYPT@". Null or empty values
     * are returned unchanged.
     */
    public String getValue() {
        if (!TextUtils.isEmpty(value)){
            return SQLiteDALBase.decrypt(value);
        }
        return value;
    }

    /**
     * Null, empty, and "CRYPT@"-prefixed input is stored exactly as given. Anything else is
     * replaced by the output of SQLiteDALBase.encrypt, so the field never holds the plain text of
     * such a value.
     */
    public void setValue(String value) {
        if (!TextUtils.isEmpty(value) && !value.startsWith("CRYPT@")){
            this.value = SQLiteDALBase.encrypt(value);
        } else {
            this.value = value;
        }
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }
}
