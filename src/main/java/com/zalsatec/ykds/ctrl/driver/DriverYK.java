/*
 * Drives a networked unit identified by the MAC given to setCustObj, turning commands into hex
 * strings for send(). send() uses YKWifiManager when it reports that MAC online, and otherwise
 * publishes over MQTT to "down/" + did. It does nothing while mac is empty, so setCustObj must
 * come first. sendCMD(RemoteControlData) picks a two- or four-character prefix from the value's
 * first two characters, codeType and algorithm type, and AES-encrypts the rest. List sends are
 * spaced by delayed Handler messages, and isSending blocks a new batch until the last message has
 * been handled.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalsatec.ykds.ctrl.model.CmdResultData;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class DriverYK extends Devices {
    /**
     * Fixed hex payloads, used as-is: YK_PRO starts each getQueryCode plaintext, and YLT_PRO and
     * YBL_PRO are wrapped as "15" + payload + "01"/"00" to start or stop learning.
     */
    public static final String YK_PRO = "0066EC1D70801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C1FF8211062120F0A9F6C2929C00802531800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1050C00F000230008A183F7F";
    public static final String YLT_PRO = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD879102C210F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070033F000030008A18FF7F";
    public static final String YBL_PRO = "0066EC1D70801408910202D0AEE0350000F410E2422000814260481B424A961A3FF0631063120B089F6C2929C00401532000B4000001000022080055060000000023A421540006000000000000000060FF00001F1050A117000030008A187F7F";
    /**
     * Short command codes that send() transmits unencrypted.
     */
    static final String CHECK_VERSION = "2101";
    static final String OTA_UPDATE = "2102";
    static final String INIT = "2001";
    static final String LIGHT_CLOSE = "1900";
    static final String LIGHT_OPEN = "1901";
    static final String STUDY_CODE_433 = "1201";
    static final String END_STUDY_CODE_433 = "1200";
    static final String STUDY_CODE_IR = "1101";
    static final String END_STUDY_CODE_IR = "1100";
    public static final String LIGHT_TEST = "1902";
    private static DriverYK driverYK;
    /**
     * While this is empty, send() drops every command.
     */
    private String mac = "";
    /**
     * Part of the MQTT topic. It is filled from MqttManager's CmdResultData for mac, or set
     * directly by setDid.
     */
    private String did;
    private Context mContext;
    private boolean isLan = true;
    private String address;
    private boolean is433 = false;
    private DriverYK() {

    }

    public DriverYK setLan(boolean islan) {
        this.isLan = islan;
        return this;
    }

    /**
     * Prefix "08" for codeType "23", else "07". For _num 2, the length field is (2-1)*6+13 = 19,
     * giving YK_PRO + "19FFFE0102" + "00" + mac + "0401". The AES output has CR and LF removed
     * before the prefix is added.
     */
    public static String getQueryCode(int _num, String mac, String codeType) {
        String cCT = "07";
        switch (codeType) {
            case "23":
                cCT = "08";
                break;
        }
        String ori = YK_PRO
                + String.valueOf((_num - 1) * 6 + 13) + "FFFE010" + _num
                + "00" + mac + "0" + "4" + "01";
        String code = (cCT + AES.aesEncrypt3(ori).replaceAll("\r", "").replaceAll("\n", ""));
        Logger.e("getQueryCode", cCT + ori);
        return code;
    }

    public void set433(boolean is433) {
        this.is433 = is433;
    }

    public DriverYK(Context ct) {
        this();
        mContext = ct;
    }

    @Override
    public void setCustObj(Object obj) {
        // Non-String or null objects leave mac unchanged.
        if (obj != null && obj instanceof String) {
            mac = (String) obj;
            if (!TextUtils.isEmpty(mac)) {
                // If no result data exists for this MAC, did keeps its previous value.
                CmdResultData resultData = MqttManager.instanceMqttManager().getCmdResultData(mac);
                if (resultData != null)
                    did = resultData.getDid();
            }
        }
    }

    public static DriverYK instanceDriverYK(Context ctx) {
        if (driverYK == null) {
            driverYK = new DriverYK(ctx);
        }
        return driverYK;
    }

    public DriverYK setIpAndPort(String ip) {
        // Passes the current mac along, so a call before setCustObj sends an empty MAC.
        this.address = ip;
        YKWifiManager.instanceWifiManager().setIpAndPort(ip, mac);
        if (!TextUtils.isEmpty(mac)) {
            CmdResultData resultData = MqttManager.instanceMqttManager().getCmdResultData(mac);
            if (resultData != null)
                did = resultData.getDid();
        }
        return this;
    }

    private boolean isSending = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each delayed message carries one RemoteControlData. The one tagged FINISH_TAG in
            // arg2 clears isSending, which lets the next batch in.
            if (msg != null && msg.obj != null && msg.obj instanceof RemoteControlData) {
                sendCMD((RemoteControlData) msg.obj);
                if (msg.arg2 == FINISH_TAG) {
                    isSending = false;
                }
            }
        }
    };

    private int FINISH_TAG = 99;

    @Override
    public void sendCMD(List<RemoteControlData> listRCD, int intervalTime) {
        // Calls made during a running batch, or with a null or empty list, are ignored silently.
        if (!isSending && listRCD != null && listRCD.size() > 0) {
            isSending = true;
            long time = intervalTime;
            int i = 0;
            for (RemoteControlData rcd : listRCD) {
                Message message = handler.obtainMessage();
                message.obj = rcd;
                if (listRCD.size() - 1 == i) {
                    message.arg2 = FINISH_TAG;
                }
                // Delay is index × interval. With interval 500 and three items, they fire at 0,
                // 500 and 1000 ms, and the third carries arg2 99.
                handler.sendMessageDelayed(message, i++ * time);
            }
        }
    }

    /**
     * 发送红外 or 类空调 or 433
     */
    @Override
    public boolean sendCMD(RemoteControlData rcd) {
        if (rcd == null) {
            return false;
        }
        Logger.e("DriverYK", rcd.getRcdValue());
        if (TextUtils.isEmpty(rcd.getRcdValue())) {
            return false;
        }
        String xcCT = "";
        String content;
        // Values starting "18" or "19" are rebuilt as "01" + the rest. CODE_433 chooses 03/05 with
        // the algorithm and 04/06 without it, CODE_HW uses "1708", and any other codeType sends no
        // prefix. Example: "18ABCD" under CODE_433 with algorithm 1 becomes "03" +
        // encrypt("01ABCD").
        if (rcd.getRcdValue().startsWith("18") || rcd.getRcdValue().startsWith("19")) {
            if (codeType == CodeType.CODE_433) {
                // The algorithm counts as on when algorithmType is 1, or when it is negative and
                // the default is 1.
                if (rcd.getAlgorithmType() == 1 ||
                        (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 1)
                ) {
                    if (rcd.getRcdValue().startsWith("18"))
                        //简约模式，有算法
                        xcCT = "03";
                    else
                        //类空调模式 N/H,有算法
                        xcCT = "05";
                } else {
                    //简约模式，无算法
                    if (rcd.getRcdValue().startsWith("18"))
                        xcCT = "04";
                    else
                        //N/H模式，无算法
                        xcCT = "06";
                }
            } else if (codeType == CodeType.CODE_HW) {
                xcCT = "1708";
            }
            content = "01" + rcd.getRcdValue().substring(2);
        } else if (rcd.getRcdValue().startsWith("07")) {
            // "07" values keep the "07" prefix and encrypt everything after it; "22" values below
            // swap their prefix for "10".
            xcCT = head;
            content = rcd.getRcdValue().substring(2);
        } else if (rcd.getRcdValue().startsWith("22")) {
            xcCT = "10";
            content = rcd.getRcdValue().substring(2);
        } else {
            // Any other value is encrypted whole, with prefix 01 when the algorithm is on and 02
            // when it is off.
            if (rcd.getAlgorithmType() == 1 ||
                    (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 1)) {
                xcCT = "01";
            } else {
                xcCT = "02";
            }
            content = rcd.getRcdValue();
        }
        String cmd = AES.aesEncrypt3(content);
        // Only LF is stripped from the AES output here.
        cmd = cmd.replaceAll("\n", "");
        String code = (xcCT + cmd);
        send(code);
        // Returns true once the code is handed to send(), even if send() drops it because mac is
        // empty.
        return true;
    }


    private static String head = "07";
    private static String switchEnd = "13FFFE010100AAAAAAAAAAAA";
    private static String zhCurEnd = "18FFAA010100AAAAAAAAAAAA";

    @Override
    public boolean sendCMD(byte[] aCMD) {
        // Raw byte commands are not supported by this driver.
        return false;
    }

    @Override
    public boolean sendCMD(String sCMD) {
        // The string is sent unencrypted, and the method reports false whatever happens.
        send(sCMD);
        return false;
    }

    public void send433(String code) {
    }

    @Override
    public boolean startLearn(String rc_id, String _key) {

        // CODE_433 and CODE_HW share the same study code. A codeType not listed sends nothing, but
        // the method still returns true.
        switch (codeType) {
            case CODE_433:
            case CODE_HW:
                send(STUDY_CODE_433);
                break;
            case CODE_IR:
                send(STUDY_CODE_IR);
                break;
            case CODE_YLT:
                send("15" + YLT_PRO + "01");
                break;
            case CODE_YBL:
                send("15" + YBL_PRO + "01");
                break;
        }
        return true;
    }

    @Override
    public int learnStop() {
        // Mirrors startLearn, with each type's end code or a trailing "00".
        switch (codeType) {
            case CODE_433:
            case CODE_HW:
                send(END_STUDY_CODE_433);
                break;
            case CODE_IR:
                send(END_STUDY_CODE_IR);
                break;
            case CODE_YLT:
                send("15" + YLT_PRO + "00");
                break;
            case CODE_YBL:
                send("15" + YBL_PRO + "00");
                break;
        }
        return 0;
    }

    @Override
    public boolean bCanUse() {
        // This driver always reports itself unusable, and its status setters and getters below
        // hold no state.
        return false;
    }

    @Override
    public boolean close() {
        return false;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setConnStatus(int connStatus) {
        // Connection status is only stored here and read back.
        this.connStatus = connStatus;
    }

    @Override
    public int getConnStatus() {
        return connStatus;
    }

    @Override
    public void reqConnDevice(Handler handler) {

    }

    /**
     * 版本检查
     */
    public void checkVersion() {
        send(CHECK_VERSION);
    }

    /**
     * 硬件升级
     */
    public void update() {
        send(OTA_UPDATE);
    }

    /**
     * 初始化硬件
     */
    public void init() {
        send(INIT);
    }

    /**
     * 指示灯开关状态
     *
     * @param isOpen false表示关 否则为开
     */
    public void light(boolean isOpen) {
        send(isOpen ? LIGHT_OPEN : LIGHT_CLOSE);
    }

    /**
     * 指示灯测试
     */
    public void lightTest() {
        send(LIGHT_TEST);
    }

    public DriverYK setDid(String did) {
        this.did = did;
        return this;
    }

    void send(String code) {
        // The MAC is checked on every send. The MQTT fallback uses did as it stands, which may
        // still be unset.
        if (!TextUtils.isEmpty(mac)) {
            if (YKWifiManager.instanceWifiManager().isOnline(mac)) {
                YKWifiManager.instanceWifiManager().send(code);
            } else
                MqttManager.instanceMqttManager().publishMessage("down/" + did, code);
        }
    }
}
