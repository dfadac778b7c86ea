/*
 * Helpers for the codec: format checks on input text, conversion between comma-separated text and
 * int arrays, byte-to-hex text, and hex digit lookup against a digit table the caller supplies.
 * The 16-bit reader takes two hex pairs that follow a given pair index.
 */
package com.calvirio.crypt;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CryptUtils {

    public static boolean matcherDecodeNum(String src) {
        // The + needs at least one char, so an empty string fails.
        return Pattern.matches("[a-zA-Z0-9]+", src);
    }

    public static boolean matcherEncodeNum(String src) {
        // A minus sign is not allowed, so negative numbers fail.
        return Pattern.matches("[a-zA-Z0-9,]+", src);
    }

    public static int[] String2Int(String _s) {
        // String.split drops trailing empty entries, so "1,2," gives two values. An inner empty or
        // non-numeric entry becomes 0.
        String[] s = _s.split(",");
        int iLen = s.length;
        int[] iR = new int[iLen];
        for (int i = 0; i < s.length; i++) {
            iR[i] = CInt(s[i], 0);
        }
        return iR;
    }


    public static int CInt(String str, int iDefault) {
        int iR = 0;
        try {
            // Any text Integer.parseInt rejects, such as letters or a number out of int range,
            // gives iDefault.
            iR = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            iR = iDefault;
        }
        return iR;
    }

    public static String int2Str(int[] _a) {
        String s = "";
        for (int i = 0; i < _a.length; i++) {
            // The first element sets s and later ones follow a comma: {1, 2} → "1,2". An empty
            // input gives "".
            if (s.equals("")) s = "" + _a[i];
            else
                s = s + "," + _a[i];
        }
        return s;
    }

    public static String int2Str(ArrayList<Integer> _a) {
        String s = "";
        for (int i = 0; i < _a.size(); i++) {
            if (s.equals("")) s = "" + String.valueOf(_a.get(i));
            else
                s = s + "," + String.valueOf(_a.get(i));
        }
        return s;
    }

    public static String b2Str(byte[] _a) {
        String s = "";
        for (int i = 0; i < _a.length; i++) {
            // The bytes are signed: {-1, 16} → "-1,16".
            if (s.equals("")) s = "" + _a[i];
            else
                s = s + "," + _a[i];
        }
        return s;
    }

    /**
     * byte 数据转换成 hex 16 进制字符串
     *
     * @param src 原始数据
     */
    public static String bytesToHexString(byte[] src) {
        String s = null;
        // Null or empty input returns null. Each byte becomes two uppercase digits: {10, 255} →
        // "0AFF".
        if (src != null && src.length > 0) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xff;
                String hv = Integer.toHexString(v).toUpperCase();
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            s = stringBuilder.toString();
        }
        return s;
    }

    public static String bytesToHexString2(byte[] src) {
        String s = null;
        if (src != null && src.length > 0) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < src.length; i++) {
                // Masking keeps a negative byte to two digits, e.g. -1 → FF.
                String hv = Integer.toHexString(src[i] & 0xff).toUpperCase();
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            s = stringBuilder.toString();
        }
        return s;
    }

    public static byte getBufferValue(String hexValue, char forward) {
        final int forwardIndex = hexValue.indexOf(forward);
        byte value = 0;
        // A char missing from hexValue reads as 0, the same as digit 0.
        if (forwardIndex >= 0) {
            value = (byte) forwardIndex;
        }
        return value;
    }

    public static byte getBufferValue(String hexValue, char forward, char next) {
        final int forwardIndex = hexValue.indexOf(forward);
        final int nextIndex = hexValue.indexOf(next);
        byte value = 0;
        // If either char is missing, the result is 0. With an uppercase table, a lowercase "ff"
        // pair therefore reads as 0.
        if (forwardIndex >= 0 && nextIndex >= 0) {
            value = (byte) (forwardIndex * 16 + nextIndex);
        }
        return value;
    }

    public static int getBufferValue(String hexValue, char forward, char next, char forward2, char next2) {
        final int forwardIndex = hexValue.indexOf(forward);
        final int nextIndex = hexValue.indexOf(next);
        final int forwardIndex2 = hexValue.indexOf(forward2);
        final int nextIndex2 = hexValue.indexOf(next2);
        int value = 0;
        if (forwardIndex >= 0 && nextIndex >= 0 && forwardIndex2 >= 0 && nextIndex2 >= 0) {
            // Digits are read highest first: "0230" → 560. Each result is logged at error level.
            value = (forwardIndex) * 16 * 16 * 16 + (nextIndex) * 16 * 16 + (forwardIndex2) * 16 + (nextIndex2);
            Log.e("T", value + "");
        }
        return value;
    }

    /**
     * get big value
     *
     * @param hexValue 16 进制 hex 数据
     * @param enCode   原始数据
     * @param start    开始标记
     * @return 大数据值
     */
    public static int getBigValue(String hexValue, String enCode, int start) {
        int i;
        // The check and reading match the private getBigValue in AdvCompressCrypt, with 0 returned
        // when the two pairs after start do not fit in enCode.
        if ((start + 2) * 2 + 1 > enCode.length() - 1) {
            i = 0;
        } else {
            final char forward = enCode.charAt((start + 1) * 2);
            final char next = enCode.charAt((start + 1) * 2 + 1);

            final char forward2 = enCode.charAt((start + 2) * 2);
            final char next2 = enCode.charAt((start + 2) * 2 + 1);

            final byte high = CryptUtils.getBufferValue(hexValue, forward, next);
            final byte low = CryptUtils.getBufferValue(hexValue, forward2, next2);
            i = (high & 0xff) * 256 + (low & 0xff);
        }
        return i;
    }

    /**
     * string to byte
     *
     * @param zip zip压缩数据
     */
    public static byte[] string2Byte(String zip) {
        byte[] zipData;
        int len = zip.length() / 2;
        zipData = new byte[len];
        for (int i = 0; i < len; i++) {
            // Radix 16 accepts either case. A trailing odd char is dropped, and a non-hex pair
            // throws NumberFormatException.
            zipData[i] = (byte) Integer.parseInt(zip.substring(i * 2, (i + 1) * 2), 16);
        }
        return zipData;
    }
}
