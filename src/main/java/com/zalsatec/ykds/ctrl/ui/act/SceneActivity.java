/*
 * Edits one scene, which is a named, typed list of stored remote key codes. The scene is kept in
 * the local LitePal database, uploaded to the cloud when the screen is left, and its codes can be
 * written into or deleted from a Gizwits Wi-Fi device. onCreate reads the intent extras and then
 * initView either loads the existing items or inserts a placeholder Scene row, so that items added
 * in SceneRemoteActivity have a local key to attach to. Finishing goes through saveData and then
 * onBackPressed, which discards an empty scene or syncs a changed one on a background thread.
 * Downloading runs from a room choice to WifiDeviceListActivity, then onActivityResult, then
 * download, which queues timed messages on mHandler, while gizWifiDeviceListener toasts the
 * device's confirmation.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.RotationActivity;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.google.gson.Gson;
import com.larksmart7618.sdk.communication.tools.commen.ToastTools;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.DlgObj;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SaveInDeviceObj;
import com.zalsatec.ykds.ctrl.model.Scene;
import com.zalsatec.ykds.ctrl.model.SceneItem;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.model.UploadSceneItem;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.ui.widget.RippleView;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.crud.DataSupport;

/**
 * t_scene表中
 * scene_id : cloud    id : 本地
 */
public class SceneActivity extends RotationActivity implements View.OnClickListener {

    /**
     * Request code for SceneRemoteActivity. Its result makes onActivityResult reload this scene's
     * items from the database rather than reading them from the returned Intent.
     */
    public static final int REQUEST_CODE_REMOTE = 123;
    /**
     * Intent extra keys. SCENE_ID is the key the scene's items are stored under, SCENE_OBJ is the
     * serialized Scene, and SCENE_IS_CREATE chooses between a new scene and editing an existing
     * one.
     */
    public final static String SCENE_ID = "SCENE_ID";
    public final static String SCENE_OBJ = "SCENE_OBJ";
    public final static String SCENE_IS_CREATE = "SCENE_IS_CREATE";
    public final static String CLOUD_ID = "CLOUD_ID";

    Button btnBack, btnRight;

    RippleView rvHome, rvLeave, rvSunset, rvRead, rvSleep, rvWake;

    ListView rvSceneRemote;
    EditText etName;
    /**
     * Mirrors the rows returned by LitePalUtils.getSceneItems(scene_id). It backs the adapter, its
     * row positions are used by the delete and power buttons, and the add button caps it at 10
     * entries.
     */
    List<SceneItem> itemList = new ArrayList<>();
    CommonAdapter<SceneItem> itemCommonAdapter;
    //引用
    Scene scene;
    //添加/修改数据用此变量
    Scene mScene;
    /**
     * Set from SCENE_IS_CREATE in onCreate, where a missing extra counts as true. It decides
     * whether initView loads items and whether a successful sync retags item rows with the cloud
     * id.
     */
    private boolean isCreate = false;
    /**
     * Key for loading and deleting this scene's items. In create mode it is replaced by the local
     * id of the placeholder row that initView saves.
     */
    private int scene_id = 0;
    /**
     * 0 home, 1 leave, 2 read, 3 sleep, 4 wake up, 5 sunset, as set by the tile clicks and read by
     * initView to pick the highlighted tile. It is sent to the cloud as a string.
     */
    private int sceneType = 0;
    private String sceneName = "回家";
    /**
     * Index picked in the room list dialog. It is stored before the device picker opens and read
     * later by download or delete when the picker returns.
     */
    int room;
    String allName;
    /**
     * Gates the cloud upload in onBackPressed. It is set by tile clicks, item deletes, returning
     * from SceneRemoteActivity, and by saveData when the name differs from lastName.
     */
    boolean isChange = false;
    /**
     * Server id of the scene. It is 0 until the scene has one, is replaced by ret_msg after a
     * successful sync, and is also written into the local row by saveData.
     */
    private int cloud_id = 0;
    BusinessRemoteControl businessRemoteControl;
    Air mAir;
    RemoteControl lastControl;
    /**
     * Name the scene had when loaded. In create mode it stays empty, so any typed name counts as a
     * change.
     */
    private String lastName = "";
    /**
     * Local primary key of the Scene row. It is used to update that row and to skip the scene
     * itself in the duplicate-name check.
     */
    private int id;
    /**
     * One progress dialog shared by the startup scan and the upload in onBackPressed.
     */
    ProgressDialogUtils dialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);

        if (getIntent() != null) {
            // A missing extra is treated as creating a new scene.
            isCreate = getIntent().getBooleanExtra(SCENE_IS_CREATE, true);
            scene_id = getIntent().getIntExtra(SCENE_ID, 0);
            scene = (Scene) getIntent().getSerializableExtra(SCENE_OBJ);
            if (scene != null) {
                // The passed object supplies both ids: scene_id is the cloud id and getId is the
                // local row id.
                cloud_id = scene.getScene_id();
                id = scene.getId();
            }
        }

        // Default type name. It must be set before initView, which overwrites it with the stored
        // name in edit mode.
        sceneName = getResources().getString(R.string.scene_home);
        initView();

        dialogUtils = new ProgressDialogUtils(this);
        // Stays up while the background scan below checks the stored remotes.
        dialogUtils.showDlg();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because it queries all stored remotes. Any UI change goes
                // back through runOnUiThread.
                List<RemoteControl> spDevices = new BusinessRemoteControl(SceneActivity.this).getRemoteControlList("");
                if (spDevices != null && spDevices.size() > 0) {
                    boolean hasSp = false;
                    for (RemoteControl control : spDevices) {
                        // The loop stops at the first remote that SpDeviceParseUtils accepts. One
                        // match is enough to show the ll_sp section.
                        if (SpDeviceParseUtils.isSpDevice(control.getRcSBType(), control.getUi())) {
                            hasSp = true;
                            break;
                        }
                    }
                    if (hasSp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.ll_sp).setVisibility(View.VISIBLE);
                                dialogUtils.dismissDlg();
                            }
                        });
                    }
                }

                // Closes the dialog in every case, including an empty list or no match. When a
                // match was found this second dismiss follows the first one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUtils.dismissDlg();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Drops pending device writes and the delayed dialog dismissal queued by download, so none
        // of them run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (dlgObj != null && dlgObj.getDialog() != null && dlgObj.getDialog().isShowing()) {
            dlgObj.getDialog().dismiss();
        }
        if (downloadDevice != null) {
            // Detaches gizWifiDeviceListener from the device used for the last download, so its
            // callbacks stop toasting on this activity.
            downloadDevice.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        hideGreenPoint();
        btnBack = (Button) findViewById(R.id.top_left);
        btnRight = (Button) findViewById(R.id.top_right);
        rvHome = (RippleView) findViewById(R.id.scene_rv_home);
        rvLeave = (RippleView) findViewById(R.id.scene_rv_leave);
        rvRead = (RippleView) findViewById(R.id.scene_rv_reading);
        rvSleep = (RippleView) findViewById(R.id.scene_rv_sleep);
        rvWake = (RippleView) findViewById(R.id.scene_rv_wake_up);
        rvSunset = (RippleView) findViewById(R.id.scene_rv_normal);
        etName = (EditText) findViewById(R.id.scene_et_name);
        btnRight.setText(R.string.finishing);
        ((TextView) findViewById(R.id.top_center)).setText(R.string.create_scene);
        findViewById(R.id.scene_iv_add).setOnClickListener(this);
        // Long-pressing the add button deletes every SpDevice row. It returns false, so the press
        // is not marked as consumed.
        findViewById(R.id.scene_iv_add).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DataSupport.deleteAll(SpDevice.class);
                return false;
            }
        });
        btnRight.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rvHome.setOnClickListener(this);
        rvLeave.setOnClickListener(this);
        rvRead.setOnClickListener(this);
        rvSleep.setOnClickListener(this);
        rvWake.setOnClickListener(this);
        rvSunset.setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        rvSceneRemote = (ListView) findViewById(R.id.scene_rv_list);
        // Edit mode loads the saved items and restores the name, type and highlighted tile from
        // the passed Scene.
        if (!isCreate) {
            //查询本地scene item
            itemList.addAll(LitePalUtils.getSceneItems(scene_id));
            etName.setText(scene.getAll_name());
            lastName = scene.getAll_name();
            sceneType = scene.getScene_type();
            sceneName = scene.getName();
            // Clears every tile first so only the tile for the stored type ends up highlighted. An
            // unknown type falls back to the home tile.
            resetView();
            switch (scene.getScene_type()) {
                case 0:
                    rvHome.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
                case 1:
                    rvLeave.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
                case 2:
                    rvRead.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
                case 3:
                    rvSleep.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
                case 4:
                    rvWake.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
                case 5:
                    rvSunset.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
                default:
                    rvHome.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                    break;
            }
        } else {
            // Create mode saves a placeholder row at once, so that SceneRemoteActivity and
            // getSceneItems have a local id to store items under. If save returns false, scene_id
            // and id keep their values from the intent.
            scene = new Scene();
            scene.setAll_name("场景");
            scene.setName("回家");
            boolean b = scene.save();
            if (b) {
                scene_id = scene.getId();
                id = scene.getId();
            }
        }

        itemCommonAdapter = new CommonAdapter<SceneItem>(SceneActivity.this, itemList, R.layout.item_scene_remote) {
            @Override
            public void convert(ViewHolder helper, final SceneItem item, final int position) {
                // Each row shows the remote name and the key name, separated by a space.
                helper.setText(R.id.item_scene_tv_name, item.getName() + " " + item.getKey());
                helper.setOnclickListener(R.id.item_scene_iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.createDefDlg(SceneActivity.this, "", getResources().getString(R.string.is_delete_key), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes the stored row by the item's own primary key and then
                                // the in-memory copy at the position captured when the row was
                                // bound.
                                DataSupport.delete(SceneItem.class, itemList.get(position).getId());
                                isChange = true;
                                itemList.remove(position);
                                itemCommonAdapter.notifyDataSetChanged();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }
                });

                helper.setOnclickListener(R.id.item_scene_power, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the item's stored code right away as a test press.
                        onPowerClick(itemList.get(position));
                    }
                });
            }
        };
        rvSceneRemote.setAdapter(itemCommonAdapter);
    }

    private void onPowerClick(SceneItem sceneItem) {
        DriverWifi driverWifi = DriverWifi.instanceDriverWifi(this);
        // The target is cleared to empty and then set to this item's mac before sending.
        driverWifi.setCustObj("");
        driverWifi.setCustObj(sceneItem.getMac());
        // A connection status of 0 is treated as offline, and nothing is sent.
        if (driverWifi.getConnStatus() == 0) {
            ToastTools.short_Toast(this, getString(R.string.wifi_center_offline));
        } else {
            UiUtility.playVibrate(this);
            driverWifi.send(sceneItem.getBid(), sceneItem.getValue(), sceneItem.getZip());
        }
    }

    /**
     * Loads the cached air-condition data for did from the "air_condition" cache into mAir.
     */
    private void initAirConditionData(String did) {
        CtrlDataUtils utils = new CtrlDataUtils(this, "air_condition");
        mAir = utils.getAirConditionData(did);
    }

    /**
     * Returns all six tiles to the unselected background. Each selection calls this first, then
     * highlights one tile.
     */
    private void resetView() {
        rvHome.setBackgroundResource(R.drawable.shape_scene_edit);
        rvLeave.setBackgroundResource(R.drawable.shape_scene_edit);
        rvSunset.setBackgroundResource(R.drawable.shape_scene_edit);
        rvRead.setBackgroundResource(R.drawable.shape_scene_edit);
        rvSleep.setBackgroundResource(R.drawable.shape_scene_edit);
        rvWake.setBackgroundResource(R.drawable.shape_scene_edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled. A child that finishes without one changes
        // nothing here.
        if (data != null) {
            if (requestCode == REQUEST_CODE_REMOTE) {

                isChange = true;
                itemList.clear();
                // Reloads from the database because the items were stored under scene_id rather
                // than passed back in the Intent.
                itemList.addAll(LitePalUtils.getSceneItems(scene_id));
                itemCommonAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_DEVICE_DOWNLOAD) {
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("mac"))) {
                    // Only a non-empty mac starts the download.
                    download(data.getStringExtra("mac"));
                }
            } else if (requestCode == REQUEST_CODE_DEVICE_DELETE) {
                delete(data.getStringExtra("mac"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right:
                saveData();
                break;
            case R.id.scene_iv_add:
                // A scene holds at most 10 items. At that size the add button only shows a notice.
                if (itemList.size() >= 10) {
                    DialogUtil.createDefDlg(this, "", getString(R.string.one_scene_ten_ctrl), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                } else {
                    Intent intent = new Intent(this, SceneRemoteActivity.class);
                    intent.putExtra(SCENE_ID, scene_id);
                    startActivityForResult(intent, REQUEST_CODE_REMOTE);
                }
                break;
            // Each tile sets the visible name, both stored names and the type, and marks the scene
            // changed so the next exit uploads it.
            case R.id.scene_rv_home:
                resetView();
                rvHome.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                etName.setText(R.string.scene_home);
                sceneName = getResources().getString(R.string.scene_home);
                allName = getResources().getString(R.string.scene_home);
                sceneType = 0;
                isChange = true;
                break;
            case R.id.scene_rv_leave:
                resetView();
                rvLeave.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                etName.setText(R.string.scene_leave);
                sceneName = getResources().getString(R.string.scene_leave);
                allName = getResources().getString(R.string.scene_leave);
                sceneType = 1;
                isChange = true;
                break;
            case R.id.scene_rv_normal:
                resetView();
                rvSunset.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                etName.setText(R.string.scene_sunset);
                sceneName = getResources().getString(R.string.scene_sunset);
                allName = getResources().getString(R.string.scene_sunset);
                // The sunset tile uses the id scene_rv_normal and type 5.
                sceneType = 5;
                isChange = true;
                break;
            case R.id.scene_rv_reading:
                resetView();
                rvRead.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                etName.setText(R.string.scene_read);
                sceneName = getResources().getString(R.string.scene_read);
                allName = getResources().getString(R.string.scene_read);
                sceneType = 2;
                isChange = true;
                break;
            case R.id.scene_rv_sleep:
                resetView();
                rvSleep.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                etName.setText(R.string.scene_sleep);
                sceneName = getResources().getString(R.string.scene_sleep);
                allName = getResources().getString(R.string.scene_sleep);
                sceneType = 3;
                isChange = true;
                break;
            case R.id.scene_rv_wake_up:
                resetView();
                rvWake.setBackgroundResource(R.drawable.shape_scene_edit_deep);
                etName.setText(R.string.scene_wake);
                sceneName = getResources().getString(R.string.scene_wake);
                allName = getResources().getString(R.string.scene_wake);
                sceneType = 4;
                isChange = true;
                break;
            case R.id.btn_download:
                // Download needs at least one item. With an empty list the button does nothing.
                if (itemList.size() > 0) {
                    DialogUtil.showListDialog(SceneActivity.this, R.string.select_save_code_room, R.array.room_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The room index must be stored before the picker opens, because
                            // onActivityResult uses it to write the codes.
                            room = i;
                            Intent inte = new Intent(SceneActivity.this, WifiDeviceListActivity.class);
                            inte.putExtra("from", "query");
                            startActivityForResult(inte, REQUEST_CODE_DEVICE_DOWNLOAD);
                        }
                    });
                }
                break;
            case R.id.btn_delete:
                // Delete has no item check, since it only clears codes already stored in the
                // chosen room.
                DialogUtil.showListDialog(SceneActivity.this, R.string.select_delete_code_room, R.array.room_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        room = i;
                        Intent inte = new Intent(SceneActivity.this, WifiDeviceListActivity.class);
                        inte.putExtra("from", "query");
                        startActivityForResult(inte, REQUEST_CODE_DEVICE_DELETE);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void delete(String mac) {
        GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(mac);
        if (device != null) {
            // If the mac matches no known device, nothing is deleted and nothing is shown.
            WifiDeviceUtils.deleteDeviceCode(device, room);
        }
    }

    private void download(String mac) {
        GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(mac);
        if (device != null) {
            // The listener must be attached before any write, so the device's confirmation reaches
            // gizWifiDeviceListener.
            device.setListener(gizWifiDeviceListener);
            downloadDevice = device;
            dlgObj = UiUtility.createSceneDialog(this, false, "");
            dlgObj.getDialog().show();
            // t is both the item's slot passed to the device and the multiplier for its send
            // delay.
            int t = 0;
            for (SceneItem scene : itemList) {
                // code type is derived from the first byte of the stored value
                byte type = 0;
                // Picks the type byte from the first two characters of the stored value. For
                // example, "18…" gives 0x18, or 0x34 when bid is 3168. Any other prefix leaves 0.
                // The value needs at least two characters.
                switch (scene.getValue().substring(0, 2)) {
                    case "01":
                    case "02":
                        type = (byte) 0x11;
                        break;
                    case "18":
                        type = (byte) 0x18;
                        if (scene.getBid() == 3168) {
                            type = (byte) 0x34;
                        }
                        break;
                    case "1F":
                        type = (byte) 0x1F;
                        break;
                    case "22":
                        type = (byte) 0x22;
                        break;
                    case "19":
                        type = (byte) 0x19;
                        if (scene.getBid() == 3168) {
                            type = (byte) 0x35;
                        }
                        break;
                    default:
                        break;
                }
                // Carries everything mHandler needs for one write: device, room, slot t, type
                // byte, total count and the item.
                SaveInDeviceObj obj = new SaveInDeviceObj(device, room, t, type, itemList.size(), scene);
                Message message = mHandler.obtainMessage();
                message.obj = obj;
                message.what = 2;
                // Writes are spaced SEND_INTERVAL apart. With 3 items and 500 ms, they go out at
                // 0, 500 and 1000 ms.
                mHandler.sendMessageDelayed(message, t * SEND_INTERVAL);
                t++;
                if (t == itemList.size()) {
                    // Queued once after the last item, one interval later (1500 ms in that
                    // example), to close the progress dialog.
                    mHandler.sendEmptyMessageDelayed(0, t * SEND_INTERVAL);
                }
            }
        } else {
            Toast.makeText(this, R.string.offline_devices, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveData() {
        // The typed text becomes the name that is checked, compared with lastName, and later
        // uploaded.
        allName = etName.getText().toString();

        List<Scene> scenes = DataSupport.findAll(Scene.class);
        // The duplicate check runs only when more than one scene is stored. It compares the typed
        // name with each row's name field, skipping the scene being edited.
        if (scenes != null && scenes.size() > 1) {
            for (Scene s : scenes) {
                if (s.getId() != id && allName.equals(s.getName())) {
                    DialogUtil.createDefDlg(this, "", getResources().getString(R.string.scene_exists), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }
            }
        }
        // An empty name skips the local update but still goes on to the back handling below.
        if (!TextUtils.isEmpty(allName)) {
            if (!allName.equals(lastName)) {
                isChange = true;
            }
            mScene = new Scene();
            // Only scene_id is set on this new object, so the update writes the cloud id into the
            // row with local id id. The row count is only logged.
            mScene.setScene_id(cloud_id);
            int c = mScene.update(id);
            Logger.e("ccc", c + "");
        }
        // Cloud sync and finishing both happen in onBackPressed, which also runs when back is
        // pressed without saving.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Reads the items from the database, not from itemList, so it sees every change made in
        // SceneRemoteActivity.
        final List<SceneItem> sceneImgItems = LitePalUtils.getSceneItems(scene_id);
        if (sceneImgItems == null || sceneImgItems.size() == 0) {
            // A scene with no items is discarded. This also removes the placeholder row inserted
            // in create mode.
            DataSupport.delete(Scene.class, scene_id);
            LitePalUtils.deleteScene(scene_id);
            super.onBackPressed();
        } else {
            if (sceneImgItems != null && sceneImgItems.size() > 0) {
                //需要同步
                final String uid = Utility.getUid(this);
                // Uploads only when something changed and a user id is stored. Otherwise the
                // screen closes without syncing.
                if (isChange && !TextUtils.isEmpty(uid)) {
                    dialogUtils.showDlg();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            businessRemoteControl = new BusinessRemoteControl(SceneActivity.this);
                            YkanCtrlImpl ykanCtrl = new YkanCtrlImpl(SceneActivity.this);
                            // Builds a JSON array by hand: each item is serialized with Gson and
                            // followed by a comma, and the trailing comma is removed afterwards.
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("[");
                            Gson gson = new Gson();
                            for (SceneItem item : sceneImgItems) {
                                UploadSceneItem item2 = new UploadSceneItem();
                                String json;
                                // Items without an rc_id carry all upload fields themselves. Items
                                // with one take them from the stored RemoteControl.
                                if (TextUtils.isEmpty(item.getRc_id())) {
                                    item2.setRc_name(item.getName());
                                    item2.setCmd_name(item.getKey());
                                    item2.setCmd_code(item.getValue());
                                    item2.setUi(item.getUi());
                                    item2.setBid(item.getBid());
                                    item2.setEncode(item.getEncode());
                                    item2.setV(item.getV());
                                    item2.setBe_rc_type(item.getBe_rc_type());
                                    item2.setIr_device_id(item.getMac());
                                    item2.setIr_device_type(item.getIr_device_type());
                                    item2.setIr_device_type(item.getIr_device_type());
                                    item2.setDevice_id(item.getDevice_id());
                                } else {
                                    // The RemoteControl is looked up only when rc_id differs from
                                    // the previous item's, so consecutive items of one remote
                                    // share one lookup.
                                    if (!item.getRc_id().equals(lastRcId)) {
                                        lastControl = businessRemoteControl.getRemoteControl(item.getRc_id());
                                    }
                                    lastRcId = item.getRc_id();
                                    item2.setRc_name(lastControl.getRcName());
                                    item2.setCmd_name(item.getKey());
                                    item2.setCmd_code(item.getValue());
                                    item2.setUi(lastControl.getUi());
                                    item2.setBid(lastControl.getBid());
                                    item2.setEncode(lastControl.getZip());
                                    item2.setV(lastControl.getVersion());
                                    // The remote's type string is parsed as an integer for the
                                    // upload.
                                    item2.setBe_rc_type(Integer.valueOf(lastControl.getRcSBType()));
                                    item2.setIr_device_id(lastControl.getDeviceAddr());
                                    item2.setIr_device_type(lastControl.getWifi_version());
                                    item2.setDevice_id(lastControl.getDevice_id());
                                }
                                json = gson.toJson(item2);
                                stringBuffer.append(json).append(",");
                            }
                            stringBuffer.append("]");
                            // Removes the trailing comma. For example, "[{a},{b},]" becomes
                            // "[{a},{b}]".
                            String json = stringBuffer.toString().replaceAll(",]", "]");
                            Logger.e(TAG, json);

                            // A scene without a cloud id is sent with "0". A ret_code of 1 counts
                            // as success.
                            final BaseTResult baseTResult = ykanCtrl.syncScene("" + cloud_id, uid, allName, json, "" + sceneType);
                            if (baseTResult != null && baseTResult.getRet_code() == 1) {
                                if (mScene == null) {
                                    mScene = new Scene();
                                }
                                // On success ret_msg is read as the scene's numeric cloud id.
                                cloud_id = Integer.valueOf(baseTResult.getRet_msg());

                                //从客户端添加，第一次上传成功
                                if (isCreate) {
                                    // A new scene's items were stored under the local id. This
                                    // moves every such row to the cloud id the server just
                                    // returned.
                                    ContentValues cv = new ContentValues();
                                    cv.put("scene_id", "" + cloud_id);
                                    int num = DataSupport.updateAll(SceneItem.class, cv, "scene_id = ?", "" + scene_id);
                                    Logger.e("bbb", num + "");
                                }

                                mScene.setScene_id(cloud_id);
                                mScene.setScene_type(sceneType);
                                mScene.setAll_name(allName);
                                mScene.setName(sceneName);
                                // This updates the local row by its local id. LitePal update
                                // writes only fields set away from their defaults, so a sceneType
                                // of 0 is marked to be written explicitly.
                                if (sceneType == 0) {
                                    mScene.setToDefault("scene_type");
                                }
                                // Writes the cloud id, type and both names into the local row with
                                // local id id. The update count is only logged.
                                int b = mScene.update(id);
                                Logger.e("bbb", b + "");
                            } else {
                                // Failure leaves the local data as it is and shows the server's
                                // error text when there is one.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (baseTResult != null && !TextUtils.isEmpty(baseTResult.getError())) {
                                            toast(getString(R.string.sync_scene_fail) + ": " + baseTResult.getError());
                                        } else {
                                            toast(R.string.sync_scene_fail);
                                        }
                                    }
                                });

                            }
                            // The dialog is closed and the screen finishes whether the upload
                            // worked or not. SceneActivity.super calls the base back handling, so
                            // this override is not entered again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogUtils.dismissDlg();
                                    SceneActivity.super.onBackPressed();
                                }
                            });
                        }
                    }).start();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Rc id of the last item processed in onBackPressed. Together with lastControl it caches the
     * last remote looked up.
     */
    String lastRcId = "";

    private GizWifiDevice downloadDevice;

    ///////////////////////////////////////////////////////////////////////////
    // wifi
    ///////////////////////////////////////////////////////////////////////////
    DlgObj dlgObj;
    /**
     * Delay in milliseconds between queued device writes in download. It is not final, so it can
     * be changed at run time.
     */
    public static int SEND_INTERVAL = 500;
    public static final int REQUEST_CODE_DEVICE_DOWNLOAD = 125;
    public static final int REQUEST_CODE_DEVICE_DELETE = 127;
    /**
     * Sends one code given as a RemoteControlData in a what 0 message. Mode "1" goes through
     * sendCMD, "2" through send433 and "3" through sendYlt. Other modes send nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    RemoteControlData remoteControlData = (RemoteControlData) msg.obj;
                    DriverWifi driverWifi = DriverWifi.instanceDriverWifi(SceneActivity.this);
                    driverWifi.setCustObj("");
                    // As in onPowerClick, the target is cleared and then set to the code's mac
                    // before sending.
                    driverWifi.setCustObj(remoteControlData.getMac());
                    UiUtility.playVibrate(SceneActivity.this);
                    switch (remoteControlData.getMode()) {
                        case "1":
                            driverWifi.sendCMD(remoteControlData);
                            break;
                        case "2":
                            driverWifi.send433(remoteControlData.getRcdValue());
                            break;
                        case "3":
                            driverWifi.sendYlt(remoteControlData.getRcdValue());
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            Logger.d(TAG, "didReceiveData ");
            String str;
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // Only successful callbacks that include a "binary" payload are inspected.
                if (!dataMap.isEmpty() && dataMap.get("binary") != null) {
                    str = dataMap.get("binary").toString();
                    Logger.i(TAG, "binary:" + str);
                    byte[] bytes = (byte[]) dataMap.get("binary");
                    // A 4-byte reply whose third byte is 0x27 is reported to the user as a
                    // successful write.
                    if (bytes.length == 4 && bytes[2] == (byte) 0x27) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SceneActivity.this, R.string.write_success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Created without a Looper argument while the activity is built, so its messages run on the UI
     * thread. That allows it to touch dlgObj and its text view.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Closes the progress dialog once every queued write has been sent.
                    dlgObj.getDialog().dismiss();
                    break;
                case 2:
                    SaveInDeviceObj saveInDeviceObj = (SaveInDeviceObj) msg.obj;
                    // Writes one item's zip and value into the device at the chosen room and slot,
                    // along with the type byte and total item count computed in download.
                    WifiDeviceUtils.saveCodeInDevice(saveInDeviceObj.getDevice(),
                            saveInDeviceObj.getRoom(),
                            saveInDeviceObj.getPosition(),
                            saveInDeviceObj.getType(),
                            saveInDeviceObj.getSceneItem().getZip(),
                            saveInDeviceObj.getSceneItem().getValue(),
                            saveInDeviceObj.getSize());
                    // Shows which item is being written, as its name and key.
                    if (dlgObj.getTv() != null) {
                        dlgObj.getTv().setText(saveInDeviceObj.getSceneItem().getName()
                                + " " + saveInDeviceObj.getSceneItem().getKey());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
