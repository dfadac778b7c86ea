/*
 * Controls a dimmer-type device through a rotary dial, four preset buttons and a power button, on
 * top of the base fragment's status image and device lookup. Releasing the dial or pressing a
 * button sends a level through WifiDeviceUtils.changeStatus and updates the dial and percentage
 * text at once. Status reports parsed from the device move the dial and text back and are written
 * to the database. init(view) must run before the listeners here are attached, because it creates
 * spDeviceParseUtils and looks up gizWifiDevice.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.iclass.OnParseTrunkDataListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

public class SpAdjusterCtrlFragment extends SpDeviceNormalFragment {

    @SuppressLint("ValidFragment")
    public SpAdjusterCtrlFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    public SpAdjusterCtrlFragment() {
    }

    public void onStudyKey(String key) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With a non-null root the layout is attached to mLinearLayout and the container itself is
        // returned, so these lookups search the whole container.
        View view = inflater.inflate(R.layout.fragment_sp_adjuster_ctrl, mLinearLayout);
        init(view);
        // These five buttons use qOnClickListener. init(view) has already tried the rl_* and
        // scene1 ids with the base listener, which attaches only where the layout has them.
        view.findViewById(R.id.power).setOnClickListener(qOnClickListener);
        view.findViewById(R.id.k25).setOnClickListener(qOnClickListener);
        view.findViewById(R.id.k50).setOnClickListener(qOnClickListener);
        view.findViewById(R.id.k75).setOnClickListener(qOnClickListener);
        view.findViewById(R.id.k100).setOnClickListener(qOnClickListener);
        croller = (Croller) view.findViewById(R.id.croller);
        textView = (TextView) view.findViewById(R.id.tv_progress);
        croller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onProgressChanged(Croller croller, int i) {

            }

            @Override
            public void onStartTrackingTouch(Croller croller) {

            }

            // The level is sent only when the finger lifts, so dragging does not send one command
            // per intermediate position. The text shows the released value.
            @Override
            public void onStopTrackingTouch(Croller croller) {
                WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(croller.getProgress()));
                textView.setText(croller.getProgress()+"%");
            }
        });
        // This is set after init(view) created spDeviceParseUtils and gave it the base listener.
        // This one also moves the dial and text and stores the reported status.
        spDeviceParseUtils.setOnParseTrunkDataListener(new OnParseTrunkDataListener() {
            @Override
            public void onAddRemote(RemoteControl remoteControl) {

            }

            @Override
            public void onChangeStatus(String remoteControlId, final String status, String action) {
                // Reports come from the background parsing thread. A detached fragment or a
                // finishing activity is skipped before anything is posted to the UI thread.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status is saved through update so later database reads can see it,
                        // such as the reload at the start of each button press.
                        spDevice.setStatus(status);
                        spDevice.update(spDevice.getId());
                        // "00" shows the off image and any other value shows the on image. The
                        // base listener, by contrast, treats only "01" as on.
                        if (status.equals("00")) {
                            setImgStatus(false);
                        } else {
                            setImgStatus(true);
                        }

                        // The status is read as hex, so "32" sets the dial to 50 and "64" sets it
                        // to 100.
                        croller.setProgress(Integer.parseInt(status, 16));
                        textView.setText(Integer.parseInt(status, 16)+"%");
                    }
                });
            }

            @Override
            public void onDelete(List<SpDevice> spDeviceArrayList) {

            }
        });
        // On opening, the dial and text start from the stored status. A status that is not valid
        // hex would throw NumberFormatException here.
        if (spDevice != null) {
            croller.setProgress(Integer.parseInt(spDevice.getStatus(), 16));
            textView.setText(Integer.parseInt(spDevice.getStatus(), 16)+"%");
        }
    }

    Croller croller;
    TextView textView;

    @Override
    public void setEnable(boolean enable) {

    }

    /**
     * spDevice is reloaded from the database before each press, so the power toggle reads the
     * latest stored status. The dial and text change right away instead of waiting for the
     * device's report.
     */
    View.OnClickListener qOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // get(0) takes the first stored device for this remote's rcId and throws if that list
            // is empty.
            spDevice = LitePalUtils.getSpDeviceList(mRemoteControl.getRcId()).get(0);
            UiUtility.playVibrate(getActivity());
            switch (view.getId()) {
                case R.id.power:
                    // Power switches between 0 and 50: a stored "00" sends 50, and anything else
                    // sends 0.
                    if(spDevice.getStatus().equals("00")){
                        WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(50));
                        croller.setProgress(50);
                        textView.setText("50%");
                    }else{
                        WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(0));
                        croller.setProgress(0);
                        textView.setText("0%");
                    }
                    break;
                case R.id.k25:
                    // This preset sends level 1 and shows 1%.
                    WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(1));
                    textView.setText("1%");
                    croller.setProgress(1);
                    break;
                case R.id.k50:
                    // Integer division gives 100/3 = 33.
                    WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(100/3));
                    textView.setText("33%");
                    croller.setProgress(100/3);
                    break;
                case R.id.k75:
                    // i is 33, so this preset sends and shows 66.
                    int i = 100/3;
                    WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(i+i));
                    textView.setText("66%");
                    croller.setProgress(i+i);
                    break;
                case R.id.k100:
                    WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, SpDeviceParseUtils.toHexString(100));
                    textView.setText("100%");
                    croller.setProgress(100);
                    break;
            }

        }
    };


    @Override
    public void initOSMViews() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
