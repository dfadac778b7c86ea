package com.zalsatec.ykds.ctrl.utils;

/**
 * 说明：把逗号分隔的整数（载波频率、脉冲宽度等）转为设备接收的字节序列：
 * 每个数取低16位，按高字节在前拆成两个有符号字节，结果仍以逗号分隔，如 "38000,560" → "-108,112,2,48"。
 */
public class Ciphertext {

	public static String d(String pData) {
		if (pData == null || pData.trim().length() == 0) {
			return "";
		}
		String[] _values = pData.split(",");
		StringBuilder _sb = new StringBuilder();
		for (String _value : _values) {
			int _v;
			try {
				_v = Integer.parseInt(_value.trim()) & 0xFFFF;
			} catch (NumberFormatException e) {
				_v = 0;
			}
			if (_sb.length() > 0) {
				_sb.append(',');
			}
			_sb.append((byte) (_v >> 8)).append(',').append((byte) _v);
		}
		return _sb.toString();
	}
}
