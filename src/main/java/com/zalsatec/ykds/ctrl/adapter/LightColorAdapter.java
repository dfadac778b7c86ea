/*
 * Shows a list of colour swatches as circles with a semi-transparent white ring, one per
 * remote-control entry. The constructor filters the given entries into its own list and counts
 * them in size, which getCount reports. getView takes the text after the first underscore of each
 * key and prefixes "ff" for full opacity. It then parses that with OxStringtoInt and paints it
 * with getGradientDrawable. setmRemoteControlDatas replaces the list unfiltered and resets size
 * with it, so getCount and getItem stay in step.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class LightColorAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<RemoteControlData> mRemoteControlDatas = new ArrayList<RemoteControlData>();
	private LayoutInflater inflater;
	private String TAG = LightColorAdapter.class.getSimpleName();
	/**
	 * Row count returned by getCount; it matches the list's size after construction and after
	 * setmRemoteControlDatas.
	 */
	int size = 0;
	int strokeWidth = 0;
	
   
	public LightColorAdapter(Context context,List<RemoteControlData> mRcDatas){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		
		getSize(mRcDatas);
		Logger.e(TAG, "size:"+size);
		
		// One density-independent pixel converted to pixels, used as the ring width of every
		// swatch.
		strokeWidth = UiUtility.dip2px(context,1);
		
	}
	public List<RemoteControlData> getmRemoteControlDatas(){
		return this.mRemoteControlDatas;
	}
	
	public void setmRemoteControlDatas(List<RemoteControlData> rcDatas){
		this.mRemoteControlDatas = rcDatas;
		// Unlike the constructor, this does no filtering; a null or empty list gives zero rows.
		this.size = Utility.isEmpty(rcDatas) ? 0 : rcDatas.size();
	}
	
	private void getSize(List<RemoteControlData> mRcDatas){
		if(!Utility.isEmpty(mRcDatas)){
			final int listLength = mRcDatas.size();
			for(int i=0;i<listLength;i++){
				// Keeps only entries that have a non-empty value and whose key contains "c_"
				// anywhere; all others are dropped and not counted.
				if(!Utility.isEmpty(mRcDatas.get(i).getRcdValue())){
					if(mRcDatas.get(i).getRcdKey().contains("c_")){
						size++;
						mRemoteControlDatas.add(mRcDatas.get(i));
						Logger.e(TAG, "key:"+mRcDatas.get(i).getRcdKey());
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mRemoteControlDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceManager.getIdByName(mContext, ResourceManager.layout, "yk_ctrl_adapter_light_color"),null);
		}
		ImageView colorImg = (ImageView)convertView.findViewById(ResourceManager.getIdByName(mContext, ResourceManager.id, "color_img"));
		
    	// For key "c_00ff00" the split gives "00ff00", so color becomes "ff00ff00", opaque green
    	// once parsed.
    	String color = "ff"+mRemoteControlDatas.get(position).getRcdKey().split("_")[1];
    	try {
			// A parse failure is caught and printed, and the row view is still returned.
			GradientDrawable gd = getGradientDrawable(strokeWidth,0x80ffffff,OxStringtoInt(color));
			colorImg.setImageDrawable(gd);  
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return convertView;
	}
	
	public GradientDrawable getGradientDrawable(int strokeWidth, int strokeColor, int fillColor) {        
          GradientDrawable gd = new GradientDrawable();    
          gd.setColor(fillColor); //颜色
          
          gd.setShape(GradientDrawable.OVAL);  
          // Sets an intrinsic size of 100 by 100 pixels; the ImageView may scale it.
          gd.setSize(100, 100);
          gd.setStroke(strokeWidth, strokeColor);          
          return gd;
     }
	
    public int OxStringtoInt(String ox) throws Exception {
        int ri = 0;
        String s = ox.toLowerCase();
        if ( s.startsWith("0x") ) {
            s = s.substring(2,s.length());
        }
        int oxlen = s.length();
        // Eight hex digits fill the 32 bits of an int; an empty string yields 0.
        if (oxlen > 8) {//at most 8 chars, over flow
            throw new Exception("too lang");
        }
        for(int i =0; i < oxlen; i ++) {
            int h = 0;
            char c = s.charAt(i);
            if ('0' <= c && c <= '9') {
                h = c - '0';
            } else if ('a' <= c && c <= 'f') {
                h = c - 'a' + 10;
            } else if ('A' <= c && c <= 'F') {
                h = c - 'A' + 10;
            } else {
                throw new Exception("not a integer ");
            }
            // Each digit lands in its 4-bit slot counting from the right. For "ff00ff00", index 0
            // shifts by 28, so the result is 0xff00ff00, a negative int, as is every colour whose
            // alpha is above 0x7f.
            byte left = (byte) ((oxlen - i - 1) * 4);
            ri |= h << left;
        }
    
        return ri;
    }

}
