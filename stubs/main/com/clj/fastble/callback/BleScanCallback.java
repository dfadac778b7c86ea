// Stand-in for FastBle's BleScanCallback (com.clj.fastble, not served by any registry): scan
// events from BleManager.scan, delivered on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
	public abstract void onScanStarted(boolean success);

	/** Every advertisement received (the same device may come several times). */
	public void onLeScan(BleDevice bleDevice) {
	}

	/** Each device the first time it is seen in this scan. */
	public abstract void onScanning(BleDevice bleDevice);

	public abstract void onScanFinished(List<BleDevice> scanResultList);
}
