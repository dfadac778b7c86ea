/*
 * Static helpers over LitePal's DataSupport that store and look up the app's local records:
 * storage paths, RF codes, smart devices, scenes, TV key bindings, upload models and keys, update
 * info, app info and power readings. Most methods are thin where/find or findAll queries. The
 * save-style methods first query by a natural key such as path, mac, device_id or server_id, then
 * either insert a new row or update the found row by its id. UpdateInfo and YKAppInfo are handled
 * as single-row records through findFirst. The delete helpers share device_id and rc_id filters,
 * so deleteData clears one remote's upload keys, upload model, scene items and smart devices
 * together.
 */
package com.zalsatec.ykds.ctrl.db;

import android.os.Build;
import android.text.TextUtils;

import com.zalsatec.ykds.ctrl.model.AirPower;
import com.zalsatec.ykds.ctrl.model.DBScheduler;
import com.zalsatec.ykds.ctrl.model.NetRfCode;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Road;
import com.zalsatec.ykds.ctrl.model.Scene;
import com.zalsatec.ykds.ctrl.model.SceneItem;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.model.StudyKey;
import com.zalsatec.ykds.ctrl.model.TVBinding;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.UpdateInfo;
import com.zalsatec.ykds.ctrl.model.UploadKey;
import com.zalsatec.ykds.ctrl.model.YKAppInfo;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LitePalUtils {
    /**
     * Log tag used when setUid reports its update count.
     */
    public static final String TAG = LitePalUtils.class.getName();
    // 存储的路径
    public static List<Road> getRoad(int level) {
        // The int level is turned into a string because LitePal where arguments are strings.
        return DataSupport.where("level = ?", "" + level).find(Road.class);
    }

    /**
     * 保存
     * @param level
     * @param path
     * @return true 保存的数据不重复
     * false  存在重复的数据
     */
    public static boolean saveRoadPath(int level, String path) {
        // Duplicates are judged by path alone, so the same path saved under a different level is
        // still rejected.
        List<Road> roads = DataSupport.where("path = ?", path).find(Road.class);
        if (roads.size() <= 0) {
            Road road = new Road();
            road.setLevel(level);
            road.setPath(path);
            road.save();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存超级空白码
     * @param pRfCode
     * @return true 保存的数据不重复
     * false  存在重复的数据
     */
    public static boolean saveNetRfCode(NetRfCode pRfCode) {
        // Uniqueness is by mac alone; the other fields of pRfCode are not compared, and an
        // existing row is left unchanged.
        List<NetRfCode> roads = DataSupport.where("mac = ?", pRfCode.getMac()).find(NetRfCode.class);
        if (roads.size() <= 0) {
            pRfCode.save();
            return true;
        } else {
            return false;
        }
    }

    /**
     *  获取保存超级空白码
     * @return
     */
    public static List<NetRfCode> getNetRfCodeList() {
        return DataSupport.findAll(NetRfCode.class);
    }

    /**
     * 所有
     *
     * @return
     */
    public static List<SpDevice> getSpDeviceList() {
        return DataSupport.findAll(SpDevice.class);
    }

    /**
     * 获取所有
     *
     * @param did
     * @return
     */
    public static List<SpDevice> getSpDeviceList(String did) {
        // Matches the device_id column exactly; getSpDevice(String) builds on this and takes the
        // first row.
        return DataSupport.where("device_id = ?", did).find(SpDevice.class);
    }


    /**
     * 获取所有
     *
     * @param mac
     * @return
     */
    public static List<SpDevice> getSpDevice(String mac,String co,String no,String road) {
        // All four values must match exactly; cmd_no and road are compared as strings.
        return DataSupport.where("mac = ? and ctrl_code = ? and cmd_no = ? and road = ?",mac,co,no,road).find(SpDevice.class);
    }

    /**
     * 获取所有
     *
     * @param did
     * @return
     */
    public static List<SpDevice> getSpDeviceListByCmdNo(String did) {
        return DataSupport.where("cmd_no = ?", did).find(SpDevice.class);
    }


    /**
     * 获取获取智能设备
     *
     * @param did
     * @return
     */
    public static SpDevice getSpDevice(String did) {
        List<SpDevice> datas = getSpDeviceList(did);
        // Returns null when nothing matches; when several rows match, the first one LitePal
        // returns wins.
        return (datas == null || datas.size() == 0) ? null : datas.get(0);
    }

    /**
     * 查找网络设备并更新其状态
     *
     * @param did
     * @param status 设备状态
     * @return
     */
    public static SpDevice hasSpDevice(String did, String mac, String status) {
        // 之前创建过设备
        SpDevice device = null;
        // Loads every device and filters in memory on tag and mac, so did is compared with the
        // tag, not the device_id column. Only the first match gets its status written back by id
        // and is returned; otherwise the result is null.
        List<SpDevice> devices = DataSupport.findAll(SpDevice.class);
        if (devices != null && devices.size() > 0) {
            for (SpDevice ykDevice : devices) {
                if (ykDevice.getTag().equals(did) && ykDevice.getMac().equals(mac)){
                    ykDevice.setStatus(status);
                    ykDevice.update(ykDevice.getId());
                    device = ykDevice;
                    break;
                }
            }
        }
        return device;
    }


    /**
     * 查找网络设备
     *
     * @param type 设备类型
     * @param mac   设备mac
     * @param no 设备编号
     * @return
     */
    public static SpDevice hasSpDeviceT(String type, String mac, String no,String road) {
        // 之前创建过设备
        List<SpDevice> spDeviceList = DataSupport.where("device_type = ? and mac = ? and cmd_no = ? and road = ?", type,mac,no,road).find(SpDevice.class);
        // Returns the first row matching type, mac, cmd_no and road, or null; unlike hasSpDevice
        // it changes nothing.
        if (spDeviceList != null && spDeviceList.size() > 0) {
            return spDeviceList.get(0);
        } else {
            return null;
        }
    }

    /*
     * 获取全部场景
     */
    public static List<Scene> getScenes() {
        return DataSupport.findAll(Scene.class);
    }

    /*
     * 获取场景下的操作数据
     */
    public static List<SceneItem> getSceneItems(int scene_id) {
        // The scene id is passed as a string bind argument.
        return DataSupport.where("scene_id = ?", "" + scene_id).find(SceneItem.class);
    }

    public static TVBinding createTVBinding(String rcd_type, String rcd_key_name, String rcd_value,
                                            String rcd_key, String rc_device_id, String server_id, String uid) {
        // The binding is saved at once, so the returned object already carries its database id.
        TVBinding info = new TVBinding(rcd_type, rcd_key_name, rcd_value, rcd_key, rc_device_id, server_id, uid);
        info.save();
        return info;
    }

    public static void updateBing(String rc_id, String rcd_value, String rcd_key_name) {
        // Looks up through getTvBinding, so rc_id is matched against server_id; nothing happens
        // when no binding exists.
        TVBinding info = getTvBinding(rc_id);
        if (info != null) {
            info.setRcd_value(rcd_value);
            info.setRcd_key_name(rcd_key_name);
            info.update(info.getId());
        }
    }

    public static List<TVBinding> getTvBindings(String server_id) {
        // Only two bindings survive: the one whose value contains the POWER key and the one
        // containing the SIGNAL key. When several rows hit the same key, the later one in query
        // order replaces the earlier. A value containing both keys counts as power only, because
        // power is checked first. The result lists signal before power and holds zero, one or two
        // entries.
        List<TVBinding> remoteControls = DataSupport.where("server_id = ?", server_id).find(TVBinding.class);
        List<TVBinding> lists = new ArrayList<>();
        TVBinding signalBinding = null;
        TVBinding powerBinding = null;
        for (TVBinding tvBinding : remoteControls) {
            if (tvBinding.getRcd_value().contains(TVRemoteControlDataKey.POWER.getKey())) {
                powerBinding = tvBinding;
            } else if (tvBinding.getRcd_value().contains(TVRemoteControlDataKey.SIGNAL.getKey())) {
                signalBinding = tvBinding;
            }
        }
        if (signalBinding != null) {
            lists.add(signalBinding);
        }
        if (powerBinding != null) {
            lists.add(powerBinding);
        }
        return lists;
    }

    public static TVBinding getTvBinding(String serverId) {
        // Scans every binding in memory and returns the first whose server_id equals serverId, or
        // null when the table is empty or nothing matches.
        List<TVBinding> remoteControls = DataSupport.findAll(TVBinding.class);
        TVBinding rc = null;
        if (remoteControls == null || remoteControls.size() == 0) {
            return rc;
        } else {
            for (TVBinding tvBinding : remoteControls) {
                if (tvBinding.getServer_id().equals(serverId)) {
                    rc = tvBinding;
                    break;
                }
            }
            return rc;
        }
    }

    /**
     * A null rc yields null without creating anything. Otherwise an existing model is returned, or
     * a new one is created and saved. When rc's id is empty, no row can match, so each call
     * creates another model.
     */
    public static UpLoadModel getUploadModel(RemoteControl rc) {
        UpLoadModel um = null;
        List<UpLoadModel> loadModels = DataSupport.findAll(UpLoadModel.class);
        if (rc != null) {
            if (loadModels == null || loadModels.size() == 0) {
                um = createUploadModel(rc.getRcId());
            } else {
                boolean is = false;
                for (UpLoadModel upLoadModel : loadModels) {
                    if (!TextUtils.isEmpty(rc.getRcId()) && upLoadModel.getDevice_id().equals(rc.getRcId())) {
                        is = true;
                        um = upLoadModel;
                        break;
                    }
                }
                if (!is) {
                    um = createUploadModel(rc.getRcId());
                }
            }
        }
        return um;
    }

    /**
     * 删除缓存数据
     *
     * @param rc
     */
    public static void deleteData(String rc) {
        // Removes everything tied to one remote id: upload keys and model by device_id, scene
        // items by rc_id, and smart devices by device_id.
        deleteKeyAndModel(rc);
        deleteDeviceInfo(rc);
        deleteSP(rc);
    }

    public static void deleteSP(String rc_id) {
        DataSupport.deleteAll(SpDevice.class, "device_id = ?", rc_id);
    }

    public static void deleteKeyAndModel(String device_id) {
        DataSupport.deleteAll(UploadKey.class, "device_id = ?", device_id);
        DataSupport.deleteAll(UpLoadModel.class, "device_id = ?", device_id);
    }

    public static void deleteScene(int sId) {
        // Deletes only the scene's items; the Scene row itself stays.
        DataSupport.deleteAll(SceneItem.class, "scene_id = ?", "" + sId);
    }

    public static void deleteDeviceInfo(String rc_id) {
        DataSupport.deleteAll(SceneItem.class, "rc_id = ?", rc_id);
    }

    public static UpLoadModel createUploadModel(String device_id) {
        UpLoadModel model = new UpLoadModel();
        // Build.MODEL records the handset model alongside the device id.
        model.setPhone_model(Build.MODEL);
        model.setDevice_id(device_id);
        model.save();
        return model;
    }

    public static UpdateInfo getUpdateInfo() {
        return DataSupport.findFirst(UpdateInfo.class);
    }

    public static UpdateInfo createUpdateInfo(int code, String version, String desc, int force_update, String url) {
        // The first row is reused if present and a new one is created otherwise, so a single
        // UpdateInfo row is kept.
        UpdateInfo model = DataSupport.findFirst(UpdateInfo.class);
        if (model == null) {
            model = new UpdateInfo();
            model.setCode(code);
            model.setVersion(version);
            model.setDesc(desc);
            model.setForce_update(force_update);
            model.setUrl(url);
            model.save();
        } else {
            model.setCode(code);
            model.setVersion(version);
            model.setDesc(desc);
            model.setForce_update(force_update);
            model.setUrl(url);
            // LitePal's update skips fields that hold their type's default value, so a
            // force_update of 0 would be ignored; setToDefault forces that column back to its
            // default.
            if (force_update == 0) {
                model.setToDefault("force_update");
            }
            model.update(model.getId());
        }
        return model;
    }

    public static StudyKey createStudyKey(String device_id, String key, long endTime) {
        StudyKey model = new StudyKey();
        model.setKey(key);
        model.setDevice_id(device_id);
        // endTime is stored in the s_time field.
        model.setS_time(endTime);
        model.save();
        return model;
    }

    /**
     * True only for the exact strings "1key" through "8key"; null or empty input gives false.
     */
    private static boolean is433Key(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("1key") || key.equals("2key") || key.equals("3key") || key.equals("4key") ||
                    key.equals("5key") || key.equals("6key") || key.equals("7key") || key.equals("8key")) {
                return true;
            }
        }
        return false;
    }

    public static UpLoadModel getUpLoadModelForDid(String did) {
        UpLoadModel model = null;
        // Matching uses endsWith, so a stored id that merely ends with did also matches. The loop
        // has no break, so the last match in findAll order is returned, or null if there is none.
        List<UpLoadModel> modelList = DataSupport.findAll(UpLoadModel.class);
        for (UpLoadModel uploadModel : modelList) {
            if (uploadModel.getDevice_id().endsWith(did)) {
                model = uploadModel;
            }
        }
        return model;
    }


    /*
     * 所有键的上传原始数据都是通过这个方法来存储
     */
    public static void saveKeyValue(String device_id, String key, String value) {
        // Nothing is stored unless device_id, key and value are all non-empty.
        if (!TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            List<UploadKey> uploadKeys = DataSupport.where("device_id = ?", device_id).find(UploadKey.class);
            boolean is = false;
            if (uploadKeys == null || uploadKeys.size() == 0) {
                UploadKey uploadKeyModel = new UploadKey(device_id, key, value);
                uploadKeyModel.save();
                is = true;
            } else {
                for (UploadKey uploadKeyModel : uploadKeys) {
                    // A row matches when its key ends with the given key, and every such row gets
                    // the new value; e.g. with rows "power" and "tvpower", saving key "power"
                    // updates both.
                    if (uploadKeyModel.getKey().endsWith(key)) {
                        is = true;
                        uploadKeyModel.setValue(value);
                        uploadKeyModel.update(uploadKeyModel.getId());
                    }
                }
                // No suffix match was found, so a new row is added for this key.
                if (!is) {
                    UploadKey uploadKeyModel = new UploadKey(device_id, key, value);
                    uploadKeyModel.save();
                }
            }
        }
    }


    public static List<UploadKey> getSeriesKV() {
        List<UploadKey> uploadKeys = null;
        // Uses the device_id of the first stored key row and returns all keys for that device;
        // returns null, not an empty list, when there are no keys.
        UploadKey keyModel = DataSupport.findFirst(UploadKey.class);
        if (keyModel != null) {
            uploadKeys = DataSupport.where("device_id = ?", keyModel.getDevice_id()).find(UploadKey.class);
        }
        return uploadKeys;
    }

    public static List<UploadKey> getSeriesKvById(String deivceId) {
        return DataSupport.where("device_id = ?", deivceId).find(UploadKey.class);
    }

    public static void clearUid() {
        // Stores an empty uid through setUid, which creates the app info row if it is absent.
        setUid("");
    }

    //获取uid
    public static String getUid() {
        // Stays empty when no app info row exists.
        String uid = "";
        YKAppInfo appInfo = DataSupport.findFirst(YKAppInfo.class);
        if (appInfo != null) {
            uid = appInfo.getUid();
        }
        return uid;
    }


    public static boolean isJumpUpdate() {
        String is_jump = "0";
        // getAppInfo creates and saves an empty row if none exists. Any value other than the
        // string "0" counts as a jump, including null.
        YKAppInfo info = getAppInfo();
        if (info != null) {
            is_jump = info.getIs_jump();
        }
        return !"0".equals(is_jump);
    }

    //设置uid
    public static void setUid(String uid) {
        YKAppInfo appInfo = DataSupport.findFirst(YKAppInfo.class);
        if (appInfo == null) {
            createYKAppinfo(uid);
        } else {
            appInfo.setUid(uid);
            // update by id returns the number of affected rows, which is logged.
            int count = appInfo.update(appInfo.getId());
            Logger.e(TAG,"setUid"+count);
        }
    }

    //获取app信息
    public static YKAppInfo getAppInfo() {
        // Makes sure a row exists after the call, so callers never get null.
        YKAppInfo info = DataSupport.findFirst(YKAppInfo.class);
        if (info == null) {
            info = new YKAppInfo();
            info.save();
        }
        return info;
    }

    //创建appinfo
    public static YKAppInfo createYKAppinfo(String uid) {
        YKAppInfo info = new YKAppInfo();
        info.setUid(uid);
        info.save();
        return info;
    }


    /**
     * 删除整个数据库的数据
     */
    public static void deleteAll() {
        // Clears only the listed tables; Road, NetRfCode, AirPower and YKAppInfo rows are kept.
        DataSupport.deleteAll(DBScheduler.class);
        DataSupport.deleteAll(UpLoadModel.class);
        DataSupport.deleteAll(UploadKey.class);
        DataSupport.deleteAll(StudyKey.class);
        DataSupport.deleteAll(UpdateInfo.class);
        DataSupport.deleteAll(TVBinding.class);
        DataSupport.deleteAll(Scene.class);
        DataSupport.deleteAll(SceneItem.class);
        DataSupport.deleteAll(SpDevice.class);
    }


    /**
     * 保存电量数据
     * @param airPower
     */
    public static void saveAirPower(AirPower airPower) {
        if (airPower == null || TextUtils.isEmpty(airPower.getMac()))return;
        // getAirPower never returns null. A non-empty mac on the result shows the row came from
        // the database; an unset mac means a fresh object that must be saved.
        AirPower airPowerDb = getAirPower(airPower.getMac());
        if (!TextUtils.isEmpty(airPowerDb.getMac())) {//保存过此遥控器的数据
            airPowerDb.setPower(airPower.getPower());
            airPowerDb.setPowerCon(airPower.getPowerCon());
            airPowerDb.update(airPowerDb.getId());
        } else {//数据库不存在此数据
            airPowerDb.setMac(airPower.getMac());
            airPowerDb.setPower(airPower.getPower());
            airPowerDb.setPowerCon(airPower.getPowerCon());
            airPowerDb.save();
        }
    }


    public static AirPower getAirPower(String mac) {
        AirPower air = null;
        if (!TextUtils.isEmpty(mac)) {
            List<AirPower> airPowerList = DataSupport.where("mac = ?", mac).find(AirPower.class);
            if (airPowerList != null && airPowerList.size() > 0) {
                air = airPowerList.get(0);
            }
        }
        // Returns a new, unsaved AirPower instead of null when mac is empty or nothing matches;
        // saveAirPower relies on its unset mac to choose insert.
        if (air == null)air = new AirPower();
        return air;
    }
}
