/*
 * Runs the step-by-step remote-control matching screen for one brand and device type. A DataThread
 * downloads the brand's candidate code groups and posts the result to mHandler, which shows it.
 * The user then walks deviceData.groupIndex forward or back with the buttons, or auto-steps by
 * long-pressing them. Each step sends that group's test code through deviceData. The finish button
 * downloads and stores the chosen group, optionally fetches model parameters, and exit() then
 * saves an upload record and moves to the naming or channel screen. The UI thread and the worker
 * threads share deviceData, matchStoped, showFeedBack and mAutoMatchDataThread without locking.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.BaseFragment;
import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.Utility;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.act.AutoMatchDeviceActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.view.ReDownloadDialog;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StepMatchFragment extends BaseFragment implements View.OnClickListener, ReDownloadDialog.ReDownloadDialogCallBack, View.OnLongClickListener, View.OnTouchListener {
    private DataThread mDataThread;
    private String             TAG    = AutoMatchDeviceActivity.class.getName();
    private TextView tvDeviceName, tvFname, tvNumber;
    private Button feedback, forward, next, finishBtn, OMSBtn;
    private TextView tvMatchPrompt;
    /**
     * Default device type; getData() replaces it with the stored "device_type" value before any
     * download starts.
     */
    private int typeId = 2;
    private String type = "tv";
    private String deviceCode;
    /**
     * Holds the downloaded candidate list (brc) and the current position (groupIndex); read and
     * changed by the UI thread, DataThread and AutoMatchDataThread alike.
     */
    private CalvirioDeviceData deviceData;
    public static String CHECK_PROMPT = "check_prompt";
    /**
     * These codes are mHandler message types; DOWNLOAD_RC_OF_FNAME, DOWNLOAD_DETAILS_RC and
     * DOWNLOAD_MODELPARAMS also serve as the step numbers passed to startThread() and dowmload().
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
    /**
     * Brand chosen on the previous screen, read from the activity intent; its name and bid are
     * used in downloads, logging and the saved upload model.
     */
    private Results brandResult = null;
    private CheckConnBroadcastReceiver mConnBroadcastReceiver;
    private ProgressDialogUtils mDialog;
    /**
     * Volatile so a running auto-match loop sees promptly when onTouch nulls it or onLongClick
     * replaces it, and stops at its next check.
     */
    private volatile AutoMatchDataThread mAutoMatchDataThread;
    private boolean matchStoped = false;//用于暂停方法processNext，processForward的操作
    private int matchTimeInterval = 1000;//用于设置自动循环分组时间
    private ReDownloadDialog mReDownloadDialog;
    /**
     * Display name of the current group (its name plus model suffix), built by setText and stored
     * as "device_name" when finishing.
     */
    private String m_name = "";
    /**
     * Position text such as "3/10 ", built by setText and shown by the SHOW message.
     */
    private String fnameAndType;
    /**
     * Identifier derived from the downloaded remote control, used to request and store model
     * parameters.
     */
    private String enterid = "";
    /**
     * Step to rerun when the user retries from mReDownloadDialog.
     */
    private int download = 0;
    /**
     * True while the stored first-match flag is set; it then hides the group name and number and
     * disables the back button until the first SHOW.
     */
    private boolean isfirst = false;
    /**
     * Built with no looper argument, so it runs on the thread that creates the fragment;
     * background threads post results here and all view changes happen in these cases.
     */
    private Handler mHandler = new Handler() {
        // Keeps the downloaded control across messages, because the model-parameter messages carry
        // only the parameter map, yet both outcomes still need the control for exit().
        RemoteControl mRemoteControl;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The list download succeeded: hide progress and put groupIndex at -1, so the
                // first press of next lands on group 0.
                case DOWNLOAD_RC_OF_FNAME:
                    if (getActivity() != null && getActivity().getIntent() != null && getActivity() != null && !getActivity().isFinishing()) {
                        mDialog.sendMessage(-1);
                        deviceData.groupIndex = getActivity().getIntent().getIntExtra("position", 0);
                        deviceData.groupIndex = -1;
                        setPrompt(true);
                    }

                    break;
                // Sets download to 1, the list-download step, so a retry from the dialog fetches
                // the group list again.
                case RC_OF_FNAME_EMPTY:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mDialog.sendMessage(-1);
                        download = 1;
                        mReDownloadDialog.show();
                    }

                    break;
                // Details of the chosen group were stored; the progress dialog stays up if model
                // parameters must still be fetched.
                case DOWNLOAD_DETAILS_RC:
                    if (getActivity() != null && getActivity() != null && !getActivity().isFinishing()) {
                        mRemoteControl = (RemoteControl) msg.obj;
                        // In the business version, every type except 1 skips the model-parameter
                        // download and finishes at once.
                        if (Utility.isBusinessVersion(getContext()) && typeId != 1) {
                            mDialog.sendMessage(-1);
                            exit(mRemoteControl);
                        } else {
                            enterid = ShowModelUtils.getenterid(mRemoteControl);
                            startThread(DOWNLOAD_MODELPARAMS);
                        }

                    }
                    break;
                // Also sets download to 1, so a retry here restarts from the group list rather
                // than the details step.
                case DETAILS_RC_EMPTY:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mDialog.sendMessage(-1);
                        download = 1;
                        mReDownloadDialog.show();
                    }

                    break;
                // Sent by setText after each step; it shows the position and name, switches the
                // prompt to the key-tip form, and enables all controls.
                case SHOW:
                    tvNumber.setText(fnameAndType);
                    tvFname.setText(m_name);
                    setPrompt(false);
                    finishBtn.setVisibility(View.VISIBLE);
                    viewGone(false);
                    // Clears the stored first-match flag, so later sessions start with the name,
                    // number and back button already enabled.
                    if (CtrlDataUtils.getFirstMatch(getContext())) {
                        CtrlDataUtils.setFirstMatch(getContext(), false);
                    }
                    break;
                // DataThread has already stored the failed step in download, so the dialog's retry
                // resumes that step.
                case NETNOTWORK:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mReDownloadDialog.show();
                    }
                    break;
                // Filters the downloaded map for enterid, converts it to the standard form, stores
                // it under enterid, then finishes; exit() also hides the progress dialog.
                case DOWNLOAD_MODELPARAMS_SUCESS:
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;
                    List<ModelParams> mModelParams = ShowModelUtils.getStandardModel(getContext(), ShowModelUtils.getModelParams(enterid, mModelParamsMap));
                    ShowModelUtils.setModelParams(getContext(), enterid, mModelParams);
                    exit(mRemoteControl);
                    break;
                // Parameter download failed or returned nothing; the match still completes with
                // the stored control.
                case DOWNLOAD_MODELPARAMS_FAIL:
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    mDialog.sendMessage(-1);
                    exit(mRemoteControl);
                    break;
                // arg1 0 shows the feedback button in place of the prompt, name and number at a
                // list end; any other value restores them.
                case SHOW_FEEDBACK:
                    int flag = msg.arg1;
                    if (flag == 0) {
                        feedback.setVisibility(View.VISIBLE);
                        tvMatchPrompt.setVisibility(View.INVISIBLE);
                        tvNumber.setVisibility(View.INVISIBLE);
                        tvFname.setVisibility(View.INVISIBLE);

                    } else {
                        feedback.setVisibility(View.GONE);
                        tvMatchPrompt.setVisibility(View.VISIBLE);
                        tvNumber.setVisibility(View.VISIBLE);
                        tvFname.setVisibility(View.VISIBLE);

                    }
                    break;

            }
        }
    };

    /**
     * Order matters: getData sets typeId and type, which initView and setViewData use for resource
     * lookups, and setViewData starts the first download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_step_match, container, false);
        getData();
        initView(view);
        setViewData();
        setListener();
        return view;
    }

    /**
     * Scans the yk_ctrl_type string array for the first "id,name" entry whose text begins with
     * typeId's digits and takes the part after the comma as type. If none matches, the default
     * "tv" stays.
     */
    private void getTypeName() {

        List<String> arrayDeviceType = Arrays.asList(getResources().getStringArray(R.array.yk_ctrl_type));
        for (int i = 0; i < arrayDeviceType.size(); i++) {
            if (arrayDeviceType.get(i).startsWith(String.valueOf(typeId))) {
                type = arrayDeviceType.get(i).split(",")[1];
                Logger.e(TAG, "type:" + type);
                break;
            }
        }

    }

    /**
     * Also creates the progress and retry dialogs and registers this fragment as the retry
     * callback.
     */
    private void initView(View view) {

        tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
        tvFname = (TextView) view.findViewById(R.id.tv_fname);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        mDialog = new ProgressDialogUtils(getActivity());
        feedback = (Button) view.findViewById(R.id.feedback);
        feedback.setVisibility(View.GONE);
        tvMatchPrompt = (TextView) view.findViewById(R.id.tv_match_prompt);
        forward = (Button) view.findViewById(R.id.forward_btn);
        next = (Button) view.findViewById(R.id.next_btn);
        finishBtn = (Button) view.findViewById(R.id.finish_btn);
        mReDownloadDialog = new ReDownloadDialog(getActivity());
        mReDownloadDialog.setBackDialog(this);
        isfirst = CtrlDataUtils.getFirstMatch(getActivity());

        viewGone(isfirst);
        // type is used as a string resource name, so every value in the type array needs a
        // matching string resource.
        final String text = getResources().getString(ResourceManager.getIdByName(getContext(), ResourceManager.string, type));
        tvMatchPrompt.setText(getResources().getString(
                R.string.default_matched_prompt, text));
    }

    /**
     * Toggles the back button and the name and number labels together; called with the first-match
     * flag at start and with false on each SHOW.
     */
    private void viewGone(boolean isfirst) {
        if (isfirst) {
            forward.setEnabled(false);
            tvFname.setVisibility(View.INVISIBLE);
            tvNumber.setVisibility(View.INVISIBLE);
        } else {
            forward.setEnabled(true);
            tvFname.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the stored device code and type, creates the device data holder, then resolves the
     * type name and the brand from the intent.
     */
    private void getData() {
        deviceCode = YKanDataUtils.getKeyStrValue(getActivity(),
                "device_code");
        // Integer.parseInt throws if the stored "device_type" is missing or not numeric, so that
        // value must be set before this screen opens.
        typeId = Integer.parseInt(YKanDataUtils.getKeyStrValue(getActivity(),
                "device_type"));
        deviceData = new CalvirioDeviceData(getActivity());
        getTypeName();
        getFnameExtra();
    }

    /**
     * Reads the brand from the host activity's intent; a missing extra leaves brandResult null.
     */
    private void getFnameExtra() {
        brandResult = (Results) getActivity().getIntent().getSerializableExtra(
                "brandResult");
    }

    /**
     * Fills the header with the brand name (without '@') and the type label, sets its top icon
     * from drawable "yk_ctrl_d_" + type, then starts the group-list download.
     */
    private void setViewData() {
        if (deviceCode.equals("5")) {
        }
        // A missing brand or resource only leaves the header unset; the exception is logged and
        // the download still starts.
        try {
            final String deviceTypeAndFname = brandResult.getName().replace("@", "") + "  " + getResources().getString(ResourceManager.getIdByName(getActivity(), ResourceManager.string, type));
            tvDeviceName.setText(deviceTypeAndFname);
            if (Build.VERSION.SDK_INT >= 23) {
                tvDeviceName.setCompoundDrawableTintList(getResources().getColorStateList(R.color.tint_color));
            }
            tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, ResourceManager.getIdByName(getActivity(), ResourceManager.drawable, "yk_ctrl_d_" + type), 0, 0);

        } catch (Exception e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }
        // The dialog gets 1 before background work starts and -1 once a result is handled.
        mDialog.sendMessage(1);
        startThread(DOWNLOAD_RC_OF_FNAME);
    }

    /**
     * Each call starts a fresh thread; mDataThread keeps only the latest one.
     */
    private void startThread(int downloadtype) {
        mDataThread = new DataThread(downloadtype);
        mDataThread.start();
    }

    /**
     * Runs one download step off the UI thread and reports back only through mHandler messages.
     */
    class DataThread extends Thread {
        private int downloadtype;

        public DataThread(int downloadtype) {
            this.downloadtype = downloadtype;
        }

        @Override
        public void run() {
            super.run();
            // Without a network it skips the download, remembers the step for the retry dialog and
            // asks the handler to show that dialog.
            if (deviceData instanceof CalvirioDeviceData && !Utility.isNetworkAvailable(getContext())) {
                download = downloadtype;
                mHandler.sendEmptyMessage(NETNOTWORK);
            } else {
                dowmload(downloadtype);
            }

        }
    }

    /**
     * The step buttons get click, long-click and touch listeners: a short press steps once, a long
     * press starts auto-stepping, and releasing stops it.
     */
    private void setListener() {
        feedback.setOnClickListener(this);
        forward.setOnClickListener(this);
        next.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        next.setOnLongClickListener(this);
        forward.setOnLongClickListener(this);
        forward.setOnTouchListener(this);
        next.setOnTouchListener(this);
    }

    /**
     * Sets the match prompt text. The first-time form names only the device type; the other form
     * adds the tip of the key with order 0 from the first candidate group. It returns early while
     * the context or the downloaded list is missing.
     */
    public void setPrompt(boolean isFirst) {
        if (getContext() == null || getContext().getResources() == null || deviceData == null || deviceData.brc == null) {
            return;
        }
        List<RemoteControl> results = deviceData.brc.getResults();
        try {
            if (results != null) {
                // Always reads group 0, not the current groupIndex, so the tip stays the same
                // while stepping.
                RemoteControl rc = deviceData.brc.getResults().get(0);
                HashMap<String, Key> hashmap = (HashMap<String, Key>) rc.getKeys();
                Iterator<String> keys = hashmap.keySet().iterator();
                String key;
                Key value = null;
                Key keyValue = null;
                // Takes the first key with order 0 met while iterating the map; HashMap iteration
                // order decides which one if several share that order.
                while (keys.hasNext()) {
                    key = keys.next();
                    value = hashmap.get(key);
                    if (value.getOrder() == 0) {
                        keyValue = value;
                        break;
                    }
                }
                String s = "";
                // Only a missing string resource is caught, and it leaves the previous prompt in
                // place.
                if (isFirst) {
                    String text = getResources().getString(ResourceManager.getIdByName(getContext(), ResourceManager.string, type));
                    s = getResources().getString(R.string.default_matched_prompt, text);
                } else {
                    String text = getResources().getString(ResourceManager.getIdByName(getContext(), ResourceManager.string, type)) + "\n" + (keyValue.getTip()) + "\n";
                    s = getResources()
                            .getString(R.string.matched_prompt, text);
                }
                tvMatchPrompt.setText(s);
            }
        } catch (Resources.NotFoundException e) {

        }


    }

    /**
     * Finishes a successful match. It saves an upload record for the chosen control, stores its
     * id, closes the control-flow activities, and in Chinese locale opens either the channel
     * screen (RcSBType "1") or the room-naming screen. It always finishes the host activity.
     */
    private void exit(RemoteControl mRemoteControl) {

        // The record gets the control's server id and the brand's bid before it is saved.
        UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
        model.setRc_id(mRemoteControl.getServerId());
        model.setBid(brandResult.getBid());
        model.save();
        YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), getContext());
        if ("1".equals(mRemoteControl.getRcSBType())) {
        }
        // Runs before the next screen starts, so the screens of the matching flow are cleared
        // first.
        SysActivityManager.getScreenManager().popAllCtrActivity();
        mDialog.sendMessage(-1);
        // Outside Chinese locale no follow-up screen opens and the activity simply finishes.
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
        // Ends the host activity after the next screen, if any, has been launched.
        getActivity().finish();

    }

    /**
     * Builds the name and position texts for the group at groupIndex, then posts SHOW so the
     * labels update on the handler's thread even when called from AutoMatchDataThread.
     */
    private void setText() {
        if (Utility.isEmpty(deviceData.brc.getResults())) {
            return;
        }
        // groupIndex must already be within the list; processNext and processForward bring it into
        // range before calling here.
        RemoteControl currFromServerRC = deviceData.brc.getResults().get(
                deviceData.groupIndex);
        if (!Utility.isEmpty(currFromServerRC)
                && !Utility.isEmpty(currFromServerRC.getRcName())) {
            Logger.e(TAG, "RcName:" + currFromServerRC.getRcName());
            // Example: a name "Brand@\nA" with model "X1" gives "Brand A-X1".
            m_name = currFromServerRC.getRcName().replace("@", "").replace("\n", " ");
            m_name += getModel(currFromServerRC);
            Logger.e(TAG, "m_name:" + m_name);
        }

        int size = deviceData.brc.getResults().size();
        if (deviceData instanceof CalvirioDeviceData) {
            // groupIndex 2 in a list of 10 gives "3/10 "; the size check keeps an empty list at
            // "0/0 ".
            fnameAndType = (size > 0 ? deviceData.groupIndex + 1
                    : 0)
                    + "/" + size + " ";
        }

        mHandler.sendEmptyMessage(SHOW);


    }

    /**
     * Performs one blocking network step on the calling DataThread and reports its outcome to
     * mHandler; any exception is reported as the matching empty or failed message.
     */
    private void dowmload(int downloadtype) {

        switch (downloadtype) {
            case DOWNLOAD_RC_OF_FNAME:// 进入界面就查询对应的分组信息
                try {
                    // Fetches the candidate groups for this device type and brand; the handler
                    // then reads them from deviceData.brc.
                    BrandnameRemoteControl brandnameRemoteControl = deviceData
                            .getDeviceResults(typeId, brandResult);
                    StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "设备类型:" + typeId + "品牌名称:" + brandResult.getName());
                    // An empty result or an empty list is treated like a failure, so the retry
                    // dialog opens.
                    if (!Utility.isEmpty(brandnameRemoteControl)
                            && !Utility.isEmpty(brandnameRemoteControl.getResults())) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_RC_OF_FNAME;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "error1:" + e.getMessage());
                    mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
                }

                break;
            case DOWNLOAD_DETAILS_RC: // 下载具体分组信息必然网络畅通
                try {
                    // Stores the device in type "<typeId>", index 0, for this brand, and passes
                    // mHandler along to the call.
                    RemoteControl mRemoteControl = deviceData
                            .insertOrUpdateDevice(getActivity(), typeId + "",
                                    0, brandResult.getName(), mHandler);
                    StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_download", null);
                    // An empty control means nothing was stored, so the user is offered a retry.
                    if (Utility.isEmpty(mRemoteControl)) {
                        mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                        return;
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_DETAILS_RC;
                    msg.obj = mRemoteControl;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Logger.e(TAG, "error2:" + e.getMessage());
                    mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                }


                break;
            case DOWNLOAD_MODELPARAMS://下载型号参数
                try {
                    // Requests the model parameters for enterid with the SDK's app id.
                    IYkanCtrl mYkanCtrlImpl = new YkanCtrlImpl(getContext());

                    AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();

                    HashMap<String, List<ModelParams>> mModelParamsMap = mYkanCtrlImpl.getModelParams(mAppParams.getAppId(), enterid);
                    // An empty map and a failed request both lead to DOWNLOAD_MODELPARAMS_FAIL,
                    // which still finishes the match.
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
     * Each action logs a statistics event first; any exception in a click is dropped, so a failing
     * action leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {

            int id = v.getId();
            if (id == R.id.forward_btn) {
                StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "前一组");
                processForward(false);

            } else if (id == R.id.next_btn) {
                StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "下一组");
                processNext(false);

            } else if (id == R.id.help_btn) {
                String url = getHelpUrl(typeId);
                UiUtility.forwardWebViewAct(getActivity(),
                        getString(R.string.help), url);

                StasManager.addActionLog(StasContants.MODULE_CTRL, "app_help", url);
            } else if (id == R.id.feedback) {
                Utility.openQQClient(getActivity(), HelpRequestUrl.FEEDBACK, true);

                StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_feedback", "反馈");
            } else if (id == R.id.finish_btn) {
                YKanDataUtils.setKeyValue(getContext(), "device_name", m_name);
                mDialog.sendMessage(1);
                mDialog.setMessage(R.string.inserting_device);
                startThread(DOWNLOAD_DETAILS_RC);
            } else if (id == R.id.first_background) {
                processNext(false);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns "-" plus the model, falling back to the SB model, or "" when both are empty; e.g.
     * model "X1" gives "-X1".
     */
    private String getModel(RemoteControl currFromServerRC) {
        String model = "";
        String rcModel = currFromServerRC.getRcModel();
        String rcSBModel = currFromServerRC.getRcSBModel();
        if (!Utility.isEmpty(rcModel)) {
            model = "-" + rcModel;
        } else if (!Utility.isEmpty(rcSBModel)) {
            model = "-" + rcSBModel;
        }
        return model;
    }

    /**
     * Gives a one-step pause at each end of the list: the first step past an end shows the
     * feedback button and stops, and the next step wraps around.
     */
    boolean showFeedBack = true;

    /**
     * Moves to the next group, shows it and sends its test code; isTimer adds the auto-step delay
     * after sending. It runs on the UI thread from a click and on AutoMatchDataThread during a
     * long press.
     */
    public void processNext(boolean isTimer) {
        Message msg = mHandler.obtainMessage();
        // With no list there is nothing to step through, so a toast is posted to the UI thread and
        // groupIndex stays unchanged.
        if (deviceData == null
                || deviceData.brc == null
                || Utility.isEmpty(deviceData.brc.getResults())) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiUtility.showToast(getContext(), ResourceManager.getIdByName(getContext(), ResourceManager.string, "app_data_empty"));
                }
            });

            return;
        }
        int mSize = deviceData.brc.getResults().size();
        // Example with 3 groups at index 2: the index becomes 3, past the end, so feedback is
        // shown and the call returns; the next call makes it 4, wraps it to 0 and sets matchStoped
        // to end an auto run.
        deviceData.groupIndex++;
        if (deviceData.groupIndex > mSize - 1) {
            if (showFeedBack) {
                msg.what = SHOW_FEEDBACK;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
                showFeedBack = false;
                return;
            } else {
                showFeedBack = true;
                deviceData.groupIndex = 0;
                matchStoped = true;
            }
        } else {
            showFeedBack = true;
        }
        // Covers a back step from the start state that left the index at -2: the next step reaches
        // -1, which is raised to group 0.
        if (deviceData.groupIndex == -1) {
            deviceData.groupIndex = 0;
        }
        // On any step that shows a group, the feedback button is replaced by the prompt again.
        if (showFeedBack) {
            msg.what = SHOW_FEEDBACK;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        }
        // setText reads the new index, so it must run after the index is settled and before the
        // code is sent.
        setText();
        sendCommandForMatchTest(isTimer);
    }

    /**
     * Mirror of processNext going backwards; it does not check deviceData or brc for null before
     * reading the list.
     */
    public void processForward(boolean isTimer) {

        Message msg = mHandler.obtainMessage();
        if (Utility.isEmpty(deviceData.brc.getResults())) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiUtility.showToast(getContext(), ResourceManager.getIdByName(getContext(), ResourceManager.string, "app_data_empty"));
                }
            });
            return;
        }
        int mSize = deviceData.brc.getResults().size();
        deviceData.groupIndex--;
        // Example with 3 groups at index 0: the index becomes -1 and feedback is shown; the next
        // call makes it -2 and wraps it to the last group, 2.
        if (deviceData.groupIndex < 0) {
            if (showFeedBack) {
                msg.what = SHOW_FEEDBACK;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
                showFeedBack = false;
                return;
            } else {
                showFeedBack = true;
                deviceData.groupIndex = mSize - 1;
                matchStoped = true;
            }
        } else {
            showFeedBack = true;
        }
        if (showFeedBack) {
            msg.what = SHOW_FEEDBACK;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        }
        setText();
        sendCommandForMatchTest(isTimer);
    }

    /**
     * 发送遥控码进行匹配测试
     *
     * @param isTimer 是否是定时
     */
    private void sendCommandForMatchTest(boolean isTimer) {
        RemoteControl remoteControl;
        try {
            // Sends the current group's test code for this device type and vibrates; any error is
            // logged and the step still counts.
            if (deviceData != null && deviceData.brc != null && deviceData.brc.getResults() != null) {
                remoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
                deviceData.sendTestIRData(typeId, remoteControl, 0);
                UiUtility.playVibrate(getActivity());
            }

        } catch (Exception e) {
            Logger.i(TAG, "" + e.getMessage());
        } finally {
            // The delay runs in finally, so auto-stepping is paced by matchTimeInterval even when
            // sending fails; short presses pass false and never sleep on the UI thread.
            if (isTimer)
                try {
                    Thread.sleep(matchTimeInterval);
                } catch (InterruptedException e) {
                    Logger.i(TAG, "" + e.getMessage());
                }
        }
    }

    /**
     * Maps the device type to its help page; types 14 to 17 all use the air purifier page, and
     * unlisted types such as 9 return "".
     */
    private String getHelpUrl(int typeId) {
        String url = "";
        switch (typeId) {
            case 1:
                url = HelpRequestUrl.HELP_MATCH_STB;
                break;
            case 2:
                url = HelpRequestUrl.HELP_MATCH_TV;
                break;
            case 3:
                url = HelpRequestUrl.HELP_MATCH_DVD;
                break;
            case 4:
                url = HelpRequestUrl.HELP_MATCH_IPTV;
                break;
            case 5:
                url = HelpRequestUrl.HELP_MATCH_PROJECTOR;
                break;
            case 6:
                url = HelpRequestUrl.HELP_MATCH_FAN;
                break;
            case 7:
                url = HelpRequestUrl.HELP_MATCH_AIRCONDITION;
                break;
            case 8:
                url = HelpRequestUrl.HELP_MATCH_LIGHT;
                break;
            case 10:
                url = HelpRequestUrl.HELP_MATCH_BOX;
                break;
            case 11:
                url = HelpRequestUrl.HELP_MATCH_SATV;
                break;
            case 12:
                url = HelpRequestUrl.HELP_MATCH_SWEEPER;
                break;
            case 13:
                url = HelpRequestUrl.HELP_MATCH_AUDIO;
                break;
            // 14, 16 and 17 share this branch; 15 has its own branch with the same URL.
            case 14:
            case 16:
            case 17:
                url = HelpRequestUrl.HELP_MATCH_AIRPURIFIER;
                break;
            case 15:
                url = HelpRequestUrl.HELP_MATCH_AIRPURIFIER;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public void recallBack() {
        // This reruns the step held in download. download stays 0, which matches no case in
        // dowmload, until an empty result or a missing network sets it.
        startThread(download);
    }

    /**
     * 长按响应，如果短按不用同时获取ACTION_DOWN，ACTION_UP的话，此时返回true，消费这个事件
     */
    @Override
    public boolean onLongClick(View v) {
        // Replacing mAutoMatchDataThread makes any earlier auto-step thread fail its
        // "mAutoMatchDataThread != this" check and stop at its next step.
        switch (v.getId()) {
            case R.id.forward_btn:
                mAutoMatchDataThread = new AutoMatchDataThread(false);
                mAutoMatchDataThread.start();
                break;
            case R.id.next_btn:
                mAutoMatchDataThread = new AutoMatchDataThread(true);
                mAutoMatchDataThread.start();
                break;
        }

        return true;
    }

    /**
     * 长按松开控制
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN clears matchStoped so a following long press can run; release or cancel sets
        // it and drops the thread reference, which ends the loop at its next check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                matchStoped = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                matchStoped = true;
                if (!Utility.isEmpty(mAutoMatchDataThread)) {
                    mHandler.removeCallbacks(mAutoMatchDataThread);
                }
                mAutoMatchDataThread = null;
                break;
        }
        // Returns false so the button still receives the click and long-click callbacks.
        return false;
    }

    /**
     * 循环处理，长按事件
     */
    class AutoMatchDataThread extends Thread {
        private boolean isNext;//true为向后，false为向前

        public AutoMatchDataThread(boolean isNext) {
            this.isNext = isNext;
        }

        @Override
        public void run() {
            super.run();
            // Steps through the list until the user releases the button, another run replaces this
            // one, or the end-of-list feedback stops it; with no list it only shows a toast.
            if (!Utility.isEmpty(deviceData) && !Utility.isEmpty(deviceData.brc) && !Utility.isEmpty(deviceData.brc.getResults())) {
                int total = deviceData.brc.getResults().size();
                if (isNext) {
                    // An index outside the list restarts a forward run from before the first
                    // group.
                    if (deviceData.groupIndex > total || deviceData.groupIndex < 0) {
                        deviceData.groupIndex = -1;
                    }
                    // Example with 4 groups from -1: five iterations move to groups 0 to 3 with a
                    // one-second pause each, and the fifth step passes the end, shows feedback and
                    // ends the run.
                    for (int i = deviceData.groupIndex; i < total; i++) {
                        if (matchStoped || mAutoMatchDataThread != this) {
                            break;
                        }
                        processNext(true);
                    }
                } else {
                    // An index outside the list restarts a backward run from past the last group.
                    if (deviceData.groupIndex < 0 || deviceData.groupIndex > total) {
                        deviceData.groupIndex = total;
                    }
                    // Example with 4 groups from 4: five iterations move to groups 3 down to 0,
                    // and the fifth step goes below 0 and shows feedback.
                    for (int i = deviceData.groupIndex; i >= 0; i--) {
                        if (matchStoped || mAutoMatchDataThread != this) {
                            break;
                        }
                        processForward(true);
                    }
                }
                // The current run leaves it set after the loop, so a new auto-match run only
                // proceeds once ACTION_DOWN clears it.
                if (mAutoMatchDataThread == this) {
                    matchStoped = true;
                }
            } else {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtility.showToast(getContext(), ResourceManager.getIdByName(getContext(), ResourceManager.string, "app_data_empty"));
                    }
                });
            }
        }
    }
}
