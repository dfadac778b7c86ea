package com.zalsatec.ykds.ctrl.ui.view;

import android.content.Context;

/**
 * Renames a Wi-Fi hub or BLE dongle: the rename dialog with the device's current name.
 */
public class ReWifiDeviceNameDialog extends ReNameDialog {

	public interface CallBackDialog extends ReNameDialog.CallBackDialog {
	}

	public ReWifiDeviceNameDialog(Context context, String name) {
		super(context, name);
	}
}
