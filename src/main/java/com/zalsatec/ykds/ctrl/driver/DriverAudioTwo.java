/*
 * Plays commands as audio through an FSKPlayer. sendCMD decodes the string with Ciphertext.d and,
 * when a Context exists, sets the system volume from the stored strength. A background HelloThread
 * then converts the comma-separated timings into scaled counts for fskPlayer.transmit. One shared
 * instance owns the Context and the player, and close stops the player.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.content.Context;
import android.os.Handler;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.fsk.FSKPlayer;
import com.zalsatec.ykds.ctrl.utils.AudioUtil;
import com.zalsatec.ykds.ctrl.utils.Ciphertext;
import com.zalsatec.ykds.sys.utils.Logger;

public class DriverAudioTwo extends Devices {
    static private DriverAudioTwo driverAudio;
    public static boolean CONN_STATUS = false;
    private static String TAG = DriverAudioTwo.class.getSimpleName();
    private Context mContext;
    /**
     * A single player serves every command thread started by this instance.
     */
    private FSKPlayer fskPlayer = new FSKPlayer();

    private DriverAudioTwo(Context _context) {
        this();
        mContext = _context;
    }

    private DriverAudioTwo() {
        boolean canUse = bCanUse();
        Logger.i(TAG, "canUse : " + canUse);
    }

    /**
     * Creates the shared instance on the first call only; the Context passed to later calls is
     * ignored.
     */
    static public DriverAudioTwo instanceDriverAudioTwo(Context _context) {
        if (driverAudio == null) driverAudio = new DriverAudioTwo(_context);
        return driverAudio;
    }

    static public DriverAudioTwo instanceDriverAudioTwo() {
        DriverAudioTwo rd = null;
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
            CtrlDataUtils ctrlDataUtils = new CtrlDataUtils(mContext, "ykan_ctrl");
            // Volume is reapplied from the "ykan_ctrl" settings before every send, so a strength
            // changed elsewhere applies to the next command.
            AudioUtil.setSystemVolume(mContext, ctrlDataUtils.getStrength());
            Logger.i(TAG, "mContext is not null");
        }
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
            // Index 0 of the parsed values is never read, and index 1 is the divisor for all later
            // values.
            int[] intCmds = Utility.String2Int(cmd);
            int[] shortCmds;

            // The output replaces the first two inputs with one header slot. An odd count keeps
            // its length and leaves one spare trailing slot: "1,100,10,20,30" gives [0x0104, 4410,
            // 8820, 13230, 0]. An even count loses one slot and has none spare: "1,100,10,20"
            // gives [0x0104, 4410, 8820].
            if( intCmds.length %2 ==0 ){
                shortCmds = new int[intCmds.length -1];
            }else{
                shortCmds = new int[intCmds.length];
            }
            shortCmds[0] = 0x0104;
            for (int i = 0; i < intCmds.length - 2; i++) {

                int frey = intCmds[1];
                int deeptime = (intCmds[i + 2]);
                // Each value from index 2 on is multiplied by 44100, divided by intCmds[1] and
                // rounded to an int, so 10 * 44100 / 100 gives 4410.
                shortCmds[i + 1] = Math.round(deeptime * 44100.f / frey);
            }
            // The last slot is raised to at least 400. In the odd example its untouched 0 becomes
            // 400, and with two or fewer inputs the header 0x0104 (260) is itself overwritten with
            // 400.
            if( shortCmds[shortCmds.length-1] < 400 ){
                shortCmds[shortCmds.length-1] = 400;
            }
            fskPlayer.transmit(shortCmds);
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
        // Stops playback but still reports false.
        fskPlayer.stop();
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
     * The thread above parses with Utility.String2Int instead. This helper maps unparsable or
     * out-of-range pieces to 0.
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
