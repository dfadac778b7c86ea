/*
 * Base screen for these devices. init(view) finds the GizWifiDevice for the remote's address,
 * registers a data listener, chooses the on/off image pair and wires whichever control buttons the
 * layout contains. Incoming binary packets are header-checked, stripped, hex-encoded and
 * de-duplicated, then parsed on a new thread by SpDeviceParseUtils, whose status callback posts to
 * the UI thread to switch the image. Button presses send commands through WifiDeviceUtils and set
 * the image without waiting for a report. onDestroyView detaches the data listener only if it is
 * still this fragment's.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.iclass.OnParseTrunkDataListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("ValidFragment")
public class SpDeviceNormalFragment extends ControlFragment {

    public SpDeviceNormalFragment() {

    }

    @SuppressLint("ValidFragment")
    public SpDeviceNormalFragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    /**
     * Call this after the layout is inflated and after mRemoteControl is set, because
     * getDeviceAddr and getRcSBType are read without null checks.
     */
    protected void init(View view) {
        spDeviceParseUtils = new SpDeviceParseUtils(getActivity());
        spDeviceParseUtils.setOnParseTrunkDataListener(new OnParseTrunkDataListener() {
            @Override
            public void onAddRemote(RemoteControl remoteControl) {

            }

            @Override
            public void onChangeStatus(String remoteId, final String status, String action) {
                // Only reports whose remote id matches this screen's rcId change the image. "01"
                // means on and any other status means off.
                if (mRemoteControl != null && !TextUtils.isEmpty(mRemoteControl.getRcId()) && !TextUtils.isEmpty(remoteId)) {
                    if (mRemoteControl.getRcId().equals(remoteId) && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImgStatus(status.equals("01"));
                            }
                        });
                    }
                }
            }

            @Override
            public void onDelete(List<SpDevice> spDeviceArrayList) {

            }
        });
        // initImg runs before setImgStatus below, so the first image shown already comes from this
        // device type's pair.
        initImg();
        // gizWifiDevice stays null if no device is known for this address, and the button listener
        // then ignores every press.
        gizWifiDevice = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(mRemoteControl.getDeviceAddr());
        if (gizWifiDevice != null) {
            gizWifiDevice.setListener(gizWifiDeviceListener);
        }

        imageView = (ImageView) view.findViewById(R.id.iv_status);
        if (spDevice != null) {
            setImgStatus(spDevice.isOpen());
        }

        setOnClick(view, R.id.rl_open);
        setOnClick(view, R.id.rl_close);
        setOnClick(view, R.id.rl_power);
        setOnClick(view, R.id.scene1);
    }

    /**
     * findViewById returns null for ids absent from the layout, so each subclass gets listeners
     * only on the buttons its layout has.
     */
    protected void setOnClick(View view, int id) {
        if(view.findViewById(id)!=null){
            view.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Holds the payload of the last packet passed on for parsing; a packet with the same payload
     * is dropped.
     */
    String lastS = "";

    GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            // Results other than success, empty maps and maps without a "binary" entry are
            // ignored.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                if (dataMap.isEmpty()) {
                    return;
                }
                if (dataMap.get("binary") == null) {
                    return;
                }
                final byte[] data = (byte[]) dataMap.get("binary");
                // the packet starts with a three byte header
                if (data == null || data.length < 3) {
                    return;
                }
                // Only packets that start with this fixed three-byte header go on to parsing. For
                // example, a 10-byte packet leaves a 7-byte payload after the copy below.
                if (data[0] != 89 || data[1] != 75 || data[2] != 31) {
                    return;
                }
                final byte[] dataBytes = new byte[data.length - 3];
                System.arraycopy(data, 3, dataBytes, 0, data.length - 3);
                final String s = Utility.bytesToHexString(dataBytes);
                if (lastS.equals(s)) {
                    return;
                }
                // Parsing runs on its own thread, and the listener callbacks post back to the UI
                // thread. lastS is updated on the thread that delivered the data, right after the
                // parser thread starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        spDeviceParseUtils.parseData(getActivity(), s, device.getMacAddress());
                    }
                }).start();
                lastS = s;
            }
        }
    };

    GizWifiDevice gizWifiDevice;
    ImageView imageView;
    /**
     * Index 0 holds the off image and index 1 the on image. initImg overwrites both by device
     * type, and types it does not match keep this light pair.
     */
    int[] imgs = new int[]{R.drawable.yk_ctrl_d_light_sp, R.drawable.yk_ctrl_d_light_sp_on};
    SpDeviceParseUtils spDeviceParseUtils;

    private void initImg() {
        // rcSBType is switched on as a string, so a null type would throw NullPointerException
        // here.
        switch (mRemoteControl.getRcSBType()) {
            case "21":
                // For type "21", UI 13, 14 or 15 picks a pair. The shared UI check below then runs
                // as well, so type "21" with UI 5 or 6 ends with the night-light or adjuster pair.
                if (mRemoteControl.getUi() == 13) {
                    imgs[0] = R.drawable.yk_ctrl_d_light_sp;
                    imgs[1] = R.drawable.yk_ctrl_d_light_sp_on;
                } else if (mRemoteControl.getUi() == 14) {
                    imgs[0] = R.drawable.yk_ctrl_d_inductor_sp;
                    imgs[1] = R.drawable.yk_ctrl_d_inductor_sp_on;

                } else if (mRemoteControl.getUi() == 15) {
                    imgs[0] = R.drawable.yk_ctrl_d_camera_h_sp;
                    imgs[1] = R.drawable.yk_ctrl_d_camera_h_sp_on;
                }
                // falls through to the UI check shared with type "8"
            case "8":
                if (mRemoteControl.getUi() == 5) {
                    imgs[0] = R.drawable.yk_ctrl_d_night_light_sp;
                    imgs[1] = R.drawable.yk_ctrl_d_night_light_sp_on;
                } else if (mRemoteControl.getUi() == 6) {
                    imgs[0] = R.drawable.yk_ctrl_d_adjuster_sp;
                    imgs[1] = R.drawable.yk_ctrl_d_adjuster_sp_on;
                }
                break;
            case "23":
                imgs[0] = R.drawable.yk_ctrl_d_curtain_sp;
                imgs[1] = R.drawable.yk_ctrl_d_curtain_sp_on;
                break;
            case "25":
                imgs[0] = R.drawable.yk_ctrl_d_light_sp;
                imgs[1] = R.drawable.yk_ctrl_d_light_sp_on;
                break;
            case "26": //窗帘
                imgs[0] = R.drawable.yk_ctrl_d_curtain_sp;
                imgs[1] = R.drawable.yk_ctrl_d_curtain_sp_on;
                break;
            case "27": //温度计设备
                imgs[0] = R.drawable.yk_ctrl_d_temp_sp;
                imgs[1] = R.drawable.yk_ctrl_d_temp_sp_on;
                break;
            case "28": //带射频的遥控
                imgs[0] = R.drawable.yk_ctrl_d_radio_sp;
                imgs[1] = R.drawable.yk_ctrl_d_radio_sp_on;
                break;
            case "29":
                imgs[0] = R.drawable.yk_ctrl_d_inductor_sp;
                imgs[1] = R.drawable.yk_ctrl_d_inductor_sp_on;
                break;
            case "30":
                imgs[0] = R.drawable.yk_ctrl_d_night_light_sp;
                imgs[1] = R.drawable.yk_ctrl_d_night_light_sp_on;
                break;
            case "31":
                imgs[0] = R.drawable.yk_ctrl_d_adjuster_sp;
                imgs[1] = R.drawable.yk_ctrl_d_adjuster_sp_on;
                break;
            case "22":
                imgs[0] = R.drawable.yk_ctrl_d_jack_sp;
                imgs[1] = R.drawable.yk_ctrl_d_jack_sp_on;
                break;
            case "33":
                imgs[0] = R.drawable.yk_ctrl_d_camera_h_sp;
                imgs[1] = R.drawable.yk_ctrl_d_camera_h_sp_on;
                break;
            case "34":
                imgs[0] = R.drawable.yk_ctrl_d_scene_sp;
                // Both entries are the same drawable, so this type's image does not change with
                // status.
                imgs[1] = R.drawable.yk_ctrl_d_scene_sp;
                break;
        }
    }


    /**
     * This does nothing until init has found iv_status; a layout without that view leaves
     * imageView null.
     */
    protected void setImgStatus(boolean isOpen) {
        if (imageView != null) {
            imageView.setImageResource(isOpen ? imgs[1] : imgs[0]);
        }
    }


    @Override
    public void setEnable(boolean enable) {

    }

    /**
     * Passed to every WifiDeviceUtils call. handleMessage only calls super, so messages sent to it
     * have no effect here.
     */
    Handler spHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Presses are ignored when there is no device object, no stored device record, or the
            // device reports offline or unavailable.
            if (gizWifiDevice == null || spDevice == null) {
                return;
            }

            if (gizWifiDevice != null && (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline || gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable)) {
                return;
            }
            UiUtility.playVibrate(getActivity());
            switch (view.getId()) {
                case R.id.rl_close:
                    // The image follows the command sent, not a reply; a later status report from
                    // the parser can change it again.
                    WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, false);
                    setImgStatus(false);
                    break;
                case R.id.rl_open:
                    WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice, true);
                    setImgStatus(true);
                    break;
                case R.id.rl_power:
                    // For power, the image follows the boolean that changeStatus returns.
                    boolean isOpen = WifiDeviceUtils.changeStatus(spHandler, gizWifiDevice, spDevice);
                    setImgStatus(isOpen);
                    break;
                case R.id.scene1:
                    // Scene commands leave the status image unchanged.
                    WifiDeviceUtils.scene(spHandler, gizWifiDevice, spDevice);
                    break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Only this screen's own listener is removed; one set since by another screen or by the
        // driver stays.
        if (gizWifiDevice != null && gizWifiDevice.getListener() == gizWifiDeviceListener) {
            gizWifiDevice.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void initOSMViews() {

    }

    @Override
    public void onStudyKey(String key) {

    }
}
