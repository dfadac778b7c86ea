/*
 * Fragment for the sound device's scene page: once the activity exists, it inflates its scene
 * layout into the parent fragment's container, and it leaves the learning, enabling and
 * on-screen-menu hooks empty.
 */
package com.zalsatec.ykds.ctrl.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.fragment.SpDeviceNormalFragment;

/**
 * 声音--场景
 */

public class SpSceneFragment extends SpDeviceNormalFragment {
    /**
     * Passes the remote control to the parent. The no-argument constructor below is the one the
     * framework uses when it re-creates the fragment, and that path receives no remote control.
     */
    @SuppressLint("ValidFragment")
    public SpSceneFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SpSceneFragment() {
    }


    @Override
    public void onStudyKey(String keyValue) {

    }

    @Override
    public void setEnable(boolean isEnable) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View mView = inflater.inflate(R.layout.fragment_sp_scene, mLinearLayout);
        init(mView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initOSMViews() {

    }

}
