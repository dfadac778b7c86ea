/*
 * Shows a letter-indexed list of brands for one device type and sends the chosen brand on to the
 * next screen. On creation it reads the stored device type and maps it to a resource key for the
 * title. It then shows a loading dialog and starts a FnamesThread that fetches the brands off the
 * main thread. The thread reports back to mHandler with one of three message codes: either the
 * list is filled through dealwithBrandname, or the loading dialog closes and a retry dialog
 * appears. That retry dialog calls recallBack, which starts a new fetch. Clicks follow a DIY path
 * (edit the passed-in remote control and open StudyActivity) or a normal path (open
 * Select433ModeActivity or NewMatchActivity).
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpRequestUrl;
import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.FnameAdapter;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.AbstractDeviceData;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.Brandname;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.view.ReDownloadDialog;
import com.zalsatec.ykds.ctrl.ui.widget.sort.SideBar;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Arrays;
import java.util.List;

/**
 * 品牌型号列表
 */
public class SelectFnameActivity extends RotationActivity implements View.OnClickListener, ReDownloadDialog.ReDownloadDialogCallBack {
    private String TAG = SelectFnameActivity.class.getName();
    private ImageView ivIndicatorLight;// 是否连上设备小灯
    private Button helpBtn;
    private TextView topCenter;
    private ListView fnamesLv;
    /**
     * Default only; initView overwrites it with the stored "device_type" value, which FnamesThread
     * later parses as an int.
     */
    private String deviceType = "2";
    private List<Results> fnames;
    private AbstractDeviceData deviceData;

    /**
     * Name of a string resource used for the title's device label; getTypeName replaces it, and it
     * stays "tv" when no array entry matches.
     */
    private String type = "tv";

    private ProgressDialogUtils mDialog;
    /**
     * Message codes shared by FnamesThread (sender) and mHandler (receiver).
     */
    private final int DOWNLOAD_ALL_FNAME = 1;
    private final int FNAME_EMPTY = 2;
    private final int NETNOTWORK = 3;
    private ReDownloadDialog mReDownloadDialog;

    private SideBar sideBar;
    private FnameAdapter mFnameAdapter;

    private CheckConnBroadcastReceiver mConnBroadcastReceiver;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ALL_FNAME:
                    Brandname brandname = (Brandname) msg.obj;
                    dealwithBrandname(brandname);
                    // The loading dialog is given -1 once a load finishes, and 1 when one starts
                    // (see initView and recallBack).
                    mDialog.sendMessage(-1);
                    break;
                case FNAME_EMPTY:
                    // Skips showing the retry dialog once the activity has begun finishing, since
                    // a dialog needs a live window.
                    if (!isFinishing()) {
                        mDialog.sendMessage(-1);
                        mReDownloadDialog.show();
                    }
                    break;
                case NETNOTWORK:
                    // The loading dialog is closed and a toast is shown, followed by the retry dialog.
                    Toast.makeText(SelectFnameActivity.this, R.string.newwork_is_ok, Toast.LENGTH_SHORT).show();
                    if (!isFinishing()) {
                        mDialog.sendMessage(-1);
                        mReDownloadDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysActivityManager.getScreenManager().pushCtrActivity(this);
        setContentView(R.layout.yk_ctrl_act_select_fname);
        // initView must run first: setListener uses helpBtn and fnamesLv, which are only assigned
        // there.
        initView();
        setListener();
    }

    /**
     * Taken from the "diy" extra; it picks the path in the item click handler and turns on remote
     * control deletion in onBackPressed.
     */
    private boolean isDiy = false;

    private void initView() {
        isDiy = getIntent().getBooleanExtra("diy", false);
        ivIndicatorLight = (ImageView) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "iv_indicatorLight"));
        RemoteControlUtil.setConnState(this, ivIndicatorLight);

        topCenter = (TextView) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_center"));
        helpBtn = (Button) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_right"));
        if (Utility.isBusinessVersion(this)) {
            helpBtn.setVisibility(View.GONE);
        }
        fnamesLv = (ListView) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "fname_list"));
        sideBar = (SideBar) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "sidrbar"));

        // The receiver updates the indicator light on these two broadcasts; it is registered here
        // and unregistered in onDestroy.
        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsatec.ykds.headset_plug");// 插拔耳机事件

        intentFilter.addAction("com.pelvilix.live.wifi_connect_state");// 判断WiFi是否连接
        registerReceiver(mConnBroadcastReceiver, intentFilter);

        // 加载弹窗处理
        mDialog = new ProgressDialogUtils(this, getString(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, "data_loading")));
        mDialog.sendMessage(1);

        // Must be read before getTypeName below, which matches array entries against it.
        deviceType = YKanDataUtils.getKeyStrValue(this, "device_type");
        deviceData = new CalvirioDeviceData(this);

        getTypeName();
        // If resolving the resource named by type throws, the error is only logged and the title
        // keeps its layout text.
        try {
            String textType = getString(R.string.selected_brand);
            // This local deviceType is the display label and shadows the field holding the numeric
            // type.
            String deviceType = getResources().getString(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, type));
            // A literal text replace, not String.format, so only the exact token "%S" is
            // substituted.
            topCenter.setText(textType.replace("%S", deviceType));
        } catch (Exception e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }
        mReDownloadDialog = new ReDownloadDialog(this);
        // Registers this activity so the dialog's retry calls recallBack.
        mReDownloadDialog.setBackDialog(this);
        mFnamesThread = new FnamesThread();
        mFnamesThread.start();
    }

    private FnamesThread mFnamesThread;

    /**
     * Called only after mFnameAdapter exists, because the listener dereferences it;
     * getPositionForSection returns -1 when no brand starts with that letter, and the list then
     * stays put.
     */
    private void setOnTouch() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mFnameAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    fnamesLv.setSelection(position);
                }
            }
        });
    }

    /**
     * Each array entry has the form "key,name". The first entry that starts with deviceType
     * supplies the part after the comma. For example, deviceType "2" and entry "2,tv" give "tv".
     * Matching is by prefix, so "1" also matches an entry beginning "10," if that entry comes
     * first.
     */
    private void getTypeName() {
        List<String> arrayDeviceType = Arrays.asList(getResources().getStringArray(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.array, "yk_ctrl_type")));
        for (int i = 0; i < arrayDeviceType.size(); i++) {
            if (arrayDeviceType.get(i).startsWith(deviceType)) {
                type = arrayDeviceType.get(i).split(",")[1];
                break;
            }
        }
    }

    private void setListener() {
        helpBtn.setOnClickListener(this);
        fnamesLv.setOnItemClickListener(mFnameClickListener);
    }

    private AdapterView.OnItemClickListener mFnameClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // DIY path: the remote control passed in the intent is renamed after the chosen brand
            // and saved, then StudyActivity opens.
            if (isDiy) {
                RemoteControl rc = (RemoteControl) getIntent().getSerializableExtra("mRemoteControl");
                Intent intent = new Intent();
                intent.setClass(SelectFnameActivity.this, StudyActivity.class);
                intent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
                intent.putExtra("diy", true);
                intent.putExtra("bid", fnames.get(position).getBid());
                // An existing nonzero bid on the upload model is kept; only a zero bid is filled
                // from the chosen brand.
                UpLoadModel upLoadModel = LitePalUtils.getUploadModel(rc);
                if (upLoadModel.getBid() == 0) {
                    upLoadModel.setBid(fnames.get(position).getBid());
                }
                BusinessRemoteControl brc = new BusinessRemoteControl(SelectFnameActivity.this);
                rc.setRcModel(fnames.get(position).getName());
                // The brand name is appended to the current name, so a name "A" with brand "B"
                // becomes "A-B".
                rc.setRcName(rc.getRcName() + "-" + fnames.get(position).getName());
                // Removes every "@" and keeps the text before the first space, so "@Foo Bar"
                // yields "Foo". A name starting with a space yields "", which leaves the Chinese
                // name unchanged.
                String brand = fnames.get(position).getName().replaceAll("@", "").split(" ")[0];
                if (!TextUtils.isEmpty(brand)) {
                    rc.setRcNameCH(brand);
                }
                if (getIntent().getBooleanExtra("btfour", false)) {
                    rc.setConnType("btfour");
                }
                // Both records are saved before StudyActivity starts, and rc is put into the
                // intent after its fields are set.
                brc.updateRemoteControlByID(rc);
                upLoadModel.save();
                intent.putExtra("mRemoteControl", rc);
                startActivity(intent);
                // Closes this screen and DIYDeviceTypeActivity after starting StudyActivity.
                AppManager.getAppManager().finishActivity(DIYDeviceTypeActivity.class);
                finish();

            } else {
                YKanDataUtils.setKeyValue(SelectFnameActivity.this, "device_type_name2", fnames.get(position).getName());
                Results brandResult = fnames.get(position);

                StasManager.addActionLog(StasContants.MODULE_CTRL, "ctr_select_fname", brandResult.getName());

                // This is the intent's device_type extra, not the stored value the brand list was
                // fetched with.
                String device_type = getIntent().getStringExtra("device_type");
                // RF devices, brands whose name contains "通用" and four specific bids go to the 433
                // mode screen; every other brand goes to matching.
                if (Utility.isRFDevice(device_type) || brandResult.getName().contains("通用") || brandResult.getBid() == 3066 || brandResult.getBid() == 3168 || brandResult.getBid() == 3067 || brandResult.getBid() == 3145) {
                    Intent intent = new Intent(SelectFnameActivity.this, Select433ModeActivity.class);
                    intent.putExtra("bid", brandResult.getBid());
                    intent.putExtra("brandResult", brandResult);
                    intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SelectFnameActivity.this, NewMatchActivity.class);
                    // driverType and btfour are passed through unchanged; -1 marks a missing
                    // driverType.
                    intent.putExtra("driverType", getIntent().getIntExtra("driverType", -1));
                    intent.putExtra("brandResult", brandResult);
                    intent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
                    intent.putExtra("bid", brandResult.getBid());
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Utility.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the help button is handled; its visibility was already turned off for the business
        // version.
        if (v.getId() == R.id.top_right) {
            UiUtility.forwardWebViewAct(this, getResources().getString(R.string.help), HelpRequestUrl.HELP_SELECTED_FNAME);
            StasManager.addActionLog(StasContants.MODULE_CTRL, "app_help", HelpRequestUrl.HELP_SELECTED_FNAME);
        }
    }

    public void clickLeft(View view) {
        // Delegates so that the DIY cleanup in onBackPressed also runs for the on-screen back
        // control.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving DIY mode without choosing a brand deletes the remote control passed in, but only
        // if it carries a non-empty id.
        if (isDiy) {
            RemoteControl rc = (RemoteControl) getIntent().getSerializableExtra("mRemoteControl");
            if (rc != null && !TextUtils.isEmpty(rc.getRcId())) {
                deleteRemoteCtrl(rc.getRcId());
            }
        }
        super.onBackPressed();
    }

    private void dealwithBrandname(Brandname brandname) {
        // On empty data a toast appears, the cached results in deviceData.brc are cleared and any
        // list already shown is left as is. FnamesThread posts empty results as FNAME_EMPTY
        // instead of sending them here.
        if (Utility.isEmpty(brandname) || Utility.isEmpty(brandname.getResults())) {
            UiUtility.showToast(SelectFnameActivity.this, ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, "app_data_empty"));
            deviceData.brc.getResults().clear();
        } else {
            fnames = brandname.getResults();
            // Each successful load builds a new adapter over the results; setOnTouch runs after it
            // so the side bar can look up sections.
            mFnameAdapter = new FnameAdapter(SelectFnameActivity.this, fnames);

            fnamesLv.setAdapter(mFnameAdapter);
            setOnTouch();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mConnBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reached from the retry dialog. A finished Thread cannot be started again, so a new
     * FnamesThread is created for each retry.
     */
    @Override
    public void recallBack() {
        mHandler.removeCallbacks(mFnamesThread);
        mDialog.sendMessage(1);
        mFnamesThread = new FnamesThread();
        mFnamesThread.start();
    }

    /**
     * Each path of run ends by posting one message code to mHandler, so the loading dialog started
     * before it is closed in every case.
     */
    class FnamesThread extends Thread {
        @Override
        public void run() {
            // For any other data source the query is made without a network check.
            if (deviceData instanceof CalvirioDeviceData) {
                // The network check applies only to CalvirioDeviceData; any other source is queried
                // directly.
                if (!Utility.isNetworkAvailable(SelectFnameActivity.this)) {
                    mHandler.sendEmptyMessage(NETNOTWORK);
                    return;
                }
            }

            try {
                // A deviceType that is not a number makes parseInt throw; the catch below turns
                // that into FNAME_EMPTY and shows the retry dialog.
                Brandname brandname = deviceData.getDeviceBrands(Integer.parseInt(deviceType));
                Logger.e(TAG, "brandname:" + brandname);
                if (Utility.isEmpty(brandname) || Utility.isEmpty(brandname.getResults())) {
                    mHandler.sendEmptyMessage(FNAME_EMPTY);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_ALL_FNAME;
                    msg.obj = brandname;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                Logger.e(TAG, "error:" + e.getMessage());
                mHandler.sendEmptyMessage(FNAME_EMPTY);
            }
        }

    }
}
