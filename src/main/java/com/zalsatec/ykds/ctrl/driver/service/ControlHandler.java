/*
 * Receives messages from learning sources such as I2cControlService on its Looper's thread and
 * forwards each one to the single HandlerServer callback. For raw learned bytes (what 0) and
 * LEARN_SUCCESS it first stores a string form in CtrlContants.dataByte, so listeners read the code
 * from there. Learn failure and timeout both report as ANGDA_TIME_OUT. setHandlerServer must be
 * called before a handled message arrives, and unknown codes are dropped.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.os.Handler;
import android.os.Message;

import com.clj.fastble.Constant;
import com.common.Utility;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.sys.utils.Logger;

public class ControlHandler extends Handler {
    public static final int ANGDA_GETED_MESSAGE = 0;
    public static final int ANGDA_TIME_OUT = 0xff;
    private HandlerServer handlerServer;

    public void setHandlerServer(HandlerServer handlerServer) {
        this.handlerServer = handlerServer;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.i("wave", "ControlHandler:msg.what" + msg.what);
        switch (msg.what) {
            case ANGDA_GETED_MESSAGE:
                // msg.obj must be a byte[] here, or the cast throws ClassCastException.
                byte[] readBuf3 = (byte[]) msg.obj;

                CtrlContants.dataByte = Utility.byte2Str(readBuf3);
                handlerServer.showContent(ANGDA_GETED_MESSAGE, null);
                break;
            case 0x01:
                handlerServer.showContent(0x01, null);
                break;
            case 0x02:
                byte[] readBuf2 = (byte[]) msg.obj;
                handlerServer.showContent(0x02, readBuf2);
                break;
            case 0x05:
                handlerServer.showContent(0x05, null);
                break;
            case ANGDA_TIME_OUT: // 学习超时
            case Constant.LEARN_FAIL:
                handlerServer.showContent(ANGDA_TIME_OUT, null);
                break;
            case Constant.LEARN_SUCCESS:
                CtrlContants.dataByte = (String) msg.obj;
                handlerServer.showContent(Constant.LEARN_SUCCESS, msg.obj);
                break;
            default:
                break;
        }
    }

    public interface HandlerServer {

        public void showContent(int type, Object content);
    }
}
