/*
 * Shows a jack device's screen by inflating its layout into the shared container and passing it to
 * the base fragment's init(view). That call sets the status image and wires any open, close, power
 * or scene buttons present. The study, enable and OSM hooks do nothing, and clicks go to the
 * parent handler.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

public class SpJackFragment extends SpDeviceNormalFragment {

    @SuppressLint("ValidFragment")
    public SpJackFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SpJackFragment() {
    }

    public void onStudyKey(String key) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With a non-null root the layout is attached to mLinearLayout and the container is
        // returned, so init searches the whole container.
        View view = inflater.inflate(R.layout.fragment_sp_jack, mLinearLayout);
        init(view);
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
