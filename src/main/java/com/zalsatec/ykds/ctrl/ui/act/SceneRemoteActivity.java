/*
 * Lets the user pick a Wi-Fi remote control and one of its keys, and stores that choice as a
 * SceneItem of a scene. Remotes are loaded on a worker thread and filtered. They are then appended
 * on the UI thread to the list the grid shows, each with an icon chosen by type. Tapping a remote
 * stores it in curCtrl, which the save paths read. saveKey builds an on or off command on a worker
 * thread, while showOther lists every stored key of the remote. A path that finds a command with a
 * key and a value saves it under sceneId, sets RESULT_CODE and the activity finishes.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SceneItem;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirConCatogery;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.ctrl.model.airv3.AirV3Command;
import com.zalsatec.ykds.ctrl.ui.widget.RemoteDialog;
import com.zalsatec.ykds.ctrl.ui.widget.SelectKeyDialog;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends RotationActivity and also acts as the click listener for the title bar's left button.
 */
public class SceneRemoteActivity extends RotationActivity implements View.OnClickListener {
    GridView rvRemote;
    List<RemoteControl> remoteList;
    CommonAdapter<RemoteControl> adapter;
    ProgressDialogUtils dialogUtils;
    /**
     * The remote last tapped in the grid; saveKey, showOther and initAirConditionData all read it,
     * saveKey from a worker thread, so it must be set before either save path starts.
     */
    RemoteControl curCtrl;
    /**
     * Read from the SCENE_ID extra, 0 when absent; every saved SceneItem is tagged with it.
     */
    private int sceneId = 0;//点进来的scene
    /**
     * Used by showOther only; saveKey builds its own ControlData on its worker thread.
     */
    ControlData mControlData;
    /**
     * Air conditioner state filled by initAirConditionData and then changed by saveKey before the
     * power command is built.
     */
    Air mAir;

    /**
     * Passed to setResult only after a SceneItem was saved, paired with an Intent aimed at
     * SceneActivity; leaving without saving sets no result here.
     */
    public static final int RESULT_CODE = 121;//编辑场景后回去时返回码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_remote);
        initView();
    }

    private void initView() {
        mControlData = new ControlData(this);
        hideGreenPoint();
        sceneId = getIntent().getIntExtra("SCENE_ID", 0);
        rvRemote = (GridView) findViewById(R.id.scene_dg);
        // The right title button is hidden; the left one finishes the activity through onClick.
        findViewById(R.id.top_right).setVisibility(View.GONE);
        findViewById(R.id.top_left).setOnClickListener(this);


        remoteList = new ArrayList<>();
        // The adapter holds this same list instance, so loaded remotes must be added to it rather
        // than assigned as a new list.
        adapter = new CommonAdapter<RemoteControl>(this, remoteList, R.layout.item_remote2) {
            @Override
            public void convert(ViewHolder helper, RemoteControl item, int position) {
                RemoteControl remote = remoteList.get(position);
                try {
                    if (remote != null) {
                        // Selected remotes get the deep edit background, all others the plain
                        // scene shape.
                        if (remote.isSelect()) {
                            helper.setBgResource(R.id.item_ll_bg, R.drawable.shape_scene_edit_deep);
                        } else {
                            helper.setBgResource(R.id.item_ll_bg, R.drawable.shape_scene);
                        }
                        helper.setText(R.id.item_tv_brand, remote.getRcNameCH());
                        helper.setText(R.id.item_tv_name, remote.getRcName());
                        // The icon name starts as the generic type name and is replaced only for
                        // the listed type and ui pairs; for example type 21 with ui 14 gives
                        // inductor_sp, so the drawable looked up is yk_ctrl_d_inductor_sp, while a
                        // pair not listed keeps the type name.
                        String name = UiUtility.getTypeName(SceneRemoteActivity.this, remote.getRcSBType());
                        // Integer.valueOf throws NumberFormatException on a non-numeric type
                        // string; the catch below swallows it, leaving the brand and name texts
                        // set but no icon.
                        if (Integer.valueOf(remote.getRcSBType()) == 8) {
                            if (remote.getUi() == 5) {
                                name = "night_light_sp";
                            } else if (remote.getUi() == 6) {
                                name = "adjuster_sp";
                            }
                        } else if (Integer.valueOf(remote.getRcSBType()) == 21) {
                            if (remote.getUi() == 13) {
                                name = "light_sp";
                            } else if (remote.getUi() == 14) {
                                name = "inductor_sp";
                            } else if (remote.getUi() == 15) {
                                name = "camera_h_sp";
                            } else if (remote.getUi() == 16) {
                                name = "jack_sp";
                            }
                        } else if (Integer.valueOf(remote.getRcSBType()) == 23) {
                            if (remote.getUi() == 11) {
                                name = "curtain_sp";
                            }
                        }
                        helper.setImageResource(R.id.item_scene_iv_brand, ResourceManager.getIdByName(mContext, ResourceManager.drawable, "yk_ctrl_d_" + name));
                    }
                } catch (Exception e) {

                }
            }
        };
        rvRemote.setAdapter(adapter);

        dialogUtils = new ProgressDialogUtils(this);
        // The progress dialog stays up until the worker's UI callback has filled the grid.
        dialogUtils.showDlg();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The remotes are loaded off the UI thread. Kept items are gathered here and
                // appended to the list the adapter holds on the UI thread, then the grid is refreshed.
                List<RemoteControl> remoteList = getAllRemoteControl(SceneRemoteActivity.this);
                final List<RemoteControl> kept = new ArrayList<>();
                for (RemoteControl rc : remoteList) {
                    // Only remotes whose connection type is exactly wifi and whose numeric type is
                    // not 18 are kept; a wifi remote of type 7 stays, a type 18 one or any
                    // non-wifi remote is dropped.
                    if ("wifi".equals(rc.getConnType()) && 18 != Integer.valueOf(rc.getRcSBType())) {
                        kept.add(rc);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SceneRemoteActivity.this.remoteList.addAll(kept);
                        // The grid only picks up the appended items after this notification.
                        adapter.notifyDataSetChanged();
                        dialogUtils.dismissDlg();
                    }
                });
            }
        }).start();

        rvRemote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so it maps straight to the
                // tapped remote.
                curCtrl = remoteList.get(position);
                // Types 100, 7 and 21 get a selector handling only two choices: index 0 saves the
                // open command, index 1 the close command, other indexes do nothing; the progress
                // dialog is closed first.
                if (curCtrl.getRcSBType().equals("100") || curCtrl.getRcSBType().equals("7") || curCtrl.getRcSBType().equals("21")) {
                    dismiss();
                    DialogUtil.showKeySelectDlg(SceneRemoteActivity.this, new SelectKeyDialog.OnListSelectedListener() {
                        @Override
                        public void onSelect(int position) {
                            switch (position) {
                                case 0:
                                    saveKey(true);
                                    break;
                                case 1:
                                    saveKey(false);
                                    break;
                            }
                        }
                    }, false);
                } else if (curCtrl.getRcSBType().equals("18")) {
                    // Type 18 skips the selector and saves the close command directly.
                    dismiss();
                    saveKey(false);
                } else {
                    // Every other type gets a selector whose third choice, index 2, opens the full
                    // key list through showOther.
                    DialogUtil.showKeySelectDlg(SceneRemoteActivity.this, new SelectKeyDialog.OnListSelectedListener() {
                        @Override
                        public void onSelect(int position) {
                            switch (position) {
                                case 0:
                                    saveKey(true);
                                    break;
                                case 1:
                                    saveKey(false);
                                    break;
                                case 2:
                                    // Posting with zero delay runs showOther on the main thread
                                    // after the selection callback returns, and the isFinishing
                                    // check stops it once the activity is closing.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                showOther();
                                            }
                                        }
                                    }, 0);

                                    break;
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Loads every stored key of curCtrl on the calling thread, the main thread on the click path,
     * and shows them in a list dialog; if the remote has no stored data no dialog appears and only
     * the progress dialog closes. Choosing an entry with a non-empty key and value saves a
     * SceneItem and sets the result, and any choice, valid or not, finishes the activity.
     */
    private void showOther() {
        dialogUtils.showDlg();
        mControlData.initData(curCtrl);
        if (mControlData.getData() != null && mControlData.getData().size() > 0) {
            List<RemoteControlData> remoteControlDatas = new ArrayList<>();
            // Map keys are dropped; the dialog receives the values in the map's iteration order.
            Iterator<Map.Entry<String, RemoteControlData>> iterator = mControlData.getData().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RemoteControlData> next = iterator.next();
                remoteControlDatas.add(next.getValue());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showRemoteListDlg(SceneRemoteActivity.this, remoteControlDatas, new RemoteDialog.OnRemoteSelectedListener() {
                        @Override
                        public void onSelected(RemoteControlData remoteControlData) {
                            SceneItem sceneItem = new SceneItem();
                            if (remoteControlData != null && !TextUtils.isEmpty(remoteControlData.getRcdKey()) && !TextUtils.isEmpty(remoteControlData.getRcdValue())) {
                                sceneItem.setRc_id(curCtrl.getRcId());
                                sceneItem.setMac(curCtrl.getDeviceAddr());
                                sceneItem.setZip(remoteControlData.getAlgorithmType());
                                sceneItem.setScene_id(sceneId);
                                sceneItem.setName(curCtrl.getRcName());
                                sceneItem.setValue(remoteControlData.getRcdValue());
                                sceneItem.setEncode(remoteControlData.getAlgorithmType());
                                sceneItem.setBe_rc_type(Integer.valueOf(curCtrl.getRcSBType()));
                                sceneItem.setIr_device_type(curCtrl.getWifi_version());
                                sceneItem.setUi(curCtrl.getUi());
                                sceneItem.setDevice_id(curCtrl.getDevice_id());
                                // The label prefers the key's display name and falls back to its
                                // raw key; unlike saveKey, no bid is set and is_open is 0 here.
                                sceneItem.setKey(!TextUtils.isEmpty(remoteControlData.getRcdKeyName()) ? remoteControlData.getRcdKeyName() : remoteControlData.getRcdKey());
                                sceneItem.setIs_open("0");
                                if (UiUtility.isRF(curCtrl.getRcSBType()) && (curCtrl.getUi() == 12 || Utility.isLingPu(curCtrl.getRcNameCH()))) {
                                    sceneItem.setIs_open("0");
                                }
                                sceneItem.save();
                                setResult(RESULT_CODE, new Intent(SceneRemoteActivity.this, SceneActivity.class));
                            }
                            finish();
                        }
                    });
                }
            });
        }
        // Runs right after the list dialog is posted, so the progress dialog closes while the list
        // stays open.
        dismiss();
    }


    /**
     * Closes the progress dialog on the UI thread, so callers on any thread may use it.
     */
    void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogUtils.dismissDlg();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * Builds the open or close command for curCtrl on a worker thread and saves it as a SceneItem
     * labelled 开 or 关. Air conditioners of type 7 with version above 1 take the command from their
     * air state, all other remotes from UiUtility.getRemoteControlData. Whether or not a command
     * was found, the progress dialog closes and the activity finishes on the UI thread, but the
     * result is set only when an item was saved.
     */
    private void saveKey(final boolean isOpen) {
        dialogUtils.showDlg();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ControlData mControlData = new ControlData(SceneRemoteActivity.this);
                // The worker uses its own ControlData instead of the field that showOther uses.
                DeviceDriverManager driverManager = DeviceDriverManager.instanceDriverManager(SceneRemoteActivity.this);
                mControlData.initData(curCtrl);
                SceneItem sceneItem = new SceneItem();
                RemoteControlData remoteControlData;
                // mAir must be loaded before the event is built and its switch changed; the event
                // then yields the Power command for that state.
                if (curCtrl.getRcSBType().equals("7") && curCtrl.getVersion() > 1) {//空调
                    initAirConditionData();
                    AirEvent airEvent = getAirEvent(mControlData, curCtrl);
                    // Opening sets switch 0 and closing sets 1, following the convention noted in
                    // initAirConditionData.
                    mAir.setAirSwitch(isOpen ? 0 : 1);//0表示打开了， 1表示关闭了
                    airEvent.setCurrStatus(mAir);
                    remoteControlData = airEvent.getNextValueByCatogery(AirConCatogery.Power);
                } else {
                    remoteControlData = UiUtility.getRemoteControlData(SceneRemoteActivity.this, curCtrl, driverManager, mControlData, isOpen);
                }

                // An item is saved only when the command has both a non-empty key and a non-empty
                // value; otherwise nothing is stored and no result is set.
                if (remoteControlData != null && !TextUtils.isEmpty(remoteControlData.getRcdKey()) && !TextUtils.isEmpty(remoteControlData.getRcdValue())) {
                    sceneItem.setRc_id(curCtrl.getRcId());
                    sceneItem.setMac(curCtrl.getDeviceAddr());
                    sceneItem.setZip(remoteControlData.getAlgorithmType());
                    sceneItem.setScene_id(sceneId);
                    sceneItem.setName(curCtrl.getRcName());
                    sceneItem.setValue(remoteControlData.getRcdValue());
                    sceneItem.setBid(curCtrl.getBid());
                    sceneItem.setEncode(remoteControlData.getAlgorithmType());
                    sceneItem.setBe_rc_type(Integer.valueOf(curCtrl.getRcSBType()));
                    sceneItem.setIr_device_type(curCtrl.getWifi_version());
                    sceneItem.setUi(curCtrl.getUi());
                    sceneItem.setDevice_id(curCtrl.getDevice_id());
                    sceneItem.setKey(isOpen ? "开" : "关");
                    // is_open records the chosen action as 1 or 0, but RF remotes whose ui is 12
                    // or whose Chinese name passes Utility.isLingPu are saved with 0.
                    sceneItem.setIs_open(isOpen ? "1" : "0");
                    if (UiUtility.isRF(curCtrl.getRcSBType()) && (curCtrl.getUi() == 12 || Utility.isLingPu(curCtrl.getRcNameCH()))) {
                        sceneItem.setIs_open("0");
                    }
                    sceneItem.save();
                    setResult(RESULT_CODE, new Intent(SceneRemoteActivity.this, SceneActivity.class));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUtils.dismissDlg();
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Picks the command model by remote version: version 2 uses the remote's keys as an RcCommand,
     * version 3 wraps the data map loaded by ControlData in an AirV3Command, and any other version
     * returns null.
     */
    private AirEvent getAirEvent(ControlData mControlData, RemoteControl remoteControl) {
        AirEvent airEvent = null;
        switch (remoteControl.getVersion()) {
            case 2:
                airEvent = (RcCommand) remoteControl.getKeys();
                break;
            case 3:
                mControlData.initData(remoteControl);
                HashMap<String, RemoteControlData> map = (HashMap<String, RemoteControlData>) mControlData.getData();
                airEvent = new AirV3Command(map);
                break;
        }
        return airEvent;
    }


    /**
     * Reads the cached air conditioner state for curCtrl's id from the air_condition store; when
     * none exists, a fresh Air is built whose switch is 1 if isAirFistIsOpen is set and 0
     * otherwise.
     */
    private void initAirConditionData() {
        mAir = new CtrlDataUtils(this, "air_condition").getAirConditionData(curCtrl.getRcId());
        if (Utility.isEmpty(mAir)) {
            mAir = new Air(this, curCtrl);// 空调数据为null的时候初始化空调数据
            if (curCtrl.isAirFistIsOpen()) {
                mAir.setAirSwitch(1);
            } else {
                mAir.setAirSwitch(0);//0表示打开了， 1表示关闭了
            }
        }
    }

    private String createName(String keyName) {
        return curCtrl.getRcName() + " " + keyName;
    }

    /**
     * Back simply finishes, so the caller sees only a result set by an earlier save.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
