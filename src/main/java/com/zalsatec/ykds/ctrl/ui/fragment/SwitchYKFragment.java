/*
 * Controls a single switch remote with open, close and power buttons and shows its on/off state
 * from the RemoteControl's is_switch value, where "1" means on and any other value shows off. Taps
 * choose an ON or OFF key from JackRFDataKey, record the new state through saveBtnStatus and send
 * the key with sendNormalCommand, while long presses choose SwitchRFDataKey keys and start
 * LongClik. The fragment registers itself as two-way listener with the objects from
 * instanceWifiManager and instanceMqttManager while in front, and onReceive applies a reported
 * state for this remote on the UI thread. saveBtnStatus stores the state through brc on a
 * background thread and then refreshes the status image.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.iclass.ReceiveTwoWayListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.JackRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SwitchRFDataKey;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;

/**
 * 摇控器开关控制
 */
public class SwitchYKFragment extends ControlFragment implements ReceiveTwoWayListener {
    private static final String TAG = SwitchYKFragment.class.getSimpleName();
    /**
     * Holds the container returned by inflate; listeners, setKeyName and saveBtnStatus all look up
     * children through it.
     */
    private View view;


    @SuppressLint("ValidFragment")
    public SwitchYKFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SwitchYKFragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and again in onResume, because onPause clears both listeners and only
        // onResume restores them after the fragment comes back.
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(this);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(this);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // inflate with a non-null root returns mLinearLayout itself, so later findViewById calls
        // search the whole container.
        view = inflater.inflate(R.layout.yk_ctrl_switch_rf_1_view, mLinearLayout);

        initView();
        binderEvent();
        setKeyName();
    }

    @Override
    public void onResume() {
        super.onResume();
        Contants.isNeedRefresh = true;
        // Re-registers on both managers after onPause set their listeners to null.
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(this);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(this);
    }

    @Override
    public void onStudyKey(String key) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on pause, before the next screen resumes and registers its own listener.
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(null);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(null);
    }

    @Override
    public void setEnable(boolean enabled) {

    }

    @Override
    public void initOSMViews() {

    }

    protected void initView() {
    }


    private void setKeyName() {
        initKeyName((TextView) view.findViewById(R.id.item_tv_open), SwitchRFDataKey.ON.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close), SwitchRFDataKey.OFF.getKey(), mControlUtil);

        // Only the exact string "1" shows the open image; "0", an empty string or any other value
        // shows the closed image.
        if (mRemoteControl != null) {
            if (mRemoteControl.getIs_switch().equals("1")) {
                ((ImageView) view.findViewById(R.id.iv_status)).setImageResource(R.drawable.yk_ctrl_bg_switch_open);
            } else {
                ((ImageView) view.findViewById(R.id.iv_status)).setImageResource(R.drawable.yk_ctrl_bg_switch_close);
            }
        }
    }

    /**
     * Applies a new on/off state: updates is_switch in memory, starts a thread that persists it
     * through brc, and swaps the status image on the calling thread.
     */
    private void saveBtnStatus(boolean isClick) {
        if (mRemoteControl != null) {
            // Set before the thread starts so both the thread's check and the image choice below
            // see the new value.
            mRemoteControl.setIs_switch(isClick ? "1" : "0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locks on mRemoteControl and writes only if is_switch still equals this
                    // call's value; if true is applied and then false before the first thread
                    // runs, that thread sees "0" against its "1" and skips, leaving only the later
                    // write to run.
                    synchronized (mRemoteControl) {
                        if ((isClick ? "1" : "0").equals(mRemoteControl.getIs_switch())) {
                            brc.updateRemoteControlByID(mRemoteControl);
                        }
                    }
                }
            }).start();
            // Touches an ImageView, so callers must be on the UI thread; onReceive posts through
            // runOnUiThread for this reason.
            if (mRemoteControl.getIs_switch().equals("1")) {
                ((ImageView) view.findViewById(R.id.iv_status)).setImageResource(R.drawable.yk_ctrl_bg_switch_open);
            } else {
                ((ImageView) view.findViewById(R.id.iv_status)).setImageResource(R.drawable.yk_ctrl_bg_switch_close);

            }
        }
    }

    private void binderEvent() {

        // The open, close and power buttons share one click listener and one long-press listener,
        // dispatched by id.
        view.findViewById(R.id.rl_open).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_power).setOnClickListener(onClickListener);

        view.findViewById(R.id.rl_open).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_power).setOnLongClickListener(onLongClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Open and close set a fixed state; power instead flips whatever is_switch currently
            // holds.
            if (id == R.id.rl_open) {
                key = JackRFDataKey.ON.getKey();
                saveBtnStatus(true);
            } else if (id == R.id.rl_close) {
                key = JackRFDataKey.OFF.getKey();
                saveBtnStatus(false);
            } else if (id == R.id.rl_power) {
                // Toggle example: is_switch "1" becomes "0" and key becomes OFF; any other value,
                // including "0" or empty, becomes "1" with key ON.
                if ("1".equals(mRemoteControl.getIs_switch())) {//开变成关
                    mRemoteControl.setIs_switch("0");
                    key = JackRFDataKey.OFF.getKey();
                } else {//关变成开
                    mRemoteControl.setIs_switch("1");
                    key = JackRFDataKey.ON.getKey();
                }
                // Stores the toggled state synchronously on the UI thread, then saveBtnStatus sets
                // the same value again, schedules another write and refreshes the image.
                brc.updateRemoteControlByID(mRemoteControl);
                if ("1".equals(mRemoteControl.getIs_switch())) {
                    saveBtnStatus(true);
                } else {
                    saveBtnStatus(false);
                }
            }
            if (!Utility.isEmpty(key)) { // 其它键值正常发射出去

                sendNormalCommand(v, key);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long presses use SwitchRFDataKey keys and store the label text in the inherited
            // resText and the label view in tempBtn before handing them on.
            int id = v.getId();
            if (id == R.id.rl_open) {
                key = SwitchRFDataKey.ON.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_open)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open);
            } else if (id == R.id.rl_close) {
                key = SwitchRFDataKey.OFF.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_close)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close);
            } else if (id == R.id.rl_power) {
                key = SwitchRFDataKey.POWER.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_power)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_power);
            }
            if (!Utility.isEmpty(key)) {
                // Contants.nameKey is set before onLongClickEvent and LongClik run, so both run
                // after it already holds the pressed key.
                Contants.nameKey = key;
                onLongClickEvent(key);
                // This tag is set whichever of the three buttons was long-pressed, not only
                // rl_power.
                v.setTag("camera_power"); // 电源键
                LongClik(v, key, resText); // 长摁是学习指令
            }
            // Returning true consumes the long press so onClick does not also fire and send the
            // key.
            return true;
        }
    };

    @Override
    public void onReceive(RemoteControl control, boolean isOpen, Object o) {

        // Updates without a remote or with an empty rcId are dropped before any comparison.
        if (control == null) return;
        if (TextUtils.isEmpty(control.getRcId())) return;
        // Applies only reports for this fragment's own remote and only while the activity exists
        // and is not finishing, since saveBtnStatus touches views.
        if (control.getRcId().equals(mRemoteControl.getRcId()) && getActivity() != null && !getActivity().isFinishing()) {
            // Reports may arrive off the main thread, so the state change and image swap are
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    saveBtnStatus(isOpen);
                }
            });
        }
    }
}
