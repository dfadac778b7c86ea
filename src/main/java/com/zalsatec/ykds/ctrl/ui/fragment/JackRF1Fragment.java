/*
 * Shows a three-button RF remote panel for a jack (on, off, power), sending a normal command for
 * each tap and running the inherited long-press flow for each long press. Taps also store an
 * on/off flag in the RemoteControl, handed to a background executor for saving, and tint rl_open
 * red while that flag is "1". setKeyName applies the same tint from the flag already on the
 * RemoteControl when the view is built. onResume sets CODE_433 and raises Contants.isNeedRefresh
 * each time the fragment resumes.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.JackRFDataKey;

public class JackRF1Fragment extends ControlFragment
{

    private static final String TAG = JackRF1Fragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares the one worker thread, and updates from
     * all of them run one at a time in submission order.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
    private View view;

    /** 普通按钮监听 */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        // On maps to saveBtnStatus(true); off and power both map to false, so pressing power
        // clears the flag just as off does. The flag is stored before the command is sent.
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.rl_open)
            {
                key = JackRFDataKey.ON.getKey();
                saveBtnStatus(true);
            }
            else if (id == R.id.rl_close)
            {
                key = JackRFDataKey.OFF.getKey();
                saveBtnStatus(false);
            }
            else if (id == R.id.rl_power)
            {
                key = JackRFDataKey.POWER.getKey();
                saveBtnStatus(false);
            }

            if (!Utility.isEmpty(key))
            {
                sendNormalCommand(v, key);
            }
        }
    };

    /**
     * 长按事件监听
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener()
    {
        // Follows the same pattern as the tap listener: it fills key, resText and tempBtn from the
        // matching label and then runs the shared long-press steps, but changes no switch flag.
        public boolean onLongClick(View v)
        {
            int id = v.getId();
            if (id == R.id.rl_open)
            {
                key = JackRFDataKey.ON.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_open)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_open);
            }
            else if (id == R.id.rl_close)
            {
                key = JackRFDataKey.OFF.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_close)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_close);
            }
            else if (id == R.id.rl_power)
            {
                key = JackRFDataKey.POWER.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_power)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_power);
            }

            if (!Utility.isEmpty(key))
            {
                Contants.nameKey = key;
                onLongClickEvent(key);

                v.setTag("camera_power");

                LongClik(v, key, resText);
            }

            // True consumes the press, so no onClick follows it, and with it no flag change or
            // send.
            return true;
        }
    };

    @SuppressLint("ValidFragment")
    public JackRF1Fragment(RemoteControl mRemoteControl)
    {
        super(mRemoteControl);
    }

    /**
     * Takes no RemoteControl; setKeyName and saveBtnStatus skip their flag work when
     * mRemoteControl is null.
     */
    public JackRF1Fragment()
    {

    }


    /**
     * view is the container returned by inflate with a non-null root and must be assigned before
     * binderEvent and setKeyName use it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        view = inflater.inflate(R.layout.yk_ctrl_jack_rf_1_view, mLinearLayout);

        initView();

        binderEvent();

        setKeyName();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mControlUtil.setCodeType(CodeType.CODE_433);
        Contants.isNeedRefresh = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    protected void initView()
    {
    }

    /**
     * After labeling, applies the stored flag: "1" gives rl_open the red drawable, any other
     * non-null value the plain one. The whole step is skipped when mRemoteControl is null.
     */
    private void setKeyName()
    {
        initKeyName((TextView) view.findViewById(R.id.item_tv_open), JackRFDataKey.ON.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_close), JackRFDataKey.OFF.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_power), JackRFDataKey.POWER.getKey(), mControlUtil);

        if (mRemoteControl != null)
        {
            if (mRemoteControl.getIs_switch().equals("1"))
            {
                view.findViewById(R.id.rl_open).setBackgroundResource(R.drawable.yk_ctrl_camera_power_red);
            }
            else
            {
                view.findViewById(R.id.rl_open).setBackgroundResource(R.drawable.yk_ctrl_camera_power);
            }
        }
    }

    private void binderEvent()
    {
        view.findViewById(R.id.rl_open).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_power).setOnClickListener(onClickListener);

        view.findViewById(R.id.rl_open).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_power).setOnLongClickListener(onLongClickListener);
    }

    /**
     * Sets the in-memory flag first so the tint check below reads the new value at once, without
     * waiting for the background save. Example: tapping rl_open sets "1" and turns rl_open red;
     * tapping power then sets "0" and restores the plain drawable. With no RemoteControl, the
     * flag, the save and the tint all stay unchanged.
     */
    private void saveBtnStatus(final boolean isClick)
    {
        if (mRemoteControl != null)
        {
            mRemoteControl.setIs_switch(isClick ? "1" : "0");

            // The update runs on a single background thread, off the UI thread, in call order. It
            // sets the flag again from the same isClick before saving.
            SAVE_EXECUTOR.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    mRemoteControl.setIs_switch(isClick ? "1" : "0");
                    brc.updateRemoteControlByID(mRemoteControl);
                }
            });

            if (mRemoteControl.getIs_switch().equals("1"))
            {
                view.findViewById(R.id.rl_open).setBackgroundResource(R.drawable.yk_ctrl_camera_power_red);
            }
            else
            {
                view.findViewById(R.id.rl_open).setBackgroundResource(R.drawable.yk_ctrl_camera_power);
            }

        }
    }

    /**
     * This and the two overrides below do nothing for this panel.
     */
    @Override
    public void setEnable(boolean enabled)
    {

    }

    @Override
    public void onStudyKey(String key)
    {

    }

    @Override
    public void initOSMViews()
    {

    }
}
