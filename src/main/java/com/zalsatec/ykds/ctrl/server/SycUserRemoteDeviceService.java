/*
 * Pushes a partial update of one standard IR control to the server, described by the
 * SycUserDeviceModel in the NAME extra, when a logged-in uid exists. When ret_code is 1 it finds
 * the local control by the model's local id and stores the returned cloud id and the command type.
 * It then sends a ranking request for that control holding its device_id and order_no.
 */
package com.zalsatec.ykds.ctrl.server;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.SycUserDeviceModel;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新用户红外设备信息 部分数据
 */

public class SycUserRemoteDeviceService extends IntentService {
    public static final String NAME = "syc_model";
    public static final String ACTION = "action";

    private static final String TAG = "KOL:Sa1";

    public SycUserRemoteDeviceService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //更新标准红外设备的部分信息
        HashMap<String, Object> mapPelviLix = DataUtils.getPelvilixOauth(this);
        String uid = (String) mapPelviLix.get(UserInfo.UID);
        if (!TextUtils.isEmpty(uid)) {
            // The model's own uid is replaced by the logged-in uid before the upload.
            SycUserDeviceModel model = (SycUserDeviceModel) intent.getSerializableExtra(NAME);
            YkanCtrlImpl ykanCtrl = new YkanCtrlImpl(this);

            model.setUid(uid);
            Logger.e(TAG,model.toString());
            BaseTResult result = ykanCtrl.synUserRemoteDevice(model.getDevice_id(), uid, model.getRc_id(), model.getRc_name(), model.getIr_device_id(), model.getRc_command_type(),
                    model.getIr_device_type(), model.getZone(), model.getProvider(), model.getSub_type());
            if (result != null) {
                Logger.e(TAG, result.toString());
                //同步服务端成功
                if (result.getRet_code() == 1) {
                    //更新到本地数据库
                    BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(this);
                    // The local row is looked up only after the server reports success, so a
                    // failed sync leaves it unchanged.
                    RemoteControl remoteControl = businessRemoteControl.getRemoteControl(model.getLocal_id());
                    if (remoteControl != null) {
                        remoteControl.setCloud_id(result.getRet_msg());
                        remoteControl.setRc_command_type(model.getRc_command_type());
                        businessRemoteControl.updateRemoteControlByID(remoteControl);

                        try {
                            //对新建立的设备排序
                            JSONArray jsonArray = new JSONArray();
                            // The ranking body is a one-element JSON array,
                            // [{"device_id":…,"order_no":…}].
                            JSONObject obj = new JSONObject();
                            obj.put("device_id", remoteControl.getDevice_id());
                            obj.put("order_no", remoteControl.getOrder_no());
                            jsonArray.put(obj);
                            // Base64.DEFAULT breaks lines and adds a trailing newline; the replace
                            // calls strip these so the body is one line.
                            String body = new String(Base64.encode(jsonArray.toString().getBytes(), Base64.DEFAULT), "UTF-8").replace("\r\n", "").replace("\n", "");
                            // The ranking result is ignored, and any exception from building or
                            // sending it is swallowed without affecting the saved row.
                            ykanCtrl.userRemoteDeviceRank(body, uid);
                        } catch (Exception e) {

                        }


                    }
                }

            }
        }


    }
}
