/*
 * Shows the user's saved remote controls in a draggable grid and their scenes in a horizontal
 * strip, and sends a power or toggle command when a remote tile is tapped. Remote and scene
 * records live in the local database: isNeedSyc pulls the account's cloud list on a worker thread,
 * merges it with the local rows, deletes rows the cloud no longer has and rebuilds scenes, then
 * refreshRemoteData reloads both lists and swaps them into the adapters on the UI thread. Online
 * state comes from the driver that DeviceDriverManager picks for each remote, and is recomputed
 * when Gizwits, MQTT, Wi‑Fi manager or broadcast events arrive. The shared field devices is
 * overwritten by every isDriverOnline and sendPowerCmd call, so each send path acts on the driver
 * chosen just before it. Scene playback queues one delayed message per online item on mHandler,
 * ending with a sentinel message that closes the dialog and reloads the grid.
 */
package com.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.PelvilixApplication;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.entities.LocalScheduler;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.SpaceItemDecoration;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.driver.embed.StandardSource;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.iclass.DevicesStatusCallBack;
import com.zalsatec.ykds.ctrl.iclass.NetCallBack;
import com.zalsatec.ykds.ctrl.iclass.OnParseTrunkDataListener;
import com.zalsatec.ykds.ctrl.iclass.OnRemoteDeleteListener;
import com.zalsatec.ykds.ctrl.iclass.OnSceneItemClickListener;
import com.zalsatec.ykds.ctrl.iclass.OnSceneItemLongClickListener;
import com.zalsatec.ykds.ctrl.iclass.ReceiveTwoWayListener;
import com.zalsatec.ykds.ctrl.iclass.ScanBleCallBack;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.CmdResultData;
import com.zalsatec.ykds.ctrl.model.DlgObj;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.NetRfCode;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.Scene;
import com.zalsatec.ykds.ctrl.model.SceneItem;
import com.zalsatec.ykds.ctrl.model.SceneList;
import com.zalsatec.ykds.ctrl.model.SceneListResult;
import com.zalsatec.ykds.ctrl.model.SendSceneObj;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirConCatogery;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.air.AirStatus;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.ctrl.model.airv3.AirV3Command;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.CurtainRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FootbathRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.HangerRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.JackRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.MultimediaRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SwitchRFDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.server.UploadKeyService;
import com.zalsatec.ykds.ctrl.ui.act.DeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.act.SceneActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.ui.act.WifiDeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.AllConTypePopWindow;
import com.zalsatec.ykds.ctrl.ui.fragment.AppleOfflinePopWindow;
import com.zalsatec.ykds.ctrl.ui.fragment.ConTypePopWindow;
import com.zalsatec.ykds.ctrl.ui.widget.DragAdapter;
import com.zalsatec.ykds.ctrl.ui.widget.DragGridView;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.ctrl.utils.TaskSchedulerUtils;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The three interfaces feed status changes into the grid: NetCallBack supplies onAvailable and
 * onLost, ReceiveTwoWayListener supplies onReceive for device state reports, and
 * OnLoadSyncListListener supplies onLoadSync; onResume registers this fragment with the Wi‑Fi and
 * MQTT managers for the last two.
 */
public class CtrlFragment extends Fragment implements NetCallBack, ReceiveTwoWayListener, MqttManager.OnLoadSyncListListener {
    RecyclerView rvScene;
    DragGridView rvRemote;
    /**
     * Driver picked most recently by isDriverOnline or sendPowerCmd; send, sendCmd and the scene
     * message handler all act on whatever this holds when they run, so a status check on another
     * remote in between changes which driver a later command goes through.
     */
    private Devices devices;
    private CtrlDataUtils ctrlDataUtils;
    private ControlData mControlData;
    private YkanCtrlImpl mYanCtrlImpl;
    /**
     * True while the grid is shaking for rearrangement; scene tiles then show a delete badge and a
     * tap on a scene asks to delete it instead of playing it.
     */
    private boolean isEditMode = false;
    CommonAdapter sceneAdapter;
    /**
     * Both lists are the live backing data of their adapters; refreshRemoteData builds
     * replacements off the UI thread and only clears and refills these on the UI thread, followed
     * by notifyDataSetChanged.
     */
    List<Scene> sceneList = new ArrayList<>();
    List<RemoteControl> remoteList = new ArrayList<>();
    DragAdapter dragAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    BusinessRemoteControl mBRC;
    BusinessRemoteControlData mBRCD;
    SpDeviceParseUtils spDeviceParseUtils;
    ProgressDialogUtils dialogUtils;
    DlgObj dlgObj;
    /**
     * Re-entry guard for the status loops in didUpdate and refreshRemoteStatus; both loops run
     * inside runOnUiThread, so it only stops a loop that starts while another is still iterating.
     */
    boolean isRefreshing = false;
    protected DeviceDriverManager driverManager;
    View addCtrl;
    /**
     * Air-conditioner state for the remote being switched; initAirConditionData loads or creates
     * it before a power command and saveAirData writes it back afterwards.
     */
    Air mAir;
    DeviceNetStatusChangeReceiver deviceNetStatusChangeReceiver;
    /**
     * Milliseconds between queued scene commands in onSceneItemClick; each queued item adds
     * SEND_INTERVAL_SP when it reports isSP() and SEND_INTERVAL otherwise.
     */
    public static int SEND_INTERVAL = 800;
    public static int SEND_INTERVAL_SP = 800;
    View view;


    public static CtrlFragment newInstance() {
        CtrlFragment fragment = new CtrlFragment();
        return fragment;
    }


    /**
     * Asks the Wi‑Fi configuration manager, when it has already been created, to bind its Gizwits
     * devices as soon as the fragment attaches, before any view or data exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (WifiConfigManager.instanceWifiConfigManager() != null) {
            WifiConfigManager.instanceWifiConfigManager().BoundGizWifiDevice();
        }
    }

    /**
     * Creates helpers through init first, because the listeners wired afterwards use dialogUtils,
     * mBRC and the drivers that init sets up; no data is loaded here, onResume does that through
     * isNeedSyc or refreshRemoteData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ctrl, container, false);
        init();
        rvScene = (RecyclerView) view.findViewById(R.id.f_ctrl_rv_scene);
        rvRemote = (DragGridView) view.findViewById(R.id.f_ctrl_rv_remote);
        rvRemote.setVerticalSpacing((int) getResources().getDimension(R.dimen.VerticalSpacing));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_light_blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The sync flag is set first because isNeedSyc only works when it reads true;
                // without network it is cleared again so the next onResume does not start a sync
                // on its own.
                YKanDataUtils.setKeyValue(getActivity(), YKanDataUtils.IS_NEED_SYC, true);
                if (!Utility.isNetworkAvailable(getActivity())) {
                    YKanDataUtils.setKeyValue(getActivity(), YKanDataUtils.IS_NEED_SYC, false);
                    swipeRefreshLayout.setRefreshing(false);
                    DialogUtil.showNoNetDlg(getActivity());
                } else {
                    // Passes true so the cloud request is made as a user-triggered refresh;
                    // onResume passes false for the automatic sync.
                    isNeedSyc(true);
                }
            }
        });
        rvScene.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Adds 15 units of spacing between scene tiles in the horizontal strip.
        rvScene.addItemDecoration(new SpaceItemDecoration(15));
        rvScene.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener());
        sceneAdapter = new CommonAdapter<Scene>(getActivity(), R.layout.item_scene, sceneList) {
            @Override
            protected void convert(ViewHolder holder, Scene o, int position) {
                holder.setText(R.id.item_tv_scene, o.getAll_name());
                int imgRs = R.drawable.scene_home;
                // Maps scene_type to an icon: 1 leave, 2 read, 3 sleep, 4 wake, 5 sunset; any
                // other value, including 0, keeps the home icon set just above.
                switch (o.getScene_type()) {
                    case 1:
                        imgRs = R.drawable.scene_leave;
                        break;
                    case 2:
                        imgRs = R.drawable.scene_read;
                        break;
                    case 3:
                        imgRs = R.drawable.scene_sleep;
                        break;
                    case 4:
                        imgRs = R.drawable.scene_wake;
                        break;
                    case 5:
                        imgRs = R.drawable.scene_sunset;
                        break;
                }
                holder.setImageResource(R.id.item_iv, imgRs);
                // The delete badge follows isEditMode at bind time, so shake must call
                // notifyDataSetChanged on this adapter for the badge to appear or disappear.
                holder.setVisible(R.id.item_ib_delete, isEditMode);
            }
        };
        sceneAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // In edit mode a tap only asks to delete the scene; outside it the tap plays the
                // scene's commands through onSceneItemClick.
                if (isEditMode) {
                    deleteScene(position);
                } else
                    onSceneItemClick(sceneList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A long press opens SceneActivity in edit mode, passing both the numeric scene id
                // and the Scene object itself.
                Scene scene = sceneList.get(position);
                Intent intent = new Intent(getActivity(), SceneActivity.class);
                intent.putExtra("SCENE_IS_CREATE", false);
                intent.putExtra("SCENE_ID", scene.getScene_id());
                intent.putExtra("SCENE_OBJ", scene);
                startActivity(intent);
                return true;
            }
        });
        rvScene.setAdapter(sceneAdapter);
        dragAdapter = new DragAdapter(getActivity(), remoteList);
        dragAdapter.setDragView(rvRemote);
        dragAdapter.setLongClickListener(new OnSceneItemLongClickListener() {
            @Override
            public void onSceneLongClick(View view, int pos) {
                // isCanRipple is false while shake(true) is active, so a long press during
                // rearranging does not open the remote's control screen.
                if (Contants.isCanRipple) {
                    // The provider field holds operator JSON; an empty value, the string "0" or
                    // text that fails to parse all store a null provider, otherwise the parsed
                    // Operators object is stored before the control screen opens.
                    if (!Utility.isEmpty(remoteList.get(pos).getProvider())) {
                        if (!remoteList.get(pos).getProvider().equals("0"))
                            try {
                                Type type = new TypeToken<Operators>() {
                                }.getType();
                                Operators operators = (Operators) JsonUtil.parseObjecta(remoteList.get(pos).getProvider(), type);
                                YKanDataUtils.provider(getActivity(), operators);
                            } catch (Exception e) {
                                YKanDataUtils.provider(getActivity(), null);
                            }
                        else {
                            YKanDataUtils.provider(getActivity(), null);
                        }
                    } else {
                        YKanDataUtils.provider(getActivity(), null);
                    }
                    // The remote id is stored as the current device before the launch and also
                    // passed as the rcId extra, so the opened screen can read it either way.
                    YKanDataUtils.stroedeviceId(remoteList.get(pos).getRcId(), getActivity());
                    Intent intent = new Intent(getActivity(), IrControlMainActivity.class);
                    intent.putExtra("rcId", remoteList.get(pos).getRcId());
                    getActivity().startActivity(intent);
                }

            }
        });
        dragAdapter.setOnSceneClickListener(new OnSceneItemClickListener() {
            @Override
            public void onSceneSelect(View view, int pos) {
                // Bounds check on the position because the list may have been replaced by
                // refreshRemoteData after the tile was bound.
                if (remoteList != null && remoteList.size() > pos)
                    sendPowerCmd(getActivity(), remoteList.get(pos), view);
            }
        });
        rvRemote.setAdapter(dragAdapter);
        rvRemote.setNeedShake(true);
        dragAdapter.setDeleteListener(new OnRemoteDeleteListener() {
            @Override
            public void onDelete(int pos) {

                // The delete badge only asks for confirmation here; removal, cloud deletion and
                // scheduler cleanup happen in isDeleteRemoteControl.
                isDeleteRemoteControl(remoteList.get(pos), remoteList.get(pos).getRcId());
            }
        });
        addCtrl = view.findViewById(R.id.add_ctrl);
        addCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();

                // When the first audio driver is connected the user goes straight to device type
                // selection with connect type "audio" and device code "3"; the second audio driver
                // does the same with "audiotwo"; with neither, Gizwits is initialised and the
                // device list opens instead.
                if (DriverAudio.CONN_STATUS) {
                    mIntent.setClass(getActivity(), SelectDeviceTypeActivity.class);
                    YKanDataUtils.setKeyValue(getActivity(), "device_connect_type", "audio");
                    YKanDataUtils.setKeyValue(getActivity(), "device_code", "3");
                    startActivity(mIntent);
                } else if (DriverAudioTwo.CONN_STATUS) {
                    mIntent.setClass(getActivity(), SelectDeviceTypeActivity.class);
                    YKanDataUtils.setKeyValue(getActivity(), "device_connect_type", "audiotwo");
                    YKanDataUtils.setKeyValue(getActivity(), "device_code", "3");
                    startActivity(mIntent);
                } else {
                    Utility.initGiz(getActivity());
                    startActivity(new Intent(getActivity(), DeviceListActivity.class));
                }
            }
        });
        return view;
    }

    /**
     * Registers the data-change receiver on the host activity; onDestroy unregisters it, and
     * everything else created here is used by the sync, send and delete paths.
     */
    private void init() {
        deviceNetStatusChangeReceiver = new DeviceNetStatusChangeReceiver();
        IntentFilter filter2 = new IntentFilter("com.norvelor.action.broadcast.data.change");
        getActivity().registerReceiver(deviceNetStatusChangeReceiver, filter2);
        mYanCtrlImpl = new YkanCtrlImpl(getActivity());
        spDeviceParseUtils = new SpDeviceParseUtils(getActivity());
        dialogUtils = new ProgressDialogUtils(getActivity());
        driverManager = DeviceDriverManager.instanceDriverManager();
        mControlData = new ControlData(getActivity());
        // This store, opened under the name "air_condition", is where initAirConditionData reads
        // and saveAirData writes per-remote air state.
        ctrlDataUtils = new CtrlDataUtils(getActivity(), "air_condition");
        mBRC = new BusinessRemoteControl(getActivity());
        mBRCD = new BusinessRemoteControlData(getActivity());
    }

    /**
     * Runs only while the stored IS_NEED_SYC flag is true and clears it at once, so a second call
     * before the worker finishes does nothing; the worker fetches the cloud list, uploads
     * local-only remotes, merges cloud data into local rows, deletes local rows the cloud lacks,
     * rebuilds scenes and then refreshes the grid on the UI thread.
     */
    private void isNeedSyc(final boolean isRefresh) {
        if (YKanDataUtils.getKeyBoolValue(getActivity(), YKanDataUtils.IS_NEED_SYC)) {
            YKanDataUtils.setKeyValue(getActivity(), YKanDataUtils.IS_NEED_SYC, false);
            dialogUtils.setMessage(R.string.syn_wait);
            dialogUtils.sendMessage(2);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty uid means nobody is signed in; the worker then only closes the
                    // progress dialog and stops the refresh spinner.
                    HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(getActivity());
                    String user_name = (String) hashMap.get(UserInfo.UID);
                    if (TextUtils.isEmpty(user_name)) {
                        //未登录 无法进行数据同步
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogUtils.dismissDlg();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    } else {
                        YkanCtrlImpl ctrl = new YkanCtrlImpl(getActivity());
                        // When this list is null or empty the else branch further down deletes
                        // every local remote, its key data and its LitePal records.
                        List<RemoteControl> cloudCtrlList = ctrl.getUserRemoteDeviceList(user_name, isRefresh);
                        if (cloudCtrlList != null && cloudCtrlList.size() != 0) {
                            // First pass drops local remotes that were synced under another
                            // account: they have a cloud id and a uid different from the signed-in
                            // user; the iterator removal keeps them out of the upload pass below.
                            List<RemoteControl> dControls = mBRC.getRemoteControlList(null);
                            if (dControls != null && dControls.size() > 0) {
                                Iterator<RemoteControl> it_RC2user = dControls.iterator();
                                while (it_RC2user.hasNext()) {
                                    RemoteControl info = it_RC2user.next();
                                    if (!TextUtils.isEmpty(info.getCloud_id()) && !TextUtils.isEmpty(info.getUid()) && !info
                                            .getUid().equals(user_name)) {
                                        mBRC.deleteRemoteControlByRcID(info.getRcId());
                                        mBRCD.deleteRemoteControlDataByDeviceId(info.getRcId());
                                        LitePalUtils.deleteData(info.getRcId());
                                        it_RC2user.remove();
                                    }
                                }
                                // Second pass uploads remotes that have a local id and server id
                                // but no cloud id yet, that is, ones added on this device and
                                // never synced.
                                for (RemoteControl remoteControl : dControls) {
                                    if (!TextUtils.isEmpty(remoteControl.getRcId()) && !TextUtils
                                            .isEmpty(remoteControl.getServerId()) && TextUtils.isEmpty(remoteControl
                                            .getCloud_id())) {//新增设备
                                        String roomName = remoteControl.getRcName();
                                        String device_id = remoteControl.getDeviceAddr();
                                        String remote_control_id = remoteControl.getServerId();
                                        // Upload type "1" sends the server id; when a study id is
                                        // present it is sent instead with type "2".
                                        String rc_type = "1";
                                        if (remoteControl != null && remoteControl.getStudy_id() != null && !TextUtils
                                                .isEmpty(remoteControl.getStudy_id())) {
                                            remote_control_id = remoteControl.getStudy_id();
                                            rc_type = "2";
                                        }
                                        // The device type comes from the connection type unless
                                        // the remote records a non-zero Wi‑Fi version, which then
                                        // takes over.
                                        int rc_device_type = Utility.getIrDeviceType(remoteControl.getConnType());
                                        if (remoteControl.getWifi_version() != 0) {
                                            rc_device_type = remoteControl.getWifi_version();
                                        }
                                        // Room id 1000 is sent as zone 0; any other room id is
                                        // sent unchanged.
                                        int zone_id = 0;
                                        if (remoteControl != null && remoteControl.getRoom_id() != 1000) {
                                            zone_id = remoteControl.getRoom_id();
                                        }
                                        BaseTResult result = ctrl.synUserRemoteDevice("0", user_name, remote_control_id,
                                                roomName, device_id, rc_type, rc_device_type, zone_id, remoteControl
                                                        .getProvider(), remoteControl.getSub_type());
                                        if (result != null) {
                                            Logger.e("TAG_Upload", result.toString() + "--------" + remoteControl
                                                    .toString());
                                            // A return code of 1 carries the new cloud id in
                                            // ret_msg; the remote is saved with it and appended to
                                            // cloudCtrlList, so the merge below matches it and the
                                            // delete pass keeps it.
                                            if (result.getRet_code() == 1 && remoteControl != null) {//修改
                                                remoteControl.setCloud_id(result.getRet_msg());
                                                remoteControl.setRoomName(roomName);
                                                remoteControl.setRoom_name(roomName);
                                                remoteControl.setIr_device_id(device_id);
                                                mBRC.updateRemoteControlByID(remoteControl);
                                                cloudCtrlList.add(remoteControl);
                                            }
                                        }
                                    }
                                }
                            }

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // Local rows are reloaded after the uploads so the cloud ids
                                // written above are visible to the match by cloud id.
                                List<RemoteControl> innerCtrlList = mBRC.getRemoteControlList(null);//本地的控制器
                                // Each cloud remote is matched to a local row first by equal cloud
                                // id and, failing that, by the smart-device rule further down; a
                                // cloud remote that matches nothing is saved as a new local row.
                                for (RemoteControl cloudCtrl : cloudCtrlList) {
                                    boolean isFind = false;
                                    for (RemoteControl innerCtrl : innerCtrlList) {
                                        if (!TextUtils.isEmpty(cloudCtrl.getCloud_id()) && cloudCtrl.getCloud_id()
                                                .equals(innerCtrl.getCloud_id())) {
                                            isFind = true;
                                            boolean isNeedChange = false;
                                            // Each field is copied only when the cloud has a value
                                            // that differs from the local one; the cloud room name
                                            // goes into all three local name fields, and any copy
                                            // sets isNeedChange.
                                            if (!TextUtils.isEmpty(cloudCtrl.getRoom_name()) && !cloudCtrl
                                                    .getRoom_name().equals(innerCtrl.getRcName())) {
                                                innerCtrl.setRcName(cloudCtrl.getRoom_name());
                                                innerCtrl.setRoom_name(cloudCtrl.getRoom_name());
                                                innerCtrl.setRoomName(cloudCtrl.getRoom_name());
                                                isNeedChange = true;
                                            }
                                            if (!TextUtils.isEmpty(cloudCtrl.getProvider()) && !cloudCtrl
                                                    .getProvider().equals(innerCtrl.getProvider())) {
                                                innerCtrl.setProvider(cloudCtrl.getProvider());
                                                isNeedChange = true;
                                            }
                                            if (cloudCtrl.getZip() != innerCtrl.getZip()) {
                                                innerCtrl.setZip(cloudCtrl.getZip());
                                                isNeedChange = true;
                                            }
                                            if (!TextUtils.isEmpty(cloudCtrl.getSharedLink()) && !cloudCtrl
                                                    .getSharedLink().equals(innerCtrl.getSharedLink())) {
                                                innerCtrl.setSharedLink(cloudCtrl.getSharedLink());
                                                isNeedChange = true;
                                            }
                                            if (cloudCtrl.getOrder_no() != innerCtrl.getOrder_no()) {
                                                innerCtrl.setOrder_no(cloudCtrl.getOrder_no());
                                                innerCtrl.setOrderNo(cloudCtrl.getOrder_no());
                                                innerCtrl.setPosition(cloudCtrl.getOrder_no());
                                                isNeedChange = true;
                                            }
                                            // For smart devices, when the cloud remote has an
                                            // SpDevice record and the local row has none, that
                                            // record is re-pointed at the local remote id instead
                                            // of being duplicated.
                                            if (SpDeviceParseUtils.isSpDevice(innerCtrl.getRcSBType(), innerCtrl
                                                    .getUi()) && !TextUtils.isEmpty(innerCtrl.getRcName())) {
                                                SpDevice cloudSpDevice = LitePalUtils.getSpDevice(cloudCtrl.getRcId());
                                                SpDevice innerSpdDevice = LitePalUtils.getSpDevice(innerCtrl.getRcId());
                                                if (cloudSpDevice != null && innerSpdDevice == null) {
                                                    cloudSpDevice.setDevice_id(innerCtrl.getRcId());
                                                    cloudSpDevice.update(cloudSpDevice.getId());
                                                }
                                            }
                                            // The stored description becomes the current time in
                                            // milliseconds as a string whenever any field changed.
                                            if (isNeedChange) {
                                                innerCtrl.setRcDescription(System.currentTimeMillis() + "");
                                                boolean b = mBRC.updateRemoteControlByID(innerCtrl);
                                                if (!b) {
                                                    //更新失败 删除后重新保存
                                                    mBRC.deleteRemoteControlByRcID(innerCtrl.getRcId());
                                                    mBRCD.deleteRemoteControlDataByDeviceId(innerCtrl.getRcId());
                                                    LitePalUtils.deleteData(innerCtrl.getRcId());
                                                    RemoteControlUtil.saveCtrlDataToDB(getActivity(), cloudCtrl);

                                                    // Leaving the inner loop here keeps isFind true, so
                                                    // the failed row is replaced by the saved cloud copy
                                                    // and the key sync below is skipped for it.
                                                    break;
                                                }
                                            }
                                            // Version 3 remotes, command type "1" and remotes
                                            // whose keys are not a HashMap keep their local key
                                            // data; continue moves on to the next local row
                                            // without breaking out.
                                            if (cloudCtrl.getVersion() == 3 || "1".equals(cloudCtrl
                                                    .getRc_command_type()) || !(cloudCtrl.getKeys() instanceof HashMap)) {
                                                continue;
                                            }
                                            HashMap<String, Key> remoteControlRcDatasMap = (HashMap<String, Key>) cloudCtrl.getKeys();
                                            Iterator<Map.Entry<String, Key>> iterator = remoteControlRcDatasMap
                                                    .entrySet().iterator();
                                            boolean isSp = SpDeviceParseUtils.isSpDevice(innerCtrl
                                                    .getRcSBType(), innerCtrl.getUi());
                                            while (iterator.hasNext()) {
                                                Map.Entry<String, Key> entry = iterator.next();
                                                String key = entry.getKey();
                                                Key mapValue = entry.getValue();

                                                // Every cloud key is written to the local key store
                                                // under the local remote id with the cloud zip
                                                // value; smart devices that have a sub type also
                                                // parse each key into their SP records.
                                                CalvirioDeviceData.updateData(getActivity(), key, mapValue
                                                        .getSrc(), innerCtrl.getRcId(), cloudCtrl.getZip());
                                                if (isSp && !TextUtils.isEmpty(innerCtrl.getSub_type())) {
                                                    RemoteControlUtil.parseSpKey(entry, innerCtrl);
                                                }
                                            }

                                            break;
                                        } else {
                                            // Second match rule for smart devices: same non-zero
                                            // bid, same ui and a cloud record that is an SP
                                            // device; the cloud record then adopts the local
                                            // remote's id.
                                            if (innerCtrl.getBid() == cloudCtrl.getBid() && innerCtrl.getBid() != 0 &&
                                                    innerCtrl.getUi() == cloudCtrl.getUi() && SpDeviceParseUtils
                                                    .isSpDevice(cloudCtrl.getRcSBType(), cloudCtrl.getUi()) &&
                                                    cloudCtrl.isSP()) {
                                                isFind = true;
                                                cloudCtrl.setRcName(cloudCtrl.getRoom_name());
                                                // Only when the local remote has no SpDevice rows
                                                // are the cloud SP rows and key data deleted and
                                                // rebuilt under the local id, each key stored with
                                                // type "3" and the cloud zip as algorithm type.
                                                if (LitePalUtils.getSpDeviceList(innerCtrl.getRcId()).size() == 0) {
                                                    LitePalUtils.deleteSP(cloudCtrl.getRcId());

                                                    mBRCD.deleteRemoteControlDataByDeviceId(cloudCtrl.getRcId());
                                                    cloudCtrl.setRcId(innerCtrl.getRcId());

                                                    List<RemoteControlData> listRemoteDatas = new ArrayList<RemoteControlData>();
                                                    Iterator<Map.Entry<String, Key>> iterator = null;
                                                    HashMap<String, Key> remoteControlRcDatasMap = (HashMap<String, Key>) cloudCtrl.getKeys();
                                                    if (remoteControlRcDatasMap != null)
                                                        iterator = remoteControlRcDatasMap.entrySet().iterator();
                                                    if (null != iterator) {
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<String, Key> entry = iterator.next();
                                                            String key = entry.getKey();
                                                            Key mapValue = entry.getValue();
                                                            RemoteControlData rcd = new RemoteControlData();
                                                            rcd.setRcDeviceId(cloudCtrl.getRcId());
                                                            rcd.setRcdKey(key);
                                                            rcd.setAlgorithmType(cloudCtrl.getZip());
                                                            rcd.setRcdType("3");
                                                            rcd.setRcdValue(mapValue.getSrc());
                                                            rcd.setRcdKeyName(mapValue.getKn());
                                                            listRemoteDatas.add(rcd);
                                                            if (!TextUtils.isEmpty(cloudCtrl.getSub_type())) {
                                                                RemoteControlUtil.parseSpKey(entry, cloudCtrl);
                                                            }
                                                            Logger.e("key:value", "key:" + key + "value:" + mapValue);
                                                        }
                                                        mBRCD.initRemoteControlDataByDeviceId(cloudCtrl.getRcId(),
                                                                listRemoteDatas);
                                                    }
                                                }
                                                // The cloud record, now carrying the local id, is
                                                // written over the local row whether or not the keys
                                                // were rebuilt.
                                                boolean b = mBRC.updateRemoteControlByID(cloudCtrl);
                                                Logger.e("abcd db", b + cloudCtrl.getRcModel() + " ." + cloudCtrl
                                                        .getRcId() + "!!");
                                                break;
                                            }
                                        }
                                    }
                                    if (!isFind) {
                                        //不存在 则插入记录
                                        RemoteControlUtil.saveCtrlDataToDB(getActivity(), cloudCtrl);
                                    }
                                }

                                // Delete pass: a local remote missing from cloudCtrlList is
                                // removed unless it is a local-only SP device or of type "18" or
                                // "1"; the match uses List.contains and therefore
                                // RemoteControl.equals.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Iterator<RemoteControl> iterator = innerCtrlList.iterator();
                                    if (cloudCtrlList != null && cloudCtrlList.size() >= 0)
                                        while (iterator.hasNext()) {
                                            RemoteControl inner = iterator.next();
                                            // Integer.valueOf on the stored type string means a
                                            // non-numeric type throws here and ends the worker
                                            // thread.
                                            if (!SpDeviceParseUtils.isLocalSpDevice(Integer.valueOf(inner
                                                    .getRcSBType())) && !cloudCtrlList.contains(inner) && !"18"
                                                    .equals(inner.getRcSBType()) && !"1".equals(inner
                                                    .getRcSBType())) {
                                                //删除 不存在的设备
                                                mBRC.deleteRemoteControlByRcID(inner.getRcId());
                                                mBRCD.deleteRemoteControlDataByDeviceId(inner.getRcId());
                                                LitePalUtils.deleteData(inner.getRcId());
                                                iterator.remove();
                                            }
                                        }

                                    // Scenes are rebuilt on this same worker thread after the
                                    // remotes, so the grid refresh below sees both.
                                    syncScene(user_name);
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogUtils.dismissDlg();
                                                Logger.e(YkanCtrlImpl.class.getName(), "time1:" + System
                                                        .currentTimeMillis());
                                                refreshRemoteData();
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            //网络请求为空 则删除所有本地设备
                            mBRC.deleteAll();
                            mBRCD.deleteAll();
                            LitePalUtils.deleteAll();

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogUtils.dismissDlg();
                                        refreshRemoteData();
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }
                }
            }).start();
        }
        // isMove is reset on every call, including calls that skip the sync because the flag was
        // false.
        Contants.isMove = false;
    }

    /**
     * Runs on the sync worker thread; it deletes every Scene and SceneItem row before reading the
     * result, so a null or empty result leaves no scenes at all.
     */
    private void syncScene(String uid) {
        SceneList sceneList = mYanCtrlImpl.getSceneList(uid);
        Gson gson = new Gson();
        DataSupport.deleteAll(Scene.class);
        DataSupport.deleteAll(SceneItem.class);
        if (sceneList != null && sceneList.getResult() != null && sceneList.getResult().length > 0) {
            for (SceneListResult result : sceneList.getResult()) {
                // Only results whose app id equals the fixed app id constant are stored; the rest
                // belong to other apps on the same account.
                if ("YOUR_APP_ID".equals(result.getApp_id())) {
                    Scene scene = new Scene();
                    scene.setAll_name(result.getName());
                    scene.setScene_type(Integer.valueOf(result.getCategory_id()));
                    scene.setScene_id(Integer.valueOf(result.getId()));
                    scene.save();
                    // The cmds field is Base64 decoded and then AES decrypted into a JSON list of
                    // scene commands.
                    String b = AES.aesDecrypt2(Base64.decode(result.getCmds(), 0));
                    // Gson parses an untyped List into maps with every number as a
                    // Double, hence the Double casts below. A missing numeric field makes intValue
                    // throw.
                    List<Map> sceneItems = gson.fromJson(b, List.class);
                    if (sceneItems != null && sceneItems.size() > 0) {
                        for (Map sceneItem : sceneItems) {
                            SceneItem item = new SceneItem();
                            item.setScene_id(Integer.valueOf(result.getId()));
                            item.setName((String) sceneItem.get("rc_name"));
                            item.setKey((String) sceneItem.get("cmd_name"));
                            item.setValue((String) sceneItem.get("cmd_code"));
                            item.setUi(((Double) sceneItem.get("ui")).intValue());
                            item.setBid(((Double) sceneItem.get("bid")).intValue());
                            item.setEncode(((Double) sceneItem.get("encode")).intValue());
                            // The zip value is taken from the same "encode" field as encode.
                            item.setZip(((Double) sceneItem.get("encode")).intValue());
                            item.setV(((Double) sceneItem.get("v")).intValue());
                            item.setBe_rc_type(((Double) sceneItem.get("be_rc_type")).intValue());
                            item.setIr_device_type(((Double) sceneItem.get("ir_device_type")).intValue());
                            item.setMac((String) sceneItem.get("ir_device_id"));
                            boolean c = item.save();
                            Logger.e("ccc", c + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation first; on confirm the server delete runs on its own thread only when a
     * uid exists, while the local rows are deleted at once either way and the strip is reloaded
     * from the database and hidden when empty.
     */
    private void deleteScene(int position) {
        final Scene scene = sceneList.get(position);
        DialogUtil.createDefDlg(getActivity(), "", getResources().getString(R.string.is_delete_scene), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String uid = Utility.getUid(getActivity());
                        if (!TextUtils.isEmpty(uid))
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mYanCtrlImpl.delScene(scene.getScene_id() + "", uid);
                                }
                            }).start();
                        // The Scene row is removed by its database id, its items by the scene id.
                        DataSupport.delete(Scene.class, scene.getId());
                        LitePalUtils.deleteScene(scene.getScene_id());
                        sceneList.clear();
                        sceneList.addAll(LitePalUtils.getScenes());
                        sceneAdapter.notifyDataSetChanged();
                        if (sceneList.size() == 0)
                            rvScene.setVisibility(View.GONE);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Unregisters the receiver that init registered; when the activity is already gone the call is
     * skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(deviceNetStatusChangeReceiver);
        }
    }

    /**
     * Wall-clock times of the last resume and pause; onResume forces a status refresh when the gap
     * exceeds an hour.
     */
    long resumeTime = 0;
    long pauseTime = 0;

    /**
     * On every resume the scene strip is reloaded, this fragment is registered with the Wi‑Fi and
     * MQTT managers and as the Gizwits status callback, a pending QR scan is processed, and
     * otherwise a sync or reload runs; device statuses are refreshed afterwards when needed.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        Contants.isCanRipple = true;
        // Scenes are reloaded from the database on each resume so changes made in SceneActivity
        // appear without a full sync.
        sceneList.clear();
        sceneList.addAll(LitePalUtils.getScenes());
        YKWifiManager.instanceWifiManager(getActivity()).setTwoWayListener(this);
        MqttManager.instanceMqttManager(getActivity()).setTwoWayListener(this);
        MqttManager.instanceMqttManager(getActivity()).setLoadSyncListListener(this);
        sceneAdapter.notifyDataSetChanged();
        if (sceneList.size() == 0)
            rvScene.setVisibility(View.GONE);
        else
            rvScene.setVisibility(View.VISIBLE);
        // The application-level callback routes Gizwits status and data events into didUpdate and
        // didReceive, the same targets gizWifiDeviceListener uses for subscribed devices.
        PelvilixApplication.setDevicesStatusCallBack(new DevicesStatusCallBack() {
            @Override
            public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
                didUpdate(device);
            }

            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String,
                    Object> dataMap, int sn) {
                didReceive(result, device, dataMap);
            }
        });
        // A scan result left in Contants.CAPTURE_RESULT is cleared before handling so each scan is
        // processed once.
        if (!TextUtils.isEmpty(Contants.CAPTURE_RESULT)) {
            String scanResult = Contants.CAPTURE_RESULT;
            // A JSON result with mac, protocol and type is parsed as an RF code and onResume
            // returns early, so this resume skips the sync, the delayed handler message and the
            // status refresh.
            if (scanResult.contains("mac") && scanResult.contains("protocol") && scanResult.contains("type")) {
                Contants.CAPTURE_RESULT = "";
                NetRfCode netRfCode = new Gson().fromJson(scanResult, NetRfCode.class);
                netRfCode.setUi();
                return;
            }

            //兼容二维码
            int type = 0;
            // The "&type=1" marker is stripped from the text and carried as type 1 into the code
            // fetch.
            if (scanResult.contains("&type=1")) {
                scanResult = scanResult.replaceAll("&type=1", "");
                type = 1;
            }
            Logger.e("abcd1", scanResult);

            Contants.CAPTURE_RESULT = "";
            // Codes parsed from the scan start a network fetch on RemoteControlsThread; without
            // network an error dialog shows instead and nothing is fetched.
            Map<String, String> codes = UiUtility.getQRCodes(scanResult);

            if (!Utility.isEmpty(codes)) {//扫一扫进入
                if (Utility.isNetworkAvailable(getActivity())) {
                    dialogUtils.sendMessage(1);
                    dialogUtils.setMessage(R.string.loading);
                    RemoteControlsThread mRemoteControlsThread = new RemoteControlsThread(codes, type);
                    mRemoteControlsThread.start();
                } else {
                    showScanErrorDlg(R.string.scan_qr_codes_must_network);
                }
            } else {
                // A result that is not a code set but a Wi‑Fi setup code opens WifiConfigActivity
                // with fromMenu true; anything else shows the invalid code dialog.
                if (UiUtility.getOpenWifiConfigQRCodes(scanResult)) {
                    Intent intent = new Intent(getContext(), WifiConfigActivity.class);
                    intent.putExtra("fromMenu", true);
                    getActivity().startActivity(intent);
                } else {
                    showScanErrorDlg(R.string.error_qr_codes);
                }
            }
        } else {
            // Without a scan, a pending sync takes priority; otherwise the grid reloads only when
            // another screen set isNeedRefresh, which is then cleared.
            if (YKanDataUtils.getKeyBoolValue(getActivity(), YKanDataUtils.IS_NEED_SYC)) {
                isNeedSyc(false);
            } else if (Contants.isNeedRefresh) {
                refreshRemoteData();
                Contants.isNeedRefresh = false;
            }
        }
        // When isLogin is false, message 1 runs 2000 ms later and attaches the smart-device
        // listeners; when it is true it is only cleared, so the following resume schedules the
        // message.
        if (!Contants.isLogin) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
        if (Contants.isLogin)
            Contants.isLogin = false;
        if (WifiConfigManager.instanceWifiConfigManager() != null) {
            // The device list callback refreshes statuses only while the home screen is showing.
            WifiConfigManager.instanceWifiConfigManager().setLoadDeviceListCallBack(new WifiConfigManager
                    .LoadDeviceCallBack() {
                @Override
                public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                    if (Contants.isHome)
                        refreshRemoteStatus();
                }
            });
        }
        // pauseTime starts at 0, so on the first resume the gap is the whole epoch time and always
        // forces a refresh; later, a pause at 1,000,000 and resume at 4,700,000 gives 3,700,000 >
        // 3,600,000, which also forces one.
        if (resumeTime - pauseTime > 3600000) {
            Contants.isNeedRefreshRemoteStatus = true;
        }
        if (Contants.isNeedRefreshRemoteStatus) {
            Contants.isNeedRefreshRemoteStatus = false;
            try {
                refreshRemoteStatus();
            } catch (Exception e) {
                Logger.e("abcd", e.toString());
            }
        }
    }

    /**
     * Posts to the UI thread and recomputes online state only for remotes whose device address
     * equals the reporting device's MAC, then redraws the grid; nothing happens off the home
     * screen.
     */
    private void didUpdate(final GizWifiDevice device) {
        if (Contants.isHome == true && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        for (Iterator<RemoteControl> iterator = remoteList.iterator(); iterator.hasNext(); ) {
                            RemoteControl control = iterator.next();
                            if (device.getMacAddress().equals(control.getDeviceAddr())) {
                                control.setOnline(isDriverOnline(control));
                            }
                        }
                        dragAdapter.notifyDataSetChanged();
                        isRefreshing = false;
                    }
                }
            });
        }
    }

    /**
     * Recomputes online state for every remote on the UI thread and redraws the grid once; a call
     * made while the loop is running is dropped.
     */
    private void refreshRemoteStatus() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        for (Iterator<RemoteControl> iterator = remoteList.iterator(); iterator.hasNext(); ) {
                            final RemoteControl control = iterator.next();
                            if (control != null)
                                control.setOnline(isDriverOnline(control));
                        }
                        dragAdapter.notifyDataSetChanged();
                        isRefreshing = false;
                    }
                }
            });
        }
    }

    @Override
    public void onLoadSync() {
        refreshRemoteStatus();
    }

    /**
     * Only runs when the app is set up for smart devices; each usable Gizwits device gets this
     * fragment's listener, and unsubscribed ones are subscribed with the secret GosDeploy returns
     * for their product key.
     */
    public void setSpDeviceListener() {
        if (WifiConfigManager.instanceWifiConfigManager() != null &&
                getActivity() != null && DataUtils.isSpDevice(getActivity())) {
            List<GizWifiDevice> list = WifiConfigManager.instanceWifiConfigManager().getCanUseGizWifiDevice();
            for (GizWifiDevice device : list) {
                device.setListener(null);
                device.setListener(gizWifiDeviceListener);
                if (!device.isSubscribed()) {
                    GosDeploy gosDeploy = GosDeploy.instanceGosDeploy(getActivity());
                    String key = device.getProductKey();
                    device.setSubscribe(gosDeploy.getSecretByKey(key), true);
                }
            }
        }
    }


    /**
     * Subscribed devices with the fixed product key are queried for status and mark the parser as
     * querying; every other device, subscribed or not, is subscribed again with its product
     * secret.
     */
    public void checkSpDevice() {
        if (WifiConfigManager.instanceWifiConfigManager() != null) {
            List<GizWifiDevice> list = WifiConfigManager.instanceWifiConfigManager().getCanUseGizWifiDevice();
            for (GizWifiDevice device : list) {
                if (device.isSubscribed() && "YOUR_PRODUCT_KEY".equals(device.getProductKey())) {
                    WifiDeviceUtils.sendQuery(handler, device);
                    if (spDeviceParseUtils != null)
                        spDeviceParseUtils.isQuery = true;
                    continue;
                }
                GosDeploy gosDeploy = GosDeploy.instanceGosDeploy(getActivity());
                String key = device.getProductKey();
                device.setSubscribe(gosDeploy.getSecretByKey(key), true);
            }
        }
    }

    /**
     * Message 3 starts UploadKeyService; onAddRemote removes and re-posts it with a 2000 ms delay,
     * so a burst of added remotes starts the service once, 2 s after the last one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    getActivity().startService(new Intent(getActivity(), UploadKeyService.class));
                    break;
            }
        }
    };


    /**
     * Listener given to each Gizwits device by setSpDeviceListener; it forwards status changes to
     * didUpdate and data to didReceive.
     */
    GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            super.didSetSubscribe(result, device, isSubscribed);
        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            super.didUpdateNetStatus(device, netStatus);
            didUpdate(device);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object>
                dataMap, int sn) {
            didReceive(result, device, dataMap);
        }
    };

    /**
     * Hex of the last forwarded payload; a payload equal to it is not parsed again, so repeated
     * identical reports trigger one parse.
     */
    String lastS = "";

    /**
     * Only successful reports with a non-empty map and a "binary" entry are handled; a frame whose
     * three-byte header matches is stripped of it and the remainder is parsed as hex on a new
     * thread against the device's MAC.
     */
    private void didReceive(GizWifiErrorCode result, final GizWifiDevice device, ConcurrentHashMap<String, Object>
            dataMap) {
        byte[] data;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (!dataMap.isEmpty()) {
                if (dataMap.get("binary") != null) {
                    data = (byte[]) dataMap.get("binary");
                    Logger.e("GGGG1", Utility.bytesToHexString(data));
                    if (data != null && data.length > 0) {
                        // Example: a 7-byte frame with a matching header leaves 4 payload bytes,
                        // which become an 8-character hex string for the parser.
                        if (data[0] == ('Y') && data[1] == ('K') && data[2] == (31)) {
                            byte[] dataBytes = new byte[data.length - 3];
                            System.arraycopy(data, 3, dataBytes, 0, data.length - 3);
                            final String s = Utility.bytesToHexString(dataBytes);
                            Logger.e("kkkk1", s);
                            // lastS is updated right after the parse thread starts, before parsing
                            // finishes.
                            if (!lastS.equals(s)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spDeviceParseUtils.parseData(getActivity(), s, device.getMacAddress());
                                    }
                                }).start();
                                lastS = s;
                            }
                        } else if (data[0] == ('Y') && data[1] == ('K') && data[2] == (51)) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks only at the first remote whose driver is DriverWifi; if that driver reports status 0,
     * a device-list callback is registered that points it at the first loaded device's MAC.
     */
    private void checkConnected() {
        if (remoteList != null && remoteList.size() > 0 && WifiConfigManager.instanceWifiConfigManager() != null) {
            for (RemoteControl control : remoteList) {
                final Devices devices = DeviceDriverManager.instanceDriverManager(getActivity())
                        .getCurrDeviceDriver(control);
                if (devices != null && devices instanceof DriverWifi) {
                    if (devices.getConnStatus() == 0) {
                        WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(new WifiConfigManager
                                .LoadDeviceCallBack() {
                            @Override
                            public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                                if (deviceList != null && deviceList.size() > 0) {
                                    DriverWifi wifi = (DriverWifi) devices;
                                    if (wifi != null)
                                        wifi.setCustObj(deviceList.get(0).getMacAddress());
                                }
                            }
                        });
                    }
                    // The loop ends at the first Wi‑Fi driver whether or not it was disconnected.
                    break;
                }
            }
        }
    }

    /**
     * Shows the loading dialog, then on a worker thread reads remotes and scenes from the database
     * into new lists, works out each remote's open state, and posts the swap into the adapters to
     * the UI thread.
     */
    private void refreshRemoteData() {
        if (dialogUtils == null)
            dialogUtils = new ProgressDialogUtils(getActivity());
        dialogUtils.setMessage(R.string.loading);
        dialogUtils.showDlg();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copies are made so the adapters keep showing the old lists until the swap runs
                // on the UI thread.
                final List<RemoteControl> newRemoteList = new ArrayList<RemoteControl>(Utility.getAllRemoteControl(getActivity()));
                final List<Scene> newSceneList = new ArrayList<Scene>(LitePalUtils.getScenes());
                for (final RemoteControl control : newRemoteList) {
                    String t = control.getRcSBType();
                    if (!TextUtils.isEmpty(t)) {
                        // Open state rules: status devices are open when is_switch is set and not
                        // "0"; smart devices take it from their SpDevice record; type "1" uses
                        // is_switch; every other type is closed; an empty type leaves it
                        // unchanged.
                        if (Utility.isStatusDevice(t)) {
                            if (control != null && !TextUtils.isEmpty(control.getIs_switch()) && !control.getIs_switch
                                    ().equals("0"))
                                control.setOpen(true);
                        } else if (Utility.isSpDevice(t, control.getUi())) {
                            SpDevice spDevice = LitePalUtils.getSpDevice(control.getRcId());
                            if (spDevice != null)
                                control.setOpen(spDevice.isOpen());
                        } else if ("1".equals(t)) {
                            control.setOpen("1".endsWith(control.getIs_switch()));
                        } else {
                            control.setOpen(false);
                        }
                    }
                    // One online check per remote is posted to the UI thread; these posts are
                    // queued ahead of the swap posted below, so states are set before the grid
                    // redraws.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                control.setOnline(isDriverOnline(control));

                            }
                        });
                    }
                }
                // Any exception while posting the swap is swallowed, leaving the old lists and the
                // dialog on screen.
                try {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Logger.e(YkanCtrlImpl.class.getName(), "time2:" + System.currentTimeMillis());
                                    remoteList.clear();
                                    remoteList.addAll(newRemoteList);
                                    sceneList.clear();
                                    sceneList.addAll(newSceneList);
                                    dragAdapter.notifyDataSetChanged();
                                    rvScene.setVisibility(sceneList.size() > 0 ? View.VISIBLE : View.GONE);
                                    sceneAdapter.notifyDataSetChanged();
                                    dialogUtils.dismissDlg();
                                    // checkConnected runs after the swap so it scans the new
                                    // remote list.
                                    checkConnected();
                                    if (remoteList.size() > 0)
                                        showEmptyView(false);
                                    else
                                        showEmptyView(true);
                                }
                            }
                        });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * The grid and the add button are shown alternately: an empty list shows only the add button.
     */
    void showEmptyView(boolean isShow) {
        rvRemote.setVisibility(isShow ? View.GONE : View.VISIBLE);
        addCtrl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Records the pause time for the one-hour check in onResume and stops the shake animation; the
     * host activity must be a Main8Activity or the cast throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        Contants.isCanRipple = true;
        rvRemote.onStopAnimation();
        ((Main8Activity) getActivity()).setLeftText(false);
    }


    /**
     * Enters or leaves edit mode; when rvRemote is null it is looked up again from the stored
     * view, and false is returned only when there is no view to look it up in.
     */
    public boolean shake(boolean isShake) {
        isEditMode = isShake;
        if (sceneAdapter != null)
            sceneAdapter.notifyDataSetChanged();
        // Needed when shake is called from the host before onCreateView has run again.
        if (rvRemote == null) {
            if (view == null) {
                return false;
            }
            rvRemote = (DragGridView) view.findViewById(R.id.f_ctrl_rv_remote);
            rvRemote.setAdapter(dragAdapter);
        }
        if (rvRemote != null)
            if (isShake) {
                Contants.isCanRipple = false;
                rvRemote.onStartAnimation();
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
                rvRemote.onStopAnimation();
                // Leaving edit mode writes the new order on a worker thread; rankTheCtrl returns
                // false once it has run, and the grid is then redrawn and its loading dialog
                // closed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Contants.isCanRipple = true;
                        if (!rankTheCtrl()) {
                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dragAdapter.notifyDataSetChanged();
                                        dialogUtils.dismissDlg();
                                    }
                                });
                        }
                    }
                }).start();
            }
        return true;
    }

    /**
     * Stops a second ranking from starting while one is still uploading.
     */
    boolean isRanking = false;

    /****
     * @return true 没有对控制器进行排序 false 对控制器进行排序
     */
    private boolean rankTheCtrl() {
        // Positions are renumbered 1 to n in the current list order and every row is saved
        // locally; only rows with a device id go into the upload array, and isChange is set when
        // any of those had a different position.
        if (!isRanking) {
            isRanking = true;
            try {
                // Example: three remotes with device ids and stored positions 2, 1, 3 get order_no
                // 1, 2, 3; the first differs, so isChange is true and the array is uploaded.
                int i = 1;
                JSONArray array = new JSONArray();
                boolean isChange = false;
                for (RemoteControl control : remoteList) {
                    int curPosition = control.getPosition();
                    if (control != null && !TextUtils.isEmpty(control.getDevice_id())) {
                        if (curPosition != i) {
                            isChange = true;
                        }
                        JSONObject object = new JSONObject();
                        object.put("device_id", control.getDevice_id());
                        object.put("order_no", i);
                        array.put(object);
                        control.setPosition(i);
                        control.setOrder_no(i);
                        mBRC.updateRemoteControlByID(control);
                    } else if (control != null) {
                        control.setPosition(i);
                        control.setOrder_no(i);
                        mBRC.updateRemoteControlByID(control);
                    }
                    i++;
                }
                // The loading dialog is posted to the UI thread because this runs on the worker
                // started by shake.
                if (isChange) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogUtils == null)
                                    dialogUtils = new ProgressDialogUtils(getActivity());
                                dialogUtils.setMessage(R.string.loading);
                                dialogUtils.showDlg();
                            }
                        });
                    }
                    HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(getActivity());
                    String user_name = (String) hashMap.get(UserInfo.UID);
                    YkanCtrlImpl ctrl = new YkanCtrlImpl(getActivity());
                    // The JSON array is Base64 encoded with DEFAULT flags, which wraps lines, so
                    // both line-break forms are removed before the upload with the user id.
                    ctrl.userRemoteDeviceRank(new String(Base64.encode(array.toString().getBytes(), Base64.DEFAULT),
                            "UTF-8").replace("\r\n", "").replace("\n", ""), user_name);
                }

            } catch (Exception e) {
            } finally {
                // Cleared in finally so an exception during ranking does not block later rankings.
                isRanking = false;
            }
        } else
            return true;
        return false;
    }

    /**
     * Sets the message when msg is positive, then shows or closes the dialog on the UI thread; it
     * can be called from worker threads but needs the activity attached at call time.
     */
    public void showDlg(final boolean isShow, int msg) {
        if (dialogUtils == null)
            dialogUtils = new ProgressDialogUtils(getActivity());
        if (msg > 0)
            dialogUtils.setMessage(msg);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (isShow && !getActivity().isFinishing()) {
                        dialogUtils.showDlg();
                    } else {
                        dialogUtils.dismissDlg();
                    }
                }
            }
        });
    }

    /**
     * Set while a scene is playing; taps on scenes are ignored until the sentinel message clears
     * it.
     */
    boolean isSending = false;

    /**
     * Loads the scene's items, keeps only those whose driver is online, appends a sentinel with no
     * item, and queues each as message 0 on mHandler with growing delays.
     */
    private void onSceneItemClick(Scene scene) {
        if (!isSending) {
            isSending = true;
            //根据 场景ID 去数据库查询 获取所有的 IR指令对象
            List<SceneItem> sceneImgItems = LitePalUtils.getSceneItems(scene.getScene_id());
            if (sceneImgItems == null || sceneImgItems.size() == 0) {
                isSending = false;
                return;
            }
            dlgObj = UiUtility.createSceneDialog(getActivity(), false, "");
            dlgObj.getDialog().show();
            List<SendSceneObj> sendSceneObjs = new ArrayList<>();
            if (sceneImgItems != null && sceneImgItems.size() > 0) {
                int pos = 0;
                for (SceneItem item : sceneImgItems) {
                    // Online state is checked when queuing and again by mHandler when each message
                    // runs.
                    boolean b = isDriverOnline(item.getMac());
                    boolean ccc = "1".endsWith(item.getIs_open());
                    if (b) {
                        sendSceneObjs.add(new SendSceneObj("", pos++, item, item.getKey(), item.getName(), ccc));
                    }
                }
                // The sentinel's null scene item tells mHandler to close the dialog, clear
                // isSending, drop pending messages and reload the grid.
                sendSceneObjs.add(new SendSceneObj(null, pos++, null, null, null, false, true));
                int lastTime = 0;
                boolean isFirst = true;
                for (SendSceneObj obj : sendSceneObjs) {
                    Message message = mHandler.obtainMessage();
                    message.what = 0;
                    message.obj = obj;
                    if (isFirst) {
                        isFirst = false;
                        // The first delay is pulled back by one interval so the first item runs at
                        // once: three online non-SP items plus the sentinel run at 0, 800, 1600
                        // and 2400 ms.
                        lastTime = lastTime - (obj.isSP()?SEND_INTERVAL_SP:SEND_INTERVAL);
                    }
                    mHandler.sendMessageDelayed(message, obj.isSP() ? (lastTime += SEND_INTERVAL_SP) : (lastTime +=
                            SEND_INTERVAL));
                }

            }
        }
    }

    public void checkLi() {
    }

    /**
     * Points the shared driver at the given MAC, clearing its target first; online means the
     * network is available and the driver's status is non-zero.
     */
    private boolean isDriverOnline(String mac) {
        devices = driverManager.getCurrDeviceDriver(mac);
        devices.setCustObj("");
        devices.setCustObj(mac);
        return Utility.isNetworkAvailable(getActivity()) && devices.getConnStatus() != 0;
    }

    /**
     * Picks the driver for the remote, stores it in devices and decides online state by driver
     * type; the result also leaves devices set up for a following send.
     */
    private boolean isDriverOnline(RemoteControl remoteControl) {
        boolean b = false;
        this.devices = driverManager.getCurrDeviceDriver(remoteControl);

        if (this.devices == null)
            return b;

        // Audio drivers count as online only without a headset flag, with the headset alert
        // enabled and an audio driver connected; a 433 remote in that case falls through to the
        // checks below, and any other audio case is offline.
        if (this.devices instanceof DriverAudio || this.devices instanceof DriverAudioTwo) {
            if (!ReceiverContants.IS_HEAD && CtrlDataUtils.getAlertHeadsetDialog(getActivity()) && (DriverAudio
                    .CONN_STATUS
                    || DriverAudioTwo.CONN_STATUS)) {
                //非433设备改用当前连接的音频驱动
                if (!Utility.is433Device(remoteControl.getRcSBType())) {
                    b = true;
                    this.devices = DeviceDriverManager.instanceDriverManager(getActivity()).getDevices
                            (DriverAudio.CONN_STATUS ? "audio" : "audiotwo");
                    return b;
                }
            } else {
                return b;
            }
        }
        // Bluetooth needs BLE support, Bluetooth on and the current device online; the driver is
        // then given that device and characteristic and its status is set to 1.
        if (this.devices instanceof DriverBlueTooth) {//DriverBlueTooth
            if (BleManager.getInstance().isSupportBle()) {
                if (BleManager.getInstance().isBlueEnable()) {
                    if (YKBleManager.instanceBleManager().isCurDeviceOnline()) {
                        ((DriverBlueTooth) this.devices).setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                        ((DriverBlueTooth) this.devices).setmCharacteristic(YKBleManager.instanceBleManager()
                                .getCharacteristic());
                        this.devices.setConnStatus(1);
                        b = true;
                    }
                }
            }
        } else if (this.devices instanceof StandardSource) {//StandardSource
            // Standard-source drivers are always treated as online.
            b = true;
        } else if (this.devices instanceof DriverYK) {//DriverYK
            // The YK driver is online when either the local Wi‑Fi manager or MQTT reports the
            // address online, and its status is set to match.
            b = YKWifiManager.instanceWifiManager(getActivity()).isOnline(remoteControl.getDeviceAddr());
            if (!b)
                b = MqttManager.instanceMqttManager().isOnline(remoteControl.getDeviceAddr());
            this.devices.setConnStatus(b ? 1 : 0);
        } else {
            // Remaining drivers go through Gizwits: the driver is pointed at the remote's address,
            // and without network the remote is offline.
            Utility.initGiz(getActivity());
            //判断网络或连接状态
            if (remoteControl != null && !TextUtils.isEmpty(remoteControl.getDeviceAddr())) {
                this.devices.setCustObj("");
                this.devices.setCustObj(remoteControl.getDeviceAddr());
            }
            if (Utility.isNetworkAvailable(getActivity())) {
                // Smart devices with an SpDevice record also need that record to say "1" for
                // online; without a record the driver status alone decides.
                if (Utility.isSpDevice(remoteControl.getRcSBType(), remoteControl.getUi())) {
                    SpDevice spDevice = LitePalUtils.getSpDevice(remoteControl.getRcId());
                    if (spDevice != null) {
                        b = ("1".equals(spDevice.getIs_online()) && this.devices.getConnStatus
                                () != 0);
                        return b;
                    }
                }
                b = this.devices.getConnStatus() != 0;
            }
        }
        return b;
    }

    /**
     * Picks the driver for the tapped remote; smart devices are switched through their Gizwits
     * device, Bluetooth remotes connect or scan first, and all other remotes go to send.
     */
    private void sendPowerCmd(Context ctx, RemoteControl currRemoteCtrl, View v) {
        boolean isSTANDARD = false;
        if (Utility.isEmpty(currRemoteCtrl))
            return;
        isSTANDARD = driverManager.isStandCode(currRemoteCtrl.getConnType());
        devices = driverManager.getCurrDeviceDriver(currRemoteCtrl);
        // For the YK driver, status is set from the Wi‑Fi manager or MQTT, and when online the
        // driver is given the stored IP for the address.
        if (devices instanceof DriverYK) {
            int status = YKWifiManager.instanceWifiManager(getActivity()).isOnline(currRemoteCtrl.getDeviceAddr()) ||
                    MqttManager.instanceMqttManager(getActivity()).isOnline(currRemoteCtrl.getDeviceAddr()) ? 1 : 0;
            devices.setConnStatus(status);
            if (devices.getConnStatus() == 1) {
                YKWifiManager.instanceWifiManager().setIpAndPort(YKWifiManager.instanceWifiManager().getIp(currRemoteCtrl
                        .getDeviceAddr()), currRemoteCtrl.getDeviceAddr());
            }
        }
        //智能控制
        if (Utility.isSpDevice(currRemoteCtrl.getRcSBType(), currRemoteCtrl.getUi())) {
            // The Gizwits device is bound first if needed; a command is sent only when the remote
            // has SpDevice rows and is online.
            if (WifiConfigManager.instanceWifiConfigManager() != null) {
                GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(currRemoteCtrl
                        .getDeviceAddr());
                if (device != null) {
                    if (!device.isBind()) {
                        WifiConfigManager.instanceWifiConfigManager().bindDevice(device);
                    }
                    if (LitePalUtils.getSpDeviceList(currRemoteCtrl.getRcId()).size() != 0) {
                        if (isDriverOnline(currRemoteCtrl)) {
                            SpDevice spDevice = LitePalUtils.getSpDeviceList(currRemoteCtrl.getRcId()).get(0);
                            if (device != null && spDevice != null) {
                                UiUtility.playVibrate(getActivity());
                                // An SpDevice whose control code equals that fixed code triggers a
                                // scene; any other code toggles its status, and the returned state
                                // drives the tile icon.
                                if (spDevice.getCtrl_code().equals("080028")) {
                                    WifiDeviceUtils.scene(handler, device, spDevice);
                                } else {
                                    isSwitch = WifiDeviceUtils.changeStatus(handler, device, spDevice);
                                    setImg(currRemoteCtrl, v);
                                }
                            } else {
                                DialogUtil.createDefDlg(getActivity(), "", getActivity().getResources().getString(R
                                        .string.GIZ_OPENAPI_DEVICE_OFFLINE), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, false);
                            }

                        }
                    }
                }
            }
        } else {
            // Same substitution as in isDriverOnline: a non-433 remote uses the connected audio
            // driver when no headset flag is set and the alert setting is on.
            if (ctx != null &&
                    (!ReceiverContants.IS_HEAD && CtrlDataUtils.getAlertHeadsetDialog(ctx) && (DriverAudio
                            .CONN_STATUS
                            || DriverAudioTwo.CONN_STATUS) && !Utility.is433Device(currRemoteCtrl.getRcSBType())))
                devices = DeviceDriverManager.instanceDriverManager(ctx).getDevices
                        (DriverAudio.CONN_STATUS ? "audio" : "audiotwo");
            if (devices instanceof DriverBlueTooth) {
                if (BleManager.getInstance().isSupportBle() && BleManager.getInstance().isBlueEnable()) {
                    if (YKBleManager.instanceBleManager().isCurDeviceOnline()) {
                        ((DriverBlueTooth) devices).setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                        ((DriverBlueTooth) devices).setmCharacteristic(YKBleManager.instanceBleManager()
                                .getCharacteristic());
                        devices.setConnStatus(1);
                        send(ctx, currRemoteCtrl, v, isSTANDARD);
                    } else {
                        // With BLE on but no connected device, a scan starts and the callback
                        // reports result 1 with a connection type popup, 2 with a disconnect
                        // dialog on the home screen or a "ble_disconnected" broadcast elsewhere,
                        // and 3 with a connect failure dialog; no command is sent from here.
                        showDlg(true, R.string.scanning_ble);
                        YKBleManager.instanceBleManager().setScanBleCallBack(new ScanBleCallBack() {
                            @Override
                            public void onScanFinish(List<BleDevice> devices) {

                            }

                            @Override
                            public void onConnectStatus(boolean isConnect, int msg) {
                                showDlg(false, R.string.deleting_device);
                                if (msg == 1) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        ConTypePopWindow conTypePopWindow = new ConTypePopWindow(getActivity(),
                                                AllConTypeUtil.getBleContype());
                                        conTypePopWindow.showAtLocation
                                                (getActivity().getWindow().getDecorView(),
                                                        Gravity.CENTER, 0, 0);
                                    }
                                } else if (msg == 2) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        if (Contants.isHome)
                                            DialogUtil.createDefDlg(getActivity(), "",
                                                    getActivity().getResources().getString(R.string.ble_disconnect),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        else {
                                            Intent intent = new Intent("ble_disconnected");
                                            if (getActivity() != null)
                                                getActivity().sendBroadcast(intent);
                                        }
                                    }
                                } else if (msg == 3) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        DialogUtil.createDefDlg(getActivity(), "",
                                                getActivity().getResources().getString
                                                        (R.string.connect_ble_fail_and_relink),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                }
                            }
                        });
                        YKBleManager.instanceBleManager().startScan();
                    }
                } else {
                    DialogUtil.createDefDlg(getActivity(), "", getActivity().getResources().getString(R.string
                            .please_open_blue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, false);
                }
            } else {
                // Every non-Bluetooth driver, including the substituted audio one, goes straight
                // to send.
                send(ctx, currRemoteCtrl, v, isSTANDARD);
            }
        }
    }


    /**
     * Points the driver at the remote's address; a driver with status 0 shows an offline prompt
     * suited to its type, while a connected one sends on a new worker thread through the
     * four-argument overload.
     */
    private void send(final Context ctx, final RemoteControl currRemoteCtrl, View v, final boolean isSTANDARD) {
        if (devices != null && currRemoteCtrl != null) {
            devices.setCustObj("");
            devices.setCustObj(currRemoteCtrl.getDeviceAddr());
            if (devices.getConnStatus() == 0) {
                // For the Wi‑Fi driver with network available, a popup appears and on dismiss a
                // toast reports whether the Gizwits device is now controlled or online; without
                // network only a toast shows.
                if (devices instanceof DriverWifi) {
                    if (Utility.isNetworkAvailable(ctx)) {
                        AppleOfflinePopWindow apppleOfflinePopWindow = new AppleOfflinePopWindow(getActivity());
                        apppleOfflinePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (currRemoteCtrl != null && !TextUtils.isEmpty(currRemoteCtrl.getDeviceAddr())) {
                                    GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager()
                                            .getGizWifiDevice(currRemoteCtrl.getDeviceAddr());
                                    if (device != null) {
                                        GizWifiDeviceNetStatus status = device.getNetStatus();
                                        if (status == GizWifiDeviceNetStatus.GizDeviceControlled || status ==
                                                GizWifiDeviceNetStatus.GizDeviceOnline) {
                                            Toast.makeText(getActivity(), R.string.rc_connect, Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            Toast.makeText(getActivity(), R.string.relink_fail, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), R.string.relink_fail, Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                    Toast.makeText(getActivity(), R.string.relink_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                        apppleOfflinePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        WifiConfigManager.instanceWifiConfigManager().getCanUseGizWifiDevice();
                    } else {
                        Toast.makeText(ctx, R.string.net_connect_fail_remote_disconnect, Toast.LENGTH_SHORT).show();
                    }
                } else if (devices instanceof DriverYK) {
                    DialogUtil.createDefDlg(getActivity(), "", getActivity().getResources().getString(R.string
                            .GIZ_OPENAPI_DEVICE_OFFLINE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, false);
                } else {
                    // Other drivers: the business version opens Wi‑Fi setup when no Gizwits device
                    // is usable and the device list for this remote otherwise; all other versions
                    // show the connection type popup.
                    if (Utility.isBusinessVersion(ctx)) {
                        WifiConfigManager instance = WifiConfigManager.instanceWifiConfigManager();
                        List<GizWifiDevice> listDevice = instance.getCanUseGizWifiDevice();
                        if (listDevice.size() <= 0) {
                            Intent intent = new Intent(ctx, WifiConfigActivity.class);
                            ctx.startActivity(intent);
                        } else {
                            Intent intent = new Intent(ctx, WifiDeviceListActivity.class);
                            intent.putExtra("remoteControlID", currRemoteCtrl.getRcId());
                            ctx.startActivity(intent);
                        }
                    } else {
                        AllConTypePopWindow allConTypePopWindow = new AllConTypePopWindow((Activity) ctx, currRemoteCtrl);
                        allConTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        send(ctx, currRemoteCtrl, isSTANDARD, v);
                    }
                }).start();
            }
        }
    }

    /**
     * Runs on a worker thread; RF remotes are toggled first, then the remote's type picks a power
     * key, air conditioners take their own stateful path and return, multi-channel switches send
     * through sequentCmd and return, and the rest go through getKey and sendCmd.
     */
    private void send(final Context ctx, RemoteControl currRemoteCtrl, boolean isSTANDARD, View v) {
        String key = "";
        boolean isNeedOpen = true;

        // Applies to RF remotes with ui 9, 10, 11 or 16; the stored switch state is flipped and
        // saved, and isNeedOpen tells the type switch below whether to choose an on or off key.
        if (currRemoteCtrl != null && !TextUtils.isEmpty(currRemoteCtrl.getRcId()) && Utility.isRFDevice
                (currRemoteCtrl
                        .getRcSBType()) && (currRemoteCtrl.getUi() > 8 && currRemoteCtrl.getUi() < 12 ||
                currRemoteCtrl.getUi() == 16) && currRemoteCtrl != null) {
            // Example: is_switch "1" becomes "0", isNeedOpen turns false, and a ui 9 switch later
            // gets the OFF key; any other non-empty value becomes "1" and gets ON; an empty value
            // is set to "1" and keeps isNeedOpen true.
            if (!TextUtils.isEmpty(currRemoteCtrl.getIs_switch())) {
                if (currRemoteCtrl.getIs_switch().equals("1")) {
                    isNeedOpen = false;
                    currRemoteCtrl.setIs_switch("0");
                    currRemoteCtrl.setOpen(false);
                    isSwitch = false;
                } else {
                    currRemoteCtrl.setOpen(true);
                    currRemoteCtrl.setIs_switch("1");
                    isSwitch = true;
                }
            } else {
                currRemoteCtrl.setIs_switch("1");//初始化指令
            }
            boolean b = mBRC.updateRemoteControlByID(currRemoteCtrl);

            if (b) {
                setImg(currRemoteCtrl, v);
            }
        }

        // The type string is parsed with Integer.parseInt, so a non-numeric type throws here on
        // the worker thread.
        int type = Integer.parseInt(currRemoteCtrl.getRcSBType());
        switch (type) {
            case 1:
            case 4:
            case 11://STB  CABLEBOX
                key = STBRemoteControlDataKey.POWER.getKey();
                break;
            case 2://TV
                key = TVRemoteControlDataKey.POWER.getKey();
                break;
            case 13://PVR
                DVDRemoteControlDataKey.POWER.getKey();
            case 3://DVD
                key = DVDRemoteControlDataKey.POWER.getKey();
                break;
            case 5://PROJECTOR
                key = ProjectorRemoteControlDataKey.POWER.getKey();
                break;
            case 6://FANNER
                key = fanPower(currRemoteCtrl);
                break;
            case 7://AIR_CONDITION_CONTROL
                // Driver code "5" sends the plain AIRCON key; otherwise air state is loaded and
                // the next power state is computed, sent, saved and shown, and the method returns
                // without reaching the common send.
                if (driverManager.getDriverCodeByDriverType(currRemoteCtrl.getConnType()).equals("5")) {
                    key = AirConditionRemoteControlDataKey.AIRCON.getKey();
                } else {
                    initAirConditionData(currRemoteCtrl);
                    if (isSTANDARD) {
                        // Version 2 and 3 remotes use an AirEvent to compute the next power value
                        // from the current state; getAirEvent returns null for other versions, and
                        // then nothing is sent.
                        if (currRemoteCtrl.getVersion() > 1) {
                            AirEvent event = getAirEvent(currRemoteCtrl);
                            if (event != null) {
                                event.setCurrStatus(mAir);
                                RemoteControlData value = event.getNextValueByCatogery(AirConCatogery.Power);
                                UiUtility.playVibrate(ctx);
                                if (value != null)
                                    value.setDefaultAlgorithmType(currRemoteCtrl.getZip());
                                devices.sendCMD(value);
                                AirStatus airStatus = event.getCurrStatus();
                                mAir.setAirSwitch(airStatus.getPower().getIndex());
                                mAir.setCurrMode(airStatus.getMode().getIndex());
                                mAir.setSpeed(airStatus.getSpeed().getIndex());
                                mAir.setWindu(airStatus.getWindUp().getIndex());
                                mAir.setWindl(airStatus.getWindLeft().getIndex());
                                mAir.setTemp(airStatus.getTemp().getIndex());
                                isSwitch = saveAirData(currRemoteCtrl);
                                setImg(currRemoteCtrl, v);
                                currRemoteCtrl.setOpen(isSwitch);
                            }
                            // Returns even when no event was built, so the common send at the end
                            // never runs for these remotes.
                            return;
                        } else {
                            // Version 1 standard remotes derive the power key from the stored air
                            // state and send it directly.
                            key = UiUtility.AirStandardPower(mAir);
                            sendCmd(ctx, currRemoteCtrl, key);
                            isSwitch = saveAirData(currRemoteCtrl);
                            setImg(currRemoteCtrl, v);
                            currRemoteCtrl.setOpen(isSwitch);
                            return;
                        }
                    }
                    // Non-standard air remotes send the full stored air state through
                    // sendBLAirCmd.
                    UiUtility.sendBLAirCmd(ctx, currRemoteCtrl, mAir);
                    isSwitch = saveAirData(currRemoteCtrl);
                    setImg(currRemoteCtrl, v);
                    currRemoteCtrl.setOpen(isSwitch);
                    return;
                }
                break;
            case 8:
                key = lightPower(currRemoteCtrl, v);
                break;
            case 10: //BOX
                key = BoxRemoteControlDataKey.POWER.getKey();
                break;
            case 12://SWEEPER
                key = SweeperRemoteControlDataKey.POWER.getKey();
                break;
            case 14://PROJECTOR_ONE
                key = ProjectorRemoteControlDataKey.POWER.getKey();
                break;
            case 15://AIR_PURIFIER
                key = AirPurifierRemoteControlDataKey.POWER.getKey();
                break;
            case 16:
                key = FootbathRemoteControlDataKey.POWER.getKey();
                break;
            case 17:
                key = MultimediaRemoteControlDataKey.NEXT.getKey();
                break;
            // Type 18 sends the night-light command on a Wi‑Fi driver, or toggles the stored light
            // flag for this address on a YK driver; other drivers reach the common send with an
            // empty key.
            case 18:
                if (devices instanceof DriverWifi) {
                    ((DriverWifi) devices).sendNinghtLight();
                    UiUtility.playVibrate(ctx);
                    return;
                } else if (devices instanceof DriverYK) {
                    boolean b = DataUtils.isYkLight(getActivity(), currRemoteCtrl.getDeviceAddr());
                    ((DriverYK) devices).light(b);
                    DataUtils.setYkLight(getActivity(), currRemoteCtrl.getDeviceAddr(), !b);
                    UiUtility.playVibrate(ctx);
                    return;
                }
                break;
            case 19:
                key = Contants.ONE_KEY;
                break;
            case 21://433 switch
                // 433 switches by ui: 9 and 16 send a single ON or OFF, 10 and 11 send two or
                // three channel commands through sequentCmd, 12 sends POWER, and other ui values
                // use the learned ONE_KEY.
                switch (currRemoteCtrl.getUi()) {
                    case 9:
                    case 16:
                        if (isNeedOpen)
                            key = SwitchRFDataKey.ON.getKey();
                        else key = SwitchRFDataKey.OFF.getKey();
                        break;
                    case 10:
                        // Channel commands go through sequentCmd 400 ms apart instead of through
                        // the common send.
                        if (isNeedOpen) {
                            ArrayList<String> cmds = new ArrayList<>();
                            cmds.add(SwitchRFDataKey.ON1.getKey());
                            cmds.add(SwitchRFDataKey.ON2.getKey());
                            sequentCmd(currRemoteCtrl, cmds);
                        } else {
                            ArrayList<String> cmds = new ArrayList<>();
                            cmds.add(SwitchRFDataKey.OFF1.getKey());
                            cmds.add(SwitchRFDataKey.OFF2.getKey());
                            sequentCmd(currRemoteCtrl, cmds);
                        }
                        return;
                    case 11:
                        if (isNeedOpen) {
                            ArrayList<String> cmds = new ArrayList<>();
                            cmds.add(SwitchRFDataKey.ON1.getKey());
                            cmds.add(SwitchRFDataKey.ON2.getKey());
                            cmds.add(SwitchRFDataKey.ON3.getKey());
                            sequentCmd(currRemoteCtrl, cmds);
                        } else {
                            ArrayList<String> cmds = new ArrayList<>();
                            cmds.add(SwitchRFDataKey.OFF1.getKey());
                            cmds.add(SwitchRFDataKey.OFF2.getKey());
                            cmds.add(SwitchRFDataKey.OFF3.getKey());
                            sequentCmd(currRemoteCtrl, cmds);
                        }
                        return;
                    case 12:
                        key = SwitchRFDataKey.POWER.getKey();
                        break;
                    // For a remote whose Chinese name passes isLingPu the jack ON key replaces
                    // ONE_KEY.
                    default://默认学习码 指静态
                        key = Contants.ONE_KEY;
                        if (Utility.isLingPu(currRemoteCtrl.getRcNameCH()))
                            key = JackRFDataKey.ON.getKey();
                        break;
                }
                break;
            case 22://433 plug
                // Plugs, curtains and hangers follow the same pattern: listed ui values pick an on
                // or off key from isNeedOpen, and any other ui sends the learned ONE_KEY.
                switch (currRemoteCtrl.getUi()) {
                    case 9:
                        if (isNeedOpen) {
                            key = JackRFDataKey.ON.getKey();
                        } else {
                            key = JackRFDataKey.OFF.getKey();
                        }
                        break;
                    default:
                        key = Contants.ONE_KEY;
                        break;
                }
                break;
            case 23://433 curtain
                switch (currRemoteCtrl.getUi()) {
                    case 9:
                    case 12:
                        if (isNeedOpen) {
                            key = CurtainRFDataKey.OPEN.getKey();
                        } else {
                            key = CurtainRFDataKey.CLOSE.getKey();
                        }
                        break;
                    case 10:
                        if (isNeedOpen) {
                            key = CurtainRFDataKey.OPEN1.getKey();
                        } else {
                            key = CurtainRFDataKey.CLOSE1.getKey();
                        }
                        break;
                    default:
                        key = Contants.ONE_KEY;
                        break;
                }
                break;
            case 24://433 hanger
                switch (currRemoteCtrl.getUi()) {
                    case 9:
                    case 10:
                        if (isNeedOpen) {
                            key = HangerRFDataKey.RISE.getKey();
                        } else {
                            key = HangerRFDataKey.DROP.getKey();
                        }
                        break;
                    default:
                        key = Contants.ONE_KEY;
                        break;
                }
                break;
            // Type 100 sends the air-conditioner ON key through the common path.
            case 100:
                key = AirConditionRemoteControlDataKey.ON.getKey();
                break;
            default:
                break;
        }
        // getKey may adjust the chosen key for this remote before sendCmd looks it up in the key
        // data.
        key = UiUtility.getKey(currRemoteCtrl, key);
        sendCmd(ctx, currRemoteCtrl, key);

    }

    /**
     * Posts to the UI thread and updates the tile's brand and power icons; isSwitch is read when
     * the runnable runs, not when it is posted.
     */
    private void setImg(final RemoteControl currRemoteCtrl, final View v) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The brand icon is looked up by name: "yk_ctrl_d_" plus the type name, with
                    // "_on" appended while isSwitch is true.
                    if (v != null && v.findViewById(R.id.item_scene_iv_brand) != null) {
                        if (isSwitch)
                            ((ImageView) v.findViewById(R.id.item_scene_iv_brand)).setImageResource(ResourceManager
                                    .getIdByName(getActivity(), ResourceManager.drawable, "yk_ctrl_d_" +
                                            UiUtility.getTypeNameSP(getActivity(),
                                                    currRemoteCtrl.getRcSBType(), currRemoteCtrl.getUi()) + "_on"));
                        else ((ImageView) v.findViewById(R.id.item_scene_iv_brand)).setImageResource(ResourceManager
                                .getIdByName(getActivity(), ResourceManager.drawable, "yk_ctrl_d_" +
                                        UiUtility.getTypeNameSP(getActivity(),
                                                currRemoteCtrl.getRcSBType(), currRemoteCtrl.getUi())));
                    }
                    if (v != null && v.findViewById(R.id.iv_power) != null) {
                        if (isSwitch) {

                            ((ImageView) v.findViewById(R.id.iv_power)).setImageResource(R.drawable.item_power_on);
                        } else {

                            ((ImageView) v.findViewById(R.id.iv_power)).setImageResource(R.drawable.item_power);
                        }
                    }

                }
            });
        }

    }

    /**
     * Posts to the UI thread and schedules one send per command at i × 400 ms, so three commands
     * go out at 0, 400 and 800 ms in list order.
     */
    protected void sequentCmd(final RemoteControl currRemoteCtrl, final List<String> list) {
        if (list != null && list.size() > 0) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        for (final String cmd : list) {
                            // Each delayed send goes through sendCmd, which uses the shared
                            // devices field as it is when the runnable fires.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendCmd(getActivity(), currRemoteCtrl, cmd);
                                }
                            }, i * 400);
                            i++;
                        }
                    }
                });
            }
        }
    }


    /**
     * Version 2 remotes already store an RcCommand as their keys; version 3 builds an AirV3Command
     * from the remote's control data; any other version returns null.
     */
    private AirEvent getAirEvent(RemoteControl mRemoteControl) {
        AirEvent airEvent = null;

        int defVersion = mRemoteControl.getVersion();
        switch (defVersion) {
            case 2:
                RcCommand rc = (RcCommand) mRemoteControl.getKeys();
                airEvent = rc;
                break;
            case 3:
                mControlData.initData(mRemoteControl);
                HashMap<String, RemoteControlData> hashMap = (HashMap<String, RemoteControlData>) mControlData.getData();
                airEvent = new AirV3Command(hashMap);
                break;
            default:
                break;
        }
        return airEvent;
    }

    /**
     * Loads the remote's key data and looks up the key; a missing key shows a toast on the UI
     * thread, and a found one vibrates and is sent with the remote's zip as algorithm type.
     */
    private void sendCmd(Context ctx, RemoteControl currRemoteCtrl, String key) {
        if (Utility.isEmpty(currRemoteCtrl))
            return;
        mControlData.initData(currRemoteCtrl);
        RemoteControlData cmd = mControlData.getData().get(key);
        // For non-radix remotes with no usable entry, every "_r" is removed from the key and the
        // lookup is tried again, so "k_r" falls back to "k".
        if (!currRemoteCtrl.isRadix() && (Utility.isEmpty(cmd) || Utility.isEmpty(cmd.getRcdValue()))) {
            cmd = mControlData.getData().get(key.replace("_r", ""));
        }
        if (!Utility.isEmpty(cmd)) {
            UiUtility.playVibrate(ctx);
            cmd.setDefaultAlgorithmType(currRemoteCtrl.getZip());
            // RF keys and ONE_KEY on a Wi‑Fi driver bypass sendCMD and send the raw value after
            // pointing the driver at the remote's address.
            if ((Utility.isRFDevice(currRemoteCtrl.getRcSBType()) || key.equals(Contants.ONE_KEY)) && (devices instanceof
                    DriverWifi)) {
                devices.setCustObj("");
                devices.setCustObj(currRemoteCtrl.getDeviceAddr());
                // ui 12 and remotes whose name passes isLingPu use sendYlt; the others choose
                // between sendHW and send433 by bid.
                if (currRemoteCtrl.getUi() == 12 || Utility.isLingPu(currRemoteCtrl.getRcNameCH())) {
                    ((DriverWifi) devices).sendYlt(cmd.getRcdValue());
                } else {
                    if (currRemoteCtrl.getBid() == 3168) {//433H
                        ((DriverWifi) devices).sendHW(cmd.getRcdValue());
                    } else {
                        ((DriverWifi) devices).send433(cmd.getRcdValue());
                    }
                }
            } else
                devices.sendCMD(cmd);

        } else {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, R.string.key_nodata, Toast.LENGTH_SHORT).show();
                    }
                });
        }
    }

    /**
     * When the remote has a POWEROFF key, POWER and POWEROFF alternate through isFanPowerOn;
     * otherwise POWER is always sent.
     */
    private String fanPower(RemoteControl currRemoteCtrl) {
        String key = "";
        String powerOn = FannerRemoteControlDataKey.POWER.getKey();
        String powerOff = FannerRemoteControlDataKey.POWEROFF.getKey();
        mControlData.initData(currRemoteCtrl);
        // isFanPowerOn is one field for all fans and starts true, so the first tap on any fan
        // sends POWER and the next tap on any fan sends POWEROFF.
        if (!Utility.isEmpty(mControlData.getData().get(powerOff))) {
            if (isFanPowerOn) {
                key = powerOn;
                isFanPowerOn = false;
            } else {
                key = powerOff;
                isFanPowerOn = true;
            }
        } else {
            key = powerOn;
        }
        return key;
    }

    /**
     * Chooses the light's power key, stores the resulting state in is_switch and open, saves the
     * remote and updates its icon when the save succeeds.
     */
    private String lightPower(RemoteControl currRemoteCtrl, View v) {
        String key;
        isSwitch = true;
        String powerOn = LightRemoteControlDataKey.POWER.getKey();
        String powerOff = LightRemoteControlDataKey.POWEROFF.getKey();
        mControlData.initData(currRemoteCtrl);
        // With a POWEROFF key the stored switch state picks the key: "1" sends POWEROFF and marks
        // off; anything else sends POWER and marks on; without one, POWER is sent and the light is
        // marked on.
        if (!Utility.isEmpty(mControlData.getData().get(powerOff))) {
            if ("1".equals(currRemoteCtrl.getIs_switch())) {
                key = powerOff;
                isSwitch = false;
            } else {
                key = powerOn;
                isSwitch = true;
            }
        } else {
            key = powerOn;
            isSwitch = true;
        }
        currRemoteCtrl.setIs_switch(isSwitch ? "1" : "0");
        currRemoteCtrl.setOpen(isSwitch);
        boolean b = mBRC.updateRemoteControlByID(currRemoteCtrl);
        if (b) {
            setImg(currRemoteCtrl, v);
        }

        return key;
    }

    /**
     * Uses the stored air state when present; otherwise a new one is created with power on only
     * when the remote says it opens on first use.
     */
    private void initAirConditionData(RemoteControl mRemoteControl) {
        mAir = ctrlDataUtils.getAirConditionData(mRemoteControl.getRcId());
        if (Utility.isEmpty(mAir)) {
            mAir = new Air(getActivity(), mRemoteControl);
            if (mRemoteControl.isAirFistIsOpen())
                mAir.setAirSwitch(1);
            else
                mAir.setAirSwitch(0);
        }
    }

    /**
     * Returns false when there is no air state or the save fails; send stores this result in
     * isSwitch for the icon and the open flag.
     */
    private boolean saveAirData(RemoteControl mRemoteControl) {
        boolean b = false;
        if (!Utility.isEmpty(mAir)) {
            b = ctrlDataUtils.saveAirConditionData(getActivity(),
                    mRemoteControl.getRcId(), mAir);
        }
        return b;
    }

    /**
     * Last switch state, shared by the command paths and setImg.
     */
    boolean isSwitch = false;
    /**
     * Shared by all fans; see fanPower.
     */
    boolean isFanPowerOn = true;

    @Override
    public void onAvailable(Network network) {

    }

    /**
     * A lost network recomputes every remote's online state; exceptions are logged rather than
     * thrown into the network callback.
     */
    @Override
    public void onLost(Network network) {
        try {
            refreshRemoteStatus();
        } catch (Exception e) {
            Logger.e("abcd", e.toString());
        }
    }

    /**
     * Handles state reports from the Wi‑Fi and MQTT managers: on the home screen, the matching
     * remote is marked online with the reported on or off state, saved, and the grid redrawn.
     */
    @Override
    public void onReceive(final RemoteControl remoteControl, final boolean isOpen, Object object) {
        if (Contants.isHome == true) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (remoteControl != null) {
                    long delay = 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // needRefresh is never cleared here, so every report redraws
                                    // the grid.
                                    boolean needRefresh = true;
                                    for (Iterator<RemoteControl> iterator = remoteList.iterator(); iterator.hasNext(); ) {
                                        RemoteControl control = iterator.next();
                                        if (control.getRcId().equals(remoteControl.getRcId())) {
                                            control.setOnline(true);
                                            control.setOpen(isOpen);
                                            control.setIs_switch(isOpen ? "1" : "0");
                                            mBRC.updateRemoteControlByID(control);
                                            break;
                                        }
                                    }
                                    if (needRefresh)
                                        dragAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }, delay);
                }
            }
        }
    }


    /**
     * Receives data-change broadcasts carrying a CmdResultData parcel and updates online state for
     * remotes at that MAC.
     */
    private class DeviceNetStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (intent != null) {
                if ("com.norvelor.action.broadcast.data.change".equals(intent.getAction())) {
                    Bundle bundle = intent.getBundleExtra(CmdResultData.TAG);
                    if (bundle != null) {
                        CmdResultData resultData = bundle.getParcelable(CmdResultData.TAG);
                        if (resultData != null) {
                            for (Iterator<RemoteControl> iterator = remoteList.iterator(); iterator.hasNext(); ) {
                                RemoteControl control = iterator.next();
                                // A remote counts as online when the Wi‑Fi manager reports the MAC
                                // online or the broadcast status is 1; the state is saved before
                                // the grid redraws.
                                if (control.getDeviceAddr().equals(resultData.getMac())) {
                                    control.setOnline(YKWifiManager.instanceWifiManager(getActivity())
                                            .isOnline(resultData.getMac()) || (resultData.getStatus() == 1));
                                    mBRC.updateRemoteControlByID(control);
                                    Logger.e("DeviceNetStatusChangeReceiver", "-" + control.getRcName() + "-" +
                                            control.isOnline());
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dragAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives results from the smart-device parser: new remotes, status changes and deletions;
     * setSpDeviceListener and message 1 attach it.
     */
    OnParseTrunkDataListener onParseTrunkDataListener = new OnParseTrunkDataListener() {
        @Override
        public void onAddRemote(final RemoteControl control) {
            // A remote added from parsed data is shown online at once and appended to the grid,
            // and the key upload service is rescheduled.
            control.setOnline(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remoteList.add(control);
                        showEmptyView(false);
                        dragAdapter.notifyDataSetChanged();
                        // Removing the pending message first collapses a burst of additions into
                        // one service start.
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(3, 2000);
                    }
                });

            }
        }

        // On the home screen, the remote with this id is marked online with the on or off state
        // parsed from status; off the home screen the change is ignored.
        @Override
        public void onChangeStatus(final String did, final String status, final String action) {

            if (Contants.isHome == true) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Reports that carry an action are applied 300 ms later; the others run at
                    // once.
                    long delay = 0;
                    if (!TextUtils.isEmpty(action)) {
                        delay = 300;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean needRefresh = true;
                                    for (Iterator<RemoteControl> iterator = remoteList.iterator(); iterator.hasNext
                                            (); ) {
                                        RemoteControl control = iterator.next();
                                        if (control.getRcId().equals(did)) {
                                            // status is hex: "0A" parses to 10 and means on, "00"
                                            // means off; a non-hex status throws.
                                            boolean isOn = Integer.parseInt(status, 16) > 0;
                                            // When the remote was already online in the same
                                            // state, the redraw is skipped, though the row is
                                            // still saved.
                                            if (control.isOnline() && control.isOpen() == isOn)
                                                needRefresh = false;
                                            control.setOnline(true);
                                            control.setOpen(isOn);
                                            control.setIs_switch(isOn ? "1" : "0");
                                            mBRC.updateRemoteControlByID(control);
                                            Logger.e("kkkk4", "-" + control.getRcName() + "-" + control.isOpen());
                                            break;
                                        }
                                    }
                                    if (needRefresh) {
                                        Logger.e("kkkk4", "-need");
                                        dragAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }, delay);
                }
            }
        }

        // On the home screen each matching SpDevice is marked offline and saved along with its
        // remote's online flag; elsewhere isNeedRefresh is set so the next resume reloads the
        // grid.
        @Override
        public void onDelete(final List<SpDevice> list) {
            if (Contants.isHome == true) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Iterator<RemoteControl> iterator = remoteList.iterator(); iterator.hasNext(); ) {
                                RemoteControl control = iterator.next();
                                for (SpDevice spDevice : list) {
                                    if (spDevice.getDevice_id().equals(control.getRcId())) {
                                        spDevice.setIs_online("0");
                                        control.setOnline(false);
                                        spDevice.update(spDevice.getId());
                                        break;
                                    }
                                }
                            }
                            dragAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                Contants.isNeedRefresh = true;
            }
        }
    };
    /**
     * Message 0 plays one queued scene item and message 1 attaches the smart-device listeners.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SendSceneObj obj = (SendSceneObj) msg.obj;
                // The sentinel closes the dialog, clears isSending and removes any pending scene
                // messages before reloading the grid.
                if (obj.getSceneItem() == null) {
                    isSending = false;
                    dlgObj.getDialog().dismiss();
                    mHandler.removeMessages(0);
                    refreshRemoteData();
                    return;
                }
                if (TextUtils.isEmpty(obj.getKey()) || obj.getSceneItem() == null)
                    return;
                // The online check runs again for each item and also points the shared driver at
                // the item's MAC for the send below.
                boolean b = isDriverOnline(obj.getSceneItem().getMac());
                if (b) {
                    if (!TextUtils.isEmpty(obj.getName()) && dlgObj.getTv() != null)
                        dlgObj.getTv().setText(obj.getName());
                    // For status devices, the matching remote's switch state becomes "1" when the
                    // item's key contains the on character and "0" otherwise, and is saved.
                    if (!TextUtils.isEmpty(obj.getSceneItem().getDevice_id()) && Utility.isStatusDevice("" + obj
                            .getSceneItem().getBe_rc_type())) {
                        for (RemoteControl control : remoteList) {
                            if (obj.getSceneItem().getDevice_id().equals(control.getDevice_id())) {
                                control.setIs_switch(obj.getSceneItem().getKey().contains("开") ? "1" : "0");
                                mBRC.updateRemoteControlByID(control);
                                break;
                            }
                        }
                    }
                    // The command goes through DriverWifi.send with the item's bid, value and zip.
                    devices.setCustObj("");
                    devices.setCustObj(obj.getSceneItem().getMac());
                    ((DriverWifi) devices).send(obj.getSceneItem().getBid(), obj.getSceneItem().getValue(),
                            obj.getSceneItem().getZip());
                }

            } else if (msg.what == 1) {
                // Run 2000 ms after a resume that was not a login.
                setSpDeviceListener();
                spDeviceParseUtils.setOnParseTrunkDataListener(onParseTrunkDataListener);
            }
        }
    };

    /**
     * Shows a confirmation dialog; on OK a signed-in user with network deletes from the cloud on a
     * worker thread and then locally, without network only a toast shows, and a user who is not
     * signed in deletes locally at once.
     */
    private void isDeleteRemoteControl(final RemoteControl remoteControl, final String deviceId) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT > 15) {
            builder = new AlertDialog.Builder(getActivity(), 3);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        View view = View.inflate(getActivity(), R.layout.yk_ctrl_delete_ctrl, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The OK and Cancel buttons are found by resource name.
        Button ok = (Button) view.findViewById(ResourceManager.getIdByName(getActivity(), ResourceManager.id, "ok"));
        Button cancel = (Button) view.findViewById(ResourceManager.getIdByName(getActivity(), ResourceManager.id,
                "cancel"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(getActivity());
                    String user_name = (String) hashMap.get(UserInfo.UID);
                    // Without network a signed-in user gets only a toast and nothing is deleted.
                    if (!TextUtils.isEmpty(user_name)) {
                        if (Utility.isNetworkAvailable(getActivity())) {
                            showDlg(true, R.string.deleting_device);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    YkanCtrlImpl ykanCtrl = new YkanCtrlImpl(getActivity());
                                    // The cloud delete runs only when the remote has a cloud id;
                                    // either way the local delete is posted to the UI thread and
                                    // the on and off schedulers are removed.
                                    if (remoteControl != null && !TextUtils.isEmpty(remoteControl.getCloud_id())) {
                                        ykanCtrl.delUserRemoteDevice(remoteControl.getCloud_id(), user_name);
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    deleteRemoteControl(remoteControl, deviceId);

                                                }
                                            });
                                        }
                                    } else if (remoteControl != null && TextUtils.isEmpty(remoteControl.getCloud_id
                                            ())) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    deleteRemoteControl(remoteControl, deviceId);
                                                }
                                            });
                                        }
                                    }
                                    //删除本地定时任务
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeScheduler(deviceId);
                                        }
                                    }).start();

                                    // The dialog is closed right after the posts are queued, not
                                    // after the local delete has finished.
                                    showDlg(false, R.string.deleting_device);
                                }
                            }).start();
                        } else {
                            Toast.makeText(getActivity(), R.string.net_connect_fail_remote_disconnect, Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        // Not signed in: the remote, its schedulers and its data are removed
                        // locally without touching the cloud.
                        deleteRemoteControl(remoteControl, deviceId);
                        //删除本地定时任务
                        removeScheduler(deviceId);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LitePalUtils.deleteData(deviceId);
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    Logger.e("abcd", e.toString());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the database rows on a worker thread while removing the tile on the calling thread;
     * when the grid becomes empty it shows the add button and leaves edit mode.
     */
    private void deleteRemoteControl(final RemoteControl remoteControl, final String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LitePalUtils.deleteData(deviceId);
                mBRC.deleteRemoteControlByRcID(remoteControl.getRcId());
                mBRCD.deleteRemoteControlDataByDeviceId(remoteControl.getRcId());
                String stbUsedDeviceId = YKanDataUtils.getdeviceId(getActivity());
                // Clears the stored current device when it was the one deleted.
                if (deviceId.equals(stbUsedDeviceId)) {
                    YKanDataUtils.stroedeviceId("", getActivity());
                }
            }
        }).start();
        remoteList.remove(remoteControl);
        dragAdapter.notifyDataSetChanged();
        if (remoteList.size() == 0) {
            showEmptyView(true);
            shake(false);
        }
    }

    /**
     * Removes the remote's "on" and "off" schedulers on a worker thread.
     */
    private void removeScheduler(final String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteScheduler(deviceId, "on");
                deleteScheduler(deviceId, "off");
            }
        }).start();
    }

    /**
     * Looks up the local scheduler for the device and key; only a delete result of 1 or 2 clears
     * the local record, any other result keeps it.
     */
    private void deleteScheduler(String deviceId, String key) {
        LocalScheduler scheduler = TaskSchedulerUtils.getScheduler(getActivity(), deviceId, key);
        if (scheduler != null) {
            int result = TaskSchedulerUtils.doDeleteScheduler(getActivity(), scheduler.getDid(), scheduler.getTaskId
                    ());
            if (result == 1 || result == 2) {
                TaskSchedulerUtils.clearScheduler(getActivity(), deviceId, key);
            }
        }
    }

    /**
     * Shows the error dialog and closes the progress dialog on the UI thread; callers include the
     * code-fetch worker thread.
     */
    private void showScanErrorDlg(final int sId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    DialogUtil
                            .createDefDlg(getActivity(), "", getString(sId), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialogUtils.dismissDlg();
                }
            });
        }
    }


    /**
     * 创建线程通过网络请求获取服务器二维码的代码库
     */
    class RemoteControlsThread extends Thread {
        /**
         * Joins the scanned code keys into one comma-separated id, fetches the remotes for it,
         * stores each with that id, and reloads the grid; an empty result or any exception shows
         * the invalid code dialog.
         */
        Map<String, String> codes;
        int type = 0;

        public RemoteControlsThread(Map<String, String> codes, int type) {
            this.codes = codes;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Example: keys "a" and "b" build "a,b," and the trailing comma is cut; the order
                // follows the map's key set.
                String cid = "";
                for (String key : codes.keySet()) {
                    cid += key + ",";
                }
                // An empty map would make this substring throw, which the catch turns into the
                // error dialog; onResume only starts the thread with a non-empty map.
                cid = cid.substring(0, cid.length() - 1);
                // The 1 and type are passed through unchanged; type is 1 when the scan carried the
                // "&type=1" marker.
                List<RemoteControl> mRemoteControls = mYanCtrlImpl.getRemoteControls(cid, 1, type);
                if (!Utility.isEmpty(mRemoteControls)) {
                    int size = mRemoteControls.size();
                    for (int i = 0; i < size; i++) {
                        // Both the study id and remote control id are set to the joined code id
                        // before the remote is inserted.
                        mRemoteControls.get(i).setStudy_id(cid);
                        mRemoteControls.get(i).setRemote_control_id(cid);
                        UiUtility.seRemoteControltParmsAndInsertSQL(getActivity(), mBRC, mYanCtrlImpl, mRemoteControls.get(i), codes);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogUtils.dismissDlg();
                                refreshRemoteData();
                            }
                        });
                    }
                } else {
                    // This branch and the catch below both show the same invalid code dialog.
                    showScanErrorDlg(R.string.error_qr_codes);
                }
            } catch (Exception e) {
                showScanErrorDlg(R.string.error_qr_codes);
            }
        }
    }
}
