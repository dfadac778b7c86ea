/*
 * Shows a curtain device's screen by inflating its layout and passing it to the base fragment's
 * init(view) for the status image and button wiring. Its power button then gets a listener of its
 * own that sends a fixed status. The study, enable and OSM hooks do nothing.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

public class SpCurtainFragment extends SpDeviceNormalFragment {

    @SuppressLint("ValidFragment")
    public SpCurtainFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SpCurtainFragment() {
    }

    public void onStudyKey(String key) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_sp_curtain, mLinearLayout);
        init(view);
        // This replaces the listener init(view) attached to rl_power, so this button always sends
        // status "02" instead of the base toggle. It also does not apply the base listener's
        // checks for a missing or offline device.
        view.findViewById(R.id.rl_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtility.playVibrate(getActivity());
                WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, "02");
            }
        });

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void initOSMViews() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
