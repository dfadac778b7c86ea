/*
 * Background thread that downloads the driver configuration JSON from a given URL, stores it
 * locally, and then records that URL in key-value storage. The write and the URL record happen
 * only when the response is non-empty, and any exception is logged instead of being thrown.
 */
package com.zalsatec.ykds.ctrl.t;

import android.content.Context;

import com.common.Utility;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.HttpUtil;
import com.zalsatec.ykds.ctrl.utils.DriverParamsUtil;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

/**
 * @Description 驱动列表线程
 */

public class DriverConfigThread extends Thread {
    private static final String TAG = DriverConfigThread.class.getName();

    private Context context;
    private String configUrl;


    public DriverConfigThread(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
    }

    @Override
    public void run() {
        try {
            String jsonDriverConfig = HttpUtil.getdriverconfigStr(configUrl);
            if (!Utility.isEmpty(jsonDriverConfig)) {
                DriverParamsUtil mDriverParamsUtil = new DriverParamsUtil(context);
                mDriverParamsUtil.writeToDriverconfig(jsonDriverConfig);
                // The URL is saved only after the config write has returned, so a stored URL means
                // its config was written.
                DataUtils.setKeyValue(context, DataUtils.DRIVER_CONFIGURL, configUrl);
            }
        } catch (YkanException e) {
            Logger.e(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
