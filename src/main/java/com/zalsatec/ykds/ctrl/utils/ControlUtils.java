/*
 * Maps a RemoteControl to the Fragment that shows its control screen. The device type comes from
 * getRcSBType, parsed by Utility.CInt, and a switch picks the fragment class. For types 8, 21, 22,
 * 23 and 24 the getUi value narrows the choice further, and for type 21 the getBid value is
 * checked before getUi. Every fragment is built from the same RemoteControl. Unmatched types or ui
 * values leave the result null, so callers have to handle a null return.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.support.v4.app.Fragment;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.SpSceneFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.AirConditionControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.AirPurifierControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.AudioControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.BoxControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.CameraControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.CurtainRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.CurtainRF2Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.CurtainZhFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.DVDControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.FannerControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.FootbathControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.HangerRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.HangerRF2Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.JackRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.LightControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.LightV1ControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.LightV2ControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.LightV3ControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.LightV4ControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.MultimediaControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.NightLightControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.ProjectorControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.STBControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.SpAdjusterCtrlFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpCameraFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpCurtainFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpInductorFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpJackFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpLightCtrlFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpNightLightFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SpRadioFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SweeperControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchLpFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchRF2Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchRF3Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchYKFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchYltFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.TVControlFrament;
import com.zalsatec.ykds.ctrl.ui.fragment.YK433Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.YblRfFragment;

public class ControlUtils {

	public static Fragment getControlFragment(RemoteControl remoteControl) {
		Fragment fragment = null;
		// 0 is the fallback argument, and no case handles 0, so that value ends in default and
		// returns null.
		int type = Utility.CInt(remoteControl.getRcSBType(), 0);
		switch (type) {
		// Types 1, 4 and 11 share STBControlFrament.
		case 1:
		case 4:
		case 11:
			fragment = new STBControlFrament(remoteControl);
			break;
		case 2:
			fragment = new TVControlFrament(remoteControl);
			break;
		case 3:
			fragment = new DVDControlFrament(remoteControl);
			break;
		case 5:
			fragment = new ProjectorControlFrament(remoteControl);
			break;
		case 6:
			fragment = new FannerControlFrament(remoteControl);
			break;
		case 7:
		// Types 7 and 100 both open AirConditionControlFrament.
		case 100:
			fragment = new AirConditionControlFrament(remoteControl);
			break;
		case 8:
			// ui values 1 to 6 pick a variant. Any other ui, including 0 or negatives, falls
			// through to LightControlFrament, so type 8 never returns null.
			if (remoteControl.getUi() == 1) {
				fragment = new LightV1ControlFrament(remoteControl);
			} else if (remoteControl.getUi() == 2) {
				fragment = new LightV2ControlFrament(remoteControl);
			} else if (remoteControl.getUi() == 3) {
				fragment = new LightV3ControlFrament(remoteControl);
			} else if (remoteControl.getUi() == 4) {
				fragment = new LightV4ControlFrament(remoteControl);
			} else if (remoteControl.getUi() == 5) {
				fragment = new SpNightLightFragment(remoteControl); // 夜灯
			} else if (remoteControl.getUi() == 6) {
				fragment = new SpAdjusterCtrlFragment(remoteControl); // 可调灯
			} else {
				fragment = new LightControlFrament(remoteControl);
			}
			break;
		case 10:
			fragment = new BoxControlFrament(remoteControl);
			break;
		case 12:
			fragment = new SweeperControlFrament(remoteControl);
			break;
		case 13:
			fragment = new AudioControlFrament(remoteControl);
			break;
		case 14:
			fragment = new CameraControlFrament(remoteControl);
			break;
		case 15:
			fragment = new AirPurifierControlFrament(remoteControl);
			break;
		case 16:
			fragment = new FootbathControlFrament(remoteControl);
			break;
		case 17:
			 fragment = new MultimediaControlFrament(remoteControl);
			break;

		case 18:
			fragment = new NightLightControlFrament(remoteControl);
			break;
		case 19:
			// Type 19 always uses YK433Fragment, the same screen that types 21 to 24 use for ui
			// values up to 8.
			fragment = new YK433Fragment(remoteControl);
			break;
		case 21:// 开关
			// The bid checks run before any ui check, so bid 3145 or 3175 decides the fragment
			// whatever the ui value is.
			if (remoteControl.getBid() == 3145) {// 如果是路牌
				fragment = new SwitchLpFragment(remoteControl);
			} else if (remoteControl.getBid() == 3175) {// 如果是彩灯
				fragment = new YblRfFragment(remoteControl);
			} else 
				if (remoteControl.getUi() <= 8) {// 开关默认433
				fragment = new YK433Fragment(remoteControl);
			} else if (remoteControl.getUi() == 9) {// RF1.0
				fragment = new SwitchRF1Fragment(remoteControl);
			} else if (remoteControl.getUi() == 10) {// RF2.0
				fragment = new SwitchRF2Fragment(remoteControl);
			} else if (remoteControl.getUi() == 11) {// RF3.0
				fragment = new SwitchRF3Fragment(remoteControl);
			} else if (remoteControl.getUi() == 12) {
				fragment = new SwitchYltFragment(remoteControl);
			} else if (remoteControl.getUi() == 13) {// Sp灯具控制
				fragment = new SpLightCtrlFragment(remoteControl);
			} else if (remoteControl.getUi() == 14) {// Sp感应器
				fragment = new SpInductorFragment(remoteControl);
			} else if (remoteControl.getUi() == 15) {// Sp摄像头
				fragment = new SpCameraFragment(remoteControl);
			}else if (remoteControl.getUi() == 16) {
				fragment = new SwitchYKFragment(remoteControl);
			} 
			break;
		case 22:// 插座
			// Sockets only handle ui up to 10. Values of 11 and above return null.
			if (remoteControl.getUi() <= 8) {
				fragment = new YK433Fragment(remoteControl);
			} else if (remoteControl.getUi() == 9) {
				fragment = new JackRF1Fragment(remoteControl);
			} else if (remoteControl.getUi() == 10) {// Sp插座控制
				fragment = new SpJackFragment(remoteControl);
			}
			break;
		case 23:// 窗帘
			// Curtains handle ui up to 12. For example, ui 11 gives SpCurtainFragment, while ui 13
			// returns null.
			if (remoteControl.getUi() <= 8) {
				fragment = new YK433Fragment(remoteControl);
			} else if (remoteControl.getUi() == 9) {
				fragment = new CurtainRF1Fragment(remoteControl);
			} else if (remoteControl.getUi() == 10) {
				fragment = new CurtainRF2Fragment(remoteControl);
			} else if (remoteControl.getUi() == 11) {// Sp窗帘
				fragment = new SpCurtainFragment(remoteControl);
			} else if (remoteControl.getUi() == 12) {
				fragment = new CurtainZhFragment(remoteControl);
			}

			break;
		case 24:// 晾衣架
			// Hangers only handle ui up to 10. Values of 11 and above return null.
			if (remoteControl.getUi() <= 8) {
				fragment = new YK433Fragment(remoteControl);
			} else if (remoteControl.getUi() == 9) {
				fragment = new HangerRF1Fragment(remoteControl);
			} else if (remoteControl.getUi() == 10) {
				fragment = new HangerRF2Fragment(remoteControl);
			}

			break;
		case 28:// Sp收音机
			// Types 28 and 34 ignore ui and bid entirely.
			fragment = new SpRadioFragment(remoteControl);
			break;
		case 34:// 联动场景模式
			fragment = new SpSceneFragment(remoteControl);
			break;
		// Types with no case return null, for example 9, 20, 25 to 27, 29 to 33, and any value
		// above 34 other than 100.
		default:
			break;
		}
		return fragment;
	}

}
