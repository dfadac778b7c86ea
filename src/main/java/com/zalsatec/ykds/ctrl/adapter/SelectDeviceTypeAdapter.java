/*
 * Lists device types as square grid cells with an icon and a name. Types listed for the stored
 * device code are shown at full strength and the rest are dimmed. As in SelectDIYTypeAdapter, the
 * constructor reads "device_code", and getAllType finds its ids in yk_ctrl_model_type. getView
 * maps each type id to an icon name through getTypeName and yk_ctrl_type. It then sets alpha, text
 * colour and a Boolean tag on the name view by whether the id is listed.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.DeviceType;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Arrays;
import java.util.List;

public class SelectDeviceTypeAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<DeviceType> arrayDeviceType;
	private LayoutInflater inflater;
	private int width;
	private String TAG = SelectDeviceTypeAdapter.class.getSimpleName();
	private String deviceCode;
	private String[] deviceType;
	
	
	   
	public SelectDeviceTypeAdapter(Context context,List<DeviceType> arrayDeviceType){
		this.mContext = context;
		this.arrayDeviceType = arrayDeviceType;
		inflater = LayoutInflater.from(mContext);
		// Width from UiUtility.getWidth less 2; each cell is a third of it in both directions.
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
			convertView = inflater.inflate(R.layout.yk_ctrl_adapter_device_type,null);
		}
		
		// Integer division: for a width of 1078, each cell is 359 pixels square.
		convertView.setLayoutParams(new AbsListView.LayoutParams(width/3,width/3));  
		
		TextView tvDeviceTypeId = (TextView)convertView.findViewById(ResourceManager.getIdByName(mContext, ResourceManager.id, "tv_device_type_id"));
		TextView tvDeviceTypeName = (TextView)convertView.findViewById(ResourceManager.getIdByName(mContext, ResourceManager.id, "tv_device_type_name"));
		ImageView labelbtn = (ImageView)convertView.findViewById(ResourceManager.getIdByName(mContext, ResourceManager.id, "btn_label"));
		labelbtn.setVisibility(View.VISIBLE);
		DeviceType mDeviceType = arrayDeviceType.get(position);	
		tvDeviceTypeId.setVisibility(View.GONE);
		tvDeviceTypeId.setTag(""+mDeviceType.getId());
		Logger.i(TAG, " id:"+mDeviceType.getId());
		tvDeviceTypeName.setText(mDeviceType.getTypename());
		
		
		try {
			// The icon resource name is "yk_ctrl_d_" plus the name from getTypeName; a lookup
			// error lands in the catch below and is only logged.
			labelbtn.setBackgroundResource(ResourceManager.getIdByName(mContext, ResourceManager.drawable, "yk_ctrl_d_"+getTypeName(""+mDeviceType.getId())));
			tvDeviceTypeName.setTextColor(mContext.getResources().getColor(ResourceManager.getIdByName(mContext, ResourceManager.color, "color_half_white")));
			// mutate gives this view its own drawable state, so changing alpha does not alter
			// other views loaded from the same resource.
			Drawable drawable= labelbtn.getBackground().mutate();
			tvDeviceTypeName.setTag(false);
			// The default is about half opacity (126 of 255) with dim text and a false tag; the
			// loop below raises all three for a listed id.
			drawable.setAlpha(126);

			if(!Utility.isEmpty(deviceType)){
				for(int i=0;i<deviceType.length;i++){
					if(deviceType[i].equals(""+mDeviceType.getId())){
						tvDeviceTypeName.setTextColor(mContext.getResources().getColor(android.R.color.white));
						tvDeviceTypeName.setTag(true);
						drawable.setAlpha(255);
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
		String[] modelTypes = mContext.getResources().getStringArray(R.array.yk_ctrl_model_type);
		for(int i=0; i<modelTypes.length;i++){
			String type[] = modelTypes[i].split(":");
			if(type[0].equals(deviceCode)){
				// Uses the same "code:id,id,..." format as SelectDIYTypeAdapter; the first entry
				// whose code equals deviceCode is used.
				deviceType = type[1].split(",");
				break;
			}
		}
	}
	
	/**
	 * Finds the first yk_ctrl_type entry that starts with the given id string and returns its
	 * second comma-separated field. For an entry "7,abc" and id "7" it returns "abc"; with no
	 * match it returns an empty string.
	 */
	private String getTypeName(String deviceType){
		String type = "";

		List<String> arrayDeviceType = Arrays.asList(mContext.getResources().getStringArray(R.array.yk_ctrl_type));

		for(int i=0;i<arrayDeviceType.size();i++){
			if(arrayDeviceType.get(i).startsWith(deviceType)){
				type=arrayDeviceType.get(i).split(",")[1];
				break;
			}
		}
		return type;
	}

}
