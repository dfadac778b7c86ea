// Stand-in for FastBle's BleScanRuleConfig (com.clj.fastble, not served by any registry): what a
// scan keeps (service UUIDs, names, MAC), the autoConnect flag for connect, and the scan time.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
	private UUID[] serviceUuids;
	private String[] deviceNames;
	private boolean fuzzy;
	private String deviceMac;
	private boolean autoConnect;
	private long scanTimeOut = 10000;

	public UUID[] getServiceUuids() {
		return serviceUuids;
	}

	public String[] getDeviceNames() {
		return deviceNames;
	}

	public boolean isFuzzy() {
		return fuzzy;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public boolean isAutoConnect() {
		return autoConnect;
	}

	public long getScanTimeOut() {
		return scanTimeOut;
	}

	public static class Builder {
		private final BleScanRuleConfig c = new BleScanRuleConfig();

		public Builder setServiceUuids(UUID[] uuids) {
			c.serviceUuids = uuids;
			return this;
		}

		/** fuzzy: a name matches when it contains one of the names. */
		public Builder setDeviceName(boolean fuzzy, String... names) {
			c.fuzzy = fuzzy;
			c.deviceNames = names;
			return this;
		}

		public Builder setDeviceMac(String mac) {
			c.deviceMac = mac;
			return this;
		}

		public Builder setAutoConnect(boolean autoConnect) {
			c.autoConnect = autoConnect;
			return this;
		}

		public Builder setScanTimeOut(long timeOut) {
			c.scanTimeOut = timeOut;
			return this;
		}

		public BleScanRuleConfig build() {
			return c;
		}
	}
}
