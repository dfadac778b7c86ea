/*
 * Builds an air-conditioner remote panel with power on and off keys, three mode keys, and fifteen
 * cool and fifteen heat temperature keys for 16 to 30. onActivityCreated inflates the layout into
 * the base class's container, finds the buttons, attaches two shared listeners and then gives each
 * button a key tag string. That tag is the common identifier: clicks pass it to sendNormalCommand,
 * long clicks pass it to LongClik, onStudyKey parses it back to a button to repaint, and
 * setKeyBackground hands it to KeyBackground. The button fields and arrays are null until
 * onActivityCreated has run.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.common.Utility;
import com.norvelor.live.weiget.MyButton;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.sys.utils.Logger;

public class AirConditionDIYControlFrament extends ControlFragment {
	private static final String TAG = AirConditionDIYControlFrament.class.getSimpleName();

	private CustomButton btnPowerOn;
	private CustomButton btnPowerOff;
	private MyButton btnCool16;
	private MyButton btnCool17;
	private MyButton btnCool18;
	private MyButton btnCool19;
	private MyButton btnCool20;
	private MyButton btnCool21;
	private MyButton btnCool22;
	private MyButton btnCool23;
	private MyButton btnCool24;
	private MyButton btnCool25;
	private MyButton btnCool26;
	private MyButton btnCool27;
	private MyButton btnCool28;
	private MyButton btnCool29;
	private MyButton btnCool30;
	private MyButton btnHot16;
	private MyButton btnHot17;
	private MyButton btnHot18;
	private MyButton btnHot19;
	private MyButton btnHot20;
	private MyButton btnHot21;
	private MyButton btnHot22;
	private MyButton btnHot23;
	private MyButton btnHot24;
	private MyButton btnHot25;
	private MyButton btnHot26;
	private MyButton btnHot27;
	private MyButton btnHot28;
	private MyButton btnHot29;
	private MyButton btnHot30;
	private MyButton btnWet;
	private MyButton btnSupply;
	private MyButton btnAuto;
	/**
	 * Index i holds the button for temperature 16 + i. The array is built in setTag rather than
	 * initView, so onStudyKey and setKeyBackground depend on setTag having run first.
	 */
	private MyButton[] btnCools;
	private MyButton[] btnHots;

	/**
	 * The platform re-creates fragments through the no-argument constructor below, which passes no
	 * RemoteControl to the base class; the annotation only silences the lint check on this extra
	 * constructor.
	 */
	@SuppressLint("ValidFragment")
	public AirConditionDIYControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public AirConditionDIYControlFrament() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Logger.e(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With a non-null root, inflate attaches the layout to mLinearLayout and returns that
		// container, so initView searches the whole container for the button ids.
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.yk_ctrl_air_diy_control_view, mLinearLayout);
		// Order matters: initView fills the button fields that binderEvent and setTag dereference,
		// and setTag builds the arrays and tags that later background and study calls read.
		initView(view);
		binderEvent();
		setTag();
		// setTag has already checked for status 1 before this reassignment, so the key backgrounds
		// are applied first and the value 3 is left afterwards.
		if (fragmentStatus == 1) {
			fragmentStatus = 3;
		}
	}

	/**
	 * Left empty, so enabling or disabling the fragment changes none of its buttons.
	 */
	@Override
	public void setEnable(boolean isEnable) {
	}

	/**
	 * Selects the button whose tag matches the command and repaints it white with its normal
	 * drawable. Fixed keys need an exact match; temperature keys are matched by prefix and then
	 * parsed.
	 */
	@Override
	public void onStudyKey(String keyCommand) {
		if ("on".equals(keyCommand)) {
			btnPowerOn.setBackgroundResource(R.drawable.yk_ctrl_purifier_power_open);
			btnPowerOn.setTextColor(getResources().getColor(R.color.white));
		} else if ("off".equals(keyCommand)) {
			btnPowerOff.setBackgroundResource(R.drawable.yk_ctrl_purifier_power_close);
			btnPowerOff.setTextColor(getResources().getColor(R.color.white));
		} else if ("ad".equals(keyCommand)) {
			btnWet.setBackgroundResource(R.drawable.yk_ctrl_small_square);
			btnWet.setTextColor(getResources().getColor(R.color.white));
		} else if ("aw".equals(keyCommand)) {
			btnSupply.setBackgroundResource(R.drawable.yk_ctrl_small_square);
			btnSupply.setTextColor(getResources().getColor(R.color.white));
		} else if ("aa".equals(keyCommand)) {
			btnAuto.setBackgroundResource(R.drawable.yk_ctrl_small_square);
			btnAuto.setTextColor(getResources().getColor(R.color.white));
		} else if (keyCommand.startsWith("ar")) {
			// The two characters after the prefix are read as a temperature: "ar24" gives "24", 24
			// - 16 = 8, and btnCools[8] is btnCool24. A command shorter than four characters
			// throws from substring, and non-digits throw NumberFormatException.
			int temp = Integer.valueOf(keyCommand.substring(2, 4)).intValue() - 16;
			Logger.e(TAG, "temp: " + temp);
			// A tag below 16 gives a negative index and is skipped here.
			if (temp >= 0 && temp <= 15) {
				btnCools[temp].setBackgroundResource(R.drawable.yk_ctrl_small_square);
				btnCools[temp].setTextColor(getResources().getColor(R.color.white));
			}
		} else if (keyCommand.startsWith("ah")) {
			// Same parsing as the cool branch: "ah16" maps to index 0, btnHot16.
			int temp = Integer.valueOf(keyCommand.substring(2, 4)).intValue() - 16;
			Logger.e(TAG, "temp: " + temp);
			if (temp >= 0 && temp <= 15) {
				btnHots[temp].setBackgroundResource(R.drawable.yk_ctrl_small_square);
				btnHots[temp].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void initOSMViews() {
	}

	/**
	 * Assigns the tag strings that onStudyKey, the listeners and KeyBackground all rely on, so a
	 * change here must match the prefixes and numbering parsed in onStudyKey.
	 */
	private void setTag() {
		btnCools = new MyButton[] { btnCool16, btnCool17, btnCool18, btnCool19, btnCool20, btnCool21, btnCool22,
				btnCool23, btnCool24, btnCool25, btnCool26, btnCool27, btnCool28, btnCool29, btnCool30 };

		btnHots = new MyButton[] { btnHot16, btnHot17, btnHot18, btnHot19, btnHot20, btnHot21, btnHot22, btnHot23,
				btnHot24, btnHot25, btnHot26, btnHot27, btnHot28, btnHot29, btnHot30 };
		btnWet.setKeyTag("ad");
		btnSupply.setKeyTag("aw");
		btnAuto.setKeyTag("aa");

		btnPowerOn.setKeyTag("on");
		btnPowerOff.setKeyTag("off");

		// k runs from 16 in step with the array order, so the tags are "ar16" through "ar30" and
		// the index of each button equals its number minus 16.
		int k = 16;
		for (MyButton v : btnCools) {
			v.setKeyTag("ar" + k);
			k++;
		}

		k = 16;
		for (MyButton v : btnHots) {
			v.setKeyTag("ah" + k);
			k++;
		}

		// Only at status 1 are backgrounds applied at creation; onResume applies them again in
		// every case.
		if (fragmentStatus == 1) {
			setKeyBackground();
		}
	}

	/**
	 * Passes each of the 35 tagged buttons, with its alternative drawable, its tag and
	 * mControlUtil, to the base class's KeyBackground. It reads getKeyTag, so it must run after
	 * setTag.
	 */
	private void setKeyBackground() {
		KeyBackground(btnWet, R.drawable.yk_ctrl_non_small_square, btnWet.getKeyTag(), mControlUtil);
		KeyBackground(btnSupply, R.drawable.yk_ctrl_non_small_square, btnSupply.getKeyTag(), mControlUtil);
		KeyBackground(btnAuto, R.drawable.yk_ctrl_non_small_square, btnAuto.getKeyTag(), mControlUtil);
		KeyBackground(btnPowerOn, R.drawable.yk_ctrl_non_purifier_power_open, btnPowerOn.getKeyTag(),
				mControlUtil);
		KeyBackground(btnPowerOff, R.drawable.yk_ctrl_non_purifier_power_close, btnPowerOff.getKeyTag(),
				mControlUtil);
		for (MyButton v : btnCools) {
			KeyBackground(v, R.drawable.yk_ctrl_non_small_square, v.getKeyTag(), mControlUtil);
		}

		for (MyButton v : btnHots) {
			KeyBackground(v, R.drawable.yk_ctrl_non_small_square, v.getKeyTag(), mControlUtil);
		}
	}

	/**
	 * onResume follows onActivityCreated in the fragment lifecycle, so the buttons, arrays and
	 * tags exist when setKeyBackground runs here.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Logger.i("wave" + TAG, "deviceId:" + deviceId);

		setKeyBackground();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the end of the named event through Utility each time the fragment pauses.
		Utility.onEventEnd(mActivity, "rc_learing_fanpanelout");
	}

	/**
	 * Each id must exist in the inflated layout with a matching button type: a missing id leaves a
	 * null field that fails later in binderEvent, and a wrong type throws ClassCastException here.
	 */
	protected void initView(View view) {
		btnCool16 = (MyButton) view.findViewById(R.id.cool_16);
		btnCool17 = (MyButton) view.findViewById(R.id.cool_17);
		btnCool18 = (MyButton) view.findViewById(R.id.cool_18);
		btnCool19 = (MyButton) view.findViewById(R.id.cool_19);
		btnCool20 = (MyButton) view.findViewById(R.id.cool_20);
		btnCool21 = (MyButton) view.findViewById(R.id.cool_21);
		btnCool22 = (MyButton) view.findViewById(R.id.cool_22);
		btnCool23 = (MyButton) view.findViewById(R.id.cool_23);
		btnCool24 = (MyButton) view.findViewById(R.id.cool_24);
		btnCool25 = (MyButton) view.findViewById(R.id.cool_25);
		btnCool26 = (MyButton) view.findViewById(R.id.cool_26);
		btnCool27 = (MyButton) view.findViewById(R.id.cool_27);
		btnCool28 = (MyButton) view.findViewById(R.id.cool_28);
		btnCool29 = (MyButton) view.findViewById(R.id.cool_29);
		btnCool30 = (MyButton) view.findViewById(R.id.cool_30);

		btnHot16 = (MyButton) view.findViewById(R.id.hot_16);
		btnHot17 = (MyButton) view.findViewById(R.id.hot_17);
		btnHot18 = (MyButton) view.findViewById(R.id.hot_18);
		btnHot19 = (MyButton) view.findViewById(R.id.hot_19);
		btnHot20 = (MyButton) view.findViewById(R.id.hot_20);
		btnHot21 = (MyButton) view.findViewById(R.id.hot_21);
		btnHot22 = (MyButton) view.findViewById(R.id.hot_22);
		btnHot23 = (MyButton) view.findViewById(R.id.hot_23);
		btnHot24 = (MyButton) view.findViewById(R.id.hot_24);
		btnHot25 = (MyButton) view.findViewById(R.id.hot_25);
		btnHot26 = (MyButton) view.findViewById(R.id.hot_26);
		btnHot27 = (MyButton) view.findViewById(R.id.hot_27);
		btnHot28 = (MyButton) view.findViewById(R.id.hot_28);
		btnHot29 = (MyButton) view.findViewById(R.id.hot_29);
		btnHot30 = (MyButton) view.findViewById(R.id.hot_30);

		btnPowerOn = (CustomButton) view.findViewById(R.id.power_on_btn);
		btnPowerOff = (CustomButton) view.findViewById(R.id.power_off_btn);

		btnWet = (MyButton) view.findViewById(R.id.wet);
		btnSupply = (MyButton) view.findViewById(R.id.supply_air);
		btnAuto = (MyButton) view.findViewById(R.id.automatic);
	}

	/**
	 * Every one of the 35 buttons gets the same two listener instances, which tell buttons apart
	 * by key tag; only the power keys are also checked by id on long click.
	 */
	private void binderEvent() {
		btnCool16.setOnClickListener(mOnClickListener);
		btnCool17.setOnClickListener(mOnClickListener);
		btnCool18.setOnClickListener(mOnClickListener);
		btnCool19.setOnClickListener(mOnClickListener);
		btnCool20.setOnClickListener(mOnClickListener);
		btnCool21.setOnClickListener(mOnClickListener);
		btnCool22.setOnClickListener(mOnClickListener);
		btnCool23.setOnClickListener(mOnClickListener);
		btnCool24.setOnClickListener(mOnClickListener);
		btnCool25.setOnClickListener(mOnClickListener);
		btnCool26.setOnClickListener(mOnClickListener);
		btnCool27.setOnClickListener(mOnClickListener);
		btnCool28.setOnClickListener(mOnClickListener);
		btnCool29.setOnClickListener(mOnClickListener);
		btnCool30.setOnClickListener(mOnClickListener);

		btnHot16.setOnClickListener(mOnClickListener);
		btnHot17.setOnClickListener(mOnClickListener);
		btnHot18.setOnClickListener(mOnClickListener);
		btnHot19.setOnClickListener(mOnClickListener);
		btnHot20.setOnClickListener(mOnClickListener);
		btnHot21.setOnClickListener(mOnClickListener);
		btnHot22.setOnClickListener(mOnClickListener);
		btnHot23.setOnClickListener(mOnClickListener);
		btnHot24.setOnClickListener(mOnClickListener);
		btnHot25.setOnClickListener(mOnClickListener);
		btnHot26.setOnClickListener(mOnClickListener);
		btnHot27.setOnClickListener(mOnClickListener);
		btnHot28.setOnClickListener(mOnClickListener);
		btnHot29.setOnClickListener(mOnClickListener);
		btnHot30.setOnClickListener(mOnClickListener);

		btnCool16.setOnLongClickListener(longClickListener);
		btnCool17.setOnLongClickListener(longClickListener);
		btnCool18.setOnLongClickListener(longClickListener);
		btnCool19.setOnLongClickListener(longClickListener);
		btnCool20.setOnLongClickListener(longClickListener);
		btnCool21.setOnLongClickListener(longClickListener);
		btnCool22.setOnLongClickListener(longClickListener);
		btnCool23.setOnLongClickListener(longClickListener);
		btnCool24.setOnLongClickListener(longClickListener);
		btnCool25.setOnLongClickListener(longClickListener);
		btnCool26.setOnLongClickListener(longClickListener);
		btnCool27.setOnLongClickListener(longClickListener);
		btnCool28.setOnLongClickListener(longClickListener);
		btnCool29.setOnLongClickListener(longClickListener);
		btnCool30.setOnLongClickListener(longClickListener);

		btnHot16.setOnLongClickListener(longClickListener);
		btnHot17.setOnLongClickListener(longClickListener);
		btnHot18.setOnLongClickListener(longClickListener);
		btnHot19.setOnLongClickListener(longClickListener);
		btnHot20.setOnLongClickListener(longClickListener);
		btnHot21.setOnLongClickListener(longClickListener);
		btnHot22.setOnLongClickListener(longClickListener);
		btnHot23.setOnLongClickListener(longClickListener);
		btnHot24.setOnLongClickListener(longClickListener);
		btnHot25.setOnLongClickListener(longClickListener);
		btnHot26.setOnLongClickListener(longClickListener);
		btnHot27.setOnLongClickListener(longClickListener);
		btnHot28.setOnLongClickListener(longClickListener);
		btnHot29.setOnLongClickListener(longClickListener);
		btnHot30.setOnLongClickListener(longClickListener);

		btnPowerOn.setOnClickListener(mOnClickListener);
		btnPowerOff.setOnClickListener(mOnClickListener);
		btnWet.setOnClickListener(mOnClickListener);
		btnSupply.setOnClickListener(mOnClickListener);
		btnAuto.setOnClickListener(mOnClickListener);

		btnPowerOn.setOnLongClickListener(longClickListener);
		btnPowerOff.setOnLongClickListener(longClickListener);
		btnWet.setOnLongClickListener(longClickListener);
		btnSupply.setOnLongClickListener(longClickListener);
		btnAuto.setOnLongClickListener(longClickListener);
	}

	/**
	 * Field initialisers run when the fragment is constructed, before onActivityCreated, so this
	 * listener is non-null by the time binderEvent attaches it.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			String keyTag = "";
			if (v instanceof MyButton) {
				keyTag = ((MyButton) v).getKeyTag();
				// The view tag taken from drawabeSet under "small_square" accompanies the key tag
				// into LongClik.
				v.setTag(drawabeSet.get("small_square"));
			}

			// This check is separate from the MyButton one, so for a view that is both types the
			// CustomButton tag and key tag are the ones kept.
			if (v instanceof CustomButton) {
				if (v.getId() == R.id.power_on_btn) {
					// The power-on button is told apart by id; any other CustomButton gets
					// "diy_close", which here can only be the power-off button.
					v.setTag("diy_open");
				} else {
					v.setTag("diy_close");
				}
				keyTag = ((CustomButton) v).getKeyTag();
			}

			// A view with no key tag, or a view of neither button type, does nothing, as keyTag
			// stays empty.
			if (!Utility.isEmpty(keyTag)) {
				onLongClickEvent(keyTag);
				// The key tag is passed twice, filling both of LongClik's string arguments with
				// the same value.
				LongClik(v, keyTag, keyTag);
			}

			// Returning true consumes the long press, so Android does not also deliver a click to
			// mOnClickListener for the same touch.
			return true;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays empty for any view that is neither button type, and the isEmpty check below
			// then skips it.
			String keyTag = "";
			if (v instanceof MyButton) {
				keyTag = ((MyButton) v).getKeyTag();
			}
			if (v instanceof CustomButton) {
				keyTag = ((CustomButton) v).getKeyTag();
			}

			if (!Utility.isEmpty(keyTag)) {
				// onClickEvent is called with the tag before the command is sent, and both calls
				// are skipped for an empty tag.
				onClickEvent(keyTag);
				sendNormalCommand(v, keyTag);
			}
		}
	};
}
