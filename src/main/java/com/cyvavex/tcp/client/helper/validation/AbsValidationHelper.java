/*
 * Declares a check on a received message's bytes that returns pass or fail.
 */
package com.cyvavex.tcp.client.helper.validation;

public interface AbsValidationHelper {
    /**
     * 数据完整性验证。
     * 例如：CRC16验证
     */
    boolean execute(byte[] msg);
}
