/*
 * Uploads every locally stored remote control that has an rcId and a serverId but no cloud_id yet,
 * using one SycDeviceT thread per control. Each thread builds the upload fields and calls
 * synUserRemoteDevice with device id "0". On ret_code 1 it stores the returned ret_msg as the
 * cloud id and saves the control through the service's businessRemoteControl field. onHandleIntent
 * only starts the threads and does not wait for them.
 */
package com.zalsatec.ykds.ctrl.server;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.common.Utility;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 同步所有设备到服务器 标准+非标
 */
public class SycAllDeviceService extends IntentService {
    private static final String TAG = SycAllDeviceService.class.getName();
    /**
     * Assigned at the start of each onHandleIntent; the worker threads save through this field,
     * not through the local reader created below it.
     */
    BusinessRemoteControl businessRemoteControl;

    public SycAllDeviceService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        businessRemoteControl = new BusinessRemoteControl(this);
        HashMap<String, Object> mapPelviLix = DataUtils.getPelvilixOauth(this);
        String uid = (String) mapPelviLix.get(UserInfo.UID);
        if (!TextUtils.isEmpty(uid)) {
            BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(getBaseContext());
            List<RemoteControl> mControls = businessRemoteControl.getRemoteControlList(null);
            for (RemoteControl control : mControls) {
                if (!TextUtils.isEmpty(control.getRcId()) && !TextUtils.isEmpty(control.getServerId())) {
                    // An empty cloud_id marks a control that has not yet been synced; controls
                    // that already have one are skipped.
                    if (TextUtils.isEmpty(control.getCloud_id())) {
                        new SycDeviceT(getBaseContext(), uid, control).start();
                    }
                }
            }
        }
    }


    /**
     * Inner thread, so it reaches the outer service's businessRemoteControl field and TAG.
     */
    class SycDeviceT extends Thread {

        RemoteControl remoteControl;
        String uid;
        Context context;

        public SycDeviceT(Context context, String uid, RemoteControl remoteControl) {
            this.remoteControl = remoteControl;
            this.uid = uid;
            this.context = context;
        }


        @Override
        public void run() {
            super.run();
            String rc_name = remoteControl.getRcName();
            String ir_device_id = remoteControl.getDeviceAddr();
            String rc_id = remoteControl.getServerId();
            // Command type "1" sends serverId as rc_id.
            String rc_command_type = "1";
            //判断是不是学习的
            if (remoteControl != null && !TextUtils.isEmpty(remoteControl.getStudy_id())) {
                // A learned control replaces rc_id with its study id and sends command type "2".
                rc_id = remoteControl.getStudy_id();
                rc_command_type = "2";
            }
            // The device type comes from the connection type unless wifi_version is nonzero, in
            // which case wifi_version wins.
            int ir_device_type = Utility.getIrDeviceType(remoteControl.getConnType());
            if (remoteControl.getWifi_version() != 0) {
                ir_device_type = remoteControl.getWifi_version();
            }
            // Room id 1000 maps to zone 0, meaning all; any other room id is sent as the zone, so
            // room 3 gives zone 3.
            int zone = 0;  //0 全部
            if (remoteControl != null && remoteControl.getRoom_id() != 1000) {
                zone = remoteControl.getRoom_id();
            }
            YkanCtrlImpl ykanCtrl = new YkanCtrlImpl(context);
            BaseTResult result = ykanCtrl.synUserRemoteDevice("0", uid, rc_id, rc_name, ir_device_id, rc_command_type, ir_device_type,
                    zone, remoteControl.getProvider(), remoteControl.getSub_type());
            if (result != null) {
                Logger.e(TAG, result.toString() + "--------" + remoteControl.toString());
                // 同步到服务端成功
                if (result.getRet_code() == 1) {
                    //保存到本地数据库
                    if (remoteControl != null) {
                        // On success the server's ret_msg becomes the cloud id, which keeps this
                        // control out of later sync runs.
                        remoteControl.setCloud_id(result.getRet_msg());
                        // rc_name is written into both room name fields and the device address
                        // into ir_device_id before the row is saved by id.
                        remoteControl.setRoomName(rc_name);
                        remoteControl.setRoom_name(rc_name);
                        remoteControl.setIr_device_id(ir_device_id);
                        businessRemoteControl.updateRemoteControlByID(remoteControl);
                    }
                }
            }
        }
    }

}
