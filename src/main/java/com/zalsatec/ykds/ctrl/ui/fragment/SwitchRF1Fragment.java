/*
 * Shows an open/close/power panel for a switch that uses the 433 code type, and keeps an on/off
 * state for it on the RemoteControl. Setup inflates the layout, wires the three buttons, labels
 * them and paints the status image from the stored state. onResume selects CODE_433 on the shared
 * control utility. A tap records the new state through saveBtnStatus, which saves it on a
 * background thread and repaints the image, and then sends the key. A long press fills the
 * inherited key, label text and label view and passes them to ControlFragment's long-press
 * handling.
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
import com.zalsatec.ykds.ctrl.model.emuns.key.JackRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SwitchRFDataKey;

public class SwitchRF1Fragment extends ControlFragment {
    private static final String TAG = SwitchRF1Fragment.class.getSimpleName();
    private View view;

    /**
     * This constructor hands the RemoteControl whose switch state this panel reads and writes to
     * ControlFragment.
     */
    @SuppressLint("ValidFragment")
    public SwitchRF1Fragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SwitchRF1Fragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.yk_ctrl_switch_rf_1_view, mLinearLayout);
        initView();
        binderEvent();
        setKeyName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume because mControlUtil is shared with other panels that set
        // their own code type.
        mControlUtil.setCodeType(CodeType.CODE_433);
        Contants.isNeedRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void initView() {
    }

    private void setKeyName() {
        initKeyName((TextView) view.findViewById(R.id.item_tv_open), SwitchRFDataKey.ON.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close), SwitchRFDataKey.OFF.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_power), SwitchRFDataKey.POWER.getKey(), mControlUtil);
        // With no RemoteControl the status image keeps its layout default; an is_switch of "1"
        // shows the open drawable, and any other value shows the closed one.
        if (mRemoteControl != null) {
            if (mRemoteControl.getIs_switch().equals("1")) {
                view.findViewById(R.id.iv_status).setBackgroundResource(R.drawable.yk_ctrl_bg_switch_open);
            } else {
                view.findViewById(R.id.iv_status).setBackgroundResource(R.drawable.yk_ctrl_bg_switch_close);
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_open) {
                key = JackRFDataKey.ON.getKey();
                saveBtnStatus(true);
            } else if (id == R.id.rl_close) {
                key = JackRFDataKey.OFF.getKey();
                saveBtnStatus(false);
            } else if (id == R.id.rl_power) {
                // Power toggles the stored state: with is_switch "1" this saves "0" and shows the
                // closed image, while "0" or null saves "1"; the null-tolerant equals keeps a
                // missing value from throwing here.
                key = JackRFDataKey.POWER.getKey();
                if (mRemoteControl != null && "1".equals(mRemoteControl.getIs_switch())) {
                    saveBtnStatus(false);
                } else {
                    saveBtnStatus(true);
                }
            }

            // The state is recorded before sending, so the image changes even when no key is sent.
            if (!Utility.isEmpty(key)) {
                sendNormalCommand(v, key);
            }

        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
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
            // Returning true below consumes the long press, so Android does not follow it with a
            // click, and the stored state is left unchanged.
            if (!Utility.isEmpty(key)) {
                Contants.nameKey = key;
                onLongClickEvent(key);
                v.setTag("camera_power");
                LongClik(v, key, resText);
            }
            return true;
        }
    };

    //记录开关的状态  0为关；  1为开
    private void saveBtnStatus(final boolean isClick) {
        // When mRemoteControl is null, nothing is recorded or repainted, but the caller still
        // sends the command.
        if (mRemoteControl != null) {
            // Both this write and the background update lock mRemoteControl, so the update thread
            // never reads is_switch partway through a set.
            synchronized (mRemoteControl) {
                mRemoteControl.setIs_switch(isClick?"1":"0");
            }
            // The save runs on a new thread, so the click handler returns without waiting for
            // updateRemoteControlByID.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mRemoteControl) {
                        brc.updateRemoteControlByID(mRemoteControl);
                    }
                }
            }).start();
            // The image is repainted from the value just written, not from the saved copy, so it
            // updates before the background save completes.
            if (mRemoteControl.getIs_switch().equals("1")) {
                view.findViewById(R.id.iv_status).setBackgroundResource(R.drawable.yk_ctrl_bg_switch_open);
            } else {
                view.findViewById(R.id.iv_status).setBackgroundResource(R.drawable.yk_ctrl_bg_switch_close);
            }
        }
    }

    private void binderEvent() {
        view.findViewById(R.id.rl_open).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_power).setOnClickListener(onClickListener);

        view.findViewById(R.id.rl_open).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_power).setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void onStudyKey(String key) {
    }

    @Override
    public void initOSMViews() {
    }

    @Override
    public void setEnable(boolean enable) {

    }
}
