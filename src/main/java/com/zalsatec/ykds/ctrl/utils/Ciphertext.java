/*
 * Rebuilds a comma-separated list of integers; for example " 1, 38000 ,x" becomes "1,38000,0".
 */
package com.zalsatec.ykds.ctrl.utils;

/**
 * 说明：驱动发码前对解码结果 "r,freq,d1,d2,…" 的最后一道整理，结果保持同样的形式：DriverAudioTwo 把第 2 项当载波频率，
 * DriverAudio 把它和明文唤醒码 "1,38000,1,1" 一样交给 wavir。码经 calvirio 编解码后已是明文，这里只去掉空白，非数字项记为 0。
 */
public class Ciphertext {

	public static String d(String pData) {
		if (pData == null || pData.trim().length() == 0) {
			return "";
		}
		// split drops trailing empty fields, so "1,2," gives "1,2", while "1,,2" gives "1,0,2".
		String[] _values = pData.split(",");
		StringBuilder _sb = new StringBuilder();
		for (String _value : _values) {
			int _v;
			try {
				_v = Integer.parseInt(_value.trim());
			} catch (NumberFormatException e) {
				// Values outside the int range also fail to parse and become 0.
				_v = 0;
			}
			if (_sb.length() > 0) {
				_sb.append(',');
			}
			_sb.append(_v);
		}
		return _sb.toString();
	}
}
