/*
 * Lists the remote-control models for the brand and device type passed in the launching Intent.
 * When the user picks one, it builds a local remote with generated key codes and opens
 * StudyActivity. The model list is loaded on a worker thread through
 * CalvirioDeviceData.getDeviceResults, and the results fill the shared list that the adapter
 * reads; every view update is posted back with runOnUiThread. Tapping a row that has a server id
 * fetches the full RemoteControl on a second worker and hands it to createCrl, which inserts the
 * remote, creates key rows shaped by its ui count, bid and rcSBType, saves an upload record and
 * navigates. Each worker is bracketed by showing and dismissing the progress dialog.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.Contants;
import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class Select433ModeActivity extends RotationActivity {
    public static final int HW_BID = 3168;
    /**
     * Brand id that gets a fixed hex value on every generated key in createCrl; the item-click
     * worker skips it unless the driver type allows it.
     */
    public static final int YBL_BID = 3025+150;
    private ListView listView;
    private ProgressDialogUtils dialogUtil;
    Results brandResult;
    private ImageView ivIndicatorLight;
    private CheckConnBroadcastReceiver mConnBroadcastReceiver;
    /**
     * Backing data for the adapter; its contents are replaced only inside a runOnUiThread block,
     * so the adapter never sees a partial update.
     */
    private List<RemoteControl> list = new ArrayList<>();
    private CommonAdapter<RemoteControl> adapter;
    /**
     * Created in onCreate, then replaced by the loading worker; the item-click worker uses
     * whichever instance is current at the moment of the tap.
     */
    CalvirioDeviceData calvirioDeviceDat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select433_mode);
        // Assigned before initData so the field is non-null from the start, even though the
        // loading worker assigns a fresh instance.
        calvirioDeviceDat = new CalvirioDeviceData(this);
        initData();
    }

    /**
     * Posts notifyDataSetChanged to the UI thread, so a worker thread can request a redraw without
     * touching the ListView directly.
     */
    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires the views, the connection receiver, the adapter and the click listener, and starts the
     * background load. The worker is started before adapter is assigned further down, but its UI
     * runnable can only run after this method returns on the UI thread, and by then adapter is
     * set.
     */
    private void initData() {
        dialogUtil = new ProgressDialogUtils(this);
        listView = (ListView) findViewById(R.id.lv_433);
        findViewById(R.id.top_right).setVisibility(View.GONE);
        ivIndicatorLight = (ImageView) findViewById(R.id.iv_indicatorLight);
        // Sets the indicator from the current connection state right away; after that, the
        // receiver updates it when broadcasts arrive.
        RemoteControlUtil.setConnState(this,ivIndicatorLight);
        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver reacts only to these two custom actions, so indicator changes depend on
        // other components sending them.
        intentFilter.addAction("com.zalsatec.ykds.headset_plug");
        intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
        registerReceiver(mConnBroadcastReceiver, intentFilter);
        // Paired with the dismiss posted at the end of the worker, which runs whether or not any
        // results came back.
        dialogUtil.showDlg();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The extras are read on the worker thread; device_type is parsed as an int on the
                // next call, so it must hold a decimal integer string.
                brandResult = (Results) getIntent().getSerializableExtra("brandResult");
                String type=getIntent().getStringExtra("device_type");
                calvirioDeviceDat = new CalvirioDeviceData(Select433ModeActivity.this);
                final BrandnameRemoteControl brandnameRemoteControl = calvirioDeviceDat.getDeviceResults(Integer.valueOf(type), brandResult);
                // The list is replaced only when the lookup returned at least one result;
                // otherwise it stays empty and the screen shows no rows.
                if (brandnameRemoteControl != null && brandnameRemoteControl.getResults() != null && brandnameRemoteControl.getResults().size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            list.addAll(brandnameRemoteControl.getResults());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // This runnable is queued after the list update, so the rows are refreshed before
                // the dialog closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUtil.dismissDlg();
                    }
                });
            }
        }).start();

        // Each row shows only the model string of its RemoteControl in item_433_key.
        adapter = new CommonAdapter<RemoteControl>(this, list, R.layout.item_433) {
            @Override
            public void convert(ViewHolder helper, RemoteControl item, int position) {
                helper.setText(R.id.item_433_key, item.getRcModel());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows without a server id do nothing: no dialog and no fetch.
                if (!TextUtils.isEmpty(list.get(position).getServerId())) {
                    dialogUtil.showDlg();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread because the lookup by server id may block; a
                            // null result means no remote is created.
                            RemoteControl control = calvirioDeviceDat.getRemoteControl(list.get(position).getServerId(), 1);
                            if (control != null) {
                                // Controls with YBL_BID are only created when
                                // Contants.M_DRIVER_TYPE is 6. Otherwise the worker skips
                                // createCrl.
                                if (!(control.getBid()==YBL_BID&&Contants.M_DRIVER_TYPE!=6)) {
                                    createCrl(control);
                                }
                            }
                            // The dialog is dismissed whether the control was null, skipped or
                            // created. When createCrl ran, its navigation runnable was queued
                            // before this one.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogUtil.dismissDlg();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    public void clickLeft(View view) {
        onBackPressed();
    }

    /**
     * Runs on the item-click worker and does the database work there; only the navigation at the
     * end goes to the UI thread. The copy deliberately crosses fields: rcNameCH, rcModel and
     * rcSBModel take the source's rcName, rcName takes its rcModel, and rcNameEN stores the ui
     * number as text.
     */
    private void createCrl(RemoteControl control) {
        final BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(this);
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setRcNameCH(control.getRcName());
        remoteControl.setRcName(control.getRcModel());
        remoteControl.setRcSBType(control.getRcSBType());
        remoteControl.setRcModel(control.getRcName());
        remoteControl.setRcSBModel(control.getRcName());
        remoteControl.setSource("Y");
        remoteControl.setBid(control.getBid());
        remoteControl.setRcNameEN(control.getUi() + "");
        remoteControl.setZip(2);
        // The stored connect type is saved on the remote and also picks the send interval from the
        // driver manager.
        String connectType = YKanDataUtils.getKeyStrValue(this, "device_connect_type");
        remoteControl.setConnType(connectType);
        remoteControl.setUi(control.getUi());
        remoteControl.setRadix(false);
        remoteControl.setRc_command_type("2");
        remoteControl.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType(connectType));
        remoteControl.setDeviceAddr(YKanDataUtils.getKeyStrValue(this, "conn_device_addr"));
        // The returned record supplies the rcId that every key row, study key and saved value
        // below is tied to.
        final RemoteControl insertRemoteControl = mBusinessRemoteControl.insertRemoteControl(Select433ModeActivity.this, remoteControl, "", true);

        List<RemoteControlData> listRemoteDatas = new ArrayList<RemoteControlData>();
        BusinessRemoteControlData businessRemoteControlData = new BusinessRemoteControlData(this);
        //手动添加数据
        if (control.getUi() <= 8) {
            // Bid 3145 always gets exactly two keys, on and off, each with its own value from
            // Utility.getYltCode.
            if (control.getBid() == 3145) {
                RemoteControlData rcdOn = new RemoteControlData();
                rcdOn.setRcDeviceId(insertRemoteControl.getRcId());
                rcdOn.setRcdKey("on");
                rcdOn.setRcdType("3");
                rcdOn.setRcdValue(Utility.getYltCode());
                rcdOn.setRcdKeyName("on");
                rcdOn.setAlgorithmType(2);
                // Each key follows the same pattern: it is registered as a study key stamped with
                // the current time, its value is stored, and the row is collected for the bulk
                // init at the end.
                LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), "on", System.currentTimeMillis());
                LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), "on", rcdOn.getRcdValue());
                listRemoteDatas.add(rcdOn);

                RemoteControlData rcdOff = new RemoteControlData();
                rcdOff.setRcDeviceId(insertRemoteControl.getRcId());
                rcdOff.setRcdKey("off");
                rcdOff.setRcdType("3");
                rcdOff.setRcdValue(Utility.getYltCode());
                rcdOff.setRcdKeyName("off");
                rcdOff.setAlgorithmType(2);
                LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), "off", System.currentTimeMillis());
                LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), "off", rcdOff.getRcdValue());
                listRemoteDatas.add(rcdOff);
            } else if(control.getBid() == YBL_BID){
                // The loop bound is inclusive, so it makes ui+1 keys; for example ui 4 gives key1
                // to key5, all with the same fixed value.
                for (int i = 0; i <= control.getUi(); i++) {
                    RemoteControlData rcd = new RemoteControlData();
                    rcd.setRcDeviceId(insertRemoteControl.getRcId());
                    rcd.setRcdKey("key" + (i + 1));
                    rcd.setRcdType("3");
                    rcd.setRcdValue("220066EC1D70801408910202D0AEE0350000F410E2422000814260481B424A961A3FF0631063120B089F6C2929C00401532000B4000001000022080055060000000023A421540006000000000000000060FF00001F1050A117000030008A187F7F09DEE406D3294286EB65");
                    rcd.setRcdKeyName((i + 1) + "");
                    rcd.setAlgorithmType(2);
                    LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), "key" + (i + 1), System.currentTimeMillis());
                    LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), "key" + (i + 1), rcd.getRcdValue());
                    listRemoteDatas.add(rcd);
                }
            }else {
                // Makes exactly ui keys, for example ui 4 gives key1 to key4, each with its own
                // getEncode433 value; ui 0 gives none.
                for (int i = 0; i <= control.getUi()-1; i++) {
                    RemoteControlData rcd = new RemoteControlData();
                    rcd.setRcDeviceId(insertRemoteControl.getRcId());
                    rcd.setRcdKey("key" + (i + 1));
                    rcd.setRcdType("3");
                    rcd.setRcdValue(Utility.getEncode433());
                    rcd.setRcdKeyName((i + 1) + "");
                    rcd.setAlgorithmType(2);
                    LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), "key" + (i + 1), System.currentTimeMillis());
                    LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), "key" + (i + 1), rcd.getRcdValue());
                    listRemoteDatas.add(rcd);
                }
            }

        } else {
            // Above 8 buttons, a switch type "21" with ui 12 becomes a single power key instead of
            // the resource-driven layout.
            if (control.getRcSBType().equals("21") && control.getUi() == 12) {
                RemoteControlData rcd = new RemoteControlData();
                rcd.setRcDeviceId(insertRemoteControl.getRcId());
                rcd.setRcdKey("power");
                rcd.setRcdType("3");
                rcd.setRcdValue(Utility.getYltCode());
                rcd.setRcdKeyName("power");
                rcd.setAlgorithmType(2);
                LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), "power", System.currentTimeMillis());
                LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), "power", rcd.getRcdValue());
                listRemoteDatas.add(rcd);
            } else {
                // ss starts empty, so any type and ui pair the switch does not match produces no
                // keys. Because the loop then never runs, sn staying null is never read.
                String[] ss = new String[0];
                String[] sn = null;
                // Each matched case loads a pair of parallel arrays: ss holds key ids and sn holds
                // display names at the same positions, so each pair must be equal in length.
                switch (control.getRcSBType()) {
                    case "21":
                        switch (control.getUi()) {
                            case 9:
                                ss = getResources().getStringArray(R.array.switch_rf1);
                                sn = getResources().getStringArray(R.array.switch_rf1_name);
                                break;
                            case 10:
                                ss = getResources().getStringArray(R.array.switch_rf2);
                                sn = getResources().getStringArray(R.array.switch_rf2_name);
                                break;
                            case 11:
                                ss = getResources().getStringArray(R.array.switch_rf3);
                                sn = getResources().getStringArray(R.array.switch_rf3_name);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "22":
                        switch (control.getUi()) {
                            case 9:
                                ss = getResources().getStringArray(R.array.jack_rf);
                                sn = getResources().getStringArray(R.array.jack_rf_name);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "23":
                        switch (control.getUi()) {
                            case 9:
                                ss = getResources().getStringArray(R.array.curtain_rf1);
                                sn = getResources().getStringArray(R.array.curtain_rf1_name);
                                break;
                            case 10:
                                ss = getResources().getStringArray(R.array.curtain_rf2);
                                sn = getResources().getStringArray(R.array.curtain_rf2_name);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "24":
                        switch (control.getUi()) {
                            case 9:
                                ss = getResources().getStringArray(R.array.hanger_rf1);
                                sn = getResources().getStringArray(R.array.hanger_rf1_name);
                                break;
                            case 10:
                                ss = getResources().getStringArray(R.array.hanger_rf2);
                                sn = getResources().getStringArray(R.array.hanger_rf2_name);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // i walks sn in step with the for-each over ss.
                int i = 0;
                for (String s : ss) {
                    RemoteControlData rcd = new RemoteControlData();
                    rcd.setRcDeviceId(insertRemoteControl.getRcId());
                    rcd.setRcdKey(s);
                    rcd.setAlgorithmType(2);
                    rcd.setRcdType("3");
                    rcd.setRcdValue(Utility.getEncode433());
                    rcd.setRcdKeyName(sn[i]);
                    listRemoteDatas.add(rcd);
                    LitePalUtils.createStudyKey(insertRemoteControl.getRcId(), s, System.currentTimeMillis());
                    LitePalUtils.saveKeyValue(insertRemoteControl.getRcId(), s, rcd.getRcdValue());
                    i++;
                }
            }
        }
        // Every row collected in the branches above is handed over in a single call, tied to the
        // new remote's id.
        businessRemoteControlData.initRemoteControlDataByDeviceId(insertRemoteControl.getRcId(), listRemoteDatas);
        // The upload record takes the bid from the launching Intent's "bid" extra, defaulting to
        // 0, not from the fetched control. A nonzero id means the row already exists and is
        // updated; otherwise a new row is saved.
        UpLoadModel model = LitePalUtils.getUploadModel(insertRemoteControl);
        model.setBid(getIntent().getIntExtra("bid", 0));
        if (model.getId() != 0) {
            model.update(model.getId());
        } else {
            model.save();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the earlier setup screens so that going back from StudyActivity skips
                // them. The remote is then reloaded by rcId, its bid is set from the fetched
                // control, and it is passed along with flags marking the 433 path and the naming
                // step.
                AppManager.getAppManager().finishActivities(DriverActivity.class, WifiDeviceListActivity.class, SelectDeviceTypeActivity.class);
                Intent intent = new Intent();
                intent.setClass(Select433ModeActivity.this, StudyActivity.class);
                RemoteControl mRemote = mBusinessRemoteControl.getRemoteControl(insertRemoteControl.getRcId());
                mRemote.setBid(control.getBid());
                intent.putExtra("mRemoteControl", mRemote);
                intent.putExtra("isFrom433", true);
                intent.putExtra("isJumpSetName", true);
                startActivity(intent);
                // Closes this screen so it is not left under StudyActivity.
                finish();
            }
        });
    }

    /**
     * Static lookup from rcSBType codes "21" to "24" to fixed display labels; a null, empty or
     * unrecognized code returns "t".
     */
    public static String getTypeName(String code) {
        String type = "t";
        if (!TextUtils.isEmpty(code))
            switch (code) {
                case "22":
                    type = "射频遥控插座";
                    break;
                case "21":
                    type = "射频遥控开关";
                    break;
                case "23":
                    type = "射频遥控窗帘";
                    break;
                case "24":
                    type = "射频遥控衣架";
                    break;
                default:
                    break;
            }

        return type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle hook forwarded to Utility, paired with the onPause forward below.
        Utility.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData before the activity is torn down,
        // balancing that single registerReceiver call.
        unregisterReceiver(mConnBroadcastReceiver);
        super.onDestroy();
    }
}
