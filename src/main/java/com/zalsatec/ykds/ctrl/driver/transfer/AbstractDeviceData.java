/*
 * Base for remote-code sources: subclasses list device types and brands, produce candidate
 * remotes, send test codes and save the chosen remote. The shared state is the context, the
 * current brand list, the candidate set brc and the index groupIndex being tested; filledData and
 * pinyinComparator prepare brand lists for indexed display.
 */
package com.zalsatec.ykds.ctrl.driver.transfer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalsatec.ykds.ctrl.model.Brandname;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.osm.OSMResult;

import java.util.Comparator;
import java.util.List;

/**
 * 说明：遥控码数据来源的基类：设备类型、品牌、候选遥控模板（brc，当前为第 groupIndex 个）、测试发码和保存。
 */
public abstract class AbstractDeviceData {

	/** 摇看码库 */
	public static final int TYPE_CALVIRIO = 1;

	/**
	 * Kept as passed in, not converted to the application context.
	 */
	protected Context ctx;
	/** 当前品牌列表 */
	protected Brandname brandName;
	/** 当前候选遥控模板 */
	public BrandnameRemoteControl brc;
	/** 当前测试的模板下标 */
	public int groupIndex = 0;
	/** 测试发码时交替发送 key 与 key+"_r" */
	protected boolean radixMinus = false;

	/** 按索引字母排序："@"（常用）在前，"#" 在后，其余按字母、再按名称 */
	protected Comparator<Results> pinyinComparator = new Comparator<Results>() {
		@Override
		public int compare(Results o1, Results o2) {
			// Rank first, so "@" (0) precedes letters (1), which precede "#" (2); ties compare the
			// letters as text, then names ignoring case, giving "@" before "B" before "#".
			int _r = rank(o1.getSortLetters()) - rank(o2.getSortLetters());
			if (_r != 0) {
				return _r;
			}
			_r = String.valueOf(o1.getSortLetters()).compareTo(String.valueOf(o2.getSortLetters()));
			return _r != 0 ? _r : String.valueOf(o1.getName()).compareToIgnoreCase(String.valueOf(o2.getName()));
		}

		private int rank(String pLetter) {
			return "@".equals(pLetter) ? 0 : "#".equals(pLetter) ? 2 : 1;
		}
	};

	public AbstractDeviceData(Context pContext) {
		ctx = pContext;
	}

	/** 为每个品牌设置索引字母：名称首字母 A-Z，其它为 "#" */
	protected List<Results> filledData(List<Results> pResults) {
		for (Results _result : pResults) {
			String _name = _result.getName();
			// Trims the name before taking its first character, so " haier" gets "H"; digits and
			// letters outside A to Z, such as in "3M", get "#".
			char _c = TextUtils.isEmpty(_name) ? '#' : Character.toUpperCase(_name.trim().charAt(0));
			_result.setSortLetters(_c >= 'A' && _c <= 'Z' ? String.valueOf(_c) : "#");
		}
		// The same list is changed in place and returned.
		return pResults;
	}

	public abstract List<String> getDeviceTypes();

	public abstract Brandname getDeviceBrands(int typeindex);

	public abstract BrandnameRemoteControl getDeviceResults(int deviceType, Object brandName);

	public abstract BrandnameRemoteControl getOSMDeviceResults(int deviceType, Object brandIndex);

	public abstract void sendTestIRData(int typeId, Object rc, int position);

	public abstract void sendTestIRData(int deviceType, Object rc, String key);

	public abstract int getCurrentType();

	public abstract void testLearnedCMD();

	public abstract RemoteControl insertOrUpdateDevice(Context ctx, String typeId, int codesetindex,
			String brandName, Handler handler);

	public abstract RemoteControl insertOrUpdateDevice(Context ctx, String typeId, OSMResult osmResult,
			String brandName, Handler handler);

	public abstract void testSaveData(String key, String deviceId);

	public abstract boolean isOSMMode(int typeIndex);

	public abstract RemoteControl initDevice(String areaId, String provider);

	public abstract String getCurrDeviceName();
}
