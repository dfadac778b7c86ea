/*
 * Lists the keys of one remote control that are neither reverse ("_r") keys nor among the standard
 * keys for its device type. The constructor reads the device type, defaulting to 1 when it is
 * empty, and getKey then chooses the standard key list and a key-to-label map for that type.
 * getKey filters the control's key data once into expandKeyRDatas. getCount, getItem and getView
 * read that list, and getExpandKeys returns it. Each row's label comes from the key's own name, or
 * else from the label map, or else from the raw key.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.utils.ExpandKeyListUtil;
import com.zalsatec.ykds.ctrl.utils.RemoteControlKeyMapUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ExpandAdapter extends BaseAdapter {

	private ControlData mControlData;
	/**
	 * This list is filled once in the constructor; getExpandKeys hands out this same list, so
	 * changes made by a caller show in the adapter.
	 */
	private List<RemoteControlData> expandKeyRDatas = new ArrayList<RemoteControlData>();
	private Context mContext;
	private LayoutInflater inflater;
	private RemoteControl mRemoteControl;
	private int deviceType;
	/**
	 * The label map, keyed by rcdKey; getKey picks it by device type.
	 */
	public HashMap<String, String> keysMap;


	public ExpandAdapter(Context mContext, ControlUtil rc) {
		this.mContext = mContext;
		this.mControlData = rc.getControlData();
		this.mRemoteControl = rc.getControl();
		inflater = LayoutInflater.from(mContext);
		
		if (!TextUtils.isEmpty(mRemoteControl.getRcSBType())) {
			// A type string that is not a number throws NumberFormatException here.
			deviceType = Integer.parseInt(mRemoteControl.getRcSBType());
		}else{
			deviceType = 1;
		}
		getKey(deviceType);
		
	}

	private void getKey(int deviceType) {
		
		RemoteControlKeyMapUtil mRemoteControlKeyMap = new RemoteControlKeyMapUtil(deviceType);
		
		ExpandKeyListUtil expandKeyList = new ExpandKeyListUtil(deviceType);
		List<String> commonKeys = new ArrayList<String>();
		
		// Types 1, 4 and 11 share one list and map; for a type not listed here commonKeys stays
		// empty, so no key is dropped as standard.
		switch (deviceType) {
		case 1:
		case 4:
		case 11:
			commonKeys = expandKeyList.getmSTBList();
			keysMap = mRemoteControlKeyMap.getRemoteControlDataKeyEnumsMap();
			break;
		case 2:
			commonKeys = expandKeyList.getmTVList();
			keysMap = mRemoteControlKeyMap.getTVemoteControlDataKeyMap();
			break;
		case 3:
			commonKeys = expandKeyList.getmDVDList();
			keysMap = mRemoteControlKeyMap.getDVDRemoteControlDataKey();
					break;
		case 5:
			commonKeys = expandKeyList.getmProList();
			keysMap = mRemoteControlKeyMap.getProjectorRemoteControlDataKey();
			break;
		case 6:
			commonKeys = expandKeyList.getmFanList();
			keysMap = mRemoteControlKeyMap.getFannerRemoteControlDataKey();
			break;
		case 12:
			commonKeys = expandKeyList.getmSweperList();
			keysMap = mRemoteControlKeyMap.getmSweeperRemoteControlDataKey();
			break;
		case 15:
			commonKeys = expandKeyList.getmAirPurifierList();
			keysMap = mRemoteControlKeyMap.getmAirPurifierRemoteControlDataKeyMap();
			break;
			
		default:
			break;
		}
		// When the device learns codes, keys are kept even without a stored code value.
		boolean isStudy = DeviceDriverManager.instanceDriverManager()
				.isStudyByDevice(mRemoteControl.getConnType());
		if (!Utility.isEmpty(mControlData.getRcDatas())) {
			
			int size = mControlData.getRcDatas().size();
			for (int i=0;i<size;i++) {
				// 过滤出带“_r”的键值和默认的键值，未学习的只保留有码值的键
				if (!mControlData.getRcDatas().get(i).getRcdKey()
						.contains("_r")
						&& !commonKeys.contains(mControlData.getRcDatas().get(i).getRcdKey())
						&& (isStudy
						|| !Utility.isEmpty(mControlData.getData().get(
								mControlData.getRcDatas().get(i).getRcdKey())))) {
					// For example, "power_r" is dropped, a key found in commonKeys is dropped, and
					// any other key with no entry in getData() is kept only when isStudy is true.
					expandKeyRDatas.add(mControlData.getRcDatas().get(i));
				}

			}

			Logger.e("ExpandAdapter:", "expandKeyRDatas:" + expandKeyRDatas);
		}
	}

	public List<RemoteControlData> getExpandKeys() {
		return expandKeyRDatas;
	}

	@Override
	public int getCount() {
		return expandKeyRDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return expandKeyRDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used, so the button is looked up on every bind.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.yk_ctrl_adapter_expand, null);
		}

		TextView keyBtn = (TextView) convertView.findViewById(R.id.key_btn);
		String key = expandKeyRDatas.get(position).getRcdKeyName();
		if (!Utility.isEmpty(key)) {
			keyBtn.setText(key);
		}else if (!Utility.isEmpty(keysMap.get(expandKeyRDatas.get(position).getRcdKey()))) {
			keyBtn.setText(keysMap.get(expandKeyRDatas.get(position).getRcdKey()));
		} else {
			keyBtn.setText(expandKeyRDatas.get(position).getRcdKey());
		}
		return convertView;
	}

}
