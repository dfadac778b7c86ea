/*
 * Shows an air purifier remote control panel and turns taps on it into key commands.
 * onActivityCreated inflates the layout into the inherited container and finds the views; it then
 * loads key names, backgrounds and the extra-key grid adapter, and finally wires the listeners, so
 * initView must run before the rest. Taps map a view id or grid position to a key string in the
 * inherited key field and pass it to sendNormalCommand. Long presses also store the label text and
 * target view in inherited fields before calling LongClik. Labels and backgrounds come from
 * mControlUtil and are reapplied on changeData and onResume.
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
import com.zalsatec.ykds.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView;
import com.zalsatec.ykds.sys.utils.Logger;

public class AirPurifierControlFrament extends ControlFragment {

    /**
     * Log tag taken from the class's simple name, used by the lifecycle and grid-click log lines.
     */
    private static final String TAG = AirPurifierControlFrament.class.getSimpleName();

    /**
     * 风速
     */
    private CustomButton windSpeedBtn;

    /**
     * 睡眠
     */
    private CustomButton sleppBtn;

    /**
     * 杀菌
     */
    private CustomButton disinfectBtn;

    /**
     * 负离子
     */
    private CustomButton anionBtn;

    /**
     * 开关键
     */
    private LinearLayout powerBtn;

    /**
     * 定时键
     */
    private LinearLayout timerBtn;

    /**
     * 开关
     */
    private TextView tvSwitch, tvSwitch2;

    /**
     * 定时
     */
    private TextView tvSpeed, tvSpeed2;

    /**
     * GridView
     */
    private NoScrollGridView expandGridView;

    /**
     * Code 滚动按键 添加gridview_item
     */
    private ExpandAdapter mExpandAdapter;

    /**
     * Hands the remote control to the superclass; the lint suppression is needed because Android
     * recreates fragments through the no-argument constructor below, not this one.
     */
    @SuppressLint("ValidFragment")
    public AirPurifierControlFrament(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    /**
     * Required for framework recreation; the superclass then receives no remote control from this
     * class.
     */
    public AirPurifierControlFrament() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Passing mLinearLayout as root attaches the inflated layout to it, and the returned view
        // is that root, so later findViewById calls search the whole container.
        View view = inflater.inflate(R.layout.yk_ctrl_air_purifier_bluetooth_control_view, mLinearLayout);
        // Views must be found before initClass and binderEvent, which dereference them.
        initView(view);
        initClass();
        binderEvent();
        initBtnTypeface();
    }

    /**
     * Only tvSwitch and tvSpeed get a fixed character through setBtnTypeface; the second text view
     * of each panel keeps its inflated text.
     */
    private void initBtnTypeface() {
        setBtnTypeface(tvSwitch, "\ue65c");
        setBtnTypeface(tvSpeed, "\ue602");
    }
    
    /**
     * After the superclass reloads data, labels, backgrounds and the grid adapter are rebuilt so
     * the panel matches the new data.
     */
    @Override
    public void changeData() {
        super.changeData();
        initClass();
    }

    /**
     * 初始化
     */
    private void initClass() {
        setKeyName();
        setKeyBackground();
        // 初始加载GridView数据
        mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
        expandGridView.setAdapter(mExpandAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so button states stay current when the fragment returns to the
        // foreground.
        setKeyBackground();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the named event through Utility each time the fragment pauses.
        Utility.onEventEnd(mActivity, "rc_learing_stbpanelout");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        // Paints the top strip of the inflated layout with the control background color.
        view.findViewById(R.id.ll_temp).setBackgroundResource(R.color.ctrl_top_bg);
        windSpeedBtn = (CustomButton) view.findViewById(R.id.wind_speed_btn);
        sleppBtn = (CustomButton) view.findViewById(R.id.slepp_btn);
        disinfectBtn = (CustomButton) view.findViewById(R.id.disinfect_btn);
        anionBtn = (CustomButton) view.findViewById(R.id.anion_btn);
        powerBtn = (LinearLayout) view.findViewById(R.id.power_btn);
        timerBtn = (LinearLayout) view.findViewById(R.id.timer_btn);
        expandGridView = (NoScrollGridView) view.findViewById(R.id.stb_gv);
        // The power panel's labels use the open_btn ids and the timer panel's labels use the
        // close_btn ids, so tvSpeed and tvSpeed2 belong to the timer panel.
        tvSwitch = (TextView) view.findViewById(R.id.open_btn_tv);
        tvSwitch2 = (TextView) view.findViewById(R.id.open_btn_tv2);
        tvSpeed = (TextView) view.findViewById(R.id.close_btn_tv);
        tvSpeed2 = (TextView) view.findViewById(R.id.close_btn_tv2);
    }

    /**
     * The six fixed buttons share one click listener and one long-click listener that branch on
     * view id; the grid has its own item listeners because its keys come from the adapter.
     */
    private void binderEvent() {
        windSpeedBtn.setOnClickListener(mOnClickListener);
        sleppBtn.setOnClickListener(mOnClickListener);
        disinfectBtn.setOnClickListener(mOnClickListener);
        anionBtn.setOnClickListener(mOnClickListener);
        powerBtn.setOnClickListener(mOnClickListener);
        timerBtn.setOnClickListener(mOnClickListener);

        windSpeedBtn.setOnLongClickListener(onLongClickListener);
        sleppBtn.setOnLongClickListener(onLongClickListener);
        disinfectBtn.setOnLongClickListener(onLongClickListener);
        anionBtn.setOnLongClickListener(onLongClickListener);
        powerBtn.setOnLongClickListener(onLongClickListener);
        timerBtn.setOnLongClickListener(onLongClickListener);

        expandGridView.setOnItemClickListener(mExpandClickListener);
        expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
    }

    private void setKeyName() {
        // Custom names are applied only when the control data has a non-empty key-name value;
        // otherwise the four square buttons keep their layout text. Power and timer are never
        // renamed here.
        if (!Utility.isEmpty(mControlUtil.getControlData().getKeyName())) {
            initKeyName(windSpeedBtn, AirPurifierRemoteControlDataKey.FANSPEED.getKey(), mControlUtil);
            initKeyName(sleppBtn, AirPurifierRemoteControlDataKey.SLEEP.getKey(), mControlUtil);
            initKeyName(disinfectBtn, AirPurifierRemoteControlDataKey.STERILIZE.getKey(), mControlUtil);
            initKeyName(anionBtn, AirPurifierRemoteControlDataKey.ANION.getKey(), mControlUtil);
        }
    }

    @Override
    public void onStudyKey(String key) {
    	// Restores one button's normal look when its key string matches: the small square drawable
    	// and normal text color for the square buttons, and the purifier power drawable plus
    	// recolored labels for the power and timer panels. An unmatched key changes nothing.
    	if (AirPurifierRemoteControlDataKey.FANSPEED.getKey().equals(key)) {
           windSpeedBtn.setBackgroundResource(R.drawable.yk_ctrl_small_square);
           windSpeedBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (AirPurifierRemoteControlDataKey.SLEEP.getKey().equals(key)) {
           sleppBtn.setBackgroundResource(R.drawable.yk_ctrl_small_square);
           sleppBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (AirPurifierRemoteControlDataKey.STERILIZE.getKey().equals(key)) {
           disinfectBtn.setBackgroundResource(R.drawable.yk_ctrl_small_square);
           disinfectBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (AirPurifierRemoteControlDataKey.ANION.getKey().equals(key)) {
           anionBtn.setBackgroundResource(R.drawable.yk_ctrl_small_square);
           anionBtn.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (AirPurifierRemoteControlDataKey.POWER.getKey().equals(key)) {
           powerBtn.setBackgroundResource(R.drawable.yk_ctrl_purifier_power);
            tvSwitch.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
            tvSwitch2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } else if (AirPurifierRemoteControlDataKey.TIMER.getKey().equals(key)) {
           timerBtn.setBackgroundResource(R.drawable.yk_ctrl_purifier_power);
            tvSpeed.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
            tvSpeed2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
        } 
    }

    /**
     * Square buttons use the overload that takes only a view and drawable, while power and timer
     * pass their two text views so the labels are styled together with the panel.
     */
    private void setKeyBackground() {
        // 确定按钮的状态-是否存在和是否学习
    	KeyBackground(windSpeedBtn, R.drawable.yk_ctrl_non_small_square, AirPurifierRemoteControlDataKey.FANSPEED.getKey(), mControlUtil);
    	KeyBackground(sleppBtn, R.drawable.yk_ctrl_non_small_square, AirPurifierRemoteControlDataKey.SLEEP.getKey(), mControlUtil);
    	KeyBackground(disinfectBtn, R.drawable.yk_ctrl_non_small_square, AirPurifierRemoteControlDataKey.STERILIZE.getKey(), mControlUtil);
    	KeyBackground(anionBtn, R.drawable.yk_ctrl_non_small_square, AirPurifierRemoteControlDataKey.ANION.getKey(), mControlUtil);
    	KeyBackground(powerBtn, tvSwitch, tvSwitch2, R.drawable.shape_air_btn_no_data, AirPurifierRemoteControlDataKey.POWER.getKey(), mControlUtil);
    	KeyBackground(timerBtn, tvSpeed, tvSpeed2, R.drawable.shape_air_btn_no_data, AirPurifierRemoteControlDataKey.TIMER.getKey(), mControlUtil);
    }

    /**
     * Only the six fixed buttons are toggled; grid items are not enabled or disabled here.
     */
    @Override
    public void setEnable(boolean enabled) {
    	windSpeedBtn.setEnabled(enabled);
    	sleppBtn.setEnabled(enabled);
    	disinfectBtn.setEnabled(enabled);
    	anionBtn.setEnabled(enabled);
    	powerBtn.setEnabled(enabled);
    	timerBtn.setEnabled(enabled);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result goes into the inherited key field, which the long-click and grid handlers
            // also write.
            int id = v.getId();
            if (id == R.id.wind_speed_btn) {
                key = AirPurifierRemoteControlDataKey.FANSPEED.getKey();
            } else if (id == R.id.slepp_btn) {
                key = AirPurifierRemoteControlDataKey.SLEEP.getKey();
            } else if (id == R.id.disinfect_btn) {
                key = AirPurifierRemoteControlDataKey.STERILIZE.getKey();
            } else if (id == R.id.anion_btn) {
                key = AirPurifierRemoteControlDataKey.ANION.getKey();
            } else if (id == R.id.power_btn) {
                key = AirPurifierRemoteControlDataKey.POWER.getKey();
            } else if (id == R.id.timer_btn) {
                key = AirPurifierRemoteControlDataKey.TIMER.getKey();
            }

            // onClickEvent runs before the command is sent, and both are skipped when key is
            // empty.
            if (!Utility.isEmpty(key)) {
                onClickEvent(key);
                sendNormalCommand(v, key);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Logs the id of the long-pressed view before branching on it.
            Logger.i("wave", "onLongClick:v.getId():" + v.getId());
            int id = v.getId();
            if (id == R.id.wind_speed_btn) {
                key = AirPurifierRemoteControlDataKey.FANSPEED.getKey();
                // Square buttons are tagged with the drawable stored under square2 and recorded as
                // tempBtn with their current text as resText, for use by LongClik.
                v.setTag(drawabeSet.get("square2"));
                resText = windSpeedBtn.getText().toString();
                tempBtn = windSpeedBtn;
            } else if (id == R.id.slepp_btn) {
                key = AirPurifierRemoteControlDataKey.SLEEP.getKey();
                v.setTag(drawabeSet.get("square2"));
                resText = sleppBtn.getText().toString();
                tempBtn = sleppBtn;
            } else if (id == R.id.disinfect_btn) {
                key = AirPurifierRemoteControlDataKey.STERILIZE.getKey();
                v.setTag(drawabeSet.get("square2"));
                resText = disinfectBtn.getText().toString();
                tempBtn = disinfectBtn;
            } else if (id == R.id.anion_btn) {
                key = AirPurifierRemoteControlDataKey.ANION.getKey();
                v.setTag(drawabeSet.get("square2"));
                resText = anionBtn.getText().toString();
                tempBtn = anionBtn;
            } else if (id == R.id.timer_btn) {
                // Timer and power are tagged with the new_square drawable and use the fixed text
                // flag instead of a label; tempBtn is not reassigned for them.
                key = AirPurifierRemoteControlDataKey.TIMER.getKey();
                v.setTag(drawabeSet.get("new_square"));
                resText = "flag";
            } else if (id == R.id.power_btn) {
                key = AirPurifierRemoteControlDataKey.POWER.getKey();
                v.setTag(drawabeSet.get("new_square"));
                resText = "flag";
            }

            // onLongClickEvent runs before LongClik, and both are skipped when key is empty.
            if (!Utility.isEmpty(key)) {
                onLongClickEvent(key);
                LongClik(v, key, resText);
            }
            // Returning true consumes the long press, so the framework does not also deliver
            // onClick when the finger is released.
            return true;
        }
    };

    private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            // position indexes the adapter's expand-key list, so the grid key comes from the same
            // adapter that built the cell.
            key = mExpandAdapter.getExpandKeys().get(position).getRcdKey();
            Logger.e(TAG, "key:" + key);
            sendNormalCommand(v, key);
        }
    };

    private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, final View v, int position, long id) {
            key = mExpandAdapter.getExpandKeys().get(position).getRcdKey();
            // Tag, label and tempBtn are all taken from the cell's key_btn text view rather than
            // the cell view passed in, and that text view is what LongClik receives.
            TextView keyTv = (TextView) v.findViewById(R.id.key_btn);
            resText = keyTv.getText().toString();
            keyTv.setTag(drawabeSet.get("square2"));
            tempBtn = keyTv;
            LongClik(keyTv, key, resText);
            // Consumes the long press so the grid does not also report an item click.
            return true;
        }
    };

    @Override
    public void initOSMViews() {
    	// The list is cleared first so repeated calls do not add the power button twice; it ends
    	// up holding only that button, tagged with the plain string new_square rather than the
    	// drawable used on long press.
    	osmViews.clear();
    	powerBtn.setTag("new_square");
    	osmViews.add(powerBtn);
    }
}
