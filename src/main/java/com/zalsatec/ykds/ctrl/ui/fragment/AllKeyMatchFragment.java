/*
 * Steps the user through a brand's candidate remotes one at a time, so they can test keys and
 * confirm the one that works with their device. setData or handler message 1 starts the download
 * of the first candidate through OSMDownloadThread, which reports back on the shared handler.
 * Message 4 then carries a RemoteControl through initNormal and setRemoteControls, which stamp it
 * with stored connection settings and show it in the one-page ViewPager. The No button downloads
 * the next candidate by clickNumber, or shows the feedback panel when the list runs out, and the
 * Yes button saves the shown remote and leaves through exit. controls, clickNumber and
 * currRemoteControl are shared between the UI thread and the worker threads these steps start.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseFragment;
import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.iclass.ICtrlActivitySupport;
import com.zalsatec.ykds.ctrl.iclass.OSMClickCallBack;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.osm.OSMCtrlRequestParams;
import com.zalsatec.ykds.ctrl.osm.OSMDownloadThread;
import com.zalsatec.ykds.ctrl.osm.OSMManager;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.view.ReNameDialog;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllKeyMatchFragment extends BaseFragment implements ICtrlActivitySupport, View.OnClickListener, ReNameDialog.CallBackDialog, OSMClickCallBack {
    private String TAG = AllKeyMatchFragment.class.getSimpleName();
    private ViewPager mViewPager;
    private View showControl;
    private View matchedFeedback;
    private RemoteControl currRemoteControl;
    private Results brandResult = null;
    /**
     * Overwritten in initData with the stored device type; only callBack reads it, to build its
     * request params.
     */
    private int typeId = 2;
    /**
     * Null until the handler receives message 0, which creates it on first use and reuses it after
     * that.
     */
    private ProgressDialogUtils dialogUtils = null;
    private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;
    /**
     * Backing list for the pager adapter; after each setRemoteControls call it holds exactly one
     * entry, the remote on show.
     */
    private List<RemoteControl> mRemoteControlDevices;
    /**
     * The current brand's full candidate list, in the order the No button walks through it.
     */
    private List<RemoteControl> controls;
    /**
     * Built over controls whenever a brand list arrives; callBack reads its match result.
     */
    private OSMManager osmManager;

    private TextView promptTv;
    private TextView tvNumber;
    /**
     * One-based position of the remote on show, and at the same time the index in controls of the
     * next candidate the No button tries.
     */
    private int clickNumber = 1;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; download threads post their progress and results here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // hide the progress dialog
                case -2:
                    dialogUtils.sendMessage(-1);
                    break;
                // download started: show the progress dialog
                case 0:
                    if (dialogUtils == null) {
                        dialogUtils = new ProgressDialogUtils(getActivity());
                    }
                    dialogUtils.sendMessage(1);
                    break;
                // brand remote list loaded: download the first remote
                case 1:
                    if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                        dialogUtils.sendMessage(-1);
                        // msg.obj carries the brand's candidate list; this path does the same work
                        // as setData, but it calls start() so the download gets its own thread.
                        BrandnameRemoteControl brandRemoteControl = (BrandnameRemoteControl) msg.obj;
                        controls = brandRemoteControl.getResults();
                        osmManager = new OSMManager(controls);
                        // start() runs the download on its own thread, off the handler's thread.
                        OSMDownloadThread thread = new OSMDownloadThread(getActivity(), handler, controls.get(0));
                        thread.start();
                    }
                    break;
                // single remote downloaded: show it
                case 4:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // runOnUiThread runs the block at once when it is already on the UI
                        // thread, and posts it otherwise.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteControl control = (RemoteControl) msg.obj;
                                initNormal(control);
                                dialogUtils.sendMessage(-1);
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_key_match, container, false);
        // initData runs before the views are wired, and it reads the hosting activity's intent, so
        // the fragment must already be attached at this point.
        initData();
        initView(view);
        return view;
    }


    /**
     * Starts matching a new brand: it resets the counter to the first candidate, brings back the
     * remote panel over the feedback panel, then downloads candidate 0. run() is called directly,
     * so the download happens on the new thread made here and not on a further one; its result
     * arrives as handler message 4.
     */
    public void setData(final BrandnameRemoteControl brandRemoteControl) {
        clickNumber = 1;
        // The panel switch is posted to the UI thread, and it is skipped when the fragment has no
        // activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showControl.setVisibility(View.VISIBLE);
                    matchedFeedback.setVisibility(View.GONE);
                }
            });
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                controls = brandRemoteControl.getResults();

                osmManager = new OSMManager(controls);
                OSMDownloadThread thread = new OSMDownloadThread(getActivity(), handler, controls.get(0));
                thread.run();
            }
        }).start();

    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        promptTv = (TextView) view.findViewById(R.id.prompt_tv);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        showControl = view.findViewById(R.id.showcontrol);
        matchedFeedback = view.findViewById(R.id.matched_feedback);
        view.findViewById(R.id.btn_no).setOnClickListener(this);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.matched_again).setOnClickListener(this);
    }

    /**
     * 接收ctrl传进来的参数
     */
    private void initData() {
        // brandResult comes from the hosting activity's intent; callBack and exit read it later.
        brandResult = (Results) getActivity().getIntent().getSerializableExtra("brandResult");
        // The stored device type must be an integer string, since Integer.parseInt throws
        // NumberFormatException for anything else, null included.
        typeId = Integer.parseInt(YKanDataUtils.getKeyStrValue(getContext(), "device_type"));
    }
    

    @Override
    public void onResume() {
        super.onResume();
        checkConnected();
        // IS_MATCH is a global flag raised each time the fragment resumes and cleared only in
        // onDestroy, so it stays true while the fragment is paused.
        CtrlContants.IS_MATCH = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CtrlContants.IS_MATCH = false;
    }

    /**
     * 检查标准红外设备的连接
     */

    private void checkConnected() {
        // Does nothing until a remote has been shown, because currRemoteControl is null before
        // then. For a Wi-Fi driver with status 0, it registers a callback with the shared
        // WifiConfigManager. Once a nonempty device list loads, that callback stores the first
        // device's MAC address on the driver and sets its status to 1.
        if (null != currRemoteControl) {
            final Devices devices = DeviceDriverManager.instanceDriverManager(getActivity()).getCurrDeviceDriver(currRemoteControl);
            if (null != devices && devices instanceof DriverWifi && devices.getConnStatus() == 0) {
                WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(new WifiConfigManager.LoadDeviceCallBack() {
                    @Override
                    public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                        if (null != deviceList && deviceList.size() > 0) {
                            DriverWifi wifi = (DriverWifi) devices;
                            if (wifi != null) {
                                wifi.setCustObj(deviceList.get(0).getMacAddress());
                                wifi.setConnStatus(1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The adapter is built on the first call over the one-entry list; later calls hand the new
     * remote to the existing adapter instead of rebuilding the pager.
     */
    private void initNormal(RemoteControl control) {
        setRemoteControls(control);
        if (null == mControlFragmentPagerAdapter) {
            mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(getActivity(),
                    getChildFragmentManager(), mRemoteControlDevices);
            mViewPager.setAdapter(mControlFragmentPagerAdapter);
        } else { // 非第一次设置ControlFragment的数据:
            mControlFragmentPagerAdapter.setData(control);
        }
        showControl.setVisibility(View.VISIBLE);
    }


    /**
     * 页面显示第几个遥控
     *
     * @param control remoteControl
     */
    public void setRemoteControls(RemoteControl control) {
        if (mRemoteControlDevices == null) {
            mRemoteControlDevices = new ArrayList<RemoteControl>() {
            };
        }
        currRemoteControl = control;
        // Every candidate gets the rcId "temp" while it is on trial.
        currRemoteControl.setRcId("temp");
        // The connection type comes from stored settings. Only the "wifi" and "btfour" types get
        // an address from storage, and other types keep whatever address the downloaded remote
        // carried.
        currRemoteControl.setConnType(YKanDataUtils.getKeyStrValue(getActivity(), "device_connect_type"));
        if ("wifi".equals(currRemoteControl.getConnType())) {
            currRemoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(getActivity(), "conn_device_addr"));
        } else if ("btfour".equals(currRemoteControl.getConnType())) {
            currRemoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(getActivity(), "conn_device_addr_BLE"));
        }
        mRemoteControlDevices.clear();
        mRemoteControlDevices.add(currRemoteControl);
        // When this runs after a No tap, clickNumber has already been advanced, so the counter
        // matches the candidate on screen.
        tvNumber.setText(clickNumber + "/" + controls.size());
        promptTv.setText(control.getRcName() + control.getRcModel() + "\n" + getString(R.string.match_t));
    }

    /**
     * Looks up the string array named yk_ctrl_type and returns the second comma-separated field of
     * the first entry whose text begins with typeId. For example, an entry "7,Fan" gives "Fan" for
     * typeId "7". The match is on prefix only and follows array order, and "" comes back when no
     * entry matches.
     */
    public String getTypeName(String typeId) {
        String type = "";
        List<String> arrayDeviceType = Arrays.asList(getResources().getStringArray(ResourceManager.getIdByName(getActivity(), ResourceManager.array, "yk_ctrl_type")));
        for (int i = 0; i < arrayDeviceType.size(); i++) {
            if (arrayDeviceType.get(i).startsWith(String.valueOf(typeId))) {
                type = arrayDeviceType.get(i).split(",")[1];
                Logger.e(TAG, "type:" + type);
                break;
            }
        }
        return type;
    }

    @Override
    public void setAirDeviceChange(boolean airDeviceChange) {
    }

    @Override
    public Handler getHandler() {
        // Each call makes a new BluetoothControlHandler, so callers never share one instance.
        return new BluetoothControlHandler(getActivity());
    }

    @Override
    public boolean getAirDeviceChange() {
        return false;
    }

    @Override
    public void setControlUtil(ControlUtil controlUtil) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                // The lookup and the download run off the UI thread. The lock on the fragment
                // keeps the read of clickNumber and its increment together when No is tapped
                // quickly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RemoteControl rc = null;
                        if (controls != null) {
                            synchronized (AllKeyMatchFragment.this) {
                                // Example: with three candidates, the first shows as 1/3. No takes
                                // index 1, bumps clickNumber to 2 and shows 2/3, and the next No
                                // shows 3/3. After that, no index 3 exists, so rc stays null,
                                // clickNumber becomes 4 and the feedback panel appears.
                                if (controls.size() > clickNumber) {
                                    rc = controls.get(clickNumber);
                                }
                                clickNumber = clickNumber + 1;
                            }
                            // With no candidate left, the view switches to the feedback panel, but
                            // only while the activity is alive.
                            if (Utility.isEmpty(rc)) {
                                if (getActivity() != null && !getActivity().isFinishing())
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showControl.setVisibility(View.INVISIBLE);
                                            matchedFeedback.setVisibility(View.VISIBLE);
                                        }
                                    });
                            } else {
                                OSMDownloadThread thread = new OSMDownloadThread(getActivity(), handler, rc);
                                // run() downloads on this worker thread, and the result comes back
                                // as handler message 4.
                                thread.run();
                            }
                        }
                    }
                }).start();
                break;
            case R.id.btn_yes:
                dialogUtils.showDlg();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Before the save, both the device address and the IR device id are set to
                        // Contants.MAC, replacing the address chosen in setRemoteControls.
                        currRemoteControl.setDeviceAddr(Contants.MAC);
                        currRemoteControl.setIr_device_id(Contants.MAC);
                        // The database write finishes on the worker thread before exit is posted
                        // to the UI thread.
                        RemoteControlUtil.saveCtrlDataToDB(getActivity(), currRemoteControl);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != currRemoteControl) {
                                    exit(currRemoteControl);
                                } else {
                                    getActivity().finish();
                                }
                            }
                        });

                    }
                }).start();
                break;
            case R.id.feedback:
                Utility.openQQClient(getActivity(), HelpRequestUrl.FEEDBACK, true);
                break;
            case R.id.matched_again:
                // Hands control back to the hosting activity, but only when it is a
                // NewMatchActivity.
                if (getActivity() != null && getActivity() instanceof NewMatchActivity)
                    ((NewMatchActivity) getActivity()).setDismissOsm2(false);
                break;
        }
    }

    @Override
    public int getFragmentStatus() {
        // Always reports 4 to ICtrlActivitySupport callers.
        return 4;
    }

    @Override
    public TextView getpromptTv() {
        return promptTv;

    }

    public void saveStatus(RemoteControl remoteControl) {
        // Needs the adapter, which exists only once a remote has been shown. The call is forwarded
        // only when the current pager page is a ControlFragment.
        Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment instanceof ControlFragment) {
            ControlFragment ctrlFragment = (ControlFragment) fragment;
            ctrlFragment.saveStatus(remoteControl);
        }
    }

    @Override
    public void callBack(String name) {
        YKanDataUtils.setKeyValue(getActivity(), "device_name", name);
        OSMCtrlRequestParams params = new OSMCtrlRequestParams(2, typeId, brandResult, osmManager.getMatchResult(), null);
        OSMDownloadThread downloadThread = new OSMDownloadThread(getActivity(), handler, params);
        downloadThread.start();
    }

    private void exit(final RemoteControl mRemoteControl) {
        // Records the confirmed remote for upload under its server id and brandResult's bid, then
        // stores its rcId as the device id and clears the control activities. When Contants.isZh()
        // holds, the next screen opens: AddChannelTabActivity when RcSBType is "1", otherwise
        // SetRoomNameActivity with rename type 1. The hosting activity is finished in every case.
        UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
        model.setRc_id(mRemoteControl.getServerId());
        model.setBid(brandResult.getBid());
        model.save();
        YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), getContext());
        if ("1".equals(mRemoteControl.getRcSBType())) {
        }
        SysActivityManager.getScreenManager().popAllCtrActivity();
        if (Contants.isZh() && getActivity() != null) {
            if ("1".equals(mRemoteControl.getRcSBType())) {
                Intent intent = new Intent(getActivity(), AddChannelTabActivity.class);
                intent.putExtra("TOPTAB", "gps");
                intent.putExtra("isCreate", true);
                intent.putExtra(Contants.SHOW_NAME, mRemoteControl);
                DataUtils.editToHome(1108, getActivity());
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), SetRoomNameActivity.class);
                intent.putExtra(Contants.SHOW_NAME, mRemoteControl);
                intent.putExtra("RE_NAME_TYPE", 1);
                startActivity(intent);
            }
        }
        getActivity().finish();
    }

    @Override
    public void clickCallBack(Object obj) {

    }


}
