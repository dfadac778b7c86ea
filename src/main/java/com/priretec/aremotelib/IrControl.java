/*
 * Drives an infrared transmitter and receiver through a system service looked up by the name
 * "remoteir", calling its methods by reflection, and uses a native library for learning. sendData
 * turns a comma-separated pulse string into the byte frame from buildBuffer and passes it to
 * transmit. receiverData pulls up to five learned chunks through native learnIR and turns them
 * into an int array. The reflective wrappers return -1 when the service or method is missing and 0
 * when the call throws.
 */
package com.priretec.aremotelib;

import android.content.Context;

import com.zalsatec.ykds.sys.utils.Logger;

import java.lang.reflect.Method;

public class IrControl {
	static {
		System.loadLibrary("aremote");
	}

	private native int sendIRraw(int[] pArray, int length, boolean continuous, int[] zeeroArray, int nlenght, Object remote);

	private native int sendIR(byte[] pHeader, int nHeaderLen, byte[] pPayload, int nPayloadLen, byte[] pTailer, Object remote, boolean continuous);

	private native int learnInit(Object remote);

	private native int cancelIR(Object remote);

	private native int learnIR(byte[] pLearnedData, int nLen, Object remote);

	private native int learnIsReady(Object remote);

	Object objir = null;
	Method method_transmit;
	Method method_stop;
	Method method_learnInit;
	Method method_learned;
	Method method_reciverData;

	/**
	 * Any failure is swallowed here, including a null service making getClass throw; the null
	 * checks below log which lookups came back empty.
	 */
	public IrControl(Context ctx) {
		try {
			objir = ctx.getSystemService("remoteir");
			method_transmit = objir.getClass().getMethod("transmit", new Class[] { byte[].class, int.class });
			method_stop = objir.getClass().getMethod("cancelTransmit", new Class[] {});
			method_learnInit = objir.getClass().getMethod("receive_init", new Class[] {});
			method_learned = objir.getClass().getMethod("receive_is_ready", new Class[] {});
			method_reciverData = objir.getClass().getMethod("receive", new Class[] { byte[].class, int.class });
		} catch (Exception e) {
		}
		if (objir == null) {
			Logger.d("RemoteIr", "No RemoteIR");
		}
		if (method_transmit == null) {
			Logger.d("RemoteIr", "No Transmit Method");
		}
		if (method_stop == null) {
			Logger.d("RemoteIr", "No Stop Method");
		}
		if (method_learnInit == null) {
			Logger.d("RemoteIr", "No method_learnInit Method");
		}
		if (method_learned == null) {
			Logger.d("RemoteIr", "No method_learned Method");
		}
		if (method_reciverData == null) {
			Logger.d("RemoteIr", "No method_reciverData Method");
		}
	}

	public boolean isUsed() {
		// True whenever the service was found, even if some of its methods were not.
		return objir != null ? true : false;
	}

	/**
	 * Index 0 is the frequency, written as a 0x80 marker, three big-endian bytes and two zero
	 * bytes. Each later value becomes two big-endian bytes, so only its low 16 bits survive.
	 * Example: [38000, 9000, 4500] gives 10 bytes: 0x80, 0x00, 0x94, 0x70, 0, 0, 0x23, 0x28, 0x11,
	 * 0x94.
	 */
	private byte[] buildBuffer(int[] nBuffer) {
		int count = 0;
		int nFrequncy = nBuffer[count];
		int size = ((nBuffer.length - 1) * 2) + 2 + 4;
		byte[] strIR = new byte[size];
		strIR[count++] = (byte) 0x80;
		strIR[count++] = (byte) ((nFrequncy >> 16) & 0xFF);
		strIR[count++] = (byte) ((nFrequncy >> 8) & 0xFF);
		strIR[count++] = (byte) ((nFrequncy) & 0xFF);
		strIR[count++] = (byte) 0;
		strIR[count++] = (byte) 0;

		for (int i = 1; i < nBuffer.length; i++) {
			strIR[count++] = (byte) ((nBuffer[i] >> 8) & 0xFF);
			strIR[count++] = (byte) (nBuffer[i] & 0xFF);
		}
		return strIR;
	}

	public int stopIR() {
		Logger.d("RemoteIr", "stopIR()");
		int ret = -1;
		if (objir != null && method_stop != null) {
			ret = 0;
			try {
				ret = (Integer) method_stop.invoke(objir);
			} catch (Exception e) {
				Logger.e("RemoteIr", e.toString());
			}
		}
		return ret;
	}

	public int learnInit() {
		Logger.d("RemoteIr", "learnInit()");
		int ret = -1;
		if (objir != null && method_learnInit != null) {
			ret = 0;
			try {
				ret = (Integer) method_learnInit.invoke(objir);
			} catch (Exception e) {
				Logger.e("RemoteIr", e.toString());
			}
		}
		return ret;
	}

	public int isLearned() {
		Logger.d("RemoteIr", "isLearned()");
		int ret = -1;
		if (objir != null && method_learned != null) {
			ret = 0;
			try {
				ret = (Integer) method_learned.invoke(objir);
			} catch (Exception e) {
				Logger.e("RemoteIr", e.toString());
			}
		}
		return ret;
	}

	public int[] receiverData() {
		Logger.d("RemoteIr", "receiverData()");
		int[] l_data = null;
		// The gate checks the reflected receive method, but the chunks themselves come from native
		// learnIR.
		if (objir != null && method_reciverData != null) {
			int ret = 0;
			byte[] result = new byte[254 * 5];
			int resultCount = 0;

			try {
				for (int i = 0; i < 5; i++) {
					byte[] data = new byte[254];
					ret = learnIR(data, data.length, objir);
					if (ret < 0) {
						break;
					}
					Logger.i("RemoteIr", "ret :" + ret);
					// Byte 1 is the chunk length including the two header bytes, read as 0 to 255;
					// only the bytes after the header are appended.
					int tmpLen = ((data[1] >= 0) ? data[1] : 256 + data[1]);
					System.arraycopy(data, 2, result, resultCount, tmpLen - 2);
					resultCount += (tmpLen - 2);
				}
				String aa = "";
				for (int i = 0; i < resultCount; i++) {
					aa += "," + result[i];
				}
				Logger.d("RemoteIr", "src data:" + aa);
				byte[] result2 = new byte[resultCount];
				System.arraycopy(result, 0, result2, 0, resultCount);
				aa = "";
				for (int i = 0; i < resultCount; i++) {
					aa += "," + result2[i];
				}
				Logger.d("RemoteIr", "src data2:" + aa);

				int[] shortBuf = new int[resultCount / 2];
				int shortBufLen = resultCount / 2;
				// Bytes are joined in big-endian pairs. A zero pair after the fourth value marks
				// the end, so zero pairs at indexes 0 to 3 are kept.
				for (int i = 0; i < resultCount / 2; i++) {
					int s1 = (result2[i * 2] & 0xFF) << 8;
					int s2 = result2[i * 2 + 1] & 0xff;
					if (s1 == 0 && s2 == 0 && i > 3) {
						shortBufLen = i;
						break;
					}
					shortBuf[i] = s1 + s2;
				}

				aa = "";
				for (int i = 0; i < shortBufLen; i++) {
					aa += "," + shortBuf[i];
				}
				Logger.d("RemoteIr", "src data3:" + aa);
				// Change Buffer - Bigendian
				l_data = new int[shortBufLen - 1];
				// The first two 16-bit values combine into one 32-bit value, leaving one fewer
				// element. Example: [0, 38000, 9000, 4500] yields [38000, 9000, 4500].
				l_data[0] = ((shortBuf[0] & 0xFFFF) << 16) + (shortBuf[1] & 0xFFFF);
				System.arraycopy(shortBuf, 2, l_data, 1, shortBufLen - 2);

				Logger.i("RemoteIr", "receiverData ret:" + ret);

			} catch (Exception e) {
				Logger.e("RemoteIr", e.toString());
			}
		}
		return l_data;
	}

	public void stopLearning() {
		Logger.d("RemoteIr", "stopLearning()");
		// These three methods call native code directly with objir, without the null checks that
		// the reflective wrappers apply.
		cancelIR(objir);
	}

	public int LearnInit() {
		return learnInit(objir);
	}

	public int LearnIsReady() {
		return learnIsReady(objir);
	}

	public int sendData(String nBuffer) {
		int ret = -1;
		if (objir != null && method_transmit != null) {
			ret = 0;

			String[] split = nBuffer.split(",");
			int[] receiverData;
			// 偶数个数据时补齐一位
			if (split.length % 2 == 0) {
				receiverData = new int[split.length + 1];
			} else {
				receiverData = new int[split.length];
			}
			for (int i = 0; i < split.length; i++) {
				// parseInt runs outside the try, so a non-numeric item throws
				// NumberFormatException to the caller.
				receiverData[i] = Integer.parseInt(split[i]);
			}
			if (receiverData.length > split.length) {
				receiverData[receiverData.length - 1] = receiverData[receiverData.length - 2];
			}

			try {
				byte[] buffer = buildBuffer(receiverData);
				ret = (Integer) method_transmit.invoke(objir, new Object[] { buffer, buffer.length });
			} catch (Exception e) {
				Logger.e("RemoteIr", e.toString());
			}
		}
		return ret;
	}
}
