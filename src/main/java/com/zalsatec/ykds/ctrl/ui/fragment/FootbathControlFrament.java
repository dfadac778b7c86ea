/*
 * Builds the six-key footbath remote panel inside the base fragment's container and keeps each
 * key's look in step with whether it has been learned. onActivityCreated inflates the layout, then
 * looks up the buttons, applies custom key names, attaches one shared click listener and one
 * shared long-click listener, and sets the power glyph. A tap maps the view id to a
 * FootbathRemoteControlDataKey string, then calls onClickEvent and sendNormalCommand. A long press
 * also stores the button and its label in inherited fields before calling LongClik. onStudyKey
 * restyles one button once its key is learned; setKeyBackground runs on each resume and on every
 * changeData, passing each button, its default drawable and its key to KeyBackground.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.FootbathRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.sys.utils.Logger;

public class FootbathControlFrament extends ControlFragment {

    private static final String TAG = FootbathControlFrament.class.getSimpleName();

    /**
     * powerBtn is a plain TextView, unlike the other five, so its learned state is shown only by a
     * text-colour change in onStudyKey, never by a background swap.
     */
    private TextView powerBtn;
    private CustomButton heatBtn;
    private CustomButton shockBtn;
    private CustomButton waveBtn;
    private CustomButton timeBtn;
    private CustomButton tempureBtn;

    /**
     * The constructor that takes a RemoteControl hands it to the base class; the no-argument one
     * below is the form the framework uses when it recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public FootbathControlFrament(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public FootbathControlFrament() {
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
        // Because mLinearLayout is given as the root, inflate attaches the layout to it and
        // returns that container, so initView searches the whole container.
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.yk_ctrl_footbath_bluetooth_control_view, mLinearLayout);
        // initView must run first, because initClass, binderEvent and initBtnTypeface all
        // dereference the button fields it fills in.
        initView(view);
        initClass();
        binderEvent();
        initBtnTypeface();

    }

    private void initBtnTypeface() {
        // Power shows a single glyph from setBtnTypeface instead of a name, which is why
        // setKeyName and the long-press label leave it out.
        setBtnTypeface(powerBtn, "\uE65C");
    }

    protected void initView(View view) {
        powerBtn = (TextView) view.findViewById(R.id.power_btn);
        heatBtn = (CustomButton) view.findViewById(R.id.heat_btn);
        shockBtn = (CustomButton) view.findViewById(R.id.shock_btn);
        waveBtn = (CustomButton) view.findViewById(R.id.wave_btn);
        timeBtn = (CustomButton) view.findViewById(R.id.time_btn);
        tempureBtn = (CustomButton) view.findViewById(R.id.temp_btn);
    }

    @Override
    public void changeData() {
        super.changeData();
        initClass();
        setKeyBackground();
    }

    protected void initClass() {
        setKeyName();
    }

    /**
     * 设置背景色
     */
    private void setKeyBackground() {
        // Power and heat each get their own default drawable, and shock, wave, time and temp share
        // one; onStudyKey later swaps heat to yk_ctrl_square and the other four to
        // yk_ctrl_okstyle.
        KeyBackground(powerBtn, R.drawable.yk_ctrl_purifier_power, FootbathRemoteControlDataKey.POWER.getKey(), mControlUtil);
        KeyBackground(heatBtn, R.drawable.yk_ctrl_non_small_square, FootbathRemoteControlDataKey.HEAT.getKey(), mControlUtil);
        KeyBackground(shockBtn, R.drawable.yk_ctrl_non_ok, FootbathRemoteControlDataKey.SHOCK.getKey(), mControlUtil);
        KeyBackground(waveBtn, R.drawable.yk_ctrl_non_ok, FootbathRemoteControlDataKey.WAVE.getKey(), mControlUtil);
        KeyBackground(timeBtn, R.drawable.yk_ctrl_non_ok, FootbathRemoteControlDataKey.TIME.getKey(), mControlUtil);
        KeyBackground(tempureBtn, R.drawable.yk_ctrl_non_ok, FootbathRemoteControlDataKey.TEMP.getKey(), mControlUtil);
    }

    @Override
    public void onStudyKey(String key) {
        if (FootbathRemoteControlDataKey.POWER.getKey().equals(key)) {
            powerBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (FootbathRemoteControlDataKey.HEAT.getKey().equals(key)) {
            heatBtn.setBackgroundResource(R.drawable.yk_ctrl_square);
            heatBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (FootbathRemoteControlDataKey.SHOCK.getKey().equals(key)) {
            shockBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
            shockBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (FootbathRemoteControlDataKey.WAVE.getKey().equals(key)) {
            waveBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
            waveBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (FootbathRemoteControlDataKey.TIME.getKey().equals(key)) {
            timeBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
            timeBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (FootbathRemoteControlDataKey.TEMP.getKey().equals(key)) {
            tempureBtn.setBackgroundResource(R.drawable.yk_ctrl_okstyle);
            tempureBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        }
    }

    /**
     * 设置按键名称
     */
    private void setKeyName() {
        // Names are applied only when the control data holds a non-empty key-name value; otherwise
        // the buttons keep the text from the layout.
        if (!Utility.isEmpty(mControlUtil.getControlData().getKeyName())) {
            initKeyName(heatBtn, FootbathRemoteControlDataKey.HEAT.getKey(), mControlUtil);
            initKeyName(shockBtn, FootbathRemoteControlDataKey.SHOCK.getKey(), mControlUtil);
            initKeyName(waveBtn, FootbathRemoteControlDataKey.WAVE.getKey(), mControlUtil);
            initKeyName(timeBtn, FootbathRemoteControlDataKey.TIME.getKey(), mControlUtil);
            initKeyName(tempureBtn, FootbathRemoteControlDataKey.TEMP.getKey(), mControlUtil);
        }
    }

    /**
     * One listener serves all six buttons and picks the key from the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // key is an inherited field and is not cleared here, so an unlisted id leaves it
            // holding the value it had before.
            if (id == R.id.power_btn) {
                key = FootbathRemoteControlDataKey.POWER.getKey();
            } else if (id == R.id.heat_btn) {
                key = FootbathRemoteControlDataKey.HEAT.getKey();
            } else if (id == R.id.shock_btn) {
                key = FootbathRemoteControlDataKey.SHOCK.getKey();
            } else if (id == R.id.wave_btn) {
                key = FootbathRemoteControlDataKey.WAVE.getKey();
            } else if (id == R.id.time_btn) {
                key = FootbathRemoteControlDataKey.TIME.getKey();
            } else if (id == R.id.temp_btn) {
                key = FootbathRemoteControlDataKey.TEMP.getKey();
            }
            // A non-empty key triggers onClickEvent and then sendNormalCommand, in that order.
            if (!Utility.isEmpty(key)) {

                onClickEvent(key);
                sendNormalCommand(v, key);
            }


        }

    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Logger.i("wave", "onLongClick:v.getId():" + v.getId());
            int id = v.getId();
            if (id == R.id.power_btn) {
                key = FootbathRemoteControlDataKey.POWER.getKey();
                // The view's tag is set from drawabeSet by shape name: "ok" for power, "square"
                // for heat and "tv_figure" for the other four, before LongClik receives the view.
                v.setTag(drawabeSet.get("ok"));
                // resText is empty for power because its text is the glyph rather than a name; the
                // other keys pass their current label.
                resText = "";
                tempBtn = powerBtn;
            } else if (id == R.id.heat_btn) {
                key = FootbathRemoteControlDataKey.HEAT.getKey();
                v.setTag(drawabeSet.get("square"));
                resText = heatBtn.getText().toString();
                tempBtn = heatBtn;
            } else if (id == R.id.shock_btn) {
                key = FootbathRemoteControlDataKey.SHOCK.getKey();
                resText = shockBtn.getText().toString();
                v.setTag(drawabeSet.get("tv_figure"));
                tempBtn = shockBtn;
            } else if (id == R.id.wave_btn) {
                key = FootbathRemoteControlDataKey.WAVE.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = waveBtn.getText().toString();
                tempBtn = waveBtn;
            } else if (id == R.id.time_btn) {
                key = FootbathRemoteControlDataKey.TIME.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = timeBtn.getText().toString();
                tempBtn = timeBtn;
            } else if (id == R.id.temp_btn) {
                key = FootbathRemoteControlDataKey.TEMP.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = tempureBtn.getText().toString();
                tempBtn = tempureBtn;
            }
            if (!Utility.isEmpty(key)) {

                onLongClickEvent(key);
                LongClik(v, key, resText);
            }
            // Returning true consumes the long press, so Android does not also deliver a click for
            // it.
            return true;
        }
    };

    /**
     * Every button gets the same two listeners, so adding a key means one id branch in each
     * listener plus a line in each block here.
     */
    private void binderEvent() {

        powerBtn.setOnClickListener(mOnClickListener);
        heatBtn.setOnClickListener(mOnClickListener);
        shockBtn.setOnClickListener(mOnClickListener);
        waveBtn.setOnClickListener(mOnClickListener);
        timeBtn.setOnClickListener(mOnClickListener);
        tempureBtn.setOnClickListener(mOnClickListener);

        powerBtn.setOnLongClickListener(onLongClickListener);
        heatBtn.setOnLongClickListener(onLongClickListener);
        shockBtn.setOnLongClickListener(onLongClickListener);
        waveBtn.setOnLongClickListener(onLongClickListener);
        timeBtn.setOnLongClickListener(onLongClickListener);
        tempureBtn.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("wave" + TAG, "deviceId:" + deviceId);
        // Backgrounds are applied again on every resume, so learned state changed elsewhere shows
        // up when the panel returns.
        setKeyBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setEnable(boolean enable) {
        // All six buttons are enabled or disabled together.
        powerBtn.setEnabled(enable);
        heatBtn.setEnabled(enable);
        shockBtn.setEnabled(enable);
        waveBtn.setEnabled(enable);
        timeBtn.setEnabled(enable);
        tempureBtn.setEnabled(enable);
    }

    @Override
    public void initOSMViews() {
        // The list is cleared first, so repeated calls leave power as its only entry instead of
        // adding it again.
        osmViews.clear();
        powerBtn.setTag("ok");
        osmViews.add(powerBtn);
    }

}
