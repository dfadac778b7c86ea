package com.zalsatec.wifi.conn;

/**
 * Result of a push to the smart TV: true when the TV took the message.
 */
public interface IConnStatus {
	void onConnectChange(boolean byEnable);
}
