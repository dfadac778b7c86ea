/*
 * Holds the inputs for one OSM download request and the integer codes that OSMDownloadThread uses
 * twice: as the request type and as the Handler message what. Non-negative codes name a request or
 * its success, and negative codes mark an empty or failed result.
 */
package com.zalsatec.ykds.ctrl.osm;

import com.zalsatec.ykds.ctrl.model.Results;

public class OSMCtrlRequestParams {

  public static final int DOWNLOAD_START = 0;

  public static final int DOWNLOAD_FNAME = 1;

  public static final int DOWNLOAD_DETAILS = 2;
  
  public static final int DOWNLOAD_MODELPARAMS = 3;// 获取机器model参数

  /**
   * 遥控详情查询
   */
  public static final int DOWNLOAD_CTRL = 4;
  
  /**
   * 遥控详情查询失败
   */
  public static final int DOWNLOAD_CTRL_NULL = -4;


  public static final int DOWNLOAD_NULL = -1;


  public static final int DOWNLOAD_EXCEPTION = -2;
  /**
   * 设备类型
   */
  public int typeId;

  public String enterId;
  /**
   * 品牌结果
   */
  public Results brandResult;
  /**
   * 设备结果
   */
  public OSMResult osmResult;

  /**
   * Picks the branch that OSMDownloadThread.dowmload runs, and should be one of the non-negative
   * DOWNLOAD_ codes.
   */
  public int downType;


  /**
   * Leaves every field at its default, so the caller must set downType itself, as the
   * RemoteControl constructor of OSMDownloadThread does.
   */
  public OSMCtrlRequestParams () {
    
  }

  public OSMCtrlRequestParams (int downType, int typeId, Results brandResult, OSMResult osmResult , String enterId) {
    this.downType = downType;
    this.typeId = typeId;
    this.brandResult = brandResult;
    this.osmResult = osmResult;
    this.enterId = enterId;
  }


}
