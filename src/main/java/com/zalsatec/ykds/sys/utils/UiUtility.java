/*
 * Builds on/off and power command data for stored remote controls, registers newly matched
 * remotes, parses scanned share codes into key/value maps, and wraps common Android UI chores.
 * getRemoteControlData and getAirData pick a key from the device type, version and UI style. They
 * resolve it through getKey or AirStandardPower, which change the RemoteControl or Air passed in,
 * so repeated calls on the same object alternate their results. The rest covers toasts, loading
 * dialogs, tab colours, dp/px conversion, navigation to web or home screens, file copying and app
 * exit. The class holds no instance state; its only static fields are the log tag and the
 * vibration pattern used by playVibrate.
 */
package com.zalsatec.ykds.sys.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.umeng.analytics.MobclickAgent;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.SendCommandOfAirCondition;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.DlgObj;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirConCatogery;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.ctrl.model.airv3.AirV3Command;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.CurtainRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FootbathRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.HangerRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.JackRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.MultimediaRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceAdjusterDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceNormalDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceRadioDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SpDeviceSceneDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SwitchRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.act.WebViewActivity;
import com.zalsatec.ykds.ctrl.utils.AudioUtil;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("InflateParams")
public class UiUtility {

	private static String TAG = "UiUtility";
	/**
	 * Passed to Vibrator.vibrate(long[], int), where entries alternate off and on durations in
	 * milliseconds, starting with the delay before the first buzz.
	 */
	private static long[] pattern = { 300, 200, 300, 10 };

	/**
	 * Returns the power command for an air conditioner. It reads the cached Air state for this
	 * remote, or builds a fresh one whose switch follows isOpen. Version 1 remotes use a plain
	 * "on"/"off" key, and later versions ask an AirEvent for the next power value. The result can
	 * be null when no matching data exists.
	 */
	public static RemoteControlData getAirData(Context ctx, RemoteControl currRemoteCtrl, boolean isOpen) {
		CtrlDataUtils mCtrlDataUtils = new CtrlDataUtils(ctx, "air_condition");

		Air mAir = mCtrlDataUtils.getAirConditionData(currRemoteCtrl.getRcId());
		// With no cached state, a new Air is seeded so the toggle logic below has a switch value
		// to start from.
		if (Utility.isEmpty(mAir)) {
			mAir = new Air(ctx, currRemoteCtrl);
			if (isOpen) {
				mAir.setAirSwitch(1);
			} else {
				mAir.setAirSwitch(0);
			}
		}
		RemoteControlData value = null;
		ControlData mControlData = new ControlData(ctx);
		mControlData.initData(currRemoteCtrl);

		// Versions above 1 compute the power command from the current status through getAirEvent,
		// which only builds an event for versions 2 and 3.
		if (currRemoteCtrl.getVersion() > 1) {
			AirEvent event = getAirEvent(currRemoteCtrl, mControlData);
			event.setCurrStatus(mAir);
			value = event.getNextValueByCatogery(AirConCatogery.Power);
			playVibrate(ctx);
		} else {
			// AirStandardPower also flips the switch on mAir, so the returned key depends on the
			// state before this call.
			String key = AirStandardPower(mAir);
			value = mControlData.getData().get(key);
		}
		// The remote's zip value becomes the default algorithm type of the command, skipped when
		// no data was found.
		if (value != null) {
			value.setDefaultAlgorithmType(currRemoteCtrl.getZip());
		}
		return value;
	}

	/**
	 * True only for the exact type strings 21 to 24; null or empty input gives false instead of
	 * throwing.
	 */
	public static boolean isRF(String t) {
		return !TextUtils.isEmpty(t) && (t.equals("21") || t.equals("22") || t.equals("23") || t.equals("24"));
	}

	/**
	 * Looks the type up in the yk_ctrl_type string array, whose entries are comma-separated with
	 * the display name in the second field. The first entry that starts with typeId wins, so array
	 * order decides ties between prefixes such as "2" and "21". The default TV name is kept when
	 * nothing matches.
	 */
	public static String getTypeName(Context mContext, String typeId) {
		String type = "电视机";
		List<String> arrayDeviceType = Arrays.asList(mContext.getResources().getStringArray(R.array.yk_ctrl_type));
		for (int i = 0; i < arrayDeviceType.size(); i++) {
			// This is a prefix test, not equality: typeId "2" also matches an entry beginning
			// "21," if that entry comes first.
			if (arrayDeviceType.get(i).startsWith(typeId)) {
				type = arrayDeviceType.get(i).split(",")[1];
				break;
			}
		}
		// These later checks override whatever the array lookup found.
		if (typeId.equals("-1")) {
			type = "add_ir";
		}
		if ("100".endsWith (typeId)){
			type = "air";
		}
		return type;
	}

	/**
	 * Same lookup as getTypeName, then refined by the UI style ui for types 8, 21 and 23. For
	 * example, typeId "21" with ui 14 gives "inductor_sp", and typeId "8" with ui 3 falls through
	 * to "light". A typeId that is not numeric makes Integer.valueOf throw.
	 */
	public static String getTypeNameSP(Context mContext, String typeId, int ui) {
		String type = "电视机";
		List<String> arrayDeviceType = Arrays.asList(mContext.getResources().getStringArray(R.array.yk_ctrl_type));
		for (int i = 0; i < arrayDeviceType.size(); i++) {
			if (arrayDeviceType.get(i).startsWith(typeId)) {
				type = arrayDeviceType.get(i).split(",")[1];
				break;
			}
		}
		if (typeId.equals("-1")) {
			type = "add_ir";
		}
		if ("100".endsWith (typeId)) {
			type = "air";
		}
		// Only the first matching pair applies. The final type-8 branch catches every type-8 ui
		// other than 5 and 6.
		if (Integer.valueOf(typeId) == 8 && ui == 5) {
			type = "night_light_sp";
		}
		else if (Integer.valueOf(typeId) == 8 && ui == 6) {
			type = "adjuster_sp";
		}
		else if (Integer.valueOf(typeId) == 21 && ui == 13) {
			type = "light_sp";
		}
		else if (Integer.valueOf(typeId) == 21 && ui == 14) {
			type = "inductor_sp";
		}
		else if (Integer.valueOf(typeId) == 21 && ui == 15) {
			type = "camera_h_sp";
		}
		else if (Integer.valueOf(typeId) == 23 && ui == 11) {
			type = "curtain_sp";
		}else if (Integer.valueOf(typeId) == 8) {
			type = "light";
		}
		return type;
	}

	/**
	 * Registers a newly matched remote. It fills in name, source and connection fields, inserts
	 * the record, syncs it, and downloads its key data unless it is version 2. Outside the
	 * business version it also fetches and stores display model parameters. codes maps a codeset
	 * number, as a string, to a locally known name.
	 */
	public static void seRemoteControltParmsAndInsertSQL(Context context, BusinessRemoteControl mBRC, IYkanCtrl mYanCtrlImpl, RemoteControl _rc, Map<String, String> codes) {
		// 设置名称
		_rc.setRcNameCH(_rc.getRcName());
		// 获取此设备的本地名称
		String localName = codes.get("" + _rc.getCodeset());
		// 服务器名称(默认品牌的名称拼接型号)
		String serName = _rc.getRcNameCH() + RemoteControlUtil.getModel(_rc);
		// The local name is used only if it exists and differs from the brand name; otherwise the
		// brand name plus model is shown.
		if (!Utility.isEmpty(localName) && !localName.equals(_rc.getRcNameCH())) {
			_rc.setRcName(localName);// 本地名称
		} else {
			_rc.setRcName(serName); // 显示服务器名称
		}
		_rc.setSource("Y");
		// 设置连接方式
		String connectType = "audio";
		_rc.setConnType(connectType);
		// The send interval depends on the connection type, so it is set after connType and uses
		// the same "audio" value.
		_rc.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType(connectType));
		_rc.setDeviceAddr("");
		_rc.setRcNameEN("" + _rc.getUi());
		// Later steps use the returned record, not _rc, because its id is the one assigned by the
		// insert.
		RemoteControl control = mBRC.insertRemoteControl(context, _rc, "", true);
		CalvirioDeviceData.sycDevice(context, control);
		String localRemoteControlId = control.getRcId();
		// 下载遥控器数据（版本2除外）
		if (!Utility.isEmpty(localRemoteControlId) && control.getVersion() != 2) {
			RemoteControlUtil.downLoadRemoteControlData(control, localRemoteControlId, context);
		}
		// 非商业版本时执行如下代码
		if (!Utility.isBusinessVersion(context)) {
			// 获取样式参数并保存
			String enterid = ShowModelUtils.getenterid(control);
			AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();
			HashMap<String, List<ModelParams>> mModelParamsMap = mYanCtrlImpl.getModelParams(mAppParams.getAppId(), enterid);
			if (!Utility.isEmpty(mModelParamsMap)) {
				List<ModelParams> mModelParams = ShowModelUtils.getStandardModel(context, ShowModelUtils.getModelParams(enterid, mModelParamsMap));
				ShowModelUtils.setModelParams(context, enterid, mModelParams);
			}
		}
	}

	/**
	 *  发送空调指令
	 */
	public static void sendBLAirCmd(Context ctx, RemoteControl currRemoteCtrl, Air mAir) {
		// The sender is bound to this remote's air-condition data before any command goes out.
		SendCommandOfAirCondition mSendCommandOfAirCondition = new SendCommandOfAirCondition(ctx);
		mSendCommandOfAirCondition.setAirConditionarray(currRemoteCtrl);
		playVibrate(ctx);
		// Chooses the command from the current switch state, then flips mAir.setAirSwitch so the
		// caller's object tracks the new state.
		if (mAir.getAirSwitch() == 1) {
			// 发送命令 关闭
			mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
			mAir.setAirSwitch(0);
		} else {
			// 发送命令 开启
			mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 0, 0, 0);
			mAir.setAirSwitch(1);
		}
		
	}
	
	/**
	 * 获取二维码数据
	 */
	public static Map<String, String> getQRCodes(String scanResult) {
		// Only scan text that contains this share path is parsed; any other text yields an empty
		// map.
		String startStr1 = "remote-share.example/irs/";
		Map<String, String> codesMap = getCodes(scanResult, startStr1);
		return codesMap;
	}
	
	/**
	 * 查看是否有配置wifi的二维码
	 */
	public static boolean getOpenWifiConfigQRCodes(String scanResult){
		// True when the scanned text ends with this fixed suffix. A null scanResult throws.
		String startStr1 = "/ykc";
		return scanResult.endsWith(startStr1);
	}

	/**
	 * Lowercases the whole scan before matching, so both the prefix test and the resulting keys
	 * and values are lowercase.
	 */
	public static Map<String, String> getCodes(String scanResult, String startStr) {
		// scanResult must be non-null, since toLowerCase runs before the emptiness check.
		String s = scanResult.toLowerCase();
		if (Utility.isEmpty(s)) {
			return new HashMap<String, String>();
		} else if (s.contains(startStr)) {
			return splitResult(s, startStr);
		}
		return new HashMap<String, String>();
	}

	public static Map<String, String> splitResult(String result, String startStr) {
		// Skips past "irs" and the following slash, then reads the rest as alternating key/value
		// path segments. Example: ".../irs/a/1/b/2" gives {a=1, b=2}.
		int index = result.indexOf("irs") + 4;
		String[] s = result.substring(index).split("/");
		Map<String, String> codesMap = new HashMap<String, String>();
		// With an odd number of segments the last key gets an empty value, e.g. "a/1/b" gives
		// {a=1, b=""}. A repeated key keeps its later value.
		for (int i = 0; i < s.length; i = i + 2) {
			if (i + 1 < s.length) {
				codesMap.put(s[i], s[i + 1]);
			} else {
				codesMap.put(s[i], "");
			}

		}
		return codesMap;
	}

	/**
	 * 获取此设备对应的发射数据：从本地ControlData中获取
	 */
	public static RemoteControlData getRemoteControlData(Context ctx, RemoteControl currRemoteCtrl, DeviceDriverManager driverManager, ControlData controlData, boolean isOpen) {
		// Maps the device type (rcSBType) and UI style to the data key for power or on/off,
		// applies the radix suffix through getKey, and looks the key up in controlData. Type 18 is
		// the exception: it returns fixed scene-light data without any lookup. The result is null
		// when the key is absent, and a non-numeric rcSBType makes parseInt throw.
		StringBuffer arrayBuffer = new StringBuffer();
		CtrlDataUtils mCtrlDataUtils = new CtrlDataUtils(ctx.getApplicationContext(), "air_condition");
		boolean isStandard = driverManager.isStandCode(currRemoteCtrl.getConnType()); // 是否是标准码控制模式
		String key = "";
		RemoteControlData data = new RemoteControlData();
		int type = Integer.parseInt(currRemoteCtrl.getRcSBType());
		switch (type) {
		case 5:// 投影仪
			key = ProjectorRemoteControlDataKey.POWER.getKey();
			break;
		case 8:// 灯泡,插座
			if (isOpen) {
				key = LightRemoteControlDataKey.POWER.getKey();
			} else {
				key = LightRemoteControlDataKey.POWEROFF.getKey();
			}
			// 设备控制，设配器
			if(currRemoteCtrl.getUi() == 6) {
				if (isOpen) {
					key = SpDeviceAdjusterDataKey.K25.getKey();
				} else {
					key = SpDeviceAdjusterDataKey.K0.getKey();
				}
			}
			break;
		case 21:// 射频
			// Type 21 chooses by UI style. Unlisted styles use the single shared key unless
			// Utility.isLingPu accepts the Chinese name, in which case they use the jack on/off
			// keys.
			switch (currRemoteCtrl.getUi()) {
				case 12:
					key = SwitchRFDataKey.POWER.getKey();
					break;
				case 10:
				case 11:
					if(isOpen) {
						key = SwitchRFDataKey.ON1.getKey();
					}else {
						key = SwitchRFDataKey.ON2.getKey();
					}
					break;
				case 9:
					if(isOpen){
						key = JackRFDataKey.ON.getKey();
					} else {
						key = JackRFDataKey.OFF.getKey();
					}
					break;
				case 13:// 情景灯
				case 14:// 红外探头
				case 15:// 高敏红外探头
					if (isOpen) {
						key = SpDeviceNormalDataKey.ON.getKey();
					} else {
						key = SpDeviceNormalDataKey.OFF.getKey();
					}
					break; 
				default:
					// Contants.ONE_KEY is left unchanged by getKey, so these devices never
					// alternate keys.
					key = Contants.ONE_KEY;
					if (Utility.isLingPu(currRemoteCtrl.getRcNameCH())) {
						if(isOpen){
							key = JackRFDataKey.ON.getKey();
						} else {
							key = JackRFDataKey.OFF.getKey();
						}
					}
					break;
			}
			break;
		case 22:// 射频
			int ui = currRemoteCtrl.getUi();
			key = Contants.ONE_KEY;
			if (ui == 10 || ui == 9){
				if (isOpen) {
					key = JackRFDataKey.ON.getKey();
				} else {
					key = JackRFDataKey.OFF.getKey();
				}
			}
			break;
		case 23:// 射频
			int ui23 = currRemoteCtrl.getUi();
			key = Contants.ONE_KEY;
			if (ui23 == 10 || ui23 == 9){
				if (isOpen) {
					key = CurtainRFDataKey.OPEN.getKey();
				} else {
					key = CurtainRFDataKey.CLOSE.getKey();
				}
			}else if (ui23 == 10){
				if (isOpen) {
					key = CurtainRFDataKey.OPEN1.getKey();
				} else {
					key = CurtainRFDataKey.CLOSE1.getKey();
				}
			}else if (ui23 == 11){
				if (isOpen) {
					key = CurtainRFDataKey.OPEN.getKey();
				} else {
					key = CurtainRFDataKey.CLOSE.getKey();
				}
			}
			break;
		case 24:// 射频
			int ui24 = currRemoteCtrl.getUi();
			key = Contants.ONE_KEY;
			if (ui24 == 10 || ui24 == 9){
				if (isOpen) {
					key = HangerRFDataKey.RISE.getKey();
				} else {
					key = HangerRFDataKey.DROP.getKey();
				}
			}
			break;
		case 4:// 电视盒子
		case 11:// 电视盒子
			key = STBRemoteControlDataKey.POWER.getKey();
			break;
		case 2:// 电视机
			key = TVRemoteControlDataKey.POWER.getKey();
			break;
		case 3:// DVD
			case 13:// DVD
			key = DVDRemoteControlDataKey.POWER.getKey();
			break;
		case 1:
			key = STBRemoteControlDataKey.POWER.getKey();
			break;
		case 6:// 风扇
			key = FannerRemoteControlDataKey.POWER.getKey();
			break;
		case 7:// 空调
			if (isOpen) {
				key = AirConditionRemoteControlDataKey.ON.getKey();
			} else {
				key = AirConditionRemoteControlDataKey.OFF.getKey();
			}
			break;
		case 19:// LED灯
			key = Contants.ONE_KEY;
			break;
		case 100:// 空调
			if (isOpen) {
				key = AirConditionRemoteControlDataKey.ON.getKey();
			} else {
				key = AirConditionRemoteControlDataKey.OFF.getKey();
			}
			break;
		case 12:// 扫地机
			key = SweeperRemoteControlDataKey.POWER.getKey();
			break;
		case 14:// 投影仪
			key = ProjectorRemoteControlDataKey.POWER.getKey();
			break;
		case 34: // NB4(情景模式)
			key = SpDeviceSceneDataKey.SCENE.getKey();
			break;
		case 15:// 空气净化器
			key = AirPurifierRemoteControlDataKey.POWER.getKey();
			break;
		case 16:// 足浴器
			key = FootbathRemoteControlDataKey.POWER.getKey();
			break;
		case 10: // 机顶盒
			key = BoxRemoteControlDataKey.POWER.getKey();
			break;
		case 17:
			key = MultimediaRemoteControlDataKey.NEXT.getKey();
			break;
		case 28: // 收音机
			if (isOpen) {
				key = SpDeviceRadioDataKey.ON.getKey();
			} else {
				key = SpDeviceRadioDataKey.OFF.getKey();
			}
			break;
		case 18:
			// Built directly instead of looked up, so getKey is not called and the radix flag
			// stays as it was.
			data.setPro("PRO_SCENE_LIGHT");
			data.setRcdValue("@");
			data.setRcdKey("@AppleLight");
			data.setRcdKeyName("小夜灯");
			data.setRcdId(0);
			return data;
		default:
			if (isOpen) {
				key = "on";
			} else {
				key = "off";
			}
			break;
		}
		// This call may flip currRemoteCtrl's radix flag, so calling this method twice with the
		// same arguments can return different keys.
		key = getKey(currRemoteCtrl, key);
		// 从ControlData中查询RemoteControlData
		data = controlData.getData().get(key);
		// Data for special device types is tagged with the PRO_SP_DEVICE protocol before
		// returning.
		if (data != null && SpDeviceParseUtils.isSpDevice(type, currRemoteCtrl.getUi())) {
			data.setPro("PRO_SP_DEVICE");
		}
		// For type 7 only, the key name is replaced with a fixed Chinese on or off label matching
		// isOpen.
		if (7 == type && data != null) {
			data.setRcdKeyName(isOpen ? "空调开" : "空调关");
		}
		return data;
	}

	/**
	 * Returns the command source for versions 2 and 3 and null for every other version.
	 */
	private static AirEvent getAirEvent(RemoteControl mRemoteControl, ControlData mControlData) {
		AirEvent airEvent = null;
		switch (mRemoteControl.getVersion()) {
			case 2:
				// Version 2 remotes are expected to carry an RcCommand as their keys object,
				// otherwise the cast throws.
				airEvent = (RcCommand) mRemoteControl.getKeys();
				break;
			case 3:
				mControlData.initData(mRemoteControl);
				// The cast relies on ControlData.getData() returning a HashMap instance.
				HashMap<String, RemoteControlData> hashMap = (HashMap<String, RemoteControlData>) mControlData.getData();
				airEvent = new AirV3Command(hashMap);
				break;
			default:
				break;
		}
		return airEvent;
	}

	/**
	 * A toggle: a switch of 1 returns "off" and sets it to 0, and any other value returns "on" and
	 * sets it to 1.
	 */
	public static String AirStandardPower(Air mAir) {
		String powerOn = "on";
		String powerOff = "off";
		String key;
		if (mAir.getAirSwitch() == 1) {
			key = powerOff;
			mAir.setAirSwitch(0);
		} else {
			key = powerOn;
			mAir.setAirSwitch(1);
		}
		return key;
	}

	/**
	 * Alternates the key between calls for the same remote. When isRadix is false it returns the
	 * key unchanged and sets the flag; the next call returns key + "_r" and clears it. Example:
	 * "power", then "power_r", then "power". ONE_KEY is returned as is and leaves the flag alone.
	 */
	public static String getKey(RemoteControl currRemoteCtrl, String key) {
		String keyResult = key;
		boolean isRadix = currRemoteCtrl.isRadix();
		if (keyResult.equals(Contants.ONE_KEY)) {
			keyResult = Contants.ONE_KEY;
		} else {
			// The flag is flipped after the suffix is chosen, so the suffix reflects the state on
			// entry.
			keyResult = isRadix ? keyResult += "_r" : keyResult;
			currRemoteCtrl.setRadix(!isRadix);
		}
		return keyResult;
	}

	public static void showToast(final Context context, final String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts to the UI thread, so this overload may be called from background threads; the Context
	 * overloads must already run on a looper thread.
	 */
	public static void showToast(final Activity context, final String content) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Any exception, such as an unknown resource id, is swallowed and no toast appears.
	 */
	public static void showToast(final Context context, final int resId) {
		try {
			Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	public static void showToast(final Activity context, final int resId) {
		// Skipped whenever Utility.isFastDoubleClick(2000) reports true, which keeps rapid repeats
		// from stacking toasts.
		if (!Utility.isFastDoubleClick(2000)) {
			try {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Shuts the app down in order: marks the init record, stops statistics, closes the device
	 * driver, restores the system volume from saved settings, and pops all activities. It then
	 * reports process death to analytics, brings the launcher to front and ends the process.
	 */
	public static void exitApplication(Context context) {
		// Runs outside the try block, so it happens even if a later step fails.
		YKanDataUtils.updateInit(context, -1L);
		try {
			StasManager.instance(context).exitApp();
			DeviceDriverManager.instanceDriverManager().close();
			CtrlDataUtils mCtrlDataUtils = new CtrlDataUtils(context, "ykan_ctrl");
			AudioUtil.setExitSystemVolume(context, mCtrlDataUtils.getAudio());
			SysActivityManager.getScreenManager().popAllActivity();
			SysActivityManager.getScreenManager().popAllCtrActivity();
			MobclickAgent.onKillProcess(context);
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK is required because context may be a non-activity context.
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startMain);
			// 终止进程
			System.exit(0);
			// 释放资源
			System.gc();
		} catch (Exception e) {
			// Any failure in the shutdown sequence still ends the process, with status 1.
			System.exit(1);
			System.gc();
		}
	}

	/**
	 * Removes a single trailing comma, e.g. "1,2," becomes "1,2"; other text is returned
	 * unchanged.
	 */
	public static String subString(StringBuffer buf) {
		String channleStr = buf.toString();
		if (channleStr.endsWith(",")) {
			channleStr = channleStr.substring(0, channleStr.length() - 1);
		}
		return channleStr;
	}

	/**
	 * 自定义背景的toast
	 * 
	 * @param context
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public static void showCustToast(Context context, String content) {
		// Uses the application context so the toast does not hold on to an activity.
		Toast toastToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
		toastToast.setGravity(Gravity.CENTER, 0, 0);
		toastToast.show();
		LinearLayout v = (LinearLayout) toastToast.getView();
		if (v == null) {// text toasts have no view from target SDK 30 on; the system draws them
			return;
		}
		// The background drawable is looked up by name at run time through ResourceManager.
		v.setBackgroundResource(ResourceManager.getIdByName(context, ResourceManager.drawable, "yk_ctrl_bg_toast_window"));
		TextView tv = (TextView) v.findViewById(android.R.id.message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(25);
		// Shown a second time after restyling so the styled view is displayed.
		toastToast.show();
	}

	@SuppressWarnings("deprecation")

	public static void showCustToast(Context context, int res) {
		Toast toastToast = Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_SHORT);
		toastToast.setGravity(Gravity.CENTER, 0, 0);
		toastToast.show();
		LinearLayout v = (LinearLayout) toastToast.getView();
		if (v == null) {// text toasts have no view from target SDK 30 on; the system draws them
			return;
		}
		v.setBackgroundResource(ResourceManager.getIdByName(context, ResourceManager.drawable, "yk_ctrl_bg_toast_window"));
		TextView tv = (TextView) v.findViewById(android.R.id.message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(25);
		toastToast.show();
	}
	
	/**
	 * 自定义黑色背景toast
	 * @param context
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public static void showBlackToast(final Context context,final String content) {
		Toast toastToast = Toast.makeText(context.getApplicationContext(), content,
				Toast.LENGTH_LONG);
		toastToast.setGravity(Gravity.CENTER, 0, 0);
		toastToast.show();
		LinearLayout v = (LinearLayout) toastToast.getView();
		if (v == null) {// text toasts have no view from target SDK 30 on; the system draws them
			return;
		}
		v.setBackgroundResource(ResourceManager.getIdByName(context, ResourceManager.drawable, "yk_ctrl_bg_black_toast_window"));
		TextView tv = (TextView) v.findViewById(android.R.id.message);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		toastToast.show();
	}

	public static void showCustWhiteToast(Context context, String content) {
		Toast toastToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
		toastToast.setGravity(Gravity.CENTER, 0, 0);
		toastToast.show();
		LinearLayout v = (LinearLayout) toastToast.getView();
		if (v == null) {// text toasts have no view from target SDK 30 on; the system draws them
			return;
		}
		v.setBackgroundResource(ResourceManager.getIdByName(context, ResourceManager.drawable, "yk_ctrl_bg_toast_window"));
		TextView tv = (TextView) v.findViewById(android.R.id.message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		toastToast.show();
	}

	public static void showCustWhiteToast(Context context, int res) {
		Toast toastToast = Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_SHORT);
		toastToast.setGravity(Gravity.CENTER, 0, 0);
		toastToast.show();
		LinearLayout v = (LinearLayout) toastToast.getView();
		if (v == null) {// text toasts have no view from target SDK 30 on; the system draws them
			return;
		}
		v.setBackgroundResource(ResourceManager.getIdByName(context, ResourceManager.drawable, "yk_ctrl_bg_toast_window"));
		TextView tv = (TextView) v.findViewById(android.R.id.message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		toastToast.show();
	}

	/**
	 * 修改自定义Tab样式
	 * 
	 * @param context
	 * @param mTabHost
	 */
	public static void updateTabStyle(Context context, TabHost mTabHost) {
		// Colours each tab's label: the current tab uses tab_indicator_textview and the others use
		// the default colour. Each tab view must be a RelativeLayout whose child at index 1 is the
		// label.
		TabWidget tabWidget = mTabHost.getTabWidget();
		if (!Utility.isEmpty(mTabHost)) {
			for (int i = 0; i < tabWidget.getChildCount(); i++) {
				RelativeLayout linearLayout = (RelativeLayout) tabWidget.getChildAt(i);
				TextView text = (TextView) linearLayout.getChildAt(1);
				// Stops at the first tab without a label at index 1, leaving any later tabs
				// uncoloured.
				if (Utility.isEmpty(text)) {
					return;
				}
				if (mTabHost.getCurrentTab() == i) {
					text.setTextColor(context.getResources().getColor(ResourceManager.getIdByName(context, ResourceManager.color, "tab_indicator_textview")));
				} else {
					text.setTextColor(context.getResources().getColor(ResourceManager.getIdByName(context, ResourceManager.color, "tab_indicator_textview_default")));
				}
			}
		}
	}

	/**
	 * 获取本机手机号
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getTelphone(Context context) {
		// 获取手机号
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (Utility.isEmpty(tm)) {
			return "";
		} else {
			String number = "";
			try {
				// Needs phone-state permission; a SecurityException or any other failure leaves
				// the number empty.
				number = tm.getLine1Number();
			} catch (Exception e) {
			}
			if (Utility.isEmpty(number)) {
				return "";
			} else {
				// Removes the +86 prefix, e.g. "+8613800000000" becomes "13800000000".
				return number.replace("+86", "");
			}
		}

	}

	/**
	 * 获取全APP的字体，直接返回默认字体
	 * 
	 * @param ctx
	 * @return
	 */
	public static Typeface getTypeface(Context ctx) {
		// Always the system default, so setTypeface effectively resets fonts to the default.
		return Typeface.DEFAULT;
	}

	public static Typeface getTypefaceByAppId(Context ctx) {

		return Typeface.DEFAULT;
	}

	/**
	 * 传ViewGroup，设置字体
	 * 
	 * @param vg
	 */
	public static void setTypeface(Context ctx, ViewGroup vg) {
		// Walks the whole view tree recursively, applying the typeface to every TextView subclass,
		// including buttons and edit fields.
		if (vg instanceof ViewGroup) {
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				View view = vg.getChildAt(i);
				if (view instanceof TextView) {
					((TextView) view).setTypeface(getTypeface(ctx));
				}
				if (view instanceof ViewGroup) {
					setTypeface(ctx, (ViewGroup) view);
				}
			}
		}
	}

	/**
	 * Copies srcFile to descFile in 1 KB chunks. If available() reports 0 for the source, the
	 * destination is never opened or created. Errors are logged, not thrown.
	 */
	public static void copyFile(String srcFile, String descFile) {
		FileInputStream input = null;
		FileOutputStream output = null;
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			input = new FileInputStream(srcFile);
			inBuff = new BufferedInputStream(input);
			// 当文件不属于空文件时执行
			if (input.available() > 0) {
				// 目标文件
				output = new FileOutputStream(descFile);
				outBuff = new BufferedOutputStream(output);
				// Reads up to 1024 bytes at a time and writes only len bytes, so the last partial
				// chunk is not padded.
				byte[] b = new byte[1024];
				int len;
				// 文件“写操作”
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
			}
		} catch (FileNotFoundException e) {
			Logger.i(TAG, "exp:" + e.getMessage());
		} catch (IOException e) {
			Logger.i(TAG, "exp:" + e.getMessage());
		} finally {
			try {
				// Closes the buffered wrappers before the raw streams; each is checked first
				// because opening may have failed partway.
				if (!Utility.isEmpty(inBuff)) {
					inBuff.close();
				}
				if (!Utility.isEmpty(outBuff)) {
					outBuff.close();
				}
				if (!Utility.isEmpty(output)) {
					output.close();
				}
				if (!Utility.isEmpty(input)) {
					input.close();
				}
			} catch (IOException e) {
				Logger.i(TAG, "exp:" + e.getMessage());
			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel, e.g. 15 dp at density 1.5 is
		// 22.5 + 0.5, giving 23.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same rounding, e.g. 23 px at density 1.5 is about 15.33 +
		// 0.5, giving 15.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// ========== 获取当前手机的宽 ================
	public static int getWidth(Activity act) {
		// Reads the default display's metrics through the activity's window manager.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Uses the resources' display metrics, so no activity is needed.
	 */
	public static int getWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	// ========== 获取当前手机的宽 end================

	/**
	 * 当前APK的Version，用于版本检测
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getVersion(Context ctx) {
		// Returns 0 when the package lookup fails.
		int i = 0;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			i = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return i;
	}

	public static void forwardWebViewAct(Activity ctx, String title, String url) {
		Intent intent = new Intent(ctx, WebViewActivity.class);
		// NEW_TASK lets the web view start outside the caller's task stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(WebViewActivity.HIDE_HEADER, title);
		intent.putExtra(WebViewActivity.URL_PARAM, url);
		ctx.startActivity(intent);
	}

	/**
	 * 淘宝跳转
	 * 
	 * @param ctx
	 *            Activity 实例
	 * @param title
	 *            淘宝显示的 title
	 * @param url
	 *            淘宝链接地址
	 */
	public static void forwardTaoBao(Activity ctx, String title, String url) {
		// An empty url shows a notice and opens nothing.
		if (Utility.isEmpty(url)) {
			Toast.makeText(ctx, R.string.url_is_empty, Toast.LENGTH_LONG).show();
			return;
		}
		// When the link's host matches and the marketplace app is installed, the link opens in
		// that app; otherwise it opens in WebViewActivity.
		if (istaobao(url) && Utility.isAppInstalled(ctx, "com.taobao.taobao")) {
			try {
				Logger.e("Taobao", "have taobao");
				// Replaces the scheme text before "://" with the app's own scheme so the system
				// routes the link to it. A failure to start is silently ignored.
				String s = url.replace(url.split("://")[0], "taobao");
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
			} catch (Exception e) {
			}
		} else {
			UiUtility.forwardWebViewAct(ctx, title, url);
		}
	}

	/**
	 * Extracts the host as the text between "://" and the next "/", and checks it
	 * case-insensitively for the marketplace name. A url without "://" gives false.
	 */
	public static boolean istaobao(String url) {
		if (!Utility.isEmpty(url)) {
			String[] s = url.split("://");
			if (!Utility.isEmpty(s) && s.length > 1) {
				String yuming = s[1].split("/")[0];
				if (yuming.toLowerCase(Locale.getDefault()).contains("taobao")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 创建加载框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		return createLoadingDialog(context, msg, true);
	}

	/**
	 * 创建加载框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param cancelable
	 *            是否可以点击取消
	 * @return dialog
	 */
	public static Dialog createLoadingDialog(Context context, final String msg, boolean cancelable) {
		// Returns null only when context is null; otherwise it is a dialog with the given message
		// and cancel behaviour.
		Dialog loadingDialog = null;
		if (context instanceof Activity) {
			context = (Activity) context;
			Activity act = (Activity) context;
			// An activity embedded in a parent, e.g. a tab child, hands the dialog to the parent
			// so it attaches to the top-level window.
			Activity temp = act.getParent();
			if (!Utility.isEmpty(temp)) {
				context = temp;
			}
		}

		if (context != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.yk_ctrl_progress_dialog, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
			ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.img);
			Drawable drawable = context.getResources().getDrawable(R.drawable.yk_ctrl_progress_bar_cust_circle);
			// If tinting fails, the progress bar keeps its default indeterminate drawable.
			try {
				DrawableCompat.setTintList(drawable, context.getResources().getColorStateList(R.color.tint_color));
				progressBar.setIndeterminateDrawable(drawable);
			} catch (Exception e) {

			}

			tipTextView.setText(msg);
			loadingDialog = new Dialog(context, R.style.loading_dialog);
			loadingDialog.setCancelable(cancelable);
			// The dialog's content is the inner dialog_view layout, sized to fill the window.
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		return loadingDialog;
	}

	/**
	 * Builds the scene progress dialog the same way as createLoadingDialog, but returns it with
	 * its message TextView in a DlgObj so callers can change the text while it shows.
	 */
	public static DlgObj createSceneDialog(Context context, boolean cancelable, String msg) {
		if (context instanceof Activity) {
			context = (Activity) context;
			Activity act = (Activity) context;
			Activity temp = act.getParent();
			if (!Utility.isEmpty(temp)) {
				context = temp;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.yk_ctrl_progress_scene_dialog, null);
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.img);
		bar.setIndeterminateTintList(context.getResources().getColorStateList(R.color.progress_dialog_color));
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.um_tv);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The context must be non-null here; unlike createLoadingDialog, this method does no null
		// check.
		DlgObj dlgObj = new DlgObj(loadingDialog, tipTextView);
		return dlgObj;
	}

	/**
	 * 创建白色背景的加载框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @return dialog对象
	 */
	public static Dialog createWhiteBackGroundLoadingDialog(Context context, final String msg) {
		// Same parent-activity substitution as createLoadingDialog. Layout, ids, animation and
		// style are all looked up by name through ResourceManager.
		if (context instanceof Activity) {
			context = (Activity) context;
			Activity act = (Activity) context;
			Activity temp = act.getParent();
			if (!Utility.isEmpty(temp)) {
				context = temp;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(ResourceManager.getIdByName(context, ResourceManager.layout, "dialog_white_background"), null);
		LinearLayout layout = (LinearLayout) v.findViewById(ResourceManager.getIdByName(context, ResourceManager.id, "dialog_view"));

		TextView tipTextView = (TextView) v.findViewById(ResourceManager.getIdByName(context, ResourceManager.id, "tipTextView"));
		tipTextView.setText(msg);

		ImageView spaceshipImage = (ImageView) v.findViewById(ResourceManager.getIdByName(context, ResourceManager.id, "img"));
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResourceManager.getIdByName(context, ResourceManager.anim, "yk_ctrl_loading_animation"));
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// Always cancelable, unlike createLoadingDialog, which takes a flag.
		Dialog loadingDialog = new Dialog(context, ResourceManager.getIdByName(context, ResourceManager.style, "loading_dialog"));

		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}

	/**
	 * 用户控制设备创建加载框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @return dialog对象
	 */
	public static Dialog createLoadingDialogForDevice(Context context, final String msg) {
		// Uses context as given, with no parent-activity substitution, and starts the loading
		// animation before returning the dialog.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(ResourceManager.getIdByName(context, ResourceManager.layout, "yk_ctrl_progress_dialog_for_device"), null);
		LinearLayout layout = (LinearLayout) v.findViewById(ResourceManager.getIdByName(context, ResourceManager.id, "dialog_view"));
		ImageView spaceshipImage = (ImageView) v.findViewById(ResourceManager.getIdByName(context, ResourceManager.id, "img"));
		TextView tipTextView = (TextView) v.findViewById(ResourceManager.getIdByName(context, ResourceManager.id, "tipTextView"));
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResourceManager.getIdByName(context, ResourceManager.anim, "yk_ctrl_loading_animation"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, ResourceManager.getIdByName(context, ResourceManager.style, "loading_dialog"));
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	public static void forwardAct(Activity context) {
		String activity = context.getString(ResourceManager.getIdByName(context, ResourceManager.string, "home_page"));
		Intent intent = new Intent();
		// The target class name is the package name plus the home_page string resource, so that
		// resource must hold a class name relative to the package.
		ComponentName componentName = new ComponentName(context.getPackageName(), context.getPackageName() + "." + activity);
		intent.setComponent(componentName);
		context.startActivity(intent);
		// The current activity is finished after the home screen starts, so back does not return
		// to it.
		context.finish();
		System.gc();
	}

	public static int dpToPx(Context context, int dp) {
		// Scales by physical horizontal dpi over 160, not by the density bucket used in dip2px.
		// Example: xdpi 320 gives factor 2, so 10 dp becomes 20 px.
		int px = Math.round(dp * getPixelScaleFactor(context));
		return px;
	}

	public static int pxToDp(Context context, int px) {
		int dp = Math.round(px / getPixelScaleFactor(context));
		return dp;
	}

	private static float getPixelScaleFactor(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// DENSITY_DEFAULT is 160, the baseline density at which one dp equals one pixel.
		return (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static void playVibrate(Context context) {
		// Vibrates only when shake-on-send is enabled in YkanSDKManager, using the pattern field
		// once.
		if (context != null && YkanSDKManager.isShakeSendCode()) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// 第二个参数-1表示不重复
			vibrator.vibrate( pattern,-1);
		}
	}

}
