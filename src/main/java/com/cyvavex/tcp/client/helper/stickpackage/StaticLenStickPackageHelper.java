/*
 * Reads a fixed number of bytes one read() call at a time and returns them as one packet. Bytes
 * gathered before the stream ends are discarded. A length of 0 also returns null, because len
 * stays -1.
 */
package com.cyvavex.tcp.client.helper.stickpackage;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按固定长度读取数据包，流结束或出错时返回 null
 */
public class StaticLenStickPackageHelper implements AbsStickPackageHelper {
    private int stackLen = 32;

    /**
     * @param singlePackageLen 定一次定死
     */
    public StaticLenStickPackageHelper(int singlePackageLen) {
        this.stackLen = singlePackageLen;
    }

    @Override
    public byte[] execute(InputStream inputStream) {
        int len = -1;
        byte[] tempBytes = new byte[stackLen];
        try {
            int index = 0;
            while (index < stackLen) {
                // Calls continue until stackLen bytes arrive or read() reports the stream end.
                len = inputStream.read();
                if (len == -1) {
                    break;
                }
                byte tempByte = (byte) len;
                tempBytes[index] = tempByte;
                index++;
            }
            if (len == -1) {
                return null;
            }
            return tempBytes;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
