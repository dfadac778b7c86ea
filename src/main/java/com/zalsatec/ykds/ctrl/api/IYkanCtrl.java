/*
 * Declares the remote-control service contract: fetching an access token, connection and device
 * type catalogs, entry and model parameters, ads, brand lists and remote-control data, plus
 * updating a remote control and one-key matching. Every method except getSystemInit and
 * oneKeyMatch declares YkanException, so callers must handle it.
 */
package com.zalsatec.ykds.ctrl.api;

import com.zalsatec.ykds.ctrl.model.Ads;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.model.AllDeviceType;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.Brandname;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.EnterParams;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.CalviRioToken;
import com.zalsatec.ykds.sys.exception.YkanException;

import java.util.HashMap;
import java.util.List;

public interface IYkanCtrl {

    CalviRioToken getCalviRioToken(AppParams appDTO, boolean forceRefresh) throws YkanException;

    AllConType getAllConnect() throws YkanException;

    AllDeviceType getAllDeviceType() throws YkanException;

    /**
     * Takes type before pn, the reverse of getModelParams, so the argument order must be checked
     * at each call site.
     */
    List<EnterParams> getEnterParams(String type, String pn) throws YkanException;

    HashMap<String, List<ModelParams>> getModelParams(String pn, String type) throws YkanException;

    HashMap<String, List<Ads>> getAds(String pn) throws YkanException;

    String getSystemInit();

    Brandname getBrandname(String type) throws YkanException;

    RemoteControl getRemoteControl(String modelId,int typeid) throws YkanException;

    boolean updateRemoteControl(String uid, RemoteControl rc, String jsonDataInteactive) throws YkanException;

    BrandnameRemoteControl getBrandnameRemoteControl(int tid, String key, int mid, int modelId) throws YkanException;

    BrandnameRemoteControl getBrandnameOSMRemoteControl(int tid, String key, int mid, int modelId) throws YkanException;

    /**
     * Declares no checked exception, unlike most methods here, and returns its outcome as a
     * BaseTResult.
     */
    BaseTResult oneKeyMatch(String type, String conType, String brand,
                                                     String model);

}
