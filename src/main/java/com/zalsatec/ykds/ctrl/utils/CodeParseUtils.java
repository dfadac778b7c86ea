/*
 * Decodes a Key's stored source into an int array and compares two keys' codes approximately.
 * cmpData calls getCodes on both keys and checks weighted pairs of values against a 15 percent
 * tolerance.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.text.TextUtils;

import com.common.Utility;
import com.calvirio.crypt.AdvCompressCrypt;
import com.calvirio.crypt.Crypt;
import com.calvirio.crypt.OrdyCompressCrypt;
import com.calvirio.crypt.PrimitiveCrypt;
import com.zalsatec.ykds.ctrl.model.Key;

import java.util.ArrayList;

public class CodeParseUtils {

	/**
	 * 比较数据是否一样
	 * 
	 * @param oKey
	 * @param tKey
	 * @return
	 */
	public static boolean cmpData(Key oKey, Key tKey) {
		boolean isEqual = true;
		int[] rc_c1 =getCodes(oKey);
		int[] rc_c2 = getCodes(tKey);
		ArrayList<Integer> data = new ArrayList<Integer>();

		for (int i = 0; i < rc_c1.length; i++) {
			if (i > 1 && rc_c1[i] > 761)
				break;
			data.add(rc_c1[i]);
		}

		// 按两两一组比较前80%的数据，允许15%的误差
		for (int i = 0; i < Math.ceil((double) data.size() * 0.8); i++) {
			// Running past either array or meeting a zero stops the loop and keeps the result so
			// far. Empty codes therefore compare as equal.
			if (i >= data.size() || i >= rc_c2.length || (i + 1) >= data.size() || (i + 1) >= rc_c2.length || rc_c2[i] == 0 || data.get(i + 1).intValue() == 0 || rc_c2[i + 1] == 0)
				//数据为0
			{
				break;
			} else {
				// For the pair 10, 20: ceil(10 + 526) = 536 and the tolerance is ceil(80.4) = 81,
				// so tKey's pair must weigh between 455 and 617.
				double v1 = Math.ceil((double) data.get(i) + (double) data.get(i + 1).intValue() * 26.3);
				double vv1 = Math.ceil(0.15 * v1);
				double v2 = Math.ceil((double) rc_c2[i] + (double) rc_c2[i + 1] * 26.3);
				if (Math.abs(v1 - v2) > vv1) { 
					isEqual = false;
					break;
				}
				i++;
			}
		}
		return isEqual;
	}

	
	public static int[] getCodes(Key key) {
		Crypt crypt = null;
		// Both branches map zip 1 to AdvCompressCrypt, zip 2 to OrdyCompressCrypt, and any other
		// value, zero included, to PrimitiveCrypt.
		if (key.getZip() > 0) { // 使用了压缩
			switch (key.getZip()) {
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
		} else { // 没用压缩
			switch (key.getZip()) {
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
			encodeString = crypt.decode(key.getSrc());
			// 有木有可能存在错误
			if (TextUtils.isEmpty(encodeString)) {
				//方式一没有成功，试试方式二
				Crypt crypt1 = new OrdyCompressCrypt();
				encodeString = crypt1.decode(key.getSrc());
			}
		}

		int[] c;
		try {
			// Any exception from parsing yields an empty array, which cmpData treats as nothing to
			// compare.
			c = Utility.String2Int(encodeString);
		} catch (Exception e) {
			c = new int[]{};
		}
		return c;
	}

}
