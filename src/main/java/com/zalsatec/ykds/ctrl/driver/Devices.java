/*
 * Abstract transport driver: subclasses implement raw sending, learning, connection, readiness and
 * closing, while this class supplies the route from stored remote data to a send.
 * sendCMD(RemoteControlData) picks a codec from the record's algorithm type, decodes the value and
 * passes the text to the subclass's sendCMD(String). The list variant joins several decoded codes
 * into one command with gaps between them. The class also holds the DriverParams that
 * DeviceDriverManager attaches and shared learn and connection status fields.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.os.Handler;
import android.text.TextUtils;

import com.common.Utility;
import com.calvirio.crypt.AdvCompressCrypt;
import com.calvirio.crypt.Crypt;
import com.calvirio.crypt.OrdyCompressCrypt;
import com.calvirio.crypt.PrimitiveCrypt;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.DriverParams;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;

import java.util.List;

public abstract class Devices {
	private DriverParams driverParams;
	protected int status = 0; // 学习状态
	protected CodeType codeType =CodeType.CODE_IR ; // 学习的结果
	/**
	 * Public and volatile so connection state written on one thread is seen by others.
	 */
	public  volatile int connStatus =0;
	
	public CodeType getCodeType() {
		return  codeType;
	}
	
	public void setCodeType(CodeType codeType) {
		this.codeType = codeType;
	}
 
	
	public abstract boolean sendCMD(String cmdCode);
	
	public abstract boolean sendCMD(byte[] cmdCode);
	

	public abstract boolean startLearn(String remoteType, String FavorId);


	public abstract int learnStop();

	public void setCustObj(Object o) {
 		
	}
	
	public void setDriverParams(DriverParams dr){
		driverParams = dr;
	}
	
	public DriverParams getDriverParams(){
		return driverParams;
	}
	
	/**
	 * 当前连接状态
	 * @param status
	 */
	public abstract void setConnStatus(int status);	
	
	/**
	 * 当前连接状态
	 * @return
	 */
	public abstract int getConnStatus();
	/**
	 * 当前的学习状态
	 * @param status
	 */
	public abstract void setStatus(int status); 
	/**
	 * 学习状态
	 * @return
	 */
	public abstract int getStatus(); 
 
	/**
	 * 是否准备好,如连接设备成功,蓝牙开启
	 */
	public abstract boolean bCanUse();  
    /**
     * 当前硬件设备退出模式
     * @return
     */
	public abstract boolean close(); 		
	
	public abstract void setHandler(Handler mHandler);
	
	/**
	 * 请求连接设备
	 * @param mHandler
	 */
	public abstract void reqConnDevice(Handler mHandler);
	
	public boolean sendCMD(RemoteControlData rcd){
		// A null record returns false before any decoding.
		if (rcd == null) {
			return false;
		}
		String value = decodeCode(rcd);
		return sendCMD(value);
	}

	public void sendCMD(List<RemoteControlData> listRCD,int intervalTime){
		
		String value = decodeCode(listRCD,intervalTime);
		sendCMD(value);
	}
	
	public static String decodeCode(RemoteControlData rcd) {
		Crypt crypt;
		// A positive algorithm type picks the codec: 1 is advanced compression, 2 is ordinary
		// compression, anything else is primitive. Otherwise the default type (set from the
		// remote's zip value) is mapped the same way.
		if (rcd.getAlgorithmType() > 0) {
			switch (rcd.getAlgorithmType()) {
			case 1:
				crypt = new AdvCompressCrypt();
				break;
			case 2:
				crypt = new OrdyCompressCrypt();
				break;
			default:
				crypt = new PrimitiveCrypt();
				break;
			}
		}else {
			switch (rcd.getDefaultAlgorithmType()) {
			case 1:
				crypt = new AdvCompressCrypt();
				break;
			case 2:
				crypt = new OrdyCompressCrypt();
				break;
			default:
				crypt = new PrimitiveCrypt();
				break;
			}
		}
		String encodeString = "";
		if (crypt != null) {
			encodeString = crypt.decode(rcd.getRcdValue());
			// An empty decode result is retried once with the ordinary compression codec.
			if (TextUtils.isEmpty(encodeString)) {
				//解码为空时改用OrdyCompressCrypt再解一次
				crypt = new OrdyCompressCrypt();
				encodeString = crypt.decode(rcd.getRcdValue());
			}
		}
		return encodeString;
	}

	
	/**
	 * Each code decodes to integers whose first two are header values, followed by pulse widths.
	 * Records that decode to null are skipped. The header from the last decoded record is
	 * prepended, giving "h0,h1,pulses,pulses".
	 */
	protected String decodeCode(List<RemoteControlData> listRCD,int intervalTime) {
		StringBuffer cmdCode = new StringBuffer(); // 命令码
		 
		int dataHZ = 0, dataHZTemp = 0; 
		for (int i = 0; i < listRCD.size(); i++) {

			String cd = RemoteControlUtil.decode(listRCD.get(i));
 
			if (cd == null)
				continue;

			int aCMD[] = Utility.String2Int(cd);
			int iLen = aCMD.length - 2;
			boolean isEven = false;
			// An odd pulse count is padded by repeating the last value. For example, 5 ints give 3
			// pulses, padded to 4 with rCmd[3] equal to rCmd[2].
			if (iLen % 2 == 0) {
				isEven = true;
			} else {
				iLen += 1;
			}

			int rCmd[] = new int[iLen];
			System.arraycopy(aCMD, 2, rCmd, 0, aCMD.length - 2);
			if (!isEven) {
				rCmd[iLen - 1] = rCmd[iLen - 2];
			}
			dataHZ = aCMD[1];
			dataHZTemp = aCMD[0];

			if (i < listRCD.size() - 1) {
				// Every code except the last gets a gap of intervalTime * dataHZ / 1000 added to
				// its final value, capped at 21000. With 100 and 38000 that adds 3800.
				rCmd[iLen - 1] +=   intervalTime * dataHZ / 1000;
				if(rCmd[iLen - 1] > 21000){
					rCmd[iLen - 1] =21000;
				}
			} 
			cmdCode.append("," + Utility.int2Str(rCmd));
		}
		
		cmdCode.insert(0, dataHZTemp + "," + dataHZ);
		return cmdCode.toString();
	} 
}
