/*
 * Shows the fan remote-control panel and turns its button presses into key codes that are sent, or
 * learned on long press. onActivityCreated inflates the layout, then finds the views, fills the
 * extra-key grid, binds listeners and sets icon glyphs, in that order, since each later step uses
 * views found by initView. Every handler first writes the chosen code into the shared key field
 * and then passes it to the inherited send or learn routines. Key styling is refreshed from
 * mControlUtil data on resume, on changeData and when a key is learned.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.ExpandAdapter;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView;
import com.zalsatec.ykds.sys.utils.Logger;

public class FannerControlFrament extends ControlFragment {
	private static final String TAG = FannerControlFrament.class.getSimpleName();
	// 风扇
	private LinearLayout powerBtn;// 电源键
	private CustomButton timerBtn;// 定时键
	private CustomButton oscillationBtn;// 摆头
	private CustomButton windStyleBtn; // 风格键
	private LinearLayout fanSpeedBtn; // 风速
	
	private TextView tvSwitch;//电源键字体图标
	private TextView tvSwitch2;
	private TextView tvSpeed;//力度下图标
	private TextView tvSpeed2;

	private NoScrollGridView expandGridView;
	private ExpandAdapter mExpandAdapter;
	@SuppressLint("ValidFragment")
	public FannerControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public FannerControlFrament() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.e(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflating with mLinearLayout as root attaches the layout to it and returns that root, so
		// view here is the container and initView searches inside it.
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		View view = mInflater.inflate(
				R.layout.yk_ctrl_fanner_bluetooth_control_view,
				mLinearLayout);
		initView(view);
		initClass();
		binderEvent();
		initBtnTypeface();
	}
	
	//加载字体库
	private void initBtnTypeface() {
		// Puts icon-font glyphs on the power and fan-speed label views; the second label of each
		// button is left as laid out.
		setBtnTypeface(tvSwitch, "\ue65c");//电源
		setBtnTypeface(tvSpeed, "\ue6cc");//力度下图标
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.i("wave"+TAG, "deviceId:"+deviceId);
		// Restyles keys on every resume so that keys learned while the panel was hidden show as
		// available.
		setKeyBackground();
	}

	@Override
	public void onPause() {
		super.onPause();
		Utility.onEventEnd(mActivity, "rc_learing_fanpanelout");
	}

	@Override
	public void changeData() {
		// The control data may now belong to another device, so a new adapter is built for it and
		// every key style is recomputed.
		super.changeData();
		mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
		setKeyName();
		setKeyBackground();
	}
	
	/**
	 * Needs expandGridView, so it must run after initView.
	 */
	protected void initClass() {
		mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
		setKeyName();
		setKeyBackground();
	}

	protected void initView(View view) {
		// The shared layout has a temperature row, and its background is reset to the top-bar
		// colour for this panel.
		view.findViewById(R.id.ll_temp).setBackgroundResource(R.color.ctrl_top_bg);// 重置温度按钮背景颜色
		powerBtn = (LinearLayout) view.findViewById(R.id.power_btn);
		fanSpeedBtn = (LinearLayout) view.findViewById(R.id.fan_speed_btn);
		oscillationBtn = (CustomButton) view.findViewById(R.id.oscillation_btn);
		timerBtn = (CustomButton) view.findViewById(R.id.timer_btn);

		expandGridView = (NoScrollGridView) view.findViewById(R.id.stb_gv);

		// 其它
		windStyleBtn = (CustomButton) view.findViewById(R.id.wind_style_btn);
		
		tvSwitch = (TextView) view.findViewById(R.id.power_btn_tv);
		tvSwitch2 = (TextView) view.findViewById(R.id.power_btn_tv2);
		tvSpeed = (TextView) view.findViewById(R.id.fan_speed_btn_tv);
		tvSpeed2 = (TextView) view.findViewById(R.id.fan_speed_btn_tv2);


	}
	
	@Override
	public void onStudyKey(String key) {
		// Gives the button of a just-learned key its learned look. The square buttons change their
		// own background and text colour. Power and fan speed are layouts, so their background
		// changes and both label views are recoloured.
		if (FannerRemoteControlDataKey.OSCILLATION.getKey().equals(key)) {
			oscillationBtn
			.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
			oscillationBtn.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
		}else if (FannerRemoteControlDataKey.MODE.getKey().equals(key)) {
			windStyleBtn
			.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
			windStyleBtn.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
		}
		else if (FannerRemoteControlDataKey.TIMER.getKey().equals(key)) {
			timerBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
			timerBtn.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
		}else if (FannerRemoteControlDataKey.POWER.getKey().equals(key)) {
			powerBtn.setBackgroundResource(R.drawable.yk_ctrl_purifier_power);
			tvSwitch.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
			tvSwitch2.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
		}else if (FannerRemoteControlDataKey.FANSPEED.getKey().equals(key)) {
			fanSpeedBtn.setBackgroundResource(R.drawable.yk_ctrl_purifier_power);
			tvSpeed.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
			tvSpeed2.setTextColor(getResources().getColorStateList(
					R.color.yk_ctrl_btn_color));
		}
		
	}

	/**
	 * Passes each main key's code with mControlUtil and a no-data drawable. Power and fan speed
	 * use the overload that also takes their two label views, and a different drawable.
	 */
	private void setKeyBackground() {
		KeyBackground(oscillationBtn, R.drawable.yk_ctrl_non_small_square,
				FannerRemoteControlDataKey.OSCILLATION.getKey(), mControlUtil);
		KeyBackground(windStyleBtn, R.drawable.yk_ctrl_non_small_square,
				FannerRemoteControlDataKey.MODE.getKey(), mControlUtil);
		KeyBackground(timerBtn, R.drawable.yk_ctrl_non_small_square,
				FannerRemoteControlDataKey.TIMER.getKey(), mControlUtil);
		KeyBackground(powerBtn, tvSwitch, tvSwitch2,
				R.drawable.shape_air_btn_no_data,
				FannerRemoteControlDataKey.POWER.getKey(), mControlUtil);
		KeyBackground(fanSpeedBtn, tvSpeed, tvSpeed2,
				R.drawable.shape_air_btn_no_data,
				FannerRemoteControlDataKey.FANSPEED.getKey(), mControlUtil);

	}

	/**
	 * Only the five main buttons and the grid get listeners here.
	 */
	private void binderEvent() {
		powerBtn.setOnClickListener(mOnClickListener);
		timerBtn.setOnClickListener(mOnClickListener);
		oscillationBtn.setOnClickListener(mOnClickListener);
		fanSpeedBtn.setOnClickListener(mOnClickListener);
		windStyleBtn.setOnClickListener(mOnClickListener);

		powerBtn.setOnLongClickListener(longClickListener);
		timerBtn.setOnLongClickListener(longClickListener);
		oscillationBtn.setOnLongClickListener(longClickListener);
		windStyleBtn.setOnLongClickListener(longClickListener);
		fanSpeedBtn.setOnLongClickListener(longClickListener);

		expandGridView.setOnItemClickListener(mExpandClickListener);
		expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
	}

	private void setKeyName() {
		if (!Utility.isEmpty(mControlUtil.getControlData().getKeyName())) {
		}
	}


	// 电源键开关机特殊处理
	boolean isPowerOn=true;
	/**
	 * If the device has a separate power-off code, presses alternate between power-on and
	 * power-off. isPowerOn starts true, so the first press sends POWER and sets it false, and the
	 * second sends POWEROFF and sets it true. Without a power-off code every press sends POWER and
	 * the flag is left alone.
	 */
	private void fanPower() {
		String powerOn = FannerRemoteControlDataKey.POWER
				.getKey();
		String powerOff = FannerRemoteControlDataKey.POWEROFF
				.getKey();
		if (!Utility.isEmpty(mControlUtil
				.getControlData().getData()
				.get(powerOff))) {
			if (isPowerOn) {
				key = powerOn;
				isPowerOn = false;
			}else {
				key = powerOff;
				isPowerOn = true;
			}
		} 
	else {
		key = powerOn;
	}
}

	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// key is a field, so a view that matches no branch leaves the previous code in place.
			if (id == R.id.mode_btn) {
				key = FannerRemoteControlDataKey.MODE.getKey();
			} else if (id == R.id.power_btn) {
				fanPower();
			} else if (id == R.id.timer_btn) {
				key = FannerRemoteControlDataKey.TIMER.getKey();
			} else if (id == R.id.fan_speed_btn) {
				key = FannerRemoteControlDataKey.FANSPEED.getKey();
			} else if (id == R.id.oscillation_btn) {
				key = FannerRemoteControlDataKey.OSCILLATION.getKey();
			}  else if (id == R.id.mute_btn) {
				key = FannerRemoteControlDataKey.MUTE.getKey();
			}  else if (id == R.id.wind_style_btn) {
				key = FannerRemoteControlDataKey.MODE.getKey();
			}
			// onClickEvent runs before the command is sent, and an empty code sends nothing.
			if (!Utility.isEmpty(key)) {
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};


	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int id = v.getId();
			// Each branch tags the view with a drawable from drawabeSet and sets resText/tempBtn
			// before LongClik reads them. Power, fan speed and oscillation pass the fixed text
			// "flag" rather than the button's label.
			if (id == R.id.power_btn) {
				key = FannerRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("new_square"));
				resText = "flag";
			}  else if (id == R.id.timer_btn) {
				key = FannerRemoteControlDataKey.TIMER.getKey();
				v.setTag(drawabeSet.get("square2"));
				resText = timerBtn.getText().toString();
				tempBtn = timerBtn;
			} else if (id == R.id.fan_speed_btn) {
				key = FannerRemoteControlDataKey.FANSPEED.getKey();
				v.setTag(drawabeSet.get("new_square"));
				resText = "flag";
			} else if (id == R.id.oscillation_btn) {
				key = FannerRemoteControlDataKey.OSCILLATION.getKey();
				v.setTag(drawabeSet.get("square2"));
				resText = "flag";
				tempBtn = oscillationBtn;
			} else if (id == R.id.wind_style_btn) {
				key = FannerRemoteControlDataKey.MODE.getKey();
				v.setTag(drawabeSet.get("square2"));
				resText = windStyleBtn.getText().toString();
				tempBtn = windStyleBtn;
			} 
			// The learn flow starts only when a code is set, and the listener returns true in
			// every case, so a long press never also fires the click.
			if (!Utility.isEmpty(key)) {
				onLongClickEvent(key);
				LongClik(v, key,resText);
			}
			return true;
		}
	};

	private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The grid position indexes the adapter's expand-key list, and that entry's code is
			// sent straight away.
			key = mExpandAdapter.getExpandKeys().get(position)
					.getRcdKey();
			Logger.e(TAG, "key:" + key);
			sendNormalCommand(view, key);
		}
	};

	private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The learn flow works on the key_btn text view inside the grid cell, not on the cell
			// itself. It gets the same square2 tag, and its label becomes resText.
			key = mExpandAdapter.getExpandKeys().get(position)
					.getRcdKey();
			TextView ctb= (TextView)view.findViewById(R.id.key_btn);
			ctb.setTag(drawabeSet.get("square2"));
			resText = ctb.getText().toString();
			tempBtn = ctb;
			LongClik(ctb, key, resText);
			return true;
		}
	};

	@Override
	public void setEnable(boolean enabled) {
		// Only the five main buttons are switched; the extra-key grid keeps its state.
		powerBtn.setEnabled(enabled);
		timerBtn.setEnabled(enabled);
		fanSpeedBtn.setEnabled(enabled);
		oscillationBtn.setEnabled(enabled);
		windStyleBtn.setEnabled(enabled);
	}
	
	@Override
	public void initOSMViews() {
		// The list is cleared first so repeated calls don't add the buttons twice. It then holds
		// power, tagged new_square, and oscillation, tagged small_square.
		osmViews.clear();
		powerBtn.setTag("new_square");
		osmViews.add(powerBtn);
		oscillationBtn.setTag("small_square");
		osmViews.add(oscillationBtn);
	}
}
