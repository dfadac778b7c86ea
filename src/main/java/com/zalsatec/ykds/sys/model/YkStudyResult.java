/*
 * Carries the data, MAC, serial number and PIN strings of a result, plus a zip flag that setZip
 * converts from a string code into 1 or 2. toString prints only the four strings.
 */
package com.zalsatec.ykds.sys.model;

/**
 * 红外学习结果
 */
public class YkStudyResult
{
  private String deviceData;

  private String deviceMac;

  private String deviceSn;

  private String devicePin;
  
  /**
   * Stays 0 until setZip is called.
   */
  private int zip;//压缩标志："01"对应1，其他对应2
  
  public YkStudyResult() {
    
  }

public int getZip() {
	return zip;
}

/**
 * Only the exact string "01" gives 1; any other string, such as "1" or "00", gives 2, and null
 * throws NullPointerException because equals is called on z.
 */
public void setZip(String z) {
	if(z.equals("01")){
		this.zip = 1;
	}else{
		this.zip = 2;
	}
}

public String getDeviceData()
  {
    return deviceData;
  }

  public void setDeviceData(String deviceData)
  {
    this.deviceData = deviceData;
  }

  public String getDeviceMac()
  {
    return deviceMac;
  }

  public void setDeviceMac(String deviceMac)
  {
    this.deviceMac = deviceMac;
  }

  public String getDeviceSn()
  {
    return deviceSn;
  }

  public void setDeviceSn(String deviceSn)
  {
    this.deviceSn = deviceSn;
  }

  public String getDevicePin()
  {
    return devicePin;
  }

  public void setDevicePin(String devicePin)
  {
    this.devicePin = devicePin;
  }

  @Override
  public String toString()
  {
    return "YkStudyResult{" +
        "deviceData='" + deviceData + '\'' +
        ", deviceMac='" + deviceMac + '\'' +
        ", deviceSn='" + deviceSn + '\'' +
        ", devicePin='" + devicePin + '\'' +
        '}';
  }
}
