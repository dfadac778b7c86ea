/*
 * Declares a step that returns one packet's bytes from an input stream.
 */
package com.cyvavex.tcp.client.helper.stickpackage;

import java.io.InputStream;

/**
 * stick有分包、粘包、半包
 */
public interface AbsStickPackageHelper {
    byte[] execute(InputStream inputStream);
}
