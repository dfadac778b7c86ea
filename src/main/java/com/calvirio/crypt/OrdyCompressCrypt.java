/*
 * Packs a list of integers, parsed from the input string by CryptUtils, into a compact uppercase
 * hex string, and unpacks it again. The first value takes one byte and the second is stored in
 * thousands. Each later value takes one byte if it is 1..255; otherwise it takes a zero marker
 * plus high and low bytes. Decode reverses these steps, restoring the second value by multiplying
 * by 1000. Bad or empty input returns a message string instead of throwing, and init and setFlag
 * do nothing.
 */
package com.calvirio.crypt;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * 普通压缩加密
 */
public class OrdyCompressCrypt implements Crypt {

	/**
	 * Decode maps each hex character to its value by its index here, so 'A' gives 10.
	 */
	private String hexValue = "0123456789ABCDEF";

	@Override
	public void init(Object obj) {
	}

	@Override
	public String encode(String code) {
		if(code==null||code.length()==0){
			return "传入字符串为空";
		}

		if(!CryptUtils.matcherEncodeNum(code)){
			return "传入格式字符串不匹配";
		}

		int[] strInts = CryptUtils.String2Int(code);

		int i = 0;

		ByteBuffer buffer = ByteBuffer.allocate(2048);

		// Only the low 8 bits of the first value survive the cast.
		buffer.put((byte) strInts[0]);
		i++;

		// The value is divided and truncated, so 5000 and 5999 are both stored as 05, and decode
		// restores 5000.
		buffer.put((byte) (strInts[1] / 1000));
		i++;

		//大于255或等于0的值写入0标记加高低两字节，其余写入单字节
		for (int index = 2; index < strInts.length; index++) {
			int val = strInts[index];
			// A value above 255, or a 0, is written as a 0 marker followed by its high and low bytes. For
			// example, 1000 becomes 00 03 E8 and counts as 3 bytes.
			if (val > 255 || val == 0) {
				buffer.put((byte) 0);
				int heightP = val / 256;
				int lowP = val % 256;
				buffer.put((byte) heightP);
				buffer.put((byte) lowP);

				// i counts the bytes actually written, so only those are copied out of the
				// 2048-byte buffer below.
				i += 3;
			} else {
				buffer.put((byte)val);
				i++;
			}
		}

		byte[] byteArray = buffer.array();
		byte[] nByteArray = new byte[i];
		System.arraycopy(byteArray, 0, nByteArray, 0, i);

		String tstr = CryptUtils.bytesToHexString(nByteArray);
		return tstr;
	}

	@Override
	public String decode(String enCode) {
		if(enCode==null||enCode.length()==0){
			return "传入数据为空";
		}

		if (!CryptUtils.matcherDecodeNum(enCode)){
			return "传入数据字符串不匹配";
		}

		int j = 0 ;

		// Each byte is two hex characters, so len is the byte count.
		int len = enCode.length()/2;
		IntBuffer buffer = IntBuffer.allocate(1024*4);
		//首字节直接还原
		buffer.put( hexValue.indexOf(enCode.charAt(0)) * 16 + hexValue.indexOf(enCode.charAt(1)));
		j++;

		//第二字节乘以1000还原
		buffer.put((hexValue.indexOf(enCode.charAt(2)) * 16 + hexValue.indexOf(enCode.charAt(3))) * 1000);

		//逐字节还原，0为后跟两字节大数值的标记
		for (int i = 2; i < len; i++){
			StringBuffer buffer1 = new StringBuffer();
			char forChar = enCode.charAt(i * 2);
			buffer1.append("for  :" + forChar);
			char nexChar = enCode.charAt(i * 2 + 1);
			buffer1.append("   nex  :" + forChar);
			byte tempValue = CryptUtils.getBufferValue(hexValue, forChar, nexChar);
			// A zero byte marks a two-byte value, and i += 2 skips the high and low bytes that
			// getBigValue reads.
			if (tempValue == 0) {
				int resValue = CryptUtils.getBigValue(hexValue, enCode, i);
				j++;
				i += 2;
				buffer.put(0xffff & resValue);
				buffer1.append("   re  :" + (0xffff & resValue));
			} else {
				j++;
				// Masking turns the signed byte back into 0..255, so (byte)200, which is -56,
				// gives 200.
				buffer.put(tempValue & 0xff );
				buffer1.append("   te  :" + (0xffff & tempValue));
			}
		}

		int[] inputs = buffer.array();
		// j was not incremented for the second value, so the count of values written is j+1.
		int[] trInts = new int[j+1];
		System.arraycopy(inputs, 0, trInts, 0, j+1);

		return CryptUtils.int2Str(trInts);
	}

	@Override
	public void setFlag(String type) {
	}

}
