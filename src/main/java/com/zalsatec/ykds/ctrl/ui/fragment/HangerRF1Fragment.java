/*
 * Builds a four-key hanger remote panel (rise, stop, drop, light) whose keys are layout rows
 * looked up by id each time they are needed. onActivityCreated inflates the layout into
 * mLinearLayout, keeps the returned view, attaches the listeners and applies the names. onResume
 * sets the shared Contants.isNeedRefresh flag and switches mControlUtil to CodeType.CODE_433. A
 * tap sends the key through sendNormalCommand, and rise and drop also call setSwitch. A long press
 * records the key in Contants.nameKey and passes the row's label on to LongClik.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.HangerRFDataKey;

public class HangerRF1Fragment extends ControlFragment {

	private static final String TAG = HangerRF1Fragment.class.getSimpleName();

	/**
	 * This holds the value inflate returned, which is mLinearLayout because a root was given, so
	 * each findViewById below searches that container.
	 */
	private View view;

	@SuppressLint("ValidFragment")
	public HangerRF1Fragment(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public HangerRF1Fragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		view = inflater.inflate(R.layout.yk_ctrl_hanger_rf_1_view, mLinearLayout);
		initView();
		binderEvent();
		// setKeyName uses view, so it has to run after inflation.
		setKeyName();
	}

	@Override
	public void onResume() {
		super.onResume();
		Contants.isNeedRefresh = true;
		// This is set on every resume, so the code type is restored even if another screen changed
		// it meanwhile.
		mControlUtil.setCodeType(CodeType.CODE_433);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void initView() {

	}

	/**
	 * 设置按键名称
	 */
	private void setKeyName() {
		// Each label is found by id and named from its key; unlike the footbath panel, there is no
		// check for empty key-name data first.
		initKeyName((TextView) view.findViewById(R.id.item_tv_rise), HangerRFDataKey.RISE.getKey(), mControlUtil);
		initKeyName((TextView) view.findViewById(R.id.item_tv_stop), HangerRFDataKey.STOP.getKey(), mControlUtil);
		initKeyName((TextView) view.findViewById(R.id.item_tv_drop), HangerRFDataKey.DROP.getKey(), mControlUtil);
		initKeyName((TextView) view.findViewById(R.id.item_tv_light), HangerRFDataKey.LIGHT.getKey(), mControlUtil);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicks arrive on the rl_ row containers, while names and long-press text come from
			// the item_tv_ labels inside them.
			if (id == R.id.rl_rise) {
				key = HangerRFDataKey.RISE.getKey();
				// Rise calls setSwitch(true) and drop calls setSwitch(false); stop and light leave
				// it unchanged.
				setSwitch(true);
			} else if (id == R.id.rl_stop) {
				key = HangerRFDataKey.STOP.getKey();
			} else if (id == R.id.rl_drop) {
				key = HangerRFDataKey.DROP.getKey();
				setSwitch(false);
			} else if (id == R.id.rl_light) {
				key = HangerRFDataKey.LIGHT.getKey();
			}

			if (!Utility.isEmpty(key)) {
				sendNormalCommand(v, key);

			}
		}
	};

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int id = v.getId();
			if (id == R.id.rl_rise) {
				key = HangerRFDataKey.RISE.getKey();
				resText = ((TextView) view.findViewById(R.id.item_tv_rise)).getText().toString();
				// tempBtn is set to the label view, not to the clicked row v.
				tempBtn = view.findViewById(R.id.item_tv_rise);
			} else if (id == R.id.rl_stop) {
				key = HangerRFDataKey.STOP.getKey();
				resText = ((TextView) view.findViewById(R.id.item_tv_stop)).getText().toString();
				tempBtn = view.findViewById(R.id.item_tv_stop);
			} else if (id == R.id.rl_drop) {
				key = HangerRFDataKey.DROP.getKey();
				resText = ((TextView) view.findViewById(R.id.item_tv_drop)).getText().toString();
				tempBtn = view.findViewById(R.id.item_tv_drop);
			} else if (id == R.id.rl_light) {
				key = HangerRFDataKey.LIGHT.getKey();
				resText = ((TextView) view.findViewById(R.id.item_tv_light)).getText().toString();
				tempBtn = view.findViewById(R.id.item_tv_light);
			}
			if (!Utility.isEmpty(key)) {
				// nameKey is a static field on Contants, so the key stays visible outside this
				// fragment after the long press.
				Contants.nameKey = key;
				onLongClickEvent(key);
				// Every row gets the same tag, "camera_power", whichever key was pressed.
				v.setTag("camera_power");
				LongClik(v, key, resText);

			}
			// Returning true consumes the long press, so no click is delivered for it.
			return true;
		}
	};

	private void binderEvent() {
		view.findViewById(R.id.rl_rise).setOnClickListener(onClickListener);
		view.findViewById(R.id.rl_stop).setOnClickListener(onClickListener);
		view.findViewById(R.id.rl_drop).setOnClickListener(onClickListener);
		view.findViewById(R.id.rl_light).setOnClickListener(onClickListener);

		view.findViewById(R.id.rl_rise).setOnLongClickListener(onLongClickListener);
		view.findViewById(R.id.rl_stop).setOnLongClickListener(onLongClickListener);
		view.findViewById(R.id.rl_drop).setOnLongClickListener(onLongClickListener);
		view.findViewById(R.id.rl_light).setOnLongClickListener(onLongClickListener);

	}

	/**
	 * setEnable, onStudyKey and initOSMViews have empty bodies here, so disabling and learned-key
	 * styling do not change this panel.
	 */
	@Override
	public void setEnable(boolean enable) {

	}

	@Override
	public void onStudyKey(String SkeyCode) {

	}

	@Override
	public void initOSMViews() {

	}

}
