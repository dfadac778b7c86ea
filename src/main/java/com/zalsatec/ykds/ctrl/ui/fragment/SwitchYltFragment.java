/*
 * Shows a one-button YLT switch panel. onResume puts the inherited mControlUtil in CODE_YLT mode;
 * a tap on rl_power sends JackRFDataKey.POWER's key through sendNormalCommand, and a long press
 * passes SwitchRFDataKey.POWER's key with the label text to LongClik. The layout is inflated into
 * mLinearLayout before listeners and the label are set up, since both use the stored view.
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

/**
 * YLT开关
 */
public class SwitchYltFragment extends ControlFragment {
    private static final String TAG = SwitchYltFragment.class.getSimpleName();

    private View view;

    @SuppressLint("ValidFragment")
    public SwitchYltFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SwitchYltFragment() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // inflate with a non-null root returns mLinearLayout, so view is the container that
        // binderEvent and setKeyName search.
        view = inflater.inflate(R.layout.yk_ctrl_switch_ylt_view, mLinearLayout);
        initView();
        binderEvent();
        setKeyName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so mControlUtil is in CODE_YLT mode whenever this screen is in
        // front.
        mControlUtil.setCodeType(CodeType.CODE_YLT);
        Contants.isNeedRefresh=true;
    }

    @Override
    public void onStudyKey(String key) {

    }

    @Override
    public void onPause() {
        super.onPause();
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
        // The power label is filled from SwitchRFDataKey.POWER, the same key the long press uses.
        initKeyName((TextView) view.findViewById(R.id.item_tv_power), SwitchRFDataKey.POWER.getKey(), mControlUtil);
    }

    private void binderEvent() {

        view.findViewById(R.id.rl_power).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_power).setOnLongClickListener(onLongClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only rl_power has this listener, so the tap always sends JackRFDataKey.POWER's key.
            if (id == R.id.rl_power) {
                key = JackRFDataKey.POWER.getKey();
            }
            if (!Utility.isEmpty(key)) { // 其它键值正常发射出去

                sendNormalCommand(v, key);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_power) {
                // The long press stores the label's current text in resText and the label view in
                // tempBtn before they are handed to LongClik.
                key = SwitchRFDataKey.POWER.getKey();
                resText = ((TextView) view.findViewById(R.id.item_tv_power)).getText().toString();
                tempBtn = view.findViewById(R.id.item_tv_power);
            }
            if (!Utility.isEmpty(key)) {
                Contants.nameKey = key;
                onLongClickEvent(key);
                v.setTag("camera_power"); // 电源键
                LongClik(v, key, resText); // 长摁是学习指令
            }
            // Returning true consumes the long press so the click listener does not also send the
            // power key.
            return true;
        }
    };
}
