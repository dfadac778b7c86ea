/*
 * Gson model of one driver rule: a driver type and a driver code, a study flag, and two
 * phone-model strings, modelContain and modelEquals. No matching logic is here, so callers decide
 * how these strings are compared with the device model.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 驱动配置（driver_config）：按手机型号选用的驱动
 */
public class DriverParams {
    /**
     * driverType and driverCode are plain strings, so any value in the JSON is stored as is.
     */
    @Expose
    private String driverType;
    @Expose
    private String driverCode;
    /**
     * The boolean defaults to false when the key is absent, so such an entry reads as not
     * supporting study.
     */
    @Expose
    private boolean study;
    @Expose
    private String modelContain;
    @Expose
    private String modelEquals;

    public String getDriverType() {
        return driverType;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    public boolean isStudy() {
        return study;
    }

    public void setStudy(boolean study) {
        this.study = study;
    }

    public String getModelContain() {
        return modelContain;
    }

    public void setModelContain(String modelContain) {
        this.modelContain = modelContain;
    }

    public String getModelEquals() {
        return modelEquals;
    }

    public void setModelEquals(String modelEquals) {
        this.modelEquals = modelEquals;
    }
}
