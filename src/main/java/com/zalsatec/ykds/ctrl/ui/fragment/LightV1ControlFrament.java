/*
 * Shows a two-state light panel with open and close areas, a single power button, and an image
 * that shows whether the light is on. The on/off state lives in the remote control's is_switch
 * field as "1" or "0". initView reads it to choose the image. Each tap writes it, saves the remote
 * control through brc, updates the image and then sends the POWER or POWEROFF command. The
 * backgrounds of the open and close areas are refreshed on creation, on resume and on changeData,
 * and only these two areas accept long presses.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.YKLightRemoteControlDataKey;
import com.zalsatec.ykds.sys.utils.Logger;

public class LightV1ControlFrament extends ControlFragment {

    private static final String TAG = LightV1ControlFrament.class.getSimpleName();

    /**
     * Clickable layout areas that act as the open and close buttons.
     */
    private LinearLayout openBtn;
    private LinearLayout closeBtn;

    private Button powerBtn;
    /**
     * Text views inside the open and close areas; onStudyKey and the KeyBackground calls recolour
     * them together with their area.
     */
    private TextView tvSwitch2;
    private TextView tvSpeed2;
    /**
     * Shows the light's current state, switching between the open and close light images.
     */
    ImageView iv;

    @SuppressLint("ValidFragment")
    public LightV1ControlFrament(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public LightV1ControlFrament() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "onAttach");
    }

    /**
     * initView runs before binderEvent because the listeners are attached to the views it finds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.yk_ctrl_light_bluetooth_control_view_1, mLinearLayout);
        initView(view);
        binderEvent();
    }


    /**
     * Besides finding views, it applies backgrounds and the on/off image, so mRemoteControl must
     * already be set when the layout is built.
     */
    protected void initView(View view) {
        openBtn = (LinearLayout) view.findViewById(R.id.open_btn);
        closeBtn = (LinearLayout) view.findViewById(R.id.close_btn);
        iv = (ImageView) view.findViewById(R.id.iv);
        tvSwitch2 = (TextView) view.findViewById(R.id.open_btn_tv2);
        tvSpeed2 = (TextView) view.findViewById(R.id.close_btn_tv2);
        powerBtn = (Button) view.findViewById(R.id.power_btn);
        setBtnTypeface(powerBtn, "\ue65c");

        setKeyBackground();

        // Only the exact value "1" counts as on; "0", any other value or null shows the closed
        // image, and calling equals on the literal avoids a null failure.
        if ("1".equals(mRemoteControl.getIs_switch())) {
            iv.setImageResource(R.drawable.yk_ctrl_bg_light_open);
        } else {
            iv.setImageResource(R.drawable.yk_ctrl_bg_light_close);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setKeyBackground();
    }

    /**
     * Re-applies the backgrounds after the inherited data refresh so the areas match the updated
     * state.
     */
    @Override
    public void changeData() {
        super.changeData();
        setKeyBackground();
    }

    /**
     * Each area is styled with its inner text view and the yk_ctrl_camera_power drawable, and null
     * is passed for the second view argument; the inherited KeyBackground decides the look from
     * mControlUtil.
     */
    private void setKeyBackground() {
        KeyBackground(openBtn, null, tvSwitch2, R.drawable.yk_ctrl_camera_power, YKLightRemoteControlDataKey.POWER.getKey(), mControlUtil);
        KeyBackground(closeBtn, null, tvSpeed2, R.drawable.yk_ctrl_camera_power, YKLightRemoteControlDataKey.POWEROFF.getKey(), mControlUtil);
    }

    /**
     * Restyles only the area whose key matches, giving it the camera power background and the
     * button colour list for its text; other keys are ignored.
     */
    @Override
    public void onStudyKey(String key) {

        if (YKLightRemoteControlDataKey.POWER.getKey().equals(key)) {
            openBtn.setBackgroundResource(R.drawable.yk_ctrl_camera_power);
            tvSwitch2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (YKLightRemoteControlDataKey.POWEROFF.getKey().equals(key)) {
            closeBtn.setBackgroundResource(R.drawable.yk_ctrl_camera_power);
            tvSpeed2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        }

    }

    /**
     * Updates the stored state before sending, so the saved remote control already holds the new
     * is_switch value when the command goes out.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_btn:
                    key = YKLightRemoteControlDataKey.POWER.getKey();
                    mRemoteControl.setIs_switch("1");
                    brc.updateRemoteControlByID(mRemoteControl);
                    break;
                case R.id.close_btn:
                    key = YKLightRemoteControlDataKey.POWEROFF.getKey();
                    mRemoteControl.setIs_switch("0");
                    brc.updateRemoteControlByID(mRemoteControl);
                    break;
                // Toggles the state: for example, with is_switch at "1" a tap sets "0" and picks
                // POWEROFF, and any other value sets "1" and picks POWER.
                case R.id.power_btn:
                    if ("1".equals(mRemoteControl.getIs_switch())) {
                        mRemoteControl.setIs_switch("0");
                        key = YKLightRemoteControlDataKey.POWEROFF.getKey();
                    } else {
                        mRemoteControl.setIs_switch("1");
                        key = YKLightRemoteControlDataKey.POWER.getKey();
                    }
                    brc.updateRemoteControlByID(mRemoteControl);
                    break;
                default:
                    break;
            }
            // The image follows the chosen key, with POWER showing the open light and every other
            // key showing the closed one.
            if (!Utility.isEmpty(key)) {
                if (YKLightRemoteControlDataKey.POWER.getKey().equals(key)) {
                    iv.setImageResource(R.drawable.yk_ctrl_bg_light_open);
                } else {
                    iv.setImageResource(R.drawable.yk_ctrl_bg_light_close);
                }
                onClickEvent(key);
                sendNormalCommand(v, key);
            }
        }
    };

    private void binderEvent() {

        openBtn.setOnClickListener(listener);
        closeBtn.setOnClickListener(listener);
        powerBtn.setOnClickListener(listener);

        openBtn.setOnLongClickListener(onLongClickListener);
        closeBtn.setOnLongClickListener(onLongClickListener);
    }

    /**
     * All three controls are toggled, including the power button.
     */
    @Override
    public void setEnable(boolean enabled) {
        openBtn.setEnabled(enabled);
        closeBtn.setEnabled(enabled);
        powerBtn.setEnabled(enabled);
    }

    /**
     * Clears the list, then adds the open and close areas tagged camera_power; the power button is
     * left out.
     */
    @Override
    public void initOSMViews() {
        osmViews.clear();
        openBtn.setTag("camera_power");
        osmViews.add(openBtn);
        closeBtn.setTag("camera_power");
        osmViews.add(closeBtn);
    }

    /**
     * Only the open and close areas are registered for long presses. Each is tagged with the
     * camera_power drawable before LongClik, and resText is not assigned here, so the inherited
     * value is passed along unchanged.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.open_btn:
                    key = YKLightRemoteControlDataKey.POWER.getKey();
                    v.setTag(drawabeSet.get("camera_power"));
                    break;
                case R.id.close_btn:
                    key = YKLightRemoteControlDataKey.POWEROFF.getKey();
                    v.setTag(drawabeSet.get("camera_power"));
                    break;
                default:
                    break;
            }
            if (!Utility.isEmpty(key)) {
                onLongClickEvent(key);
                LongClik(v, key, resText);
            }
            return true;
        }
    };

}
