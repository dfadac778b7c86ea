/*
 * Builds byte frames for a Gizwits WiFi device and writes them as the "cmd_key" attribute. The
 * status methods store the new state on the SpDevice first. They then join ctrl code, "01",
 * command number, road and status into an ASCII command, and sendTrunk frames it. saveCodeInDevice
 * and deleteDeviceCode build their own frames. Every path ends in sendCMD and sendJson, which
 * subscribe the device if needed before writing.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.os.Handler;

import com.common.GosDeploy;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvirio.crypt.CryptUtils;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class WifiDeviceUtils {

    public static final String TAG = WifiDeviceUtils.class.getName();
    public static final byte DATA_TYPE_IR = 0x11;
    public static final byte DATA_TYPE_TRUNK = 0x1f;
    public static final byte DATA_TYPE_433 = 0x19;
    public static final byte DATA_TYPE_433_HW = 0x35;
    public static final byte DATA_TYPE_315 = 0x18;
    public static final byte DATA_TYPE_315_HW = 0x34;
    public static final byte DATA_TYPE_LP = 0x22;
    public static final byte ROOM_1 = 0x0;
    public static final byte ROOM_2 = 0x1;
    public static final byte ROOM_3 = 0x2;

    private static final String CODE_QUERY = "0700320100";

    /**
     * isOpen true sends status "01" and false sends "00". The status is saved before the command
     * is sent.
     */
    public static void changeStatus(Handler handler, GizWifiDevice mDevice, SpDevice spDevice, boolean isOpen) {
        String status = isOpen ? "01" : "00";
        spDevice.setStatus(status);
        spDevice.update(spDevice.getId());
        String cmd = spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + status;
        sendTrunk(handler, mDevice, cmd.getBytes());
    }

    public static void changeStatus(Handler handler, GizWifiDevice mDevice, SpDevice spDevice, String status) {
        spDevice.setStatus(status);
        spDevice.update(spDevice.getId());
        String cmd = spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + status;
        sendTrunk(handler, mDevice, cmd.getBytes());
    }

    /**
     * Scene commands carry no status byte, and the stored status is cleared to "".
     */
    public static void scene(Handler handler, GizWifiDevice mDevice, SpDevice spDevice) {
        spDevice.setStatus("");
        spDevice.update(spDevice.getId());
        String cmd = spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad();
        sendTrunk(handler, mDevice, cmd.getBytes());
    }

    /**
     * Flips the stored status, with "00" becoming "01" and anything else becoming "00". It returns
     * true when the new status is "01". getStatus must be non-null.
     */
    public static boolean changeStatus(Handler handler, GizWifiDevice mDevice, SpDevice spDevice) {
        String status = spDevice.getStatus().equals("00") ? "01" : "00";
        boolean isOpen = status.equals("00") ? false : true;

        spDevice.setStatus(status);
        spDevice.update(spDevice.getId());
        String cmd = spDevice.getCtrl_code() + "01" + spDevice.getCmd_no() + spDevice.getRoad() + status;
        sendTrunk(handler, mDevice, cmd.getBytes());
        return isOpen;
    }

    public static void sendQuery(Handler handler, GizWifiDevice mDevice) {
        sendTrunk(handler, mDevice, CODE_QUERY.getBytes());
    }

    /**
     * Payloads longer than 6752 bytes are logged and dropped, and nothing is sent. Otherwise a
     * 5-byte header is prepended. The last two header bytes hold the length big-endian, so 300
     * bytes gives 0x01 then 0x2C.
     */
    public static void sendTrunk(Handler handler, GizWifiDevice mDevice, byte[] bytes) {

        try {
            Logger.e("abcd send", "mac:" + mDevice.getMacAddress() + "   " + new String(bytes));
        } catch (Exception e) {
        }
        Logger.e(TAG, "透传长度为：" + bytes.length);
        if (bytes.length > 6752) {
            Logger.e(TAG, "数组长度不能大于844");
            return;
        }
        byte[] date = new byte[bytes.length + 5];
        System.arraycopy(bytes, 0, date, 5, bytes.length);
        date[0] = 0x59;
        date[1] = 0x4b;
        date[2] = 0x1f;
        date[3] = (byte) (bytes.length / 256);
        date[4] = (byte) (bytes.length % 256);
        sendCMD(mDevice, date);
    }

    @SuppressWarnings("unused")
    private static boolean sendCMD(GizWifiDevice mDevice, byte[] aCMD) {
        try {
            sendJson(mDevice, aCMD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void sendJson(GizWifiDevice mDevice, Object value)
            throws JSONException {
        ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
        dataMap.put("cmd_key", value);
        if (null == mDevice) {
            Logger.e(TAG, "GizWifiDevice is null");
            return;
        }
        // Writing needs a subscription, so an unsubscribed device is subscribed first. The write
        // uses sn 0.
        if (!mDevice.isSubscribed())
            mDevice.setSubscribe(true);

        mDevice.write(dataMap, 0);
    }

    /**
     * Positions 0 to 2 map to themselves, and any other position maps to 0.
     */
    public static byte getRoom(int pos) {
        int room = 0;
        switch (pos) {
            case 0:
                room = 0;
                break;
            case 1:
                room = 1;
                break;
            case 2:
                room = 2;
                break;
        }
        return (byte) room;
    }

    /**
     * Positions 0 to 10 map to themselves, and anything else, for example 12, maps to 0.
     */
    public static byte getNum(int pos) {
        int num = 0;
        switch (pos) {
            case 0:
                num = 0;
                break;
            case 1:
                num = 1;
                break;
            case 2:
                num = 2;
                break;
            case 3:
                num = 3;
                break;
            case 4:
                num = 4;
                break;
            case 5:
                num = 5;
                break;
            case 6:
                num = 6;
                break;
            case 7:
                num = 7;
                break;
            case 8:
                num = 8;
                break;
            case 9:
                num = 9;
                break;
            case 10:
                num = 10;
                break;
        }
        return (byte) num;
    }

    public static void saveCodeInDevice(GizWifiDevice mDevice, int type, int pos,
                                        byte keyType, int encode, String code, int total) {
        // The plain code is AES-encrypted, and the text gets a "02" prefix for encode 2 or "01"
        // for any other value.
        code = encode == 2 ? "02" + AES.aesEncrypt2(code) : "01" + AES.aesEncrypt2(code);
        byte[] codeBytes = code.getBytes();
        // The frame holds 8 header bytes, then the code text, then one trailing byte, so its
        // length is the code length plus 9. total and pos pass through getNum, and type passes
        // through getRoom.
        byte[] date = new byte[codeBytes.length + 9];
        date[0] = 0x59;
        date[1] = 0x4b;
        date[2] = 0x27;
        date[3] = getNum(total);
        date[4] = getRoom(type);
        date[5] = 0x00;
        date[6] = getNum(pos);
        date[7] = keyType;
        System.arraycopy(codeBytes, 0, date, 8, codeBytes.length);
        date[date.length - 1] = 0x4e;
        Logger.e("abcd", CryptUtils.bytesToHexString(date));
        sendCMD(mDevice, date);
    }

    /**
     * The 5-byte frame names only the room, so each code stored under that room type is targeted
     * at once.
     */
    public static void deleteDeviceCode(GizWifiDevice device, int type) {
        byte[] date = new byte[5];
        date[0] = 0x59;
        date[1] = 0x4b;
        date[2] = 0x28;
        date[3] = getRoom(type);
        date[4] = 0x4e;
        sendCMD(device, date);
    }

    /**
     * Subscribes or unsubscribes the device using the product secret that GosDeploy stores for the
     * device's product key.
     */
    public static void setSubscribe(Context context, GizWifiDevice device, boolean isSet) {
        GosDeploy gosDeploy = GosDeploy.instanceGosDeploy(context);
        String key = device.getProductKey();
        device.setSubscribe(gosDeploy.getSecretByKey(key), isSet);
    }
}
