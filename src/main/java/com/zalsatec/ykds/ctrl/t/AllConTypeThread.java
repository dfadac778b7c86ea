/*
 * Background thread that fetches the list of connection types from the server and overwrites the
 * locally stored connection-type file with it as JSON. The local copy is read only so it can be
 * logged; nothing compares it with the server copy before the write. Exceptions are caught and
 * logged, so when the fetch or the write throws, the stored file keeps its previous content.
 */
package com.zalsatec.ykds.ctrl.t;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.lang.reflect.Type;

/**
 * @Description 获取所有连接方式类型线程
 */

public class AllConTypeThread extends Thread {
    private static final String TAG = AllConTypeThread.class.getName();

    private Context ctx;

    public AllConTypeThread(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        try {
            AllConTypeUtil mAllConTypeUtil = new AllConTypeUtil(ctx);
            IYkanCtrl mYkanCtrlImpl = new YkanCtrlImpl(ctx);
            AllConType mServerAllConType = mYkanCtrlImpl.getAllConnect();
            Logger.e(TAG, "mServerAllConType:" + mServerAllConType);
            AllConType mLocalAllConType = mAllConTypeUtil.initAllConType();
            Logger.e(TAG, "mLocalAllConType:" + mLocalAllConType);
            Logger.e(TAG, "从服务端更新");
            // The TypeToken supplies the Type for AllConType that JsonUtil needs to turn the
            // server result back into a JSON string.
            Type type = new TypeToken<AllConType>() {
            }.getType();
            String content = JsonUtil.parseToObjecta(mServerAllConType, type);
            mAllConTypeUtil.writeToAllConTypefig(content);
        } catch (YkanException e) {
            Logger.e(TAG, "AllConTypeThread e:" + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "AllConTypeThread e:" + e.getMessage());
        }
    }
}
