/*
 * Sends string commands through wavir.transmit. sendCMD decodes each command with Ciphertext.d and
 * hands it to a new HelloThread, which may transmit a fixed preamble code first and then the
 * command. Both use the Context held by the single shared instance. Learning, byte commands and
 * close are stubs that return false or 0.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.content.Context;
import android.os.Handler;

import com.common.Utility;
import com.calvirio.devices.wavir;
import com.zalsatec.ykds.ctrl.utils.Ciphertext;
import com.zalsatec.ykds.sys.utils.Logger;

public class DriverAudio extends Devices {
    static private DriverAudio driverAudio;
    public static boolean CONN_STATUS = false;
    private static String TAG = DriverAudio.class.getSimpleName();
    /**
     * Comma-separated code sent unchanged ahead of a command whenever the thread's
     * isFastDoubleClick check returns false.
     */
    private String activeCode = "1,38000,1,1";
    /**
     * Millisecond window passed to Utility.isFastDoubleClick on every transmission; it decides
     * whether activeCode goes out first.
     */
    private int heartTime = 5000;
    private Context mContext;

    private DriverAudio() {
        boolean canUse = bCanUse();
        Logger.i(TAG, "canUse : " + canUse);
    }

    private DriverAudio(Context _context) {
        this();
        mContext = _context;
    }

    /**
     * Creates the shared instance on first call only. Later calls return it and ignore their
     * Context, so the first caller's Context serves every transmission.
     */
    static public DriverAudio instanceDriverAudio(Context _context) {
        if (driverAudio == null) driverAudio = new DriverAudio(_context);
        return driverAudio;
    }

    /**
     * Logs an error and returns null if the Context overload has never run.
     */
    static public DriverAudio instanceDriverAudio() {
        DriverAudio rd = null;
        if (driverAudio != null) {
            rd = driverAudio;
        } else {
            Logger.e(TAG, "Driver is null");
        }
        return rd;
    }

    @Override
    public boolean sendCMD(byte[] aCMD) {
        return false;
    }

    @Override
    public boolean sendCMD(String sCMD) {
        String s = Ciphertext.d(sCMD);
        Logger.i(TAG, "sendCMD start");
        Logger.i(TAG, "sCMD:" + s);
        if (Utility.isEmpty(mContext)) {
            Logger.i(TAG, "mContext is null");
        } else {
            Logger.i(TAG, "mContext is not null");
        }
        // Each call starts its own thread and returns true at once, so the result does not report
        // whether anything was transmitted. A null Context is only logged, not rejected.
        Thread wave = new HelloThread(s);
        wave.start();
        return true;
    }

    class HelloThread extends Thread {
        private String cmd = "";

        public HelloThread(String __cmd) {
            this.cmd = __cmd;
        }

        @Override
        public void run() {

            // When the check returns false, activeCode is sent, then the thread sleeps 100 ms
            // before the command. If the sleep is interrupted, the exception is printed and the
            // command is still sent.
            if (!Utility.isFastDoubleClick(heartTime)) {
                wavir.transmit(activeCode, mContext);
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wavir.transmit(this.cmd, mContext);
        }
    }

    @Override
    public boolean startLearn(String rc_id, String _key) {
        return false;
    }

    public int learnStop() {
        return 0;
    }

    @Override
    public boolean bCanUse() {
        return true;
    }

    @Override
    public boolean close() {
        return false;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void setStatus(int _st) {
        this.status = _st;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setConnStatus(int _st) {
        this.connStatus = _st;
    }

    /**
     * Returns 1 only while the static CONN_STATUS flag is true; the value stored by setConnStatus
     * is not read here.
     */
    @Override
    public int getConnStatus() {
        int cs = 0;
        if (CONN_STATUS) {
            cs = 1;
        }
        return cs;
    }

    @Override
    public void reqConnDevice(Handler handler) {

    }

    /**
     * Splits on commas and parses each piece as a short. Non-numbers and values outside
     * -32768..32767 fall back to 0, so "12,abc,70000" gives [12, 0, 0] and an empty string gives
     * [0].
     */
    static public short[] String2Int(String _s) {
        String s[] = _s.split(",");
        int iLen = s.length;
        short aCMD[] = new short[iLen];
        for (int i = 0; i < s.length; i++) {
            aCMD[i] = CInt(s[i], (short) 0);
        }
        return aCMD;
    }

    static public short CInt(String str, short iDefault) {
        short iR;
        try {
            iR = Short.parseShort(str);
        } catch (NumberFormatException e) {
            iR = iDefault;
        }
        return iR;
    }
}
