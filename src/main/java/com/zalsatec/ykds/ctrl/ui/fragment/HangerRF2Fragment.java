/*
 * Shows an eight-button RF remote panel for a hanger, sending a normal command for each tap and
 * running the inherited long-press flow for each long press. onActivityCreated inflates the
 * layout, binds both listeners and fills the labels, so view must be set before either of the last
 * two steps. The listeners write the inherited key, resText and tempBtn fields, which the
 * inherited send and long-press methods then receive. onResume sets mControlUtil to CODE_433 and
 * raises the static Contants.isNeedRefresh flag each time the fragment resumes.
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

public class HangerRF2Fragment extends ControlFragment
{
    private static final String TAG = HangerRF2Fragment.class.getSimpleName();
    /**
     * Holds what inflate returns; because a non-null root is passed, that is mLinearLayout itself,
     * so every findViewById here searches the whole container rather than only this layout.
     */
    private View view;

    /** 普通按钮监听 */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        // Only the eight rows bound in binderEvent reach this method, and each matches one branch,
        // so key is always set before the send check. Rise and drop also call setSwitch with true
        // and false; stop and the other five keys leave the switch state alone.
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.rl_rise)
            {
                key = HangerRFDataKey.RISE.getKey();
                setSwitch(true);
            }
            else if (id == R.id.rl_stop)
            {
                key = HangerRFDataKey.STOP.getKey();
            }
            else if (id == R.id.rl_drop)
            {
                key = HangerRFDataKey.DROP.getKey();
                setSwitch(false);
            }
            else if (id == R.id.rl_light)
            {
                key = HangerRFDataKey.LIGHT.getKey();
            }
            else if (id == R.id.rl_power)
            {
                key = HangerRFDataKey.POWER.getKey();
            }
            else if (id == R.id.rl_air_dry)
            {
                key = HangerRFDataKey.AIRDRY.getKey();
            }
            else if (id == R.id.rl_drying)
            {
                key = HangerRFDataKey.DRYING.getKey();
            }
            else if (id == R.id.rl_disinfect)
            {
                key = HangerRFDataKey.DISINFECT.getKey();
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
        // Each branch pairs a row with its label: the label's current text goes into resText and
        // the label view into tempBtn. For example, a long press on rl_light sets key to LIGHT's
        // key and resText to whatever item_tv_light shows at that moment.
        public boolean onLongClick(View v)
        {
            int id = v.getId();
            if (id == R.id.rl_rise)
            {
                key = HangerRFDataKey.RISE.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_rise)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_rise);
            }
            else if (id == R.id.rl_stop)
            {
                key = HangerRFDataKey.STOP.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_stop)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_stop);
            }
            else if (id == R.id.rl_drop)
            {
                key = HangerRFDataKey.DROP.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_drop)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_drop);
            }
            else if (id == R.id.rl_light)
            {
                key = HangerRFDataKey.LIGHT.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_light)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_light);
            }
            else if (id == R.id.rl_power)
            {
                key = HangerRFDataKey.POWER.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_power)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_power);
            }
            else if (id == R.id.rl_air_dry)
            {
                key = HangerRFDataKey.AIRDRY.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_air_dry)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_air_dry);
            }
            else if (id == R.id.rl_drying)
            {
                key = HangerRFDataKey.DRYING.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_drying)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_drying);
            }
            else if (id == R.id.rl_disinfect)
            {
                key = HangerRFDataKey.DISINFECT.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_disinfect)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_disinfect);
            }

            if (!Utility.isEmpty(key))
            {
                // Stores the key in the static Contants.nameKey before the two long-press calls
                // below run.
                Contants.nameKey = key;
                onLongClickEvent(key);

                // The pressed row carries the tag "camera_power" when it is handed to LongClik,
                // the same tag the jack panel uses.
                v.setTag("camera_power");

                LongClik(v, key, resText);
            }

            // Returning true consumes the long press, so Android does not also deliver onClick and
            // no normal command is sent for the same touch.
            return true;
        }
    };

    /**
     * Lint flags fragments with non-default constructors because the framework re-creates
     * fragments through the no-argument one below, which passes no RemoteControl.
     */
    @SuppressLint("ValidFragment")
    public HangerRF2Fragment(RemoteControl mRemoteControl)
    {
        super(mRemoteControl);
    }

    public HangerRF2Fragment()
    {

    }

    /**
     * Inflation must come before binderEvent and setKeyName, which both look up rows and labels
     * through view; initView runs in between as an empty hook.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        view = inflater.inflate(R.layout.yk_ctrl_hanger_rf_2_view, mLinearLayout);

        initView();

        binderEvent();

        setKeyName();
    }

    /**
     * Runs on every return to the foreground, so CODE_433 is set again each time, not only on
     * first display.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Contants.isNeedRefresh = true;
        mControlUtil.setCodeType(CodeType.CODE_433);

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
     * Label ids follow the same rows and keys as both listeners; adding a button means updating
     * this method, binderEvent and both listeners together.
     */
    private void setKeyName()
    {
        initKeyName((TextView) view.findViewById(R.id.item_tv_rise), HangerRFDataKey.RISE.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_stop), HangerRFDataKey.STOP.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_drop), HangerRFDataKey.DROP.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_light), HangerRFDataKey.LIGHT.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_power), HangerRFDataKey.POWER.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_air_dry), HangerRFDataKey.AIRDRY.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_drying), HangerRFDataKey.DRYING.getKey(), mControlUtil);
        initKeyName((TextView) view.findViewById(R.id.item_tv_disinfect), HangerRFDataKey.DISINFECT.getKey(), mControlUtil);
    }

    /**
     * Every row gets the same two shared listeners, which tell rows apart by view id; a row left
     * out here receives neither taps nor long presses.
     */
    private void binderEvent()
    {
        view.findViewById(R.id.rl_rise).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_stop).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_drop).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_light).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_power).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_air_dry).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_drying).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_disinfect).setOnClickListener(onClickListener);

        view.findViewById(R.id.rl_rise).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_stop).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_drop).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_light).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_power).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_air_dry).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_drying).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_disinfect).setOnLongClickListener(onLongClickListener);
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
