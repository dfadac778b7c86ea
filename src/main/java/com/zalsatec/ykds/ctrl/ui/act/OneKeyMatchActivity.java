/*
 * Runs one-key matching of an infrared remote. It starts learning on the wifi driver and animates
 * a radar while it waits. When the handler reports a captured signal, a worker thread sends that
 * signal and the current compare key to the matching API. The reply either names the next key to
 * press, which restarts learning, or identifies a matched remote. For a match, DataThread
 * downloads the remote's details and, unless skipped, its model params, posting each result to
 * mHandler, which ends in exit() opening the control screen. The fields tid, bid, cmp_key, enterid
 * and download are shared across threads and retries, and ReDownloadDialog's callback reruns the
 * step stored in download.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.Constant;
import com.common.IrControlMainActivity;
import com.common.RotationActivity;
import com.common.Utility;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.emuns.MatchRemoteControlResult;
import com.zalsatec.ykds.ctrl.model.emuns.OneKeyMatchKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.MatchRemoteControl;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.view.ReDownloadDialog;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;
import java.util.List;

public class OneKeyMatchActivity extends RotationActivity implements ReDownloadDialog.ReDownloadDialogCallBack{
    /**
     * Codes that mHandler switches on and that DataThread uses to pick a step; DOWNLOAD_DETAILS_RC
     * and DOWNLOAD_MODELPARAMS name both a worker step and, for details, its success message, so
     * the values must stay distinct.
     */
    public final int DOWNLOAD_RC_OF_FNAME = 1;
    public final int RC_OF_FNAME_EMPTY = 2;
    public final int DOWNLOAD_DETAILS_RC = 3;
    public static final int DETAILS_RC_EMPTY = 4;
    public final int SHOW = 5;
    public final int NETNOTWORK = 6;
    public final int DOWNLOAD_MODELPARAMS_FAIL = 7;
    public final int DOWNLOAD_MODELPARAMS_SUCESS = 8;
    public final int DOWNLOAD_MODELPARAMS = 9;
    public final int SHOW_FEEDBACK = 10;

    private LinearLayout wifill;
    private ImageView ivIndicatorLight, ivRadar;
    private TextView top_center, tvTips;
    private TextView tvKey;
    private TextView tvPress;
    private CheckConnBroadcastReceiver mConnBroadcastReceiver;

    /**
     * Receives learn results from the driver once device.setHandler(mhandler) links them; its
     * HandlerServer callback drives the matching loop.
     */
    private BluetoothControlHandler mhandler = new BluetoothControlHandler(this);

    private ReDownloadDialog mReDownloadDialog;
    private DataThread mDataThread;
    /**
     * Step to repeat when the user confirms the retry dialog; NETNOTWORK sets it from arg1 and an
     * empty details result sets it to DOWNLOAD_DETAILS_RC, while the initial 0 matches no case in
     * dowmload, so a retry then does nothing.
     */
    private int download = 0;
    /**
     * Written when the details message is handled and read by the model-params worker and its
     * success case, so it stays empty until a remote has been downloaded.
     */
    private String enterid = "";
    private CalvirioDeviceData deviceData;
    private ProgressDialogUtils mDialog;
    /**
     * tid comes from the stored device_type and is parsed with Integer.valueOf, which throws
     * NumberFormatException on a non-numeric value; bid is the intent's int extra as text.
     */
    private String tid, bid;
    YkanCtrlImpl ykanCtrl;
    /**
     * Key the user is asked to press; resetStudyKey sets its first value, each OneKeyMatchKey
     * reply replaces it on the UI thread, and the worker thread sends it with the next learned
     * signal.
     */
    String cmp_key;

    ObjectAnimator rotateAnim;
    ObjectAnimator alphaAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_match);
        initView();
    }

    private void initView() {
        ykanCtrl = new YkanCtrlImpl(this);
        ivIndicatorLight = (ImageView) findViewById(R.id.iv_indicatorLight);
        RemoteControlUtil.setConnState(this, ivIndicatorLight);
        top_center = (TextView)findViewById(R.id.top_center);
        ((TextView) findViewById(R.id.top_right)).setText(R.string.rematch);
        tvKey = (TextView) findViewById(R.id.tv_key);

        // Updates the indicator light for the two custom broadcast actions below; onDestroy
        // unregisters it.
        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsatec.ykds.headset_plug");
        intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
        registerReceiver(mConnBroadcastReceiver, intentFilter);

        tid = YKanDataUtils.getKeyStrValue(this, "device_type");
        // getIntExtra falls back to 0, so a missing extra gives the string "0".
        bid = "" + getIntent().getIntExtra("bid", 0);
        deviceData = new CalvirioDeviceData(this);

        mReDownloadDialog = new ReDownloadDialog(this);
        mReDownloadDialog.setBackDialog(this);
        mDialog = new ProgressDialogUtils(OneKeyMatchActivity.this, getString(R.string.data_loading));

        wifill = (LinearLayout)findViewById(R.id.wifi_ll);
        ivRadar = (ImageView)findViewById(R.id.iv_radar2);
        tvPress = (TextView) findViewById(R.id.tv_press);
        tvTips = (TextView) findViewById(R.id.tv_tip);

        // The driver registered under "wifi" is cast to DriverWifi; any other type would throw
        // ClassCastException here.
        device = (DriverWifi)DeviceDriverManager.instanceDriverManager(getApplicationContext()).getDevices("wifi");
        device.setCustObj(YKanDataUtils.getKeyStrValue(this, "macAddress"));
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            // Both buttons repeat the same sequence: reset the prompt and key, stop learning and
            // animation, then start them again; startAnimation itself also calls
            // device.startLearn.
            @Override
            public void onClick(View v) {
                resetStudyKey();
                device.learnStop();
                stopAnimation();
                device.startLearn("", "");
                startAnimation();
            }
        });

        findViewById(R.id.rematch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStudyKey();
                device.learnStop();
                stopAnimation();
                device.startLearn("", "");
                startAnimation();
            }
        });
        // Must run after tvPress, tvTips and tvKey are found, since it writes to them and sets the
        // first cmp_key.
        resetStudyKey();
        mhandler.setHandlerServer(new ControlHandler.HandlerServer() {
            @Override
            public void showContent(int show_which, Object object) {
                switch (show_which) {
                    // Both success codes take one path; the network call runs on a new thread, and
                    // UI work goes back through runOnUiThread.
                    case ControlHandler.ANGDA_GETED_MESSAGE:
                    case Constant.LEARN_SUCCESS:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the captured signal held in CtrlContants.dataByte together
                                // with tid, bid and the key currently asked for; the reply's
                                // subtype selects one of the three branches below.
                                final BaseTResult baseResult = ykanCtrl.oneKeyMatch(CtrlContants.dataByte,tid, bid, cmp_key);
                                if (baseResult instanceof OneKeyMatchKey) {
                                    // Result code 10001 is handled as no match.
                                    if (10001 == baseResult.getCode()) {
                                        noMatch();
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Learning restarts so the next key press is
                                                // captured, and the prompt switches to the key named
                                                // by the reply.
                                                device.startLearn("","");
                                                cmp_key = ((OneKeyMatchKey)baseResult).getNext_cmp_key();
                                                tvKey.setText(cmp_key);
                                                tvPress.setText(R.string.match_tip7);
                                            }
                                        });
                                    }
                                } else if (baseResult instanceof MatchRemoteControlResult) {
                                    MatchRemoteControlResult result = (MatchRemoteControlResult) baseResult;
                                    // A null result or an empty rs list counts as no match.
                                    if (result == null || result.getRs() == null || result.getRs().size() <= 0) {
                                        noMatch();
                                    } else if (result.getSm() == 1) {
                                    }
                                } else if (baseResult instanceof MatchRemoteControl) {
                                    MatchRemoteControl result = (MatchRemoteControl) baseResult;
                                    // A missing rid counts as no match; otherwise the rid seeds
                                    // deviceData before the details download.
                                    if (result == null || TextUtils.isEmpty(result.getRid())) {
                                        noMatch();
                                    } else {
                                        deviceData.initOneKey(result.getRid());
                                        // Example: name "AB@\nC" with model "M1" becomes "ABC"
                                        // after removing "@"... traced fully, "A@B\nC" gives "AB
                                        // C", then "AB C-M1" is stored as device_name.
                                        String m_name = result.getName().replace("@", "").replace("\n", " ") + "-" + result.getBeRmodel();
                                        YKanDataUtils.setKeyValue(getApplicationContext(), "device_name", m_name);
                                        mDialog.sendMessage(1);
                                        mDialog.setMessage(R.string.inserting_device);
                                        // Launches DataThread for the details step from this
                                        // worker thread; results come back through mHandler.
                                        startThread(DOWNLOAD_DETAILS_RC);
                                    }
                                }
                            }
                        }).start();
                        break;
                    // A plain code 5 shows a toast only when the object passed is non-null.
                    case 5:
                        if ((String)object != null) {
                            UiUtility.showToast(getApplicationContext(), R.string.key_no_data);
                        }
                        break;
                    // Timeout or failure stops only the animation; the user restarts through the
                    // two rematch buttons.
                    case ControlHandler.ANGDA_TIME_OUT:
                    case Constant.LEARN_FAIL:
                        stopAnimation();
                        break;
                    default:
                        break;
                }
            }
        });
        device.setHandler(mhandler);
        startAnimation();
    }

    /**
     * Each call creates and starts a new thread; mDataThread keeps only the latest one.
     */
    private void startThread(int download) {
        mDataThread = new DataThread(download);
        mDataThread.start();
    }

    @Override
    public void recallBack() {
        // Retry callback from ReDownloadDialog; reruns the step saved in download.
        startThread(download);
    }

    /**
     * 数据下载线程
     */
    class DataThread extends Thread {
        private int downloadtype;
        public DataThread(int downloadtype) {
            this.downloadtype = downloadtype;
        }
        @Override
        public void run() {
            super.run();

            // deviceData is declared as CalvirioDeviceData, so this check only fails when it is
            // null. A missing network reports NETNOTWORK and downloads nothing.
            if (deviceData instanceof CalvirioDeviceData) {//先检查网络
                if (!Utility.isNetworkAvailable(OneKeyMatchActivity.this)) {
                    mHandler.obtainMessage(NETNOTWORK, downloadtype, 0).sendToTarget();
                    return;
                }
            }
            // Runs the chosen step on this worker thread; it only runs once the network check has
            // passed.
            dowmload(downloadtype);

        }
    }

    private void dowmload(int downloadtype ) {
        switch (downloadtype) {
            case DOWNLOAD_DETAILS_RC: //下载单个遥控器详情
                try {
                    // mHandler is passed in so the insert can post to it; an empty result or any
                    // exception sends DETAILS_RC_EMPTY, which offers a retry.
                    RemoteControl mRemoteControl = deviceData.insertOrUpdateDevice(this, tid, 0, "", mHandler);
                    // The action log is written whenever the insert returns, before its result is
                    // checked.
                    StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_download", null);
                    if (Utility.isEmpty(mRemoteControl)) mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                    else {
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
            case DOWNLOAD_MODELPARAMS://展开包
                try {
                    // Model params are fetched for enterid under the SDK's app id; an empty map or
                    // an exception sends DOWNLOAD_MODELPARAMS_FAIL.
                    IYkanCtrl mYkanCtrlImpl = new YkanCtrlImpl(this);
                    AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();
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
     * Created as a field initializer, so it handles messages on the thread that builds the
     * activity. Its mRemoteControl field keeps the remote from the details message, because the
     * later model-param messages do not carry it.
     */
    private Handler mHandler = new Handler() {
        RemoteControl mRemoteControl;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RC_OF_FNAME_EMPTY:
                case DETAILS_RC_EMPTY:
                    // Skips the dialogs once the activity is finishing.
                    if (!isFinishing()) {
                        mDialog.sendMessage(-1);
                        download = DOWNLOAD_DETAILS_RC;
                        mReDownloadDialog.show();
                    }
                    break;
                case DOWNLOAD_DETAILS_RC: //展开包
                    mRemoteControl = (RemoteControl) msg.obj;
                    // The business-version path, for a tid other than 1, finishes right away
                    // without downloading model params.
                    if (Utility.isBusinessVersion(OneKeyMatchActivity.this) && Integer.valueOf(tid) != 1) {//商家版，但是又不是空调的，则直接退出
                        mDialog.sendMessage(-1);
                        exit(mRemoteControl);
                    } else {
                        Logger.e(TAG, "非商家版");
                        // enterid is derived from the downloaded remote before the model-params
                        // step starts, since that step reads it.
                        enterid = ShowModelUtils.getenterid(mRemoteControl);
                        startThread(DOWNLOAD_MODELPARAMS);
                    }
                    break;
                case DOWNLOAD_MODELPARAMS_FAIL:
                    mDialog.sendMessage(-1);
                    // A failed model-params download still finishes with the saved remote.
                    exit(mRemoteControl);
                    break;
                case DOWNLOAD_MODELPARAMS_SUCESS:

                    HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;
                    // Selects the params listed under enterid, converts them with
                    // getStandardModel, and stores them under the same enterid.
                    List<ModelParams> mModelParams = ShowModelUtils.getStandardModel(OneKeyMatchActivity.this, ShowModelUtils.getModelParams(enterid, mModelParamsMap));
                    ShowModelUtils.setModelParams(OneKeyMatchActivity.this, enterid, mModelParams);
                    exit(mRemoteControl);
                    break;
                case SHOW:
                    // Clears the first-match flag only while it is still set.
                    if (CtrlDataUtils.getFirstMatch(OneKeyMatchActivity.this)) CtrlDataUtils.setFirstMatch(OneKeyMatchActivity.this, false);
                    break;
                case NETNOTWORK:
                    if (!isFinishing()) {
                        mDialog.sendMessage(-1);
                        // arg1 holds the step that was running when the network check failed, so a
                        // retry repeats that step.
                        download = msg.arg1;
                        mReDownloadDialog.show();
                    }
                    break;
            }
        }

    };

    /**
     * Needs a non-null remote. It saves an upload record with the server id and bid, stores the rc
     * id, closes the control activities, opens the main control screen with rcId, then finishes
     * this activity.
     */
    private void exit(RemoteControl mRemoteControl) {
        UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
        model.setRc_id(mRemoteControl.getServerId());
        // bid is parsed back to int; the "0" fallback gives 0.
        model.setBid(Integer.valueOf(bid));
        model.save();
        YKanDataUtils.provider(this, null);
        YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), this);
        SysActivityManager.getScreenManager().popAllCtrActivity();
        Intent intent = new Intent(this, IrControlMainActivity.class);
        intent.putExtra("rcId",mRemoteControl.getRcId());
        Logger.e(TAG, "mRemoteControl:" + mRemoteControl);
        startActivity(intent);
        Toast.makeText(this, getString(R.string.create_success), Toast.LENGTH_SHORT).show();
        mDialog.sendMessage(-1);
        finish();
    }

    private DriverWifi device;
    //匹配不到时显示提示
    private void noMatch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                tvKey.setText(R.string.match_tip4);
                findViewById(R.id.ll_tip_no_match).setVisibility(View.VISIBLE);
                tvPress.setVisibility(View.INVISIBLE);
                tvTips.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 重置智能匹配按钮
     */
    private void resetStudyKey() {
        tvPress.setText(R.string.match_tip2);
        tvPress.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.VISIBLE);
        tvKey.setText(R.string.power_key);
        switch(Integer.valueOf(tid)) {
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

    public void clickLeft(View v) {
        onBackPressed();
    }

    /**
     * Builds new animators on each call, so stopAnimation cancels only the latest pair. The radar
     * turns 0 to 360 degrees each second forever, and the key text fades between 1 and 0.3 alpha
     * each second.
     */
    private void startAnimation() {
        wifill.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_tip_no_match).setVisibility(View.GONE);
        rotateAnim = ObjectAnimator.ofFloat(ivRadar, "rotation", 0, 360);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();
        alphaAnim = ObjectAnimator.ofFloat(tvKey, "alpha", 1, 0.3f);
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.start();
        // Learning starts after the animation, so the radar is already running when a result
        // arrives.
        device.startLearn("", "");
    }

    /**
     * Relies on startAnimation having run first, because rotateAnim and alphaAnim are used here
     * without null checks.
     */
    private void stopAnimation() {
        wifill.setVisibility(View.INVISIBLE);
        rotateAnim.cancel();
        alphaAnim.cancel();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initView, stops learning, and cancels any animators, each
        // checked for null.
        unregisterReceiver(mConnBroadcastReceiver);
        if (device != null) device.learnStop();
        if (rotateAnim != null) rotateAnim.cancel();
        if (alphaAnim != null) alphaAnim.cancel();
        super.onDestroy();
    }

}
