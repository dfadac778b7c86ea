/*
 * Operations a control panel fragment offers: refresh its data, enable or disable, set up and
 * animate OSM views, and save remote status.
 */
package com.zalsatec.ykds.ctrl.iclass;

import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.osm.OSMResult;

/**
 * 控制面板 Fragment
 */
public interface IControlFragment {
    void changeData();

    void setEnable(boolean enable);

    void initOSMViews();

    void startOSMAnim(OSMResult osmResult, OSMClickCallBack callBack);

    void stopAnim(int state, boolean bgm);

    void saveStatus(RemoteControl remoteControl);
}
