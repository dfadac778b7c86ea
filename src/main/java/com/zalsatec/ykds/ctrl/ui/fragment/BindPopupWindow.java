package com.zalsatec.ykds.ctrl.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a set-top box (or DVD, box) key to a TV remote's key: the TV power key of the panel sends
 * the TV's power, its signal key the TV's input key. The key's data becomes "bind;<tv rcId>;<tv
 * key>" and a TVBinding row is kept for the cloud. A bound key can also be unbound here, which
 * clears both bound keys.
 */
public class BindPopupWindow {

	private final Activity mActivity;
	private final RemoteControl mRemoteControl;
	private final ControlUtil mControlUtil;
	private final String key;
	private final String tvKey;

	/**
	 * @param key   this remote's key to bind (STB TVPOWER or SIGNAL)
	 * @param tvKey the TV remote's key it sends (TV POWER or SIGNAL)
	 */
	public BindPopupWindow(Activity activity, RemoteControl remoteControl, ControlUtil controlUtil,
			String key, String tvKey) {
		this.mActivity = activity;
		this.mRemoteControl = remoteControl;
		this.mControlUtil = controlUtil;
		this.key = key;
		this.tvKey = tvKey;
	}

	/**
	 * Lists the TV remotes to bind to, with "Unbind" first when the key is bound.
	 */
	public void openBindWindow(View v) {
		if (mActivity.isFinishing()) {
			return;
		}
		final List<RemoteControl> tvs = new ArrayList<RemoteControl>();
		List<RemoteControl> all = new BusinessRemoteControl(mActivity).getRemoteControlList(null);
		if (all != null) {
			for (RemoteControl rc : all) {
				if ("2".equals(rc.getRcSBType()) && !rc.getRcId().equals(mRemoteControl.getRcId())) {
					tvs.add(rc);
				}
			}
		}
		final boolean bound = isBound();
		List<String> names = new ArrayList<String>();
		if (bound) {
			names.add("Unbind");
		}
		for (RemoteControl rc : tvs) {
			names.add(rc.getRcName());
		}
		if (names.isEmpty()) {
			new AlertDialog.Builder(mActivity).setMessage("Add a TV remote first to bind this key.")
					.setPositiveButton(android.R.string.ok, null).show();
			return;
		}
		new AlertDialog.Builder(mActivity).setItems(names.toArray(new String[0]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bound && which == 0) {
							unbind();
						} else {
							bind(tvs.get(bound ? which - 1 : which));
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private boolean isBound() {
		RemoteControlData data = mControlUtil.getControlData().getData().get(key);
		return data != null && !TextUtils.isEmpty(data.getRcdValue())
				&& data.getRcdValue().startsWith("bind;");
	}

	private void bind(RemoteControl tv) {
		String value = "bind;" + tv.getRcId() + ";" + tvKey;
		String type = DeviceDriverManager.instanceDriverManager()
				.getDriverCodeByDriverType(mRemoteControl.getConnType());
		saveValue(key, value, tv.getRcName(), type);
		LitePalUtils.createTVBinding(type, tv.getRcName(), value, key, mRemoteControl.getDevice_id(),
				mRemoteControl.getServerId(), Utility.getUid(mActivity));
		refresh(ControlFragment.UPDATE_BIND);
	}

	private void unbind() {
		String type = DeviceDriverManager.instanceDriverManager()
				.getDriverCodeByDriverType(mRemoteControl.getConnType());
		saveValue(STBRemoteControlDataKey.TVPOWER.getKey(), "", null, type);
		saveValue(STBRemoteControlDataKey.SIGNAL.getKey(), "", null, type);
		refresh(ControlFragment.UPDATE_UNBIND);
	}

	private void saveValue(String k, String value, String name, String type) {
		BusinessRemoteControlData brcd = new BusinessRemoteControlData(mActivity);
		RemoteControlData data = brcd.getRemoteControlDataByDeviceIdAndKey(mRemoteControl, k);
		if (data == null) {
			if (TextUtils.isEmpty(value)) {
				return;
			}
			data = new RemoteControlData();
			data.setRcdType(type);
			data.setRcdKey(k);
			data.setRcDeviceId(mRemoteControl.getRcId());
		}
		data.setRcdValue(value);
		if (name != null) {
			data.setRcdKeyName(name);
		}
		if (data.getRcdId() == null) {
			brcd.insertRemoteControlData(data);
		} else {
			brcd.updateRemoteControlDataByID(data);
		}
	}

	/**
	 * Reloads the key data, then tells the panel (ControlFragment's receiver) to redraw the keys.
	 */
	private void refresh(String status) {
		mControlUtil.setControlData(mRemoteControl);
		Intent intent = new Intent(ReceiverContants.RC_BIND);
		intent.putExtra("headset_plug_status", status);
		mActivity.sendBroadcast(intent);
	}
}
