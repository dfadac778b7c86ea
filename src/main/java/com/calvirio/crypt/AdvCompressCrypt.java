/*
 * Encodes a comma-separated list of integers into a hex string and decodes that string back into
 * the list. The header holds the first value as one byte, the second value in thousands, and the
 * four reference values held in bit. The remaining values are taken in pairs. Each run of eight
 * consecutive pairs that lie within 15% of (bit[0], bit[1]) or (bit[2], bit[3]) is packed into one
 * byte, with one bit per pair. Every other value goes into a raw segment that starts with a
 * lowercase ffff marker and a byte count. Decoding writes the header's reference values into the
 * shared bit array, where later encode calls also see them. decode tries php first and falls back
 * to an index-based parser when php throws.
 */
package com.calvirio.crypt;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * hexValue works as a digit table: a char's index in it is its value. Only uppercase digits
 * decode, and CryptUtils.getBufferValue reads any other char, lowercase included, as 0. bit starts
 * as 20, 20, 20, 60.
 */
public class AdvCompressCrypt implements Crypt {
    // 定义 位配置
    private String hexValue = "0123456789ABCDEF";
    //OFF,ON,OFF,ON
    private int[] bit = {20, 20, 20, 60};

    /**
     * 外部传入bit 配置
     * 3 方案的bit方案通用编码，可以自定义这里
     */
    @Override
    public void init(Object obj) {
        // A null config leaves the current reference values in place.
        if (obj == null) {
            return;
        }
        // Each entry that does not parse falls back to 20, and fewer than four entries leave the
        // later values unchanged, e.g. "30,x" → 30, 20, 20, 60.
        String newBit = (String) obj;
        String[] bits = newBit.split(",");
        for (int i = 0; i < bits.length; i++) {
            bit[i] = CryptUtils.CInt(bits[i], 20);
        }
    }

    @Override
    public String encode(String srcCode) {
        // Null or empty input returns a fixed message string instead of hex output.
        if (srcCode == null || srcCode.length() == 0) {
            return "\u4f20\u5165\u5b57\u7b26\u4e32\u4e3a\u7a7a";
        }
        // Letters pass this check but become 0 in String2Int.
        if (!CryptUtils.matcherEncodeNum(srcCode)) {
            return "\u4f20\u5165\u683c\u5f0f\u5b57\u7b26\u4e32\u4e0d\u5339\u914d";
        }
        StringBuffer dataData = new StringBuffer();
        int[] codes = CryptUtils.String2Int(srcCode);
        ByteBuffer byteBuffer = ByteBuffer.allocate(128);
        int position = 0;
        // The byte cast keeps only the low 8 bits of the first value.
        byteBuffer.put((byte) codes[0]);
        position++;
        // The second value is stored in thousands, so 38500 → 38 (hex 26) and decodes back as
        // 38000. A quotient above 255 wraps.
        byteBuffer.put((byte) (codes[1] / 1000));

        // 频率
        position++;
        for (int i = 0; i < bit.length; i++) {
            final int bitValue = bit[i];
            // position ends as the header length: 2 plus 1 or 3 bytes per reference value. With
            // the defaults this gives 6 bytes, or 12 hex chars.
            position = position + putBuffer(byteBuffer, bitValue);
        }

        // 添加头
        byte[] dataStart = new byte[position];
        byte[] buffer2 = byteBuffer.array();
        System.arraycopy(buffer2, 0, dataStart, 0, position);
        dataData.append(CryptUtils.bytesToHexString(dataStart));

        /**
         * 进行数据替代，完成数据的第三方案
         */
        int[] data = new int[codes.length - 2];
        // The first two values are already in the header, so only the rest are paired and
        // compressed.
        System.arraycopy(codes, 2, data, 0, codes.length - 2);
        int halfLength = data.length;
        // 判断有多个8 平均值数据
        List<Integer> matchStr = new ArrayList<Integer>();
        int countNum = 0;
        // i stays even, so pairs start only at even offsets. A trailing odd value is never paired
        // and is written in the raw remainder.
        for (int i = 0; i < halfLength; i = i + 2) {
            int forward = data[i];
            if (i + 1 > halfLength - 1) {
                break;
            }
            int next = data[i + 1];

            // A pair counts when it lies near either reference pair, and any other pair restarts
            // the count.
            if ((compData(forward, bit[0]) && compData(next, bit[1]))
                    || (compData(forward, bit[2]) && compData(next, bit[3]))) {
                countNum++;
                if (countNum == 8) {
                    // On the eighth matching pair, i points at that pair's first element, so the
                    // run began 14 values earlier: pairs at 0..15 give i = 14 and start 0.
                    // Resetting the count makes a 16-pair run yield two starts, 0 and 16.
                    matchStr.add(i-14);
                    countNum = 0;
                }
            } else {
                countNum = 0;
            }
        }
        int forwardIndex = 0;
        for (int i = 0; i < matchStr.size(); i++) {
            final int ident = matchStr.get(i);
            // Values between the previous run's end and this run's start go out as raw segments.
            // Back-to-back runs skip this step.
            if (ident > forwardIndex) {
                // 非压缩的数据
                int[] unzipData = new int[ident - forwardIndex];
                System.arraycopy(data, forwardIndex, unzipData, 0, unzipData.length);
                dataData.append(getUnzipData(unzipData));
            }

            StringBuffer bitBuffer = new StringBuffer();
            int value = 0;
            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                final int forward = data[bitIndex * 2 + ident];
                final int next = data[bitIndex * 2 + ident + 1];
                int flag;
                // A pair near (bit[0], bit[1]) gives 0 and any other qualifying pair gives 1, so a
                // pair near both counts as 0. Decoding returns the exact reference values, not the
                // measured ones: 22 comes back as 20.
                if (compData(forward, bit[0]) && compData(next, bit[1])) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                // The first pair is the highest bit: flags 0,1,0,0,0,0,0,1 → 64 + 1 = 65 → "41".
                value = value + (flag > 0 ? (int) Math.pow(2, 7 - bitIndex) : 0);
            }
            value = value & 0xff;
            String hv = Integer.toHexString(value).toUpperCase(Locale.getDefault());

            // The hex is padded to two chars so byte pairs stay aligned for the decoders.
            if (hv.length() < 2) {
                bitBuffer.append(0);
            }
            bitBuffer.append(hv);
            dataData.append(bitBuffer);
            // The next raw span starts after the 16 values this run packed.
            forwardIndex = ident + 16;
        }

        // 判断剩余数据
        final int endIndex = data.length - 1;
        final int[] unzipData = new int[endIndex - forwardIndex + 1];
        // After at least one run, the tail that follows the last run is written raw. With no runs,
        // forwardIndex is still 0 and the whole body goes raw. If the last run ends at the data's
        // end, or the body is empty, nothing is added.
        if (forwardIndex > 0 && forwardIndex < data.length) {
            System.arraycopy(data, forwardIndex, unzipData, 0, unzipData.length);
            dataData.append(getUnzipData(unzipData));
        } else if (forwardIndex <= endIndex) {
            dataData.append(getUnzipData(data));
        }
        return dataData.toString();
    }

    /**
     * php 版本的解码
     */
    public String php(String code) {
        // The lowercase ffff marker becomes ~~ before the input is uppercased, so a raw-segment
        // marker still takes two chars and keeps byte pairs aligned.
        char[] temR = code.replaceAll("ffff", "~~").toUpperCase().toCharArray();
        int current_data = 0;
        ArrayList<Integer> returnValue = new ArrayList<Integer>();
        // Each pass reads two chars and leaves i on the second. That i gives the header position:
        // 1 → first value, 3 → second value times 1000, 5 → the four bit values, one or three
        // bytes each.
        for (int i = 0; i < temR.length && i + 1 < temR.length; i++) {
            boolean b = false;
            // A ~ starts a raw segment. current_data is left at 0 and i moves onto the second ~,
            // and the count byte is read further down.
            if (temR[i] == '~') {
                current_data = 0;
                b = true;
                i++;
            } else {
                current_data = CryptUtils.getBufferValue(this.hexValue, temR[i++], temR[i]) & 0xff;
            }
            if (i == 1) {
                returnValue.add(current_data);
            } else if (i == 3) {
                returnValue.add(current_data * 1000);
            } else if (i == 5) {
                // k = 0 reuses the byte already read. A 00 byte means the value follows in the
                // next four chars, e.g. 00 02 30 → 560.
                for (int k = 0; k < 4; k++) {
                    int v = k == 0 ? current_data : (CryptUtils.getBufferValue(this.hexValue, temR[++i], temR[++i]) & 0xff);
                    if (v == 0) {
                        v = CryptUtils.getBufferValue(this.hexValue, temR[++i], temR[++i], temR[++i], temR[++i]) & 0xffff;
                    }
                    // These writes replace the shared reference values, which the compressed
                    // branch below and later encode calls then use.
                    this.bit[k] = v;
                }
            } else {
                if (b) {
                    // The count is in bytes, not values, the same as getUnzipData writes it.
                    final int count = CryptUtils.getBufferValue(this.hexValue, temR[++i], temR[++i]) & 0xff;
                    for (int j = 0; j < count; j++) {
                        final byte tempValue = CryptUtils.getBufferValue(this.hexValue, temR[++i], temR[++i]);
                        // A 00 byte opens a 16-bit value. j += 2 covers its two extra bytes so the
                        // loop stays in step with the byte count.
                        if (tempValue == 0) {
                            // When fewer than four chars remain, decoding stops and returns the
                            // values gathered so far.
                            if (i + 4 >= temR.length) {
                                return CryptUtils.int2Str(returnValue);
                            }
                            current_data = CryptUtils.getBufferValue(this.hexValue, temR[++i], temR[++i], temR[++i], temR[++i]);
                            j += 2;
                        } else {
                            current_data = tempValue & 0xff;
                        }
                        returnValue.add(current_data);
                    }
                } else {
                    // Compressed data is read one byte per pass, each byte giving eight pairs,
                    // highest bit first. E.g. 40 → zero, one, then six zero pairs.
                    final byte[] bArray = getBooleanArray((byte) current_data);
                    for (int q = 0; q < bArray.length; q++) {
                        final byte bValue = bArray[q];
                        if (bValue == 0) {
                            returnValue.add(this.bit[0]);
                            returnValue.add(this.bit[1]);
                        } else {
                            returnValue.add(this.bit[2]);
                            returnValue.add(this.bit[3]);
                        }
                    }
                }
            }
        }

        return CryptUtils.int2Str(returnValue);
    }

    /**
     * 3 解码
     *
     * @return 解码得到原数据
     */
    @Override
    public String decode(String enCode) {
        if (enCode == null || enCode.length() == 0) {
            return "\u4f20\u5165\u6570\u636e\u4e3a\u7a7a";
        }
        // Only alphanumeric input that holds at least one lowercase ffff marker is accepted, so a
        // string made only of header and compressed bytes is refused.
        if (!enCode.contains("ffff") || !CryptUtils.matcherDecodeNum(enCode)) {
            return "\u4f20\u5165\u6570\u636e\u5b57\u7b26\u4e32\u4e0d\u5339\u914d";
        }
        try {
            // Any exception from php sends the input to the parser below. That parser reads the
            // string as given, with the lowercase marker intact.
            return php(enCode);
        } catch (Exception e) {
            int bitIndex = 0;
            final int len = enCode.length() / 2;
            final IntBuffer intBuffer = IntBuffer.allocate(4096);
            char forward;
            char next;
            int pos = 0;
            byte value;
            byte[] bArray;
            byte bValue;
            intBuffer.put(hexValue.indexOf(enCode.charAt(0)) * 16 + hexValue.indexOf(enCode.charAt(1)));
            // 加上前置解码
            pos++;
            intBuffer.put((hexValue.indexOf(enCode.charAt(2)) * 16 + hexValue.indexOf(enCode.charAt(3))) * 1000);
            // i counts byte pairs, so pair i sits at chars 2i and 2i+1.
            for (int i = 2; i < len; i++) {
                if (i < 0) {
                    return "";
                }
                forward = enCode.charAt(i * 2);
                next = enCode.charAt(i * 2 + 1);
                // The first four pairs after the header set the reference values. A 00 pair takes
                // the next two pairs as a 16-bit value, and i skips past them.
                if (bitIndex < 4) {
                    byte bitValue = CryptUtils.getBufferValue(hexValue, forward, next);
                    if (bitValue == 0) {
                        final int realValue = getBigValue(enCode, i);
                        bit[bitIndex] = 0xffff & realValue;
                        i = i + 2;
                    } else {
                        bit[bitIndex] = bitValue & 0xff;
                    }
                    bitIndex++;
                } else {
                    // ff 开头的是非压缩数据
                    if ('f' == forward && 'f' == next) {
                        i = i + 2;
                        forward = enCode.charAt(i * 2);
                        next = enCode.charAt(i * 2 + 1);
                        value = CryptUtils.getBufferValue(hexValue, forward, next);
                        i++;
                        for (int j = 0; j < (value & 0xff); j++) {
                            forward = enCode.charAt((i + j) * 2);
                            next = enCode.charAt((i + j) * 2 + 1);
                            byte tempValue = CryptUtils.getBufferValue(hexValue, forward, next);
                            if (tempValue == 0) {
                                int realValue = getBigValue(enCode, i + j);
                                // j += 2 steps over the two bytes getBigValue consumed.
                                j = j + 2;
                                pos++;
                                intBuffer.put(0xffff & realValue);
                            } else {
                                pos++;
                                intBuffer.put(tempValue & 0xff);
                            }
                        }
                        // i moves to the segment's last pair, so the loop's i++ lands on the next
                        // pair.
                        i = i + (value & 0xff) - 1;
                    } else {
                        // 其他情况是 处理的位数据
                        value = CryptUtils.getBufferValue(hexValue, forward, next);
                        bArray = getBooleanArray(value);
                        for (int b = 0; b < bArray.length; b++) {
                            bValue = bArray[b];
                            if (bValue == 0) {
                                intBuffer.put(bit[0]);
                                intBuffer.put(bit[1]);
                            } else {
                                intBuffer.put(bit[2]);
                                intBuffer.put(bit[3]);
                            }
                        }
                        // pos holds the index of the last value put, so one compressed byte
                        // advances it by 16.
                        pos = 16 + pos;
                    }

                }

            }
            int[] result = intBuffer.array();
            // pos started at index 0 with the first header value, so pos + 1 values were written
            // and are copied out.
            int[] realResult = new int[pos + 1];

            System.arraycopy(result, 0, realResult, 0, pos + 1);
            return CryptUtils.int2Str(realResult);
        }
    }

    /**
     * 比对数据 ，允许有15% 误差
     *
     * @param srcInt   原始数据
     * @param compInt  比对数据
     */
    private boolean compData(int srcInt, int compInt) {
        boolean z = false;
        if (srcInt == compInt) {
            return true;
        } else {
            int i = compInt > srcInt ? compInt : srcInt;
            int b = Math.abs(compInt - srcInt);
            // Integer division turns this into b*100 < 15*i, so the gap must be under 15% of the
            // larger value. 20 vs 23 gives 300/345 = 0 → true, and 20 vs 24 gives 400/360 = 1 →
            // false.
            if (b * 100 / (i * 15) < 1) {
                return true;
            }
        }
        return z;
    }

    /**
     * unzip data
     *
     * @param data 非压缩数据
     */
    private String getUnzipData(int[] data) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
        int position = 0;
        for (int i = 0; i < data.length; i++) {
            // The size is checked before each value, so a segment holds at most 252 bytes plus one
            // 3-byte value, 255 in all, which fits the count byte. Recursion encodes the values
            // that fit and then the rest as further segments.
            if (position > 252) {
                return getUnzipData(Arrays.copyOfRange(data, 0, i)) + getUnzipData(Arrays.copyOfRange(data, i, data.length));
            }
            final int value = data[i];
            position = position + putBuffer(byteBuffer, value);
        }
        byte[] dataByte = byteBuffer.array();
        byte[] result = new byte[position + 1];
        // The count byte is the number of bytes, not values: {20, 560} → 14 00 02 30 →
        // "ffff0414000230". It is a single byte, so longer runs are split into several segments.
        result[0] = (byte) position;
        System.arraycopy(dataByte, 0, result, 1, position);
        return "ffff" + CryptUtils.bytesToHexString(result);
    }

    /**
     * @return 存放的长度，长度 1 或者 3
     */
    private int putBuffer(ByteBuffer byteBuffer, final int bitValue) {
        int unitsByte;
        // Values from 1 to 254 take one byte. Larger ones and 0 take a 00 byte, then high and low
        // bytes, e.g. 560 → 00 02 30, since a single 00 byte is the marker. Only the low 16 bits
        // survive.
        if (bitValue < 255 && bitValue != 0) {
            byteBuffer.put((byte) bitValue);
            unitsByte = 1;
        } else {
            // 255 takes this branch too and becomes 00 00 FF.
            final int mod = bitValue % 256;
            final int yushu = bitValue / 256;
            byteBuffer.put((byte) 0);
            byteBuffer.put((byte) yushu);
            byteBuffer.put((byte) mod);
            unitsByte = 3;
        }
        return unitsByte;
    }

    /**
     * get big value
     *
     * @param enCode 原始数据
     * @param start  开始标记
     * @return 大数据值
     */
    private int getBigValue(String enCode, int start) {
        int i;
        // The low byte's last char is at (start+2)*2+1. When that falls past the end, the method
        // logs an error and returns 0. Otherwise pairs start+1 and start+2 give high*256 + low,
        // e.g. 02, 30 → 560.
        if ((start + 2) * 2 + 1 > enCode.length() - 1) {
            Log.e("TTTT", "EEEE");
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
     * [1] 得到一个字节转成 [1] 8 个字节的数据
     *
     * @param b 值b
     * @return 返回decode 数据
     */
    private byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        // The array fills from the end, taking the low bit each step, so index 0 holds the highest
        // bit: 0x41 → 0,1,0,0,0,0,0,1. Only eight shifts run, so a negative byte's sign bits never
        // reach the output.
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * [1] 得到一个字节的低4位转成4 个字节的数据
     *
     * @param b 值b
     * @return 返回decode 数据
     */
    private byte[] getBooleanArray2(byte b) {
        byte[] array = new byte[4];
        // The low four bits go out in the same order: 0x0A → 1,0,1,0.
        for (int i = 3; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    @Override
    public void setFlag(String flag) {
        // Parsing matches init, with 20 as the default, and a null flag changes nothing.
        if (flag != null) {
            String[] bits = flag.split(",");
            for (int i = 0; i < bits.length; i++) {
                bit[i] = CryptUtils.CInt(bits[i], 20);
            }
        }
    }
}
