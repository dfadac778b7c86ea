/*
 * Shows a grid of device types that the user can pick from to build a DIY remote, creates and
 * stores that remote, then opens SelectFnameActivity to continue. The type list arrives as JSON in
 * the "arrayDeviceType" extra and is trimmed by checkDeviceType before the adapter sees it. A tap
 * reads the type id and enabled flag from tags on the row's views, saves the type as a preference,
 * builds the remote in createRemoteControl and moves on. The id 7 is swapped for 100 in the list
 * and swapped back when saved, so the two spots must stay in step.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.RotationActivity;
import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.SelectDIYTypeAdapter;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.model.DeviceType;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DIYDeviceTypeActivity extends RotationActivity {

	public static final String TAG = DIYDeviceTypeActivity.class.getSimpleName();
	
	private ArrayList<DeviceType> arrayDeviceType;
	
	private NoScrollGridView gvDeviceType;
	private SelectDIYTypeAdapter mSelectDIYTypeAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_ctrl_act_diy_device_type);
	
		// Parsed from the intent's JSON string; checkDeviceType then turns a missing or empty list
		// into an empty one.
		arrayDeviceType= (ArrayList<DeviceType>) JsonUtil.parseObjecta(getIntent().getStringExtra("arrayDeviceType"), new TypeToken<List<DeviceType>>() {
		}.getType());
		//删除场景类/自定义
		arrayDeviceType = checkDeviceType(arrayDeviceType);
		
		gvDeviceType =(NoScrollGridView) findViewById(R.id.gv_device_type);
		
		Button topRightBtn = (Button) findViewById(ResourceManager.getIdByName
				(getApplicationContext(), ResourceManager.id, "top_right"));
		topRightBtn.setVisibility(View.GONE);
		
		mSelectDIYTypeAdapter = new SelectDIYTypeAdapter(this,arrayDeviceType);
		
		gvDeviceType.setAdapter(mSelectDIYTypeAdapter);
		
		setListener();
	}
	
	private void setListener() {
		gvDeviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView deviceTypeIdTv = (TextView) view.findViewById(ResourceManager
						.getIdByName(getApplicationContext(), ResourceManager.id,
								"tv_device_type_id"));
				TextView deviceTypeNameTv = (TextView) view.findViewById(ResourceManager
						.getIdByName(getApplicationContext(), ResourceManager.id,
								"tv_device_type_name"));
				
				// Row views carry the type id in the id TextView's tag and the enabled flag in the
				// name TextView's tag, both set by SelectDIYTypeAdapter.
				String device_type = (String) deviceTypeIdTv.getTag();
				// Undoes the swap from checkDeviceType for the stored preference: a tag of "100"
				// is saved as "7", then turned back into "100" below before the remote is created.
				if ("100".endsWith(device_type)) {
					device_type = "7";
				}
				//设备类别
				YKanDataUtils.setKeyValue(DIYDeviceTypeActivity.this, "device_type", device_type);
				
				boolean isUse  = (Boolean)deviceTypeNameTv.getTag();
				if (!isUse) {
					Toast.makeText(DIYDeviceTypeActivity.this, R.string.open_soon_and_coming_soon, Toast.LENGTH_SHORT).show();
					return;
				}
				if ("7".endsWith(device_type)) {
					device_type = "100";
				}
				RemoteControl mRemoteControl =  createRemoteControl(DIYDeviceTypeActivity.this,device_type,deviceTypeNameTv.getText().toString());
				Logger.e(TAG, "mRemoteControl:"+mRemoteControl);
				
				// Clears the control activity stack before opening the next screen, so Back will
				// not return here.
				SysActivityManager.getScreenManager().popAllCtrActivity();
				Intent intent = new Intent();
				intent.setClass(DIYDeviceTypeActivity.this, SelectFnameActivity.class);
				// Passes the "btfour" flag on so the next screen sees the same connection mode
				// this one was given.
				intent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
				intent.putExtra("mRemoteControl", mRemoteControl);
				intent.putExtra("diy", true);
				DIYDeviceTypeActivity.this.startActivity(intent);
				
			}
		});
	}
	
	/**
	 * 创建遥控器
	 * @param ctx
	 * @param device_type
	 * @param typeName
	 */
	public RemoteControl createRemoteControl(Context ctx,String device_type,String typeName) {
		
		BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(ctx);
		String deviceType = String.valueOf(device_type);

		RemoteControl mRemoteControl = new RemoteControl();
		mRemoteControl.setRcNameCH(typeName);
		mRemoteControl.setRcModel(typeName);
		mRemoteControl.setRcName("DIY-" + typeName);
		mRemoteControl.setRcSBType(deviceType);
		mRemoteControl.setSource("Y");
		mRemoteControl.setVersion(1);

		// 默认链接类型
		String connectType = "wifi";
		// The interval time is set only in the wifi branch and is computed before the stored
		// connection type is applied, so a "btfour" start leaves it unset.
		if (getIntent() != null
				&& getIntent().getExtras() != null
				&& getIntent().getBooleanExtra("btfour", false)) {
			connectType = "btfour";
		} else {
			mRemoteControl.setIntervalTime(DeviceDriverManager
					.instanceDriverManager()
					.getIntervalTimeByConnectType(connectType));

		}
		// A non-empty "device_connect_type" preference overrides both the default and the btfour
		// extra.
		String s = YKanDataUtils.getKeyStrValue(this,"device_connect_type") ;
		if(!TextUtils.isEmpty(s)) {
			connectType = s;
		}

		mRemoteControl.setConnType(connectType);
		String deviceAddr ="";
		// "wifi" and "ykwifi" read the address from "conn_device_addr"; every other type reads
		// "conn_device_addr_BLE". An empty stored value leaves the address unset.
		if(connectType.equals("wifi") || connectType.equals("ykwifi")) {
			deviceAddr = YKanDataUtils.getKeyStrValue(ctx,"conn_device_addr");
		} else {
			deviceAddr = YKanDataUtils.getKeyStrValue(ctx,"conn_device_addr_BLE");
		}
		if (!TextUtils.isEmpty(deviceAddr)) {
			mRemoteControl.setDeviceAddr(deviceAddr);
		}
		mRemoteControl.setKeys("");

		mRemoteControl.setRc_command_type("2");
		
		mRemoteControl  = mBusinessRemoteControl.insertRemoteControl(ctx, mRemoteControl, "", true);
		
		YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), ctx);

		return mRemoteControl;
	}
	
	
	/**
	 * Filters the type list in place and returns it; an empty or null list becomes a new empty
	 * list.
	 */
	private ArrayList<DeviceType> checkDeviceType(ArrayList<DeviceType> arrayDeviceType) {
		if (Utility.isEmpty(arrayDeviceType)){
			arrayDeviceType = new ArrayList<DeviceType>();
		} else {
			int size = arrayDeviceType.size();
			// Only the last entry is checked for id 20, so an id 20 elsewhere in the list is kept.
			DeviceType mDeviceType = arrayDeviceType.get(size - 1);
			/**
			 * 去除最后一个组 (自定义-diy, id 20)
			 */
			if (mDeviceType.getId() == 20) {
				arrayDeviceType.remove(size - 1);
			}
			
			// Renames only the first entry with id 7 to 100; the click handler relies on this
			// value.
			for(DeviceType deviceType : arrayDeviceType) {
				if (deviceType.getId() == 7) {
					deviceType.setId(100);
					break;
				}
			}
			
			// Uses the iterator's remove so entries can be dropped while walking the list without
			// a ConcurrentModificationException.
			for(Iterator<DeviceType> it=arrayDeviceType.iterator();it.hasNext();){
				DeviceType t=it.next();
				if(    t.getId() == 14 
					|| t.getId() == 18
					|| t.getId() == 19
					|| t.getId() == 21
					|| t.getId() == 22
					|| t.getId() == 23
					|| t.getId() == 24
						){
			        it.remove();
			    }
			}
		}
		return arrayDeviceType;
	}

	public void clickLeft(View v) {
        onBackPressed();
	}
}
