/*
 * Shows the remote-control matches held in the shared Contants.result as a list, lets the user
 * test each one by sending on/off codes through a device driver, and returns the chosen match to
 * the calling screen. getData must run after initView, because it fills the ListView that initView
 * looks up. When Contants.result is null, no adapter is set and the confirm button does nothing.
 * The adapter, the confirm handler and sendCMD all read the same result list, and the check flags
 * on its entries are the only selection state.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.Contants;
import com.common.RotationActivity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.MatchRemoteControlResult;
import com.zalsatec.ykds.ctrl.model.emuns.key.KeyCode;
import com.zalsatec.ykds.ctrl.model.emuns.key.MatchRemoteControl;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.HashMap;
import java.util.Set;

public class ControlListActivity extends RotationActivity {
	
	/**
	 * Result code passed to setResult when the user confirms a match; the receiving screen reads
	 * the "rid" extra from the accompanying intent.
	 */
	public static final int RESULT_CODE = 121;
	
	// 关联控件
	private ListView listView;
	
	private Button btnConfirm;
	
	/**
	 * Driver used by sendCMD; it stays null when result is null, and sendCMD then sends nothing.
	 */
	Devices device;
	
	MatchRemoteControlResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_list);
		
		initView();
		getData();
	}
	/**
	 * Finishes without calling setResult, so the caller gets no "rid" back.
	 */
	public void clickLeft(View v) {
		finish();
	}
	
	/**
	 * initView 加载布局
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_ctrl);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		findViewById(R.id.top_right).setVisibility(View.GONE);
		findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);
		((TextView)findViewById(R.id.top_center)).setText(R.string.ctrl_list);
		
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm is a no-op until getData has found a result.
				if (result == null) {
					return;
				}
				// Only the first checked entry is returned; the select handler in the adapter
				// keeps at most one entry checked, and if none is checked the screen stays open.
				for (MatchRemoteControl matchControl : result.getRs()) {
					if (matchControl.isCheck()) {
						// Sets a static flag on NewMatchActivity before returning to it.
						NewMatchActivity.canLearn = false;
						Intent intent = new Intent(ControlListActivity.this, NewMatchActivity.class);
						intent.putExtra("rid", matchControl.getRid());
						setResult(RESULT_CODE, intent);
						finish();
						break;
					}
				}
			}
		});
	}
	
	private void getData() {
		result = Contants.result;
		if (result != null) {
	        // Picks the "ykwifi" driver only when Contants.DRIVER_TYPE equals it exactly; any
	        // other value, including null, falls back to "wifi".
	        if ("ykwifi".equals(Contants.DRIVER_TYPE)) {
	        	device = DeviceDriverManager.instanceDriverManager(this).getDevices("ykwifi");
	        } else {
	        	device = DeviceDriverManager.instanceDriverManager(this).getDevices("wifi");
	        }
	        // Binds the driver to CtrlContants.C_MAC before any command can be sent from the list.
	        device.setCustObj(CtrlContants.C_MAC);
	        CtrlAdapter adapter = new CtrlAdapter();
	        listView.setAdapter(adapter);
		}
	}
	
	private class CtrlAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return result.getRs().size();
		}

		@Override
		public Object getItem(int position) {
			return result.getRs().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 加载布局文件
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_ctrl_list, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_rc_name);
				holder.btnOn = (Button) convertView.findViewById(R.id.btn_on);
				holder.btnOff = (Button) convertView.findViewById(R.id.btn_off);
				holder.btnSOff = (Button) convertView.findViewById(R.id.btn_s_off);
				holder.btnSOn = (Button) convertView.findViewById(R.id.btn_s_on);
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				// 加载复用的布局
				holder = (ViewHolder) convertView.getTag();
			}
			// Row label is name and model joined by a dash, e.g. a name "A" and model "X1" gives
			// "A-X1".
			holder.name.setText(result.getRs().get(position).getName() + "-" + result.getRs().get(position).getRmodel());
			if (result.getRs().get(position).isCheck()) {
				holder.ivSelect.setImageResource(R.drawable.toggle_add);
			} else {
				holder.ivSelect.setImageResource(R.drawable.control_none);
			}
			// Acts like a radio button: it clears every entry's check flag, marks this row and
			// redraws, so exactly one row shows the toggle_add image.
			holder.ivSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for (MatchRemoteControl matchControl : result.getRs()) {
						matchControl.setCheck(false);
					}
					result.getRs().get(position).setCheck(true);
					notifyDataSetChanged();
				}
			});
			// All four buttons are made visible first because recycled rows may have had the extra
			// two hidden.
			holder.btnOff.setVisibility(View.VISIBLE);
			holder.btnOn.setVisibility(View.VISIBLE);
			holder.btnSOff.setVisibility(View.VISIBLE);
			holder.btnSOn.setVisibility(View.VISIBLE);
			// With two or fewer stored commands only on/off are offered; the "u0"/"u1" buttons
			// appear only when a third or later command exists.
			if (result.getRs().get(position).getRcCommand().size() <= 2) {
				holder.btnSOff.setVisibility(View.GONE);
				holder.btnSOn.setVisibility(View.GONE);
			}
			
			holder.btnOff.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendCMD("off", position);
				}
			});
			holder.btnOn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendCMD("on", position);
				}
			});
			holder.btnSOff.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendCMD("u0", position);
				}
			});
			holder.btnSOn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendCMD("u1", position);
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView name;
			Button btnOn;
			Button btnOff;
			Button btnSOff;
			Button btnSOn;
			ImageView ivSelect;
		}
	}
	
	/**
	 * 功能描述 发送控制
	 */
	private void sendCMD(String key, int position) {
		if (device != null) {
			MatchRemoteControl controlResult = result.getRs().get(position);
			HashMap<String, KeyCode> command = controlResult.getRcCommand();
			Set<String> keys = command.keySet();
			String rKey = null;
			for(String s : keys){
				if (s.contains(key)) {
					rKey = s;
				}
			}
			if (rKey == null) {
				return;
			}
			RemoteControlData remoteControlData = new RemoteControlData();
			remoteControlData.setRcdValue(command.get(rKey).getSrcCode());
			remoteControlData.setDefaultAlgorithmType(controlResult.getZip());
			device.sendCMD(remoteControlData);
			// Vibrates only after the command has been handed to the driver.
			UiUtility.playVibrate(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
