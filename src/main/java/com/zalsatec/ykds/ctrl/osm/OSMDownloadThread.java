/*
 * Runs one blocking remote-control lookup off the UI thread and reports it through a Handler. run
 * first posts a DOWNLOAD_START message, then dowmload picks a branch by downType and posts exactly
 * one result message. In that message arg1 always keeps the requested type, what holds either that
 * type or a negative failure code, and obj holds the result on success. The two constructors fill
 * different fields, so each suits only some branches.
 */
package com.zalsatec.ykds.ctrl.osm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.service.manager.StasManager;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * OSM智能遥控下载线程
 */
public class OSMDownloadThread extends Thread {
  private Handler mHandler;

  private Context ctx;

  private OSMCtrlRequestParams reqParams;
  
  private YkanCtrlImpl ykanCtrl;
  
  private RemoteControl control;
  
  private CalvirioDeviceData deviceData;
  /**
   * Builds a thread for the request-driven branches (FNAME, DETAILS, MODELPARAMS), which read
   * typeId, brandResult, osmResult or enterId from reqParams.
   */
  public OSMDownloadThread(Context ctx, Handler handler, OSMCtrlRequestParams reqParams) {
    this.ctx = ctx;
    this.mHandler = handler;
    this.reqParams = reqParams;
    this.ykanCtrl = new YkanCtrlImpl(ctx);
    this.deviceData = new CalvirioDeviceData(ctx);
  }
  
  /**
   * Builds a thread for the DOWNLOAD_CTRL branch only. It creates fresh request params with just
   * downType set, and it leaves deviceData null.
   */
  public OSMDownloadThread(Context ctx, Handler handler, RemoteControl control) {
    this.ctx = ctx;
    this.mHandler = handler;
    this.ykanCtrl = new YkanCtrlImpl(ctx);
    this.control = control;
    this.reqParams = new OSMCtrlRequestParams();
    this.reqParams.downType = OSMCtrlRequestParams.DOWNLOAD_CTRL;
  }

  /**
   * The start message goes out before the blocking work so the receiver can react to a request in
   * progress.
   */
  @Override
  public void run() {
    Message msg = mHandler.obtainMessage();
    msg.what = OSMCtrlRequestParams.DOWNLOAD_START;
    msg.arg1 = OSMCtrlRequestParams.DOWNLOAD_START;
    mHandler.sendMessage(msg);
    dowmload(reqParams.downType);
  }

  /**
   * 遥控下载
   */
  private void dowmload(int downType) {

    // Both what and arg1 start as downType. The failure paths overwrite only what, so the receiver
    // can still read arg1 to learn which request failed.
    Message msg = mHandler.obtainMessage();
    msg.what = downType;
    msg.arg1 = downType;
    switch (downType) {
      case OSMCtrlRequestParams.DOWNLOAD_CTRL:
        try {
          if ("1".equals(control.getRcSBType())) {//电视
          }
          // Looks up the remote by its server id. An empty result becomes DOWNLOAD_CTRL_NULL, and
          // any exception becomes DOWNLOAD_EXCEPTION.
          RemoteControl rc = ykanCtrl.getRemoteControl(control.getServerId(), 1);
          if(Utility.isEmpty(rc)) {
            msg.what = OSMCtrlRequestParams.DOWNLOAD_CTRL_NULL;
          }else {
            msg.obj = rc;
          }
        } catch (Exception e) {
          msg.what = OSMCtrlRequestParams.DOWNLOAD_EXCEPTION;
        }
        break;
      case OSMCtrlRequestParams.DOWNLOAD_FNAME:
        try {
          if (reqParams.typeId == 1) {
          }
          BrandnameRemoteControl brandnameRemoteControl =
              deviceData.getOSMDeviceResults(reqParams.typeId, reqParams.brandResult);

          // The log reads brandResult.getName(), so a null brandResult throws here and the message
          // leaves as DOWNLOAD_EXCEPTION.
          StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match",
              "设备类型:" + reqParams.typeId + "品牌名称:" + reqParams.brandResult.getName());
          // Success needs the container and its result list to both be non-empty, otherwise the
          // message is DOWNLOAD_NULL.
          if (!Utility.isEmpty(brandnameRemoteControl)
              && !Utility.isEmpty(brandnameRemoteControl.getResults())) {
            msg.obj = brandnameRemoteControl;
          } else {
            msg.what = OSMCtrlRequestParams.DOWNLOAD_NULL;
          }

        } catch (Exception e) {
          msg.what = OSMCtrlRequestParams.DOWNLOAD_EXCEPTION;
        }
        break;

      case OSMCtrlRequestParams.DOWNLOAD_DETAILS:

        try {
          // typeId goes in as a string, and mHandler is passed along with the other inputs.
          RemoteControl mRemoteControl =
              deviceData.insertOrUpdateDevice(ctx, "" + reqParams.typeId, reqParams.osmResult,
                  reqParams.brandResult.getName(), mHandler);
          StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_download", null);


          if (Utility.isEmpty(mRemoteControl)) {
            msg.what = OSMCtrlRequestParams.DOWNLOAD_NULL;
          } else {
            msg.obj = mRemoteControl;
          }
        } catch (Exception e) {
          msg.what = OSMCtrlRequestParams.DOWNLOAD_EXCEPTION;
        }

        break;
      case OSMCtrlRequestParams.DOWNLOAD_MODELPARAMS: {
        try {
          // Creates its own YkanCtrlImpl rather than using the field, and takes the app id from
          // the SDK singleton.
          IYkanCtrl mYkanCtrlImpl = new YkanCtrlImpl(ctx);
          AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();
          HashMap<String, List<ModelParams>> mModelParamsMap =
              mYkanCtrlImpl.getModelParams(mAppParams.getAppId(), reqParams.enterId);
          if (Utility.isEmpty(mModelParamsMap)) {
            msg.what = OSMCtrlRequestParams.DOWNLOAD_NULL;
          } else {
            msg.obj = mModelParamsMap;
          }
        } catch (Exception e) {
          msg.what = OSMCtrlRequestParams.DOWNLOAD_EXCEPTION;
        }
        break;
      }
      // An unknown type still sends a message, with what and arg1 set to that type and obj left
      // null.
      default:
        break;
    }
    mHandler.sendMessage(msg);
  }

}
