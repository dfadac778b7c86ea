/*
 * Backs the content grid with a list of WifiDetailsContent, showing each item's title and a
 * thumbnail that Glide loads. getCount, getItem and getMaxPosition all read the list this class
 * holds, and updateData swaps that list and then asks the grid to redraw.
 */
package com.zalsatec.ykds.ctrl.wifi.smarttv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class WifiContentsAdapter extends ArrayAdapter<WifiDetailsContent> {
	private LayoutInflater inflater;
	private Context context;
	private List<WifiDetailsContent> wifiDetailsContents;
	private String TAG = WifiContentsAdapter.class.getName();

	public WifiContentsAdapter(Context mContext, List<WifiDetailsContent> wifiDetailsContents) {
		super(mContext, R.layout.yk_ctrl_adapter_wifi_content, wifiDetailsContents);
		this.context = mContext;
		inflater = LayoutInflater.from(context);
		this.wifiDetailsContents = wifiDetailsContents;
		Logger.e(TAG, "wifiDetailsContents:" + wifiDetailsContents);
	}

	public List<WifiDetailsContent> getWifiDetailsContents() {
		return wifiDetailsContents;
	}

	public int getMaxPosition() {
		// Returns the index of the last item, or -1 for an empty list; the fragment scrolls to
		// this index.
		return wifiDetailsContents.size() - 1;
	}

	@Override
	public int getCount() {
		return wifiDetailsContents.size();
	}

	@Override
	public WifiDetailsContent getItem(int position) {
		return wifiDetailsContents.get(position);
	}

	class HodlerView {
		TextView title;
		ImageView ivSrc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is replaced by the tagged one whenever a recycled view is passed in.
		HodlerView hodler = new HodlerView();
		WifiDetailsContent mWifiDetailsContent = wifiDetailsContents.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yk_ctrl_adapter_wifi_content, null);
			hodler.title = (TextView) convertView.findViewById(org.litepal.R.id.title);
			hodler.ivSrc = (ImageView) convertView.findViewById(R.id.iv_src);
			convertView.setTag(hodler);
		} else {
			hodler = (HodlerView) convertView.getTag();
		}
		download(mWifiDetailsContent, hodler.ivSrc);
		hodler.title.setText(mWifiDetailsContent.getTitle());
		return convertView;
	}

	private void download(WifiDetailsContent mWifiDetailsContent, ImageView iv) {
		// Clearing the image first keeps a recycled cell from showing the previous item's
		// thumbnail when this item has none.
		Glide.with(context).load((String) null).into(iv);
		// The URL is loaded only when the item, its thumbnail and the thumbnail URL are all
		// present.
		if (!Utility.isEmpty(mWifiDetailsContent)) {
			WifiThumbImg mWifiThumbImg = mWifiDetailsContent.getThumbImg();
			if (!Utility.isEmpty(mWifiThumbImg)) {
				String url = mWifiThumbImg.getThumb_url();
				if (!Utility.isEmpty(url)) {
					Glide.with(context).load(url).into(iv);
				}
			}
		}

	}

	/**
	 * After this, getCount and getItem read the new list.
	 */
	public void updateData(List<WifiDetailsContent> wifiDetailsContents) {
		this.wifiDetailsContents = wifiDetailsContents;
		notifyDataSetChanged();
	}

}
