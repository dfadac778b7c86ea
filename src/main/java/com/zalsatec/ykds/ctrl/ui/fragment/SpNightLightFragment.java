/*
 * Shows the night-light screen: when the host activity is created it inflates
 * fragment_sp_night_light into the inherited mLinearLayout and passes the inflated view to the
 * inherited init. The study-key, OSM-view and enable hooks are left empty, and onClick only defers
 * to the parent, so all behaviour comes from SpDeviceNormalFragment.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

/**
 * 夜灯 亮度
 */
public class SpNightLightFragment extends SpDeviceNormalFragment {

    @SuppressLint("ValidFragment")
    public SpNightLightFragment(RemoteControl mRemoteControl) {
	super(mRemoteControl);
    }

    public SpNightLightFragment() {
    }

    @Override
    public void onStudyKey(String key) {
    }

    @Override
    public void initOSMViews() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	LayoutInflater layoutInflater = mActivity.getLayoutInflater();
	View view = layoutInflater.inflate(R.layout.fragment_sp_night_light,
		mLinearLayout);
	init(view);
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
    }

    @Override
    public void setEnable(boolean enabled) {
    }

}
