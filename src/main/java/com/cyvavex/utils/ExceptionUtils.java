/*
 * Throws IllegalStateException carrying the message behind a fixed prefix, so every call ends by
 * throwing.
 */
package com.cyvavex.utils;

public class ExceptionUtils {
    private static final String TAG = "XAndroidSocket";

    public static void throwException(String message) {
        throw new IllegalStateException("XAndroidSocket : " + message);
    }
}
