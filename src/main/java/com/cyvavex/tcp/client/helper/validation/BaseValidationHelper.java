/*
 * Passes every message: execute returns true without reading msg.
 */
package com.cyvavex.tcp.client.helper.validation;

public class BaseValidationHelper implements AbsValidationHelper {
    @Override
    public boolean execute(byte[] msg) {
        return true;
    }
}
