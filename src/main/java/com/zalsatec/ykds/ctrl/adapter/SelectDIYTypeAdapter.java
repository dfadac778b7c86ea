/*
 * Lists device types in a grid of fixed 90dp squares, dimming those whose ids are not listed for
 * the stored device code. The constructor reads the stored "device_code" value, and getAllType
 * looks it up in the yk_ctrl_model_type string array to get the highlighted type ids. getView
 * compares each row's id with that list. Each row's name view carries a Boolean tag telling
 * whether its id matched, and the hidden id view carries the id as a string.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.DeviceType;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

public class SelectDIYTypeAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<DeviceType> arrayDeviceType;
	private LayoutInflater inflater;
	private int width;
	private String TAG = SelectDIYTypeAdapter.class.getSimpleName();
	private String deviceCode;
	/**
	 * Ids listed for deviceCode; this stays null when no array entry matches, and then every row
	 * is drawn dimmed.
	 */
	private String[] deviceType;
	
	   
	public SelectDIYTypeAdapter(Context context,List<DeviceType> arrayDeviceType){
		this.mContext = context;
		this.arrayDeviceType = arrayDeviceType;
		inflater = LayoutInflater.from(mContext);
		width = UiUtility.getWidth(context)-2;
		deviceCode = YKanDataUtils.getKeyStrValue(mContext,"device_code");
		getAllType();
	}
	
	@Override
	public int getCount() {
		return arrayDeviceType.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayDeviceType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceManager.getIdByName(mContext, ResourceManager.layout, "yk_ctrl_adapter_device_type"),null);
		}
		
		// Layout params are set on every bind, so recycled views also get the fixed size.
		convertView.setLayoutParams(new AbsListView.LayoutParams(UiUtility.dip2px(mContext, 90),UiUtility.dip2px(mContext, 90)));  
		convertView.setBackgroundResource(R.drawable.yk_ctrl_diy_type_item);
		TextView tvDeviceTypeId = (TextView)convertView.findViewById(ResourceManager.getIdByName(mContext, ResourceManager.id, "tv_device_type_id"));
		TextView tvDeviceTypeName = (TextView)convertView.findViewById(ResourceManager.getIdByName(mContext, ResourceManager.id, "tv_device_type_name"));
		tvDeviceTypeId.setVisibility(View.GONE);
		DeviceType mDeviceType = arrayDeviceType.get(position);	
		
		tvDeviceTypeId.setTag(""+mDeviceType.getId());
		Logger.i(TAG, " id:"+mDeviceType.getId());
		tvDeviceTypeName.setText(mDeviceType.getTypename());
		
		try {

			// The dim colour and false tag are set first, so a recycled view never keeps the
			// highlighted state of an earlier row.
			tvDeviceTypeName.setTextColor(mContext.getResources().getColor(ResourceManager.getIdByName(mContext, ResourceManager.color, "color_half_white")));

			tvDeviceTypeName.setTag(false);

			if(!Utility.isEmpty(deviceType)){
				for(int i=0;i<deviceType.length;i++){
					if(deviceType[i].equals(""+mDeviceType.getId())){
						tvDeviceTypeName.setTextColor(mContext.getResources().getColor(android.R.color.white));
						tvDeviceTypeName.setTag(true);
						break;
					}
				}
			}

		} catch (Exception e) {
			Logger.i(TAG, " error:"+e.getMessage());
		}
		
		return convertView;
	}
	
	private void getAllType(){
		// Each entry must have the form "code:id,id,..." with a colon; the first entry whose part
		// before the colon equals deviceCode wins.
		String[] modelTypes = mContext.getResources().getStringArray(ResourceManager.getIdByName(mContext, ResourceManager.array, "yk_ctrl_model_type"));
		for(int i=0; i<modelTypes.length;i++){
			String type[] = modelTypes[i].split(":");
			if(type[0].equals(deviceCode)){
				deviceType = type[1].split(",");
				break;
			}
		}
	}

}
