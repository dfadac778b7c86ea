/*
 * A two-channel RF curtain remote page: each channel has its own open, stop and close buttons,
 * mapped to the OPEN1/PAUSE1/CLOSE1 and OPEN2/PAUSE2/CLOSE2 keys. onActivityCreated inflates the
 * layout into the base container and binds both listeners to all six buttons. A click puts the key
 * in the inherited key field and sends it with sendNormalCommand. A long press stores the key in
 * Contants.nameKey, calls onLongClickEvent and then LongClik. Unlike the single-channel page there
 * is no curtain picture, and every resume sets the code type to CODE_433 and raises
 * Contants.isNeedRefresh.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.CurtainRFDataKey;

@SuppressLint("ValidFragment")
public class CurtainRF2Fragment extends ControlFragment {
    private final static String TAG = CurtainRF2Fragment.class.getSimpleName();

    public CurtainRF2Fragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public CurtainRF2Fragment() {
    }

    private View view;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // The layout is attached to mLinearLayout, and the returned container is the view that
        // binderEvent searches for the buttons.
        view = inflater.inflate(R.layout.yk_ctrl_curtain_rf_2_view, mLinearLayout);
        initView();
        binderEvent();
        setKeyName();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume, so commands from this page go out as 433 codes whenever it is
        // shown.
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

    }

    /**
     * Each of the six buttons gets both the click and the long-click listener; the channel is told
     * apart only by the view id inside the listeners.
     */
    private void binderEvent() {
        view.findViewById(R.id.rl_open1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_stop1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close1).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_open2).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_stop2).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close2).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_open1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_stop1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close1).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_open2).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_stop2).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close2).setOnLongClickListener(onLongClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only channel 1's open and close call setSwitch, so a channel 2 press leaves the
            // switch state as channel 1 last set it.
            switch (v.getId()) {
                case R.id.rl_open1:
                    key = CurtainRFDataKey.OPEN1.getKey();
                    setSwitch(true);
                    break;
                case R.id.rl_stop1:
                    key = CurtainRFDataKey.PAUSE1.getKey();
                    break;
                case R.id.rl_close1:
                    key = CurtainRFDataKey.CLOSE1.getKey();
                    setSwitch(false);
                    break;
                case R.id.rl_open2:
                    key = CurtainRFDataKey.OPEN2.getKey();
                    break;
                case R.id.rl_stop2:
                    key = CurtainRFDataKey.PAUSE2.getKey();
                    break;
                case R.id.rl_close2:
                    key = CurtainRFDataKey.CLOSE2.getKey();
                    break;
            }

            // A key that resolves to empty is not sent.
            if (!Utility.isEmpty(key))
                sendNormalCommand(v, key);
        }
    };
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.rl_open1:
                    key = CurtainRFDataKey.OPEN1.getKey();
                    break;
                case R.id.rl_stop1:
                    key = CurtainRFDataKey.PAUSE1.getKey();
                    break;
                case R.id.rl_close1:
                    key = CurtainRFDataKey.CLOSE1.getKey();
                    break;
                case R.id.rl_open2:
                    key = CurtainRFDataKey.OPEN2.getKey();
                    break;
                case R.id.rl_stop2:
                    key = CurtainRFDataKey.PAUSE2.getKey();
                    break;
                case R.id.rl_close2:
                    key = CurtainRFDataKey.CLOSE2.getKey();
                    break;
            }

            if (!Utility.isEmpty(key)) {
                // The key of this press is written to the static Contants.nameKey before
                // onLongClickEvent and LongClik run.
                Contants.nameKey = key;
                onLongClickEvent(key);
                v.setTag("camera_power");

                LongClik(v, key, "flag");
            }
            // Returning true consumes the long press, so the click listener does not also fire on
            // release.
            return true;
        }
    };


    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void initOSMViews() {

    }

    @Override
    public void onStudyKey(String key) {

    }

}
