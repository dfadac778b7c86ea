/*
 * A single-channel RF curtain page that uses the same layout and button handling as the
 * one-channel page, plus two-way status feedback. The fragment registers itself as
 * ReceiveTwoWayListener with both the YKWifiManager and MqttManager instances when the activity is
 * created and again on every resume, and unregisters in onPause. onReceive drops messages that are
 * not about this page's remote or arrive when no live activity exists. It then moves to the UI
 * thread, where saveBtnStatus stores the open or closed state on the remote, writes it through brc
 * on a background thread and redraws the curtain picture.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.common.Contants;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.iclass.ReceiveTwoWayListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.CurtainRFDataKey;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;

@SuppressLint("ValidFragment")
public class CurtainZhFragment extends ControlFragment implements ReceiveTwoWayListener {

    public CurtainZhFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public CurtainZhFragment() {
    }

    ImageView iv;
    private View view;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the layout and iv exist. A message from another thread only posts its
        // work to the UI thread, and that work runs after this method has returned and iv is
        // bound.
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(this);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(this);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Reuses the one-channel curtain layout, so the rl_open, rl_stop, rl_close and iv ids
        // match the single-channel page.
        view = inflater.inflate(R.layout.yk_ctrl_curtain_rf_1_view, mLinearLayout);
        initView();
        binderEvent();
        setKeyName();
        if ("1".equals(mRemoteControl.getIs_switch())) {//rl_open
            iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_open);
        } else {//rl_close
            iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_close);
        }
    }

    /**
     * Does nothing when there is no remote. The switch value is set on the UI thread first, so the
     * picture check below sees the new value at once. The background thread sets it again and then
     * persists the remote with brc.updateRemoteControlByID, keeping that write off the UI thread.
     */
    private void saveBtnStatus(final boolean isClick) {
        if (mRemoteControl != null) {
            mRemoteControl.setIs_switch(isClick ? "1" : "0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mRemoteControl.setIs_switch(isClick ? "1" : "0");
                    brc.updateRemoteControlByID(mRemoteControl);
                }
            }).start();
            // Example: isOpen true stores "1" and shows the open picture; false stores "0" and
            // shows the closed one.
            if (mRemoteControl.getIs_switch().equals("1")) {
                iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_open);
            } else {
                iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_close);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mControlUtil.setCodeType(CodeType.CODE_433);
        Contants.isNeedRefresh = true;
        // Registered again on each resume because onPause clears both listeners.
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(this);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on pause, before the next screen resumes and registers its own listener.
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(null);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(null);
    }

    protected void initView() {

    }

    private void setKeyName() {

    }

    private void binderEvent() {
        view.findViewById(R.id.rl_open).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_stop).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_open).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_stop).setOnLongClickListener(onLongClickListener);
        view.findViewById(R.id.rl_close).setOnLongClickListener(onLongClickListener);
        iv = (ImageView) view.findViewById(R.id.iv);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_open:
                    key = CurtainRFDataKey.OPEN.getKey();
                    setSwitch(true);
                    iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_open);
                    break;
                case R.id.rl_stop:
                    key = CurtainRFDataKey.PAUSE.getKey();
                    break;
                case R.id.rl_close:
                    key = CurtainRFDataKey.CLOSE.getKey();
                    setSwitch(false);
                    iv.setImageResource(R.drawable.yk_ctrl_bg_curtain_close);
                    break;
            }

            // A key that resolves to empty is not sent.
            if (!Utility.isEmpty(key))
                sendNormalCommand(v, key);
        }
    };
    /**
     * A long press only resolves the key, tags the view and passes both to LongClik; switch state
     * and picture are unchanged.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.rl_open:
                    key = CurtainRFDataKey.OPEN.getKey();
                    break;
                case R.id.rl_stop:
                    key = CurtainRFDataKey.PAUSE.getKey();
                    break;
                case R.id.rl_close:
                    key = CurtainRFDataKey.CLOSE.getKey();
                    break;
            }

            if (!Utility.isEmpty(key)) {
                v.setTag("camera_power");

                LongClik(v, key, "flag");
            }
            // Returning true consumes the long press, so no click follows it.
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

    @Override
    public void onReceive(final RemoteControl remoteControl, final boolean isOpen, Object mOb) {
        // Messages without a remote or with an empty rcId are ignored.
        if (remoteControl == null || TextUtils.isEmpty(remoteControl.getRcId())) {
            return;
        }

        // Only a report for the remote shown on this page changes its status; reports for other
        // remotes are dropped.
        if (!remoteControl.getRcId().equals(mRemoteControl.getRcId())) {
            return;
        }

        // Without an attached, running activity there is no UI thread to post to and no screen to
        // update, so the message is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // saveBtnStatus changes an ImageView, so it runs on the UI thread; the final parameters
        // let the runnable capture isOpen.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveBtnStatus(isOpen);
            }
        });

    }
}
