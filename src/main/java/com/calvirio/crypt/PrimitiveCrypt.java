package com.calvirio.crypt;

/**
 * 无压缩：存储的就是原始的 "r,freq,d1,d2,…" 数字串。
 * Anything else decodes to "", so Devices.decodeCode retries it with OrdyCompressCrypt.
 */
public class PrimitiveCrypt implements Crypt {

	@Override
	public void init(Object obj) {
	}

	@Override
	public String encode(String code) {
		if (code == null || !code.contains(",") || !code.matches("[0-9,]+")) {
			return "";
		}
		return CryptUtils.int2Str(CryptUtils.String2Int(code));
	}

	@Override
	public String decode(String enCode) {
		return encode(enCode);
	}

	@Override
	public void setFlag(String flag) {
	}
}
