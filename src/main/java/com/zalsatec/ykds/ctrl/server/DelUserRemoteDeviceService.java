/*
 * Deletes one stored remote control, identified by a local id in the NAME extra, and does so only
 * when a logged-in uid exists. If the control has a cloud id, the server is asked to delete it
 * first, and the local row is removed only when ret_code is 1. If the control is not found or has
 * no cloud id, the local row is removed straight away.
 */
package com.zalsatec.ykds.ctrl.server;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.HashMap;

/**
 * 删除用户红外设备
 */

public class DelUserRemoteDeviceService extends IntentService {
    /**
     * The extra under this key holds the local id string of the control.
     */
    public static final String NAME = "syc_model";
    private static final String TAG = DelUserRemoteDeviceService.class.getName();

    public DelUserRemoteDeviceService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        HashMap<String, Object> mapPelviLix = DataUtils.getPelvilixOauth(this);
        String uid = (String) mapPelviLix.get(UserInfo.UID);
        BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(this);
        if (!TextUtils.isEmpty(uid)) {
            String local_id = intent.getStringExtra(NAME);
            YkanCtrlImpl ykanCtrl = new YkanCtrlImpl(this);
            RemoteControl control = businessRemoteControl.getRemoteControl(local_id);
            if (control != null && !TextUtils.isEmpty(control.getCloud_id())) {
                BaseTResult baseTResult = ykanCtrl.delUserRemoteDevice(control.getCloud_id(), uid);
                if (baseTResult != null) {
                    Logger.e(TAG, baseTResult.toString());
                    // Only ret_code 1 counts as success; any other code or a null result keeps the
                    // local row.
                    if (baseTResult.getRet_code() == 1) {
                        LitePalUtils.deleteData(local_id);
                    }
                }
            } else {
                // Also reached when no control exists for the local id, so deleteData is still
                // called with that id.
                LitePalUtils.deleteData(local_id);
            }
        }
    }
}
