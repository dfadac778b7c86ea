/*
 * Turns an air-conditioner state into a key name and sends the stored code for it through the
 * driver matching the remote's connection type. getAirStatus, or sendTesCommand from raw indices,
 * builds an AirStatus, and send() looks its name up in data() with fallbacks. Key codes come from
 * setAirConditionarray once it has been called, otherwise from the ControlUtil given to the
 * Activity constructor; the remote must be set by one of those two or every send shows the no-data
 * toast.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.app.Activity;
import android.content.Context;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirKey;
import com.zalsatec.ykds.ctrl.model.air.AirStatus;
import com.zalsatec.ykds.ctrl.model.airv1.AirMode;
import com.zalsatec.ykds.ctrl.model.airv2.AirConstants;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：第 1 版空调码（整机状态码）的发送。状态保存在 Air 中：开关 1 开、其它为关；模式下标按
 * getModehtcMap（0 制冷 r，1 自动 a，2 除湿 d，3 送风 w，4 制热 h）；每个模式的温度、风速、上下/左右扫风档（从 1 起，循环）。
 * 状态对应的按键名为 模式_风速_温度_上下_左右（如 "r_s1_26_u0_l0"，找不到时温度段为空，如 "w_s1__u0_l0"），
 * 关机为 "off"；开机状态码缺少时，电源键改发 "on"。
 */
public class SendCommandOfAirCondition {

	private static final String TAG = SendCommandOfAirCondition.class.getSimpleName();
	private static final String ON = "on";
	private static final String OFF = "off";

	private Context mContext;
	private ControlUtil mControlUtil;
	private RemoteControl mRemoteControl;
	private Map<String, RemoteControlData> mData;
	private final AirConditionControlByte mAirConditionControlByte = new AirConditionControlByte();

	/** 模式下标与模式字母的对照 */
	public static class AirConditionControlByte {
		/**
		 * Filled once with indices 0 to 4; get on any other index returns null, and that null
		 * becomes the mode name.
		 */
		private final HashMap<Integer, String> modehtcMap = new HashMap<Integer, String>();

		AirConditionControlByte() {
			String[] _modes = { "r", "a", "d", "w", "h" };
			for (int i = 0; i < _modes.length; i++) {
				modehtcMap.put(i, _modes[i]);
			}
		}

		public HashMap<Integer, String> getModehtcMap() {
			return modehtcMap;
		}
	}

	public SendCommandOfAirCondition(Context pContext) {
		mContext = pContext;
	}

	public SendCommandOfAirCondition(Activity pActivity, ControlUtil pControlUtil, boolean pIsStandard) {
		mContext = pActivity;
		mControlUtil = pControlUtil;
		mRemoteControl = pControlUtil == null ? null : pControlUtil.getControl();
	}

	public AirConditionControlByte getAirConditionControlByte() {
		return mAirConditionControlByte;
	}

	/** 载入遥控器的按键码：带服务器按键（候选遥控）时取其按键，否则取本地保存的按键 */
	public void setAirConditionarray(RemoteControl pRemoteControl) {
		mRemoteControl = pRemoteControl;
		ControlData _controlData = new ControlData(mContext);
		String _rcId = pRemoteControl.getRcId();
		// keys is tested with instanceof, so null keys with a non-null id take the else branch;
		// otherwise the id is "temp" only during initData and is restored afterwards, even when it
		// was null.
		if (_rcId == null || (pRemoteControl.getKeys() instanceof HashMap
				&& !((HashMap<?, ?>) pRemoteControl.getKeys()).isEmpty())) {
			pRemoteControl.setRcId("temp");
			_controlData.initData(pRemoteControl);
			pRemoteControl.setRcId(_rcId);
		} else {
			_controlData.initData(pRemoteControl);
		}
		mData = _controlData.getData();
	}

	private Map<String, RemoteControlData> data() {
		if (mData != null) {
			return mData;
		}
		// Read afresh on each call while mData is null; with neither source a new empty map is
		// returned, so every lookup misses and send shows the toast.
		return mControlUtil == null ? new HashMap<String, RemoteControlData>() : mControlUtil.getControlData().getData();
	}

	/** Version 2 remotes carry their codes in the RcCommand keys, not in key rows. */
	public boolean isData(boolean pIsStandard) {
		return !data().isEmpty() || (mRemoteControl != null && mRemoteControl.getKeys() instanceof RcCommand);
	}

	public boolean isAirOpenStatus(Air pAir) {
		return pAir != null && pAir.getAirSwitch() == 1;
	}

	/** 档位 pNum（从 1 起，可超出）在 pCount 个可选值中的位置（从 0 起） */
	private static int position(int pNum, int pCount) {
		// Wraps in both directions: with 4 values, levels 1, 4, 5 and 0 give 0, 3, 0 and 3; adding
		// pCount brings the negative remainder of (0 - 1) % 4 back into range.
		return ((pNum - 1) % pCount + pCount) % pCount;
	}

	/**
	 * 当前状态。风速、扫风的 index 为档位（从 1 起），name 为对应名称；温度 name 为度数。
	 */
	public AirStatus getAirStatus(Air pAir, boolean pIsStandard) {
		AirMode _mode = pAir.getCurrAirMode();
		int _modeIndex = pAir.getCurrMode();
		int _speed = position(_mode.getAirQuantityNum(), AirConstants.SPEED.length);
		int _windUp = position(_mode.getNotautoWindDirectionNum(), AirConstants.WINDU.length);
		int _windLeft = position(_mode.getAutoWindDirectionNum(), AirConstants.WINDL.length);
		AirStatus _status = new AirStatus();
		_status.setPower(new AirKey(pAir.getAirSwitch(), isAirOpenStatus(pAir) ? ON : OFF));
		_status.setMode(new AirKey(_modeIndex, mAirConditionControlByte.getModehtcMap().get(_modeIndex)));
		_status.setSpeed(new AirKey(_speed + 1, AirConstants.SPEED[_speed]));
		// Temperature index counts from 16 degrees, so 26 gives index 10 and name "26".
		_status.setTemp(new AirKey(_mode.getTemperature() - 16, String.valueOf(_mode.getTemperature())));
		_status.setWindUp(new AirKey(_windUp + 1, AirConstants.WINDU[_windUp]));
		_status.setWindLeft(new AirKey(_windLeft + 1, AirConstants.WINDL[_windLeft]));
		return _status;
	}

	/**
	 * 发送 pAir 的整机状态。pKeyNum：0 电源，1 模式，2 风速，3 左右扫风，4 上下扫风，5 温度+，6 温度-。
	 */
	public void sendNormalCommandFromAirCondition(int pKeyNum, Air pAir) {
		Logger.i(TAG, "keyNum:" + pKeyNum + " air:" + pAir);
		// Every key number sends the whole state; pKeyNum only decides whether the "on" fallback
		// is allowed.
		send(getAirStatus(pAir, false), pKeyNum == 0);
	}

	/**
	 * 测试发码：温度、模式下标、风速下标、上下扫风下标、电源（0 开，1 关）、左右扫风下标、睡眠。
	 */
	public void sendTesCommand(int pTemp, int pMode, int pSpeed, int pWindUp, int pPower, int pWindLeft, int pSleep) {
		AirStatus _status = new AirStatus();
		_status.setPower(new AirKey(pPower, pPower == 0 ? ON : OFF));
		_status.setMode(new AirKey(pMode, mAirConditionControlByte.getModehtcMap().get(pMode)));
		// The 0-based index is turned into a level and wrapped, so with 4 speeds pSpeed 5 selects
		// SPEED[1], while the AirKey index keeps the unwrapped 6.
		_status.setSpeed(new AirKey(pSpeed + 1, AirConstants.SPEED[position(pSpeed + 1, AirConstants.SPEED.length)]));
		_status.setTemp(new AirKey(pTemp - 16, String.valueOf(pTemp)));
		_status.setWindUp(new AirKey(pWindUp + 1, AirConstants.WINDU[position(pWindUp + 1, AirConstants.WINDU.length)]));
		_status.setWindLeft(new AirKey(pWindLeft + 1, AirConstants.WINDL[position(pWindLeft + 1, AirConstants.WINDL.length)]));
		send(_status, true);
	}

	private void send(AirStatus pStatus, boolean pIsPowerKey) {
		Map<String, RemoteControlData> _data = data();
		RemoteControlData _rcd;
		// Off looks up only "off"; on tries the full key value, then the same name with an empty
		// temperature part, then "on" when this is the power key.
		if (OFF.equals(pStatus.getPower().getName())) {
			_rcd = _data.get(OFF);
		} else {
			_rcd = _data.get(pStatus.getKeyValue());
			if (_rcd == null) {
				_rcd = _data.get(pStatus.getMode().getName() + "_" + pStatus.getSpeed().getName() + "__"
						+ pStatus.getWindUp().getName() + "_" + pStatus.getWindLeft().getName());
			}
			if (_rcd == null && pIsPowerKey) {
				_rcd = _data.get(ON);
			}
		}
		if (_rcd == null || mRemoteControl == null) {
			UiUtility.showToast(mContext, R.string.key_nodata);
			return;
		}
		// A missing driver is only logged, without the toast or vibration.
		Devices _devices = DeviceDriverManager.instanceDriverManager().getDevices(mRemoteControl.getConnType());
		if (_devices == null) {
			Logger.e(TAG, "no driver for " + mRemoteControl.getConnType());
			return;
		}
		UiUtility.playVibrate(mContext);
		// The remote's zip value is set as the code's default algorithm type before the driver
		// sends it.
		_rcd.setDefaultAlgorithmType(mRemoteControl.getZip());
		_devices.sendCMD(_rcd);
	}
}
