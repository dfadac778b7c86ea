/*
 * Lists the NetRfCode devices stored in the local database and lets the user add one from a
 * scanned code, delete one, or toggle its selection. The user can then run a relay search for the
 * selected devices. Confirm sends a depth-1 query to each selected device, and the handler then
 * runs deeper rounds through every stored road of the current depth. onReceive removes each
 * answering device from searchList, saves its road, and creates remote controls from the matching
 * row of the two_way.json table. Searching ends when no device is pending or a round has no road
 * to use.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.Contants;
import com.common.PermissionUtils;
import com.common.RotationActivity;
import com.common.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvelor.live.activity.CaptureActivity;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.iclass.ReceiveTwoWayListener;
import com.zalsatec.ykds.ctrl.model.LocalNetJ;
import com.zalsatec.ykds.ctrl.model.LocalNetJList;
import com.zalsatec.ykds.ctrl.model.LocalNetJListR;
import com.zalsatec.ykds.ctrl.model.NetRfCode;
import com.zalsatec.ykds.ctrl.model.ReceiveData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.Road;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class TwoWay433Activity extends RotationActivity implements View.OnClickListener, ReceiveTwoWayListener {

    TextView tvEdit;
    GridView gridView;
    /**
     * Backed by list, which refreshList reloads from the database, so the grid always shows stored
     * state.
     */
    CommonAdapter<NetRfCode> adapter;
    List<NetRfCode> list = new ArrayList<>();
    DriverYK driverYK;
    BusinessRemoteControlData controlData;
    ControlUtil util;
    ProgressDialogUtils dialogUtils;
    /**
     * Request code 4 is the one the scan button passes to PermissionUtils; any other granted code
     * is ignored.
     */
    PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                    toCamera();
                    break;
            }
        }
    };
    /**
     * Two kinds of message: what 0 carries a query string in obj and sends it; a negative what
     * runs a search round at depth -what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                driverYK.sendCMD((String) msg.obj);
            } else if (msg.what < 0) {

                // Every device has answered, so the search is over.
                if (searchList == null || searchList.size() == 0) {
                    finishSearching();
                    return;
                }

                // Only roads saved with a length equal to the current depth are used; with none,
                // no device can be reached one hop further.
                List<Road> roads = LitePalUtils.getRoad(Math.abs(msg.what));

                if (roads.size() == 0) {
                    finishSearching();
                    return;
                }

                // Example: what -1, two pending devices and one road. Queries go out at 0 and 3000
                // ms, because each road adds the depth (1) to index and each device adds 1 more,
                // leaving index at 4.
                Iterator<Map.Entry<String, NetRfCode>> iterator = searchList.entrySet().iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Map.Entry<String, NetRfCode> entry = iterator.next();
                    for (Road road : roads) {
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        // The query depth is one more than the road depth, addressed by the road
                        // path with the target mac appended.
                        message.obj = DriverYK.getQueryCode(Math.abs(msg.what) + 1, road.getPath() + entry.getKey(), entry.getValue().getType());
                        handler.sendMessageDelayed(message, 1500 * (index));
                        index += Math.abs(msg.what);
                    }
                    index++;
                }
                // The next, one hop deeper round starts after (index + 3) steps of 1500 ms, so
                // 10500 ms in the example above.
                index += 3;
                // Rounds continue with what -2, -3 and so on until finishSearching stops them.
                handler.sendEmptyMessageDelayed(msg.what - 1, index * 1500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_way433);
        // initJ must run before any reply reaches onReceive, since getRiList reads pros.
        driverYK = DriverYK.instanceDriverYK(this).setIpAndPort(CtrlContants.IP_PORT);
        driverYK.setCustObj(Contants.MAC);
        controlData = new BusinessRemoteControlData(this);
        util = new ControlUtil(this);
        dialogUtils = new ProgressDialogUtils(this);
        initJ();
        initView();
    }

    @Override
    protected void onPause() {
        // Released on pause, before the next screen resumes and registers its own listener.
        YKWifiManager.instanceWifiManager(this).setTwoWayListener(null);
        MqttManager.instanceMqttManager(this).setTwoWayListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While in the foreground this screen takes two-way replies from both the wifi and the
        // MQTT channel.
        YKWifiManager.instanceWifiManager(this).setTwoWayListener(this);
        MqttManager.instanceMqttManager(this).setTwoWayListener(this);
        // A scan result is used only if it contains mac, protocol and type. It is cleared before
        // parsing, so a later resume does not process it again, even when parsing fails.
        if (!TextUtils.isEmpty(Contants.CAPTURE_RESULT)) {
            String resultCodeString = Contants.CAPTURE_RESULT;
            if (resultCodeString.contains("mac") && resultCodeString.contains("protocol") && resultCodeString.contains("type")) {
                Contants.CAPTURE_RESULT = "";
                NetRfCode netRfCode;
                try {
                    netRfCode = new Gson().fromJson(resultCodeString, NetRfCode.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                netRfCode.setUi();
                // The list is reloaded only when LitePalUtils reports the save succeeded.
                boolean isSave = LitePalUtils.saveNetRfCode(netRfCode);
                if (isSave)
                    refreshList();
            }
        }
    }


    private void refreshList() {
        list.clear();
        list.addAll(LitePalUtils.getNetRfCodeList());
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        tvEdit = (TextView) findViewById(R.id.btn_right);
        tvEdit.setText(R.string.app_edit);
        tvEdit.setOnClickListener(this);

        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.match).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gv);
        adapter = new CommonAdapter<NetRfCode>(this, list, R.layout.item_tdq) {
            @Override
            public void convert(ViewHolder helper, NetRfCode item, int position) {
                helper.setText(R.id.tv_mac, item.getMac());
                // Select 0 draws the unselected mark; any other value draws the selected one.
                helper.setBgResource(R.id.iv_select, item.getSelect() == 0 ? R.drawable.item_t_unselected : R.drawable.item_t_select);
                helper.setText(R.id.tv_device, item.getBrandName());
                helper.setImageResource(R.id.iv_device, R.drawable.yk_device_tdq);

                // The default icon is tdq; type 21 with connect 4 switches to cjkg, type 23 with
                // brand 1618 to cl, and other types keep the default.
                switch (item.getType()) {
                    case "21":
                        if (item.getBrand() == 1618) {
                            helper.setImageResource(R.id.iv_device, R.drawable.yk_device_tdq);
                        }
                        if (item.getConnect() == 4) {
                            helper.setImageResource(R.id.iv_device, R.drawable.yk_device_cjkg);
                        }
                        break;
                    case "23":
                        if (item.getBrand() == 1618) {
                            helper.setImageResource(R.id.iv_device, R.drawable.yk_device_cl);
                        }
                        break;
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final NetRfCode netRfCode = list.get(position);
                // In delete mode a confirmed dialog deletes the row by id and cancel does nothing.
                // Otherwise the tap flips select between 0 and 1 and saves it, which is what
                // btn_confirm reads.
                if (isDeleteMode) {
                    DialogUtil.createDefDlg(TwoWay433Activity.this, "", getString(R.string.is_unbind_device), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DataSupport.delete(NetRfCode.class, netRfCode.getId());
                            refreshList();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    netRfCode.setSelect(netRfCode.getSelect() == 1 ? 0 : 1);
                    netRfCode.save();
                    refreshList();
                }
            }
        });
        refreshList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }

    /**
     * Only super is called here; onResume picks up any value in Contants.CAPTURE_RESULT when this
     * screen returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toCamera() {
        Intent cIntent = new Intent(this, CaptureActivity.class);
        cIntent.putExtra("fromMain", true);
        startActivityForResult(cIntent, 8);
    }

    /**
     * Clears the global matching flag so btn_confirm works again. It drops pending devices and all
     * stored Road rows so the next search starts fresh, then leaves this and the other control
     * screens.
     */
    private void finishSearching() {
        Contants.IS_MATCHING = false;
        dialogUtils.dismissDlg();
        searchList.clear();
        DataSupport.deleteAll(Road.class);
        finish();
        SysActivityManager.getScreenManager().popAllCtrActivity();
    }

    @Override
    public void onReceive(RemoteControl control, boolean isOpen, Object obj) {
        if (obj == null || !(obj instanceof ReceiveData)) {
            return;
        }
        ReceiveData data = (ReceiveData) obj;
        Logger.e(TAG, data.getData());
        String[] macs = data.getData().split(",");
        String mac = macs[macs.length - 1];
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        // Replies from devices that are not pending, or have already answered, are ignored.
        NetRfCode mNetRfCode = searchList.get(mac);

        if (mNetRfCode == null) {
            Logger.e("getQueryCode", " mNetRfCode == null:" + mac);
            return;
        }

        Logger.e("getQueryCode", " remove:" + mac);
        searchList.remove(mac);
        String path = "";
        for (String m : macs) {
            path += m;
        }

        // The road is saved before the checks below, so a device that already has controls still
        // serves as a relay in the next round.
        LitePalUtils.saveRoadPath(macs.length, path);

        NetRfCode rfCode = getDevice(mac);
        if (rfCode == null) {
            return;
        }
        LocalNetJListR[] listRS = getRiList(rfCode);
        if (listRS == null) {
            return;
        }

        // For example, type 23 with two macs gives an end of "FFAA0102" + "00" + path.
        String head = "FFFE010";
        if ("23".equals(rfCode.getType())) {
            head = "FFAA010";
        }

        String per = "070066EC1D70801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C1FF8211062120F0A9F6C2929C00802531800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1050C00F000230008A183F7F";
        String end = head + macs.length + "00" + path;
        // Controls are created once per mac: if any RemoteControlData already exists for it,
        // nothing more is made.
        List<RemoteControlData> list = controlData.getRemoteControlDataByCode(rfCode.getMac());
        if (list != null && list.size() > 0) {
            return;
        }
        int size = listRS.length;
        int i = 0;
        for (LocalNetJListR r : listRS) {
            // Numbering: with three entries the controls get 1, 2 and 3; with a single entry it is
            // 0.
            i = size > 1 ? i + 1 : 0;
            util.createRemoteCtrl(rfCode, r, per, end, rfCode.getMac(), i);
        }
    }

    /**
     * Linear search of the displayed list; null when the device was deleted after the search
     * began.
     */
    private NetRfCode getDevice(String mac) {
        for (NetRfCode code : list) {
            if (mac.equals(code.getMac())) {
                return code;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_scan:
                if (!Utility.isNetworkAvailable(this)) {
                    DialogUtil.showNoNetDlg(TwoWay433Activity.this);
                    return;
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    toCamera();
                } else {
                    PermissionUtils.requestPermission(this, 4,
                            permissionGrant);
                }
                break;
            case R.id.btn_confirm:
                // The button does nothing while a search is running or when the list is empty.
                if (Contants.IS_MATCHING || list.size() == 0) {
                    return;
                }

                List<NetRfCode> selectCodes = new ArrayList<>();
                for (NetRfCode code : list) {
                    if (code.getSelect() == 1) {
                        selectCodes.add(code);
                    }
                }

                // Queries start 1000 ms apart. With three selected devices they go at 0, 1000 and
                // 2000 ms, and round -1 at 4000 ms.
                if (selectCodes.size() > 0) {
                    Contants.IS_MATCHING = true;
                    dialogUtils.showDlg();
                    int i = 0;
                    for (NetRfCode rfCode : selectCodes) {
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        // Each mac is registered as pending before its query is posted, so
                        // onReceive can match the reply.
                        searchList.put(rfCode.getMac(), rfCode);
                        message.obj = DriverYK.getQueryCode(1, rfCode.getMac(), rfCode.getType());
                        handler.sendMessageDelayed(message, i * 1000);
                        i++;
                    }
                    i++;
                    handler.sendEmptyMessageDelayed(-1, i * 1000);
                }
                break;
            case R.id.btn_right:
                if (isDeleteMode) {
                    tvEdit.setText(R.string.app_edit);
                } else {
                    tvEdit.setText(R.string.app_delete);
                }
                isDeleteMode = !isDeleteMode;
                break;
        }
    }

    /**
     * Flipped by btn_right; decides whether a grid tap deletes or toggles selection.
     */
    private boolean isDeleteMode = false;
    /**
     * Maps mac to device for each device that has not yet answered the current search; emptied by
     * onReceive and finishSearching.
     */
    private HashMap<String, NetRfCode> searchList = new HashMap<>();
    LocalNetJ pros;

    /**
     * Reads the whole asset into one string and parses it once into pros; if reading or parsing
     * throws, pros stays null.
     */
    void initJ() {
        if (pros == null)
            try {
                InputStreamReader inputReader = new InputStreamReader(getAssets().open("two_way.json"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuffer Result = new StringBuffer();
                while ((line = bufReader.readLine()) != null)
                    Result.append(line);
                inputReader.close();
                bufReader.close();
                pros = new Gson().fromJson(Result.toString(), LocalNetJ.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns the R entries of the first row whose C, P and B equal the device's connect, protocol
     * and brand. It also copies that row's X onto the device, which is then passed to
     * createRemoteCtrl. Returns null when no row matches.
     */
    private LocalNetJListR[] getRiList(NetRfCode netRfCode) {
        for (LocalNetJList jList : pros.getList()) {
            if (netRfCode.getConnect() == jList.getC() && netRfCode.getProtocol().equals(jList.getP()) && netRfCode.getBrand() == jList.getB()) {
                netRfCode.setX(jList.getX());
                return jList.getR();
            }
        }
        return null;
    }
}
