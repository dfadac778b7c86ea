/*
 * Gson result of a one-key match. The fields marked @Expose are the ones Gson handles when it is
 * built to honour that annotation, and beRmodel and rcCommand are also read under their underscore
 * spellings. The check flag is set only locally. toString omits beRmodel, rcCommand and check.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalsatec.ykds.ctrl.model.BaseTResult;

import java.util.HashMap;

/**
 * 一键匹配得到的遥控器：rid、名称、型号、压缩方式 zip 及试用按键的码 rcCommand
 */
public class MatchRemoteControl extends BaseTResult {
    @Expose
    private String rid;
    @Expose
    private String name;
    @Expose
    private String rmodel;
    @Expose
    @SerializedName(value = "beRmodel", alternate = {"be_rmodel"})
    private String beRmodel;
    @Expose
    private int zip;
    @Expose
    @SerializedName(value = "rcCommand", alternate = {"rc_command"})
    private HashMap<String, KeyCode> rcCommand;
    private boolean check;

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getRmodel() {
        return rmodel;
    }

    public String getBeRmodel() {
        return beRmodel;
    }

    public int getZip() {
        return zip;
    }

    public HashMap<String, KeyCode> getRcCommand() {
        return rcCommand;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String toString() {
        return "MatchRemoteControl [rid=" + rid + ", name=" + name + ", rmodel=" + rmodel + ", zip=" + zip + "]";
    }
}
