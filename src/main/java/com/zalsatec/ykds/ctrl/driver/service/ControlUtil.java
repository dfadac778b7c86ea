/*
 * Holds the state for one remote control screen: the RemoteControl, its ControlData key map, the
 * selected CodeType, and business objects for reading and writing controls and key rows. The
 * constructors either take a control directly or look it up by id, and fill ControlData only when
 * a control is present. createRemoteCtrl builds and persists a new control plus one RF key row per
 * network entry. SendCommand reads the control, code type and key map through the getters.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.content.Context;

import com.common.Contants;
import com.common.Utility;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.KeysData;
import com.zalsatec.ykds.ctrl.model.LocalNetJListR;
import com.zalsatec.ykds.ctrl.model.LocalNetJListRQ;
import com.zalsatec.ykds.ctrl.model.NetRfCode;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;

import java.util.ArrayList;
import java.util.List;

public class ControlUtil {
    private ControlData mControlData;
    private BusinessRemoteControl remoteControl;
    private BusinessRemoteControlData controlData;
    /**
     * Defaults to IR; SendCommand uses it to choose the send path for wifi and YK drivers.
     */
    CodeType codeType = CodeType.CODE_IR;
    public BusinessRemoteControl getRemoteControl() {
		return remoteControl;
	}

	private String deviceId;
    private RemoteControl control;
    private KeysData keysData;
    private Context mContext;
    private int resid;
    private String resText; // 资源文件
    public ControlUtil(Context ctx) {
        mContext = ctx;
        mControlData = new ControlData(mContext);
        keysData = new KeysData();
        remoteControl = new BusinessRemoteControl(mContext);
        controlData = new BusinessRemoteControlData(mContext);
    }

    /**
     * An empty rc leaves deviceId and the key maps unset, though control still holds rc.
     */
    public ControlUtil(Context context, RemoteControl rc) {
        this(context);
        control = rc;
        if (!Utility.isEmpty(rc)) {
            deviceId = rc.getRcId();
            mControlData.initData(control);
        }
    }

    /**
     * If no control matches the id, control stays null and ControlData keeps its empty maps.
     */
    public ControlUtil(Context context, String deviceId) {
        this(context);
        if (!Utility.isEmpty(deviceId)) {
            control = remoteControl.getRemoteControl(deviceId);
            if (!Utility.isEmpty(control)) {
                this.deviceId = control.getRcId();
                mControlData.initData(control);
            }
        }
    }


    /**
     * Inserts the control first so that the id it receives can be written into every key row. Each
     * row gets type "3", algorithm type 2, the mac as filter, and the value per + len + end +
     * code.
     */
    public RemoteControl createRemoteCtrl(NetRfCode netRfCode, LocalNetJListR r, String per, String end, String mac,int position) {
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setRcSBType(netRfCode.getType());
        remoteControl.setUi(netRfCode.getUi());
        remoteControl.setBid(netRfCode.getBrand());
        remoteControl.setDeviceAddr(Contants.MAC);
        remoteControl.setConnType("ykwifi");
        // Position 0 adds no suffix, so the first control of a brand is named after the brand
        // alone and position 2 gives the brand name followed by "2".
        remoteControl.setRcNameCH(netRfCode.getBrandName()+(position==0?"":String.valueOf(position)));
		remoteControl.setRcName(CtrlContants.getTypeName(Integer.valueOf(netRfCode.getType()),mContext));
        RemoteControl insertRemoteControl = getRemoteControl().insertRemoteControl(mContext, remoteControl, "", true);
        List<RemoteControlData> listRemoteDatas = new ArrayList<RemoteControlData>();
        
        for(LocalNetJListRQ obj:r.getQ()){
        	  RemoteControlData rcdOn = new RemoteControlData();
              rcdOn.setRcDeviceId(insertRemoteControl.getRcId());
              rcdOn.setRcdKey(obj.getK());
              rcdOn.setRcdType("3");
              rcdOn.setFilter(mac);
              String co = end + obj.getV();
              // Gives the byte count of end+code in decimal. The hex round trip leaves the number
              // unchanged: 40 characters are 20 bytes, written as "14" and parsed back as hex to
              // 20. Odd lengths round down, so 41 characters also give 20.
              String len = String.valueOf(Integer.valueOf(Integer.toHexString(co.length() / 2).toUpperCase(), 16));
              rcdOn.setRcdValue(per + len + end + obj.getV());
              rcdOn.setRcdKeyName(obj.getK());
              rcdOn.setAlgorithmType(2);
              // Each key is also recorded as studied with the current time, and its full value is
              // saved through LitePalUtils.
              LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), obj.getK(), System.currentTimeMillis());
              LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), obj.getK(), rcdOn.getRcdValue());
              listRemoteDatas.add(rcdOn);
        }

        // All rows are handed over in one call after the loop, tied to the new control id.
        controlData.initRemoteControlDataByDeviceId(insertRemoteControl.getRcId(), listRemoteDatas);
        return remoteControl;
    }
    
    public CodeType getCodeType() {
		return codeType;
	}

	public void setCodeType(CodeType codeType) {
		this.codeType = codeType;
	}

	public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public RemoteControl getControl() {
        return control;
    }

    public void setControl(RemoteControl control) {
        this.control = control;
    }

    public KeysData getKeysData() {
        return keysData;
    }

    public void setKeysData(KeysData keysData) {
        this.keysData = keysData;
    }

    public ControlData getControlData() {
        return mControlData;
    }

    public void setControlData(RemoteControl rc) {
        this.mControlData.initData(rc);
    }

    public int getResid() {
        return resid;
    }

    public void setResid(final int resid) {
        this.resid = resid;
    }

    public String getResText() {
        return resText;
    }

    public void setResText(String resText) {
        this.resText = resText;
    }

}
