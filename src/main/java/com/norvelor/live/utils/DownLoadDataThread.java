/*
 * Background thread that asks the server for the remote controls matching the device's city and
 * the given provider. It takes the first one returned and updates the local copy through
 * RemoteControlUtil. Nothing is returned to the caller; a failed request is only logged, and the
 * thread then ends without touching local data.
 */
package com.norvelor.live.utils;

import android.content.Context;

import com.common.Utility;
import com.norvelor.live.http.RemoteControlService;
import com.norvelor.live.http.impl.RemoteControlServiceImpl;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class DownLoadDataThread extends Thread {
    private String mProvider;
    private Context mContext;
    private final String TAG = "DownLoadDataThread";

    public DownLoadDataThread(String provider, Context context) {
        mProvider = provider;
        mContext = context;
    }

    @Override
    public void run() {
        // The city id is turned into a string by concatenation before the emptiness check below.
        String cityId = YKanDataUtils.getCityID(mContext) + "";
        String udid = YKanDataUtils.getdeviceId(mContext);
        RemoteControlService remoteControlService = new RemoteControlServiceImpl(mContext);
        if (!Utility.isEmpty(cityId) && !Utility.isEmpty(mProvider)) {
            List<RemoteControl> listRemoteControl = null;// 获取遥控器列表
            // A failed request is logged and leaves the list null, so the update below is skipped.
            try {
                listRemoteControl = remoteControlService.getRemoteControlByAreaIdProvider(cityId, mProvider);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
            if (!Utility.isEmpty(listRemoteControl)) {
                // Only the first control in the list is used, and only when it has keys.
                RemoteControl serverRemoteControl = listRemoteControl.get(0);
                if (!Utility.isEmpty(serverRemoteControl) && !Utility.isEmpty(serverRemoteControl.getKeys())) {
                    RemoteControlUtil.updateLocalRCByServerRC(udid, serverRemoteControl, mContext);
                }
            }
        }
    }
}
