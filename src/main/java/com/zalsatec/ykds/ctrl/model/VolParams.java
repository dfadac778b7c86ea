/*
 * Gson-filled entry of the volume config. With no setters, its three values come only from JSON.
 * defaultVol is 0 when the JSON omits it, and the two model strings are then null.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 音量配置（vol_config）：按手机型号设定的默认音量
 */
public class VolParams {
    @Expose
    private String modelEquals;
    @Expose
    private String modelContain;
    @Expose
    private int defaultVol;

    public String getModelEquals() {
        return modelEquals;
    }

    public String getModelContain() {
        return modelContain;
    }

    public int getDefaultVol() {
        return defaultVol;
    }
}
