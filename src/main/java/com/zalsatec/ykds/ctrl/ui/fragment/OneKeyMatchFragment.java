/*
 * Runs a one-key remote-control matching flow. It picks a learning driver from the "ykan" argument
 * ("ykwifi", "btfour" or the default wifi driver) and captures a key press from the user's real
 * remote through the study callbacks. It then sends the captured data and the current compare key
 * to ykanCtrl.oneKeyMatch on a background thread. The reply either names another key to press,
 * which repeats the capture, or names one or more remote controls; a single result is downloaded
 * by DataThread and reported back through mHandler, which fetches model parameters and calls exit.
 * The fields cmp_key, rid, tid, bid, download and enterid are shared by UI callbacks, worker
 * threads and the handler, so initView must run before rematch, onClick or startAnimation.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.Constant;
import com.clj.fastble.data.BleDevice;
import com.common.BaseFragment;
import com.common.Contants;
import com.common.Utility;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.iclass.BleStudyCallBack;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.ReceiveData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.MatchRemoteControlResult;
import com.zalsatec.ykds.ctrl.model.emuns.OneKeyMatchKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.MatchRemoteControl;
import com.zalsatec.ykds.ctrl.ui.act.ControlListActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.act.StudyActivity;
import com.zalsatec.ykds.ctrl.ui.view.ReDownloadDialog;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.utils.SoundPlayUtils;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;
import java.util.List;

/**
 * 一键匹配的Fragment
 */
public class OneKeyMatchFragment extends BaseFragment implements ReDownloadDialog.ReDownloadDialogCallBack, ControlHandler.HandlerServer, View.OnClickListener, BleStudyCallBack {

    protected String TAG = OneKeyMatchFragment.class.getSimpleName();
    /**
     * Request code used when ControlListActivity is opened so the user can choose among several
     * matched remotes.
     */
    public final static int REQUEST_CODE = 0x61;

    /**
     * These codes double as mHandler message codes and as DataThread download types; dowmload only
     * acts on DOWNLOAD_DETAILS_RC and DOWNLOAD_MODELPARAMS, and any other type passes through its
     * switch doing nothing.
     */
    public final int DOWNLOAD_RC_OF_FNAME = 0x01;
    public final int RC_OF_FNAME_EMPTY = 0x02;
    public final int DOWNLOAD_DETAILS_RC = 0x03;
    public final static int DETAILS_RC_EMPTY = 0x04;
    public final int SHOW = 0x05;
    public final int NETNOTWORK = 0x06;
    public final int DOWNLOAD_MODELPARAMS_FAIL = 0x07;
    public final int DOWNLOAD_MODELPARAMS_SUCESS = 0x08;
    public final int DOWNLOAD_MODELPARAMS = 0x09;
    public final int SHOW_FEEDBACK = 0x0A;
    private TextView tvKey;
    private LinearLayout llNoMatch;

    /**
     * Used only by the default wifi driver; this fragment registers itself as its HandlerServer in
     * initView, so that driver's learning results arrive through showContent.
     */
    private BluetoothControlHandler bluetoothControlHandler = new BluetoothControlHandler(getActivity());

    /**
     * Driver chosen in initView; every start and stop of learning goes through it, and it is also
     * used from worker threads and delayed runnables.
     */
    Devices device;

    private RelativeLayout rlMatchSuccess;

    private ReDownloadDialog mReDownloadDialog;
    private DataThread mDataThread;
    private String bid;
    /**
     * Key the user is asked to press next; it is sent with each oneKeyMatch call and replaced by
     * the server's next compare key.
     */
    String cmp_key;
    // YKan
    YkanCtrlImpl ykanCtrl;
    private TextView tvPress;
    MatchRemoteControl matchRemoteControl;

    private ProgressDialogUtils mDialog;
    private CalvirioDeviceData deviceData;
    /**
     * Download type that a retry from ReDownloadDialog repeats through recallBack; it is written
     * by the handler and by DataThread before the retry dialog is shown.
     */
    private int download = 0;
    /**
     * Numeric form of the "device_type" preference, used to translate key names and to pick the
     * DIY remote type.
     */
    private int deviceType = 0;
    /**
     * Stays "" when no "ykan" argument is given, which selects the default wifi driver in
     * initView.
     */
    private String ctrlType = "";
    ObjectAnimator alphaAnim;

    @Override
    public void onPause() {
        // Learning is stopped whenever the fragment pauses, so the driver does not keep capturing
        // while the page is hidden.
        super.onPause();
        //当退出fragment时停止学习
        stopLearning();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one_key_match, container, false);
        initView(view);
        return view;
    }

    /**
     * String form of the same "device_type" preference; it is sent to the server and parsed with
     * Integer.valueOf in resetStudyKey and mHandler, so it must hold a decimal integer.
     */
    private String tid;

    private void initView(View view) {

        // A non-empty "ykan" argument both selects the driver branch below and is written to the
        // global Contants.DRIVER_TYPE.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("ykan", ""))) {
            ctrlType = getArguments().getString("ykan", "");
            Contants.DRIVER_TYPE = ctrlType;
        }
        ykanCtrl = new YkanCtrlImpl(getActivity());
        // Integer.valueOf throws on an empty or non-numeric preference, in which case the view is
        // never built.
        deviceType = Integer.valueOf(YKanDataUtils.getKeyStrValue(getActivity(), "device_type"));
        tvKey = (TextView) view.findViewById(R.id.tv_key);
        llNoMatch = (LinearLayout) view.findViewById(R.id.ll_tip_no_match);
        btnJump = view.findViewById(R.id.jump);
        btnJump.setOnClickListener(this);
        view.findViewById(R.id.rematch).setOnClickListener(this);
        view.findViewById(R.id.diy_learn).setOnClickListener(this);
        tid = YKanDataUtils.getKeyStrValue(getContext(), "device_type");
        // The bid intent extra defaults to 0, so bid is always a decimal string such as "0" and is
        // safe for the later Integer.valueOf calls.
        bid = getActivity().getIntent().getIntExtra("bid", 0) + "";
        deviceData = new CalvirioDeviceData(getActivity());
        mReDownloadDialog = new ReDownloadDialog(getActivity());
        mReDownloadDialog.setBackDialog(this);
        mDialog = new ProgressDialogUtils(getActivity(), getString(ResourceManager.getIdByName(getActivity(), ResourceManager.string, "data_loading")));
        tvPress = (TextView) view.findViewById(R.id.tv_press);
        if (ctrlType.equals("ykwifi")) {
            device = DeviceDriverManager.instanceDriverManager(getActivity()).getDevices("ykwifi");
            ((DriverYK) device).set433(false);
            YKWifiManager.instanceWifiManager(getActivity()).setStudyCallBack(this);
            MqttManager.instanceMqttManager(getActivity()).setStudyCallBack(this);
            resetStudyKey();
        } else if (ctrlType.equals("btfour")) {
            device = DeviceDriverManager.instanceDriverManager(getActivity()).getDevices("btfour");
            BleDevice bleDevice = YKBleManager.instanceBleManager().getCurBle();
            BluetoothGattCharacteristic characteristic = YKBleManager.instanceBleManager().getCharacteristic();
            // With no connected BLE device or characteristic, initView returns before
            // resetStudyKey, so cmp_key stays null and tvKey keeps its layout text until rematch
            // runs.
            if (bleDevice == null || characteristic == null) {
                return;
            }
            ((DriverBlueTooth) device).setBleDevice(bleDevice);
            ((DriverBlueTooth) device).setmCharacteristic(characteristic);
            YKBleManager.instanceBleManager().setStudyCallBack(this);
            resetStudyKey();
        } else {
            device = DeviceDriverManager.instanceDriverManager(getActivity()).getDevices("wifi");
            device.setCustObj(YKanDataUtils.getKeyStrValue(getActivity(), "macAddress"));
            // A non-empty CtrlContants.C_MAC overrides the stored "macAddress". The driver is
            // first cleared with "" and then given the address; startAnimation and stopLearning
            // repeat this same sequence.
            if (!TextUtils.isEmpty(CtrlContants.C_MAC)) {
                device.setCustObj("");
                device.setCustObj(CtrlContants.C_MAC);
            }
            device.setCodeType(CodeType.CODE_IR);
            resetStudyKey();
            // This must happen before the driver learns, otherwise the wifi driver's results would
            // not reach studyCall.
            bluetoothControlHandler.setHandlerServer(this);
            device.setHandler(bluetoothControlHandler);
        }
    }

    /**
     * Entry point called when this page becomes visible; it starts a fresh match through rematch.
     */
    public void onPageSelected() {
        rematch();
    }

    /**
     * 重新匹配
     */
    private void rematch() {
        resetStudyKey();
        device.learnStop();
        stopAnimation();
        startAnimation();
    }


    /**
     * Each call starts a new DataThread; nothing checks whether an earlier one is still running.
     */
    private void startThread(int downloadtype) {
        mDataThread = new DataThread(downloadtype);
        mDataThread.start();
    }

    @Override
    public void recallBack() {
        startThread(download);
    }

    @Override
    public void showContent(final int showWhat, final Object object) {
        studyCall(showWhat, (String) object);
    }

    /**
     * Dispatches learning results from every driver path. It returns early once the activity is
     * gone, because both the network call and the UI updates need it.
     */
    private void studyCall(int showWhat, final String object) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (showWhat) {
            // On a captured key, the sound is played on the UI thread and the match request runs
            // on a new thread, since oneKeyMatch blocks on the network.
            case ControlHandler.ANGDA_GETED_MESSAGE:
            case Constant.LEARN_SUCCESS:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayUtils.play(2);
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The captured data is read from the global CtrlContants.dataByte,
                        // together with tid, bid and the current cmp_key.
                        final BaseTResult baseResult = ykanCtrl.oneKeyMatch(CtrlContants.dataByte, tid, bid, cmp_key);
                        Logger.e(TAG, "oneKeyMatch r:" + CtrlContants.dataByte + "  t:" + tid + "  b:" + bid + "  key:" + cmp_key);
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The reply type decides the next step: OneKeyMatchKey asks for another
                        // key, while MatchRemoteControlResult and MatchRemoteControl carry
                        // candidate remotes.
                        if (baseResult instanceof OneKeyMatchKey) {
                            // A code of 10001 takes the no-match path; any other code continues
                            // the key-by-key loop.
                            if (10001 == baseResult.getCode()) {
                                noMatch();
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // rid is kept so the Jump button can download this
                                        // candidate directly; the button only appears once rid is
                                        // non-empty.
                                        rid = ((OneKeyMatchKey) baseResult).getRid();
                                        if (!TextUtils.isEmpty(rid)) {
                                            btnJump.setVisibility(View.VISIBLE);
                                        }
                                        YKBleManager.instanceBleManager().setStudyCallBack(OneKeyMatchFragment.this);
                                        //开启匹配
                                        device.startLearn("", "");
                                        cmp_key = ((OneKeyMatchKey) baseResult).getNext_cmp_key();
                                        // In a Chinese locale the key is shown by its translated
                                        // name from RemoteControlUtil.getKeyCH; in other locales
                                        // the raw key string is shown.
                                        tvKey.setText(Contants.isZh(getActivity()) ? RemoteControlUtil.getKeyCH(deviceType, cmp_key) : cmp_key);
                                        tvPress.setText(R.string.match_tip7);
                                    }
                                });
                            }
                        } else if (baseResult instanceof MatchRemoteControlResult) {
                            MatchRemoteControlResult result = (MatchRemoteControlResult) baseResult;
                            // The result is stored globally before it is checked, so it is kept
                            // even when the result list is empty.
                            Contants.result = result;

                            Logger.e("tttt", result.toString());
                            if (result != null && result.getRs() != null && result.getRs().size() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopAnimation();
                                    }
                                });
                                // When getSm() is 1, the first entry is downloaded directly;
                                // otherwise the user picks a remote in ControlListActivity.
                                if (result.getSm() == 1) {
                                    // Example: the name "TV@\nBox" with model "X1" becomes "TV
                                    // Box-X1".
                                    String m_name = result.getRs().get(0).getName().replace("@", "").replace("\n", " ")
                                            + "-" + result.getRs().get(0).getRmodel();
                                    YKanDataUtils.setKeyValue(getActivity(), "device_name", m_name);
                                    // downloadCtrl is called here from the worker thread; it
                                    // updates the dialog through mDialog.sendMessage and starts
                                    // another DataThread.
                                    downloadCtrl(result.getRs().get(0).getRid());
                                } else {
                                    Intent intent = new Intent(getActivity(), ControlListActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            } else {
                                noMatch();
                            }
                        } else if (baseResult instanceof MatchRemoteControl) {
                            matchRemoteControl = (MatchRemoteControl) baseResult;
                            Logger.e("tttt", matchRemoteControl.toString());
                            // Only a MatchRemoteControl with a non-empty rid counts as a final
                            // match; a null result or an empty rid shows the no-match UI.
                            if (matchRemoteControl != null && !TextUtils.isEmpty(matchRemoteControl.getRid())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvKey.setText(R.string.match_success);
                                        stopAnimation();
                                    }
                                });
                                String m_name = matchRemoteControl.getName().replace("@", "").replace("\n", " ")
                                        + "-" + matchRemoteControl.getRmodel();
                                YKanDataUtils.setKeyValue(getActivity(), "device_name", m_name);
                                downloadCtrl(matchRemoteControl.getRid());
                            } else {
                                noMatch();
                            }
                        }
                    }
                }).start();
                Logger.e("TTT1", CtrlContants.dataByte);
                break;
            case 5:
                // Only a non-null payload triggers the toast; a null payload is ignored.
                if (object != null) {
                    UiUtility.showToast(getActivity(), R.string.key_no_data);
                }
                break;
            case ControlHandler.ANGDA_TIME_OUT:
            // A timeout or failed capture plays the failure sound and ends the match with the
            // no-match UI.
            case Constant.LEARN_FAIL:
                SoundPlayUtils.play(3);
                stopAnimation();
                noMatch();
                break;
            default:
                break;
        }
    }

    /**
     * 当选定某一种空调后回调
     */
    public void onAirCtrlSelected(MatchRemoteControl remoteControl) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvKey.setText(R.string.match_success);
            }
        });
        String m_name = remoteControl.getName().replace("@", "").replace("\n", " ")
                + "-" + remoteControl.getRmodel();
        YKanDataUtils.setKeyValue(getActivity(), "device_name", m_name);
        downloadCtrl(remoteControl.getRid());
    }

    /**
     * Prepares deviceData for the chosen rid, shows the progress dialog and downloads the details
     * on a DataThread. The outcome returns as DOWNLOAD_DETAILS_RC or DETAILS_RC_EMPTY on mHandler.
     */
    private void downloadCtrl(String rid) {
        deviceData.initOneKey(rid);
        mDialog.sendMessage(1);
        mDialog.setMessage(R.string.inserting_device);
        startThread(DOWNLOAD_DETAILS_RC);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so worker-thread results are handled there.
     */
    private Handler mHandler = new Handler() {
        // Holds the downloaded remote between DOWNLOAD_DETAILS_RC and the later model-parameter
        // messages, so exit receives the same object.
        RemoteControl mRemoteControl;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RC_OF_FNAME_EMPTY:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mDialog.sendMessage(-1);
                        // Records which download failed so that a retry through recallBack repeats
                        // it.
                        download = DOWNLOAD_RC_OF_FNAME;
                        mReDownloadDialog.show();
                    }
                    break;
                case DETAILS_RC_EMPTY:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mDialog.sendMessage(-1);
                        download = DOWNLOAD_DETAILS_RC;
                        mReDownloadDialog.show();
                    }
                    break;
                case DOWNLOAD_DETAILS_RC:
                    mRemoteControl = (RemoteControl) msg.obj;
                    // In the business version, any tid other than 1 skips the model-parameter
                    // download and exits straight away with the remote.
                    if (Utility.isBusinessVersion(getActivity()) && Integer.valueOf(tid) != 1) {
                        mDialog.sendMessage(-1);
                        exit(mRemoteControl);
                        return;
                    }
                    Logger.e(TAG, "非商家版");
                    // enterid must be set before the thread starts, because dowmload reads it to
                    // request the model parameters.
                    enterid = ShowModelUtils.getenterid(mRemoteControl);
                    //下载配套软件参数：
                    startThread(DOWNLOAD_MODELPARAMS);
                    break;
                // DataThread stores its type in download before sending this, so a retry repeats
                // that download.
                case NETNOTWORK:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mReDownloadDialog.show();
                    }
                    break;
                case DOWNLOAD_MODELPARAMS_FAIL:
                    // A failed parameter download still finishes setup with the remote; only the
                    // model parameters are lost.
                    mDialog.sendMessage(-1);
                    exit(mRemoteControl);
                    break;
                case DOWNLOAD_MODELPARAMS_SUCESS:
                    HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;
                    // Picks the list stored under enterid, normalises it with getStandardModel,
                    // then saves it under the same enterid before exiting.
                    List<ModelParams> mModelParams = ShowModelUtils.getModelParams(enterid, mModelParamsMap);
                    mModelParams = ShowModelUtils.getStandardModel(getActivity(), mModelParams);
                    ShowModelUtils.setModelParams(getActivity(), enterid, mModelParams);
                    exit(mRemoteControl);
                    break;
                case SHOW:
                    // Clears the first-match flag only if it is still set.
                    if (CtrlDataUtils.getFirstMatch(getActivity())) {
                        CtrlDataUtils.setFirstMatch(getActivity(), false);
                    }
                    break;
            }
        }

    };

    /**
     * Written on the handler's thread and read by DataThread; it stays "" until a details download
     * succeeds.
     */
    private String enterid = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.diy_learn:
                int device_type = deviceType;
                // For DIY learning, device type 7 is stored as 100; every other type is used
                // unchanged.
                if (deviceType == 7) {
                    device_type = 100;
                }
                // Creates and inserts a new DIY remote that StudyActivity will fill in by learning
                // keys one by one.
                RemoteControl remoteControl = createRemoteControl(getActivity(),
                        "" + device_type, YKanDataUtils.getKeyStrValue(getActivity(), "device_type_name"));

                Intent intent = new Intent();
                intent.setClass(getActivity(), StudyActivity.class);
                intent.putExtra("diy", true);
                intent.putExtra("bid", Integer.valueOf(bid));
                intent.putExtra("mRemoteControl", remoteControl);
                UpLoadModel upLoadModel = LitePalUtils.getUploadModel(remoteControl);
                // The bid is only filled in when the upload record does not already carry one.
                if (upLoadModel.getBid() == 0) {
                    upLoadModel.setBid(Integer.valueOf(bid));
                }
                BusinessRemoteControl brc = new BusinessRemoteControl(getContext());
                // The name gains a suffix, e.g. "DIY-TV" becomes "DIY-TV-" followed by the
                // "device_type_name2" preference, and is written back by id before the upload
                // record is saved.
                remoteControl.setRcName(remoteControl.getRcName() + "-" + YKanDataUtils.getKeyStrValue(getActivity(), "device_type_name2"));
                brc.updateRemoteControlByID(remoteControl);
                upLoadModel.save();
                startActivity(intent);
                // The other control activities are popped and this activity finishes, so the user
                // cannot navigate back into the match flow.
                SysActivityManager.getScreenManager().popAllCtrActivity();
                getActivity().finish();
                break;
            case R.id.jump:
                // Jump only acts once a rid has arrived; the stored device name is cleared because
                // no name is known for this candidate.
                if (!TextUtils.isEmpty(rid)) {
                    YKanDataUtils.setKeyValue(getActivity(), "device_name", "");
                    downloadCtrl(rid);
                }
                break;
            case R.id.rematch:
                rematch();
                break;
        }
    }

    /**
     * Builds a DIY remote with empty keys and connection type "wifi", whatever driver is active,
     * and takes its interval time from that type. It inserts the remote through
     * BusinessRemoteControl, stores the resulting rc id as the current device and returns the
     * inserted instance.
     */
    public RemoteControl createRemoteControl(Context ctx, String device_type, String typeName) {
        BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(ctx);
        String mac = YKanDataUtils.getKeyStrValue(ctx, "conn_device_addr");
        String deviceType = String.valueOf(device_type);
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setRcNameCH(typeName);
        remoteControl.setRcModel(typeName);
        remoteControl.setRcName("DIY-" + typeName);
        remoteControl.setRcSBType(deviceType);
        remoteControl.setSource("Y");
        remoteControl.setVersion(1);
        String connectType = "wifi";
        remoteControl.setConnType(connectType);
        remoteControl.setIntervalTime(DeviceDriverManager
                .instanceDriverManager().getIntervalTimeByConnectType(connectType));
        // The device address is only set when "conn_device_addr" holds a value; otherwise it stays
        // unset.
        if (!TextUtils.isEmpty(mac)) {
            remoteControl.setDeviceAddr(mac);
        }
        remoteControl.setKeys("");
        remoteControl.setRc_command_type("2");
        remoteControl = mBusinessRemoteControl.insertRemoteControl(getActivity(), remoteControl, "", true);

        YKanDataUtils.stroedeviceId(remoteControl.getRcId(), ctx);
        return remoteControl;
    }


    @Override
    public void onStudy(final int status, Object o) {
        if (o instanceof String) {
            studyCall(status, (String) o);
        } else if (o instanceof ReceiveData) {
            studyCall(status, ((ReceiveData) o).getData());
        }

    }

    /**
     * Before downloading, DataThread checks the network. Without it, the type is stored in
     * download and NETNOTWORK is posted, so a retry repeats the same download.
     */
    class DataThread extends Thread {
        private int downloadtype;

        public DataThread(int downloadtype) {
            this.downloadtype = downloadtype;
        }

        @Override
        public void run() {
            super.run();
            if (deviceData instanceof CalvirioDeviceData
                    && !Utility.isNetworkAvailable(getActivity())) {
                download = downloadtype;
                mHandler.sendEmptyMessage(NETNOTWORK);
                return;
            }
            dowmload(downloadtype);
        }
    }

    /**
     * Runs on DataThread; any exception is reported as the matching empty or fail message, so the
     * handler either offers a retry or exits.
     */
    private void dowmload(int downloadtype) {
        switch (downloadtype) {
            case DOWNLOAD_DETAILS_RC:
                try {
                    RemoteControl mRemoteControl = deviceData.insertOrUpdateDevice(getActivity(), tid, 0, "", mHandler);
                    // The action log is written after the call whether or not a remote came back.
                    StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_download", null);
                    if (Utility.isEmpty(mRemoteControl)) {
                        mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_DETAILS_RC;
                        msg.obj = mRemoteControl;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "error2:" + e.getMessage());
                    mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                }
                break;

            case DOWNLOAD_MODELPARAMS:
                try {
                    IYkanCtrl mYkanCtrlImpl = new YkanCtrlImpl(getActivity());
                    AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();
                    // Parameters are requested with the SDK's app id and the enterid set by the
                    // handler.
                    HashMap<String, List<ModelParams>> mModelParamsMap = mYkanCtrlImpl.getModelParams(mAppParams.getAppId(), enterid);
                    if (Utility.isEmpty(mModelParamsMap)) {
                        mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_MODELPARAMS_SUCESS;
                        msg.obj = mModelParamsMap;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "error3:" + e.getMessage());
                    mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
                }
                break;
        }

    }

    /**
     * Saves the upload record with the server id and bid, stores the rc id, pops the control
     * activities and hides the dialog. In a Chinese locale it opens AddChannelTabActivity for type
     * "1" and SetRoomNameActivity for other types; in every locale the host activity finishes.
     */
    private void exit(RemoteControl mRemoteControl) {
        UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
        model.setRc_id(mRemoteControl.getServerId());
        model.setBid(Integer.valueOf(bid));
        model.save();
        YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), getContext());
        if ("1".equals(mRemoteControl.getRcSBType())) {
        }
        SysActivityManager.getScreenManager().popAllCtrActivity();
        mDialog.sendMessage(-1);
        if (Contants.isZh(getActivity()) && getActivity() != null) {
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

    /**
     * 匹配无数据
     */
    private void noMatch() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                tvKey.setText(R.string.match_tip4);
                tvKey.setAlpha(1f);
                llNoMatch.setVisibility(View.VISIBLE);
                tvPress.setVisibility(View.INVISIBLE);
                btnJump.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置待匹配的按键
     */
    private void resetStudyKey() {
        try {
            if (device instanceof DriverBlueTooth) {
                YKBleManager.instanceBleManager().setStudyCallBack(this);
            } else if (device instanceof DriverYK) {
                YKWifiManager.instanceWifiManager().setStudyCallBack(this);
                MqttManager.instanceMqttManager().setStudyCallBack(this);
            }
        } catch (Exception e) {

        }
        btnJump.setVisibility(View.GONE);
        tvPress.setText(R.string.match_tip2);
        tvPress.setVisibility(View.VISIBLE);
        tvKey.setText(R.string.power_key);
        // The starting compare key depends on tid: 7 starts with "on", 17 with "ok" and any other
        // value with "power".
        switch (Integer.valueOf(tid)) {
            case 7:
                cmp_key = "on";
                break;
            case 17:
                cmp_key = "ok";
                break;
            default:
                cmp_key = "power";
                break;
        }
    }

    /**
     * Hidden by resetStudyKey and noMatch, and shown only after the server returns a non-empty
     * rid.
     */
    private Button btnJump;
    /**
     * Stays "" until a OneKeyMatchKey reply carries a rid, so Jump does nothing before then.
     */
    private String rid = "";

    /**
     * Pulses tvKey between alpha 1 and 0.3 every 300 ms (repeat mode 2 reverses, count -1 repeats
     * forever), then starts learning on the current driver.
     */
    private void startAnimation() {
        llNoMatch.setVisibility(View.GONE);
        alphaAnim = ObjectAnimator.ofFloat(tvKey, "alpha", 1f, 0.3f);
        alphaAnim.setDuration(300);
        alphaAnim.setRepeatMode(2);
        alphaAnim.setRepeatCount(-1);
        alphaAnim.start();
        //去学习
        if (device != null) {
            if (!TextUtils.isEmpty(CtrlContants.C_MAC)) {
                device.setCustObj("");
                device.setCustObj(CtrlContants.C_MAC);
            }
            if (device instanceof DriverBlueTooth) {
                YKBleManager.instanceBleManager().setStudyCallBack(this);
                // BLE learning starts 500 ms later and wifi learning 1000 ms later; both check
                // that the activity is still alive before starting on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                device.startLearn("", "");
                            }
                        });
                    }
                }, 500);
            } else if (device instanceof DriverYK) {
                YKWifiManager.instanceWifiManager().setStudyCallBack(this);
                MqttManager.instanceMqttManager().setStudyCallBack(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                device.startLearn("", "");
                            }
                        });
                    }
                }, 1000);
            } else {
                // The yes/no page's panel hands the driver its own handler when it attaches.
                device.setHandler(bluetoothControlHandler);
                device.startLearn("", "");
            }
        }
    }

    /**
     * Only a running pulse is cancelled; calling it with no pulse or a stopped one does nothing.
     */
    private void stopAnimation() {
        if (alphaAnim != null && alphaAnim.isRunning()) {
            alphaAnim.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Stops learning before the fragment is torn down, in addition to the stop in onPause.
        stopLearning();
        super.onDestroy();
    }

    /**
     * Re-applies C_MAC before learnStop, following the same sequence as startAnimation, so the
     * stop goes to the same address the learning used.
     */
    public void stopLearning() {
        if (device != null) {
            if (!TextUtils.isEmpty(CtrlContants.C_MAC)) {
                device.setCustObj("");
                device.setCustObj(CtrlContants.C_MAC);
            }
            device.learnStop();
        }
    }
}
