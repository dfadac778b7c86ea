/*
 * Declares what a hosting screen must expose: a Handler, a prompt TextView, an int fragment status
 * and a readable and writable air-device-change flag, plus a setter that accepts a ControlUtil.
 */
package com.zalsatec.ykds.ctrl.iclass;

import android.os.Handler;
import android.widget.TextView;

import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;

/**
 * 承载控制面板的界面
 */
public interface ICtrlActivitySupport {
    Handler getHandler();

    boolean getAirDeviceChange();

    void setAirDeviceChange(boolean airDeviceChange);

    int getFragmentStatus();

    TextView getpromptTv();

    void setControlUtil(ControlUtil controlUtil);
}
