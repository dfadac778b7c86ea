/*
 * Feeds a list of ads to a list-style view, one row per Ads item showing its title and picture.
 * getView inflates a row only when no recycled view is given, and caches the row's widgets in a
 * holder kept in the view tag. setImage sizes the icon from a background drawable and loads the
 * picture URL with Glide. The list passed to the constructor is kept as given, and getCount and
 * getItem read it directly.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Ads;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class AdsLinkAdpater extends BaseAdapter {
    private String TAG = AdsLinkAdpater.class.getSimpleName();
	
	private LayoutInflater mInflater;
	private List<Ads> adss;
	private Context ctx;

	public AdsLinkAdpater(Context context, List<Ads> adss) {
		ctx = context;
		mInflater = LayoutInflater.from(ctx);
		this.adss = adss;
	}

	@Override
	public int getCount() {
		return adss.size();

	}

	@Override
	public Object getItem(int position) {

		return adss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ads mAds = adss.get(position);
		HodlerView mHodlerView;

		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.yk_ctrl_ads_item, null);
			initWidget(convertView, mHodlerView);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		mHodlerView.name.setText(mAds.getTitle());
		// Every bind logs the picture URL at error level.
		Logger.e(TAG, "url:"+mAds.getAd_pic());
		setImage(mHodlerView.ivIcon, mAds.getAd_pic());
		return convertView;
	}

	private void initWidget(View convertView, HodlerView mHodlerView) {
		mHodlerView.name = (TextView) convertView.findViewById(R.id.ads_name);
		mHodlerView.ivIcon = (ImageView) convertView.findViewById(R.id.ads_icon);
	}

	public void setImage(ImageView iv, String url) {

		// The icon's minimum size is two thirds of this drawable's intrinsic size, so a 300x150
		// drawable gives a 200x100 minimum.
		Drawable font2 = ctx.getResources().getDrawable(R.drawable.bg_ads_item);
		int w = font2.getIntrinsicWidth();
		int h = font2.getIntrinsicHeight();

		iv.setMinimumWidth(w * 2 / 3);
		iv.setMinimumHeight(h * 2 / 3);
		// With an empty url any earlier load into the view is replaced and the image is cleared.
		if (!Utility.isEmpty(url)) {
			Glide.with(ctx).load(url).into(iv);
		} else {
			Glide.with(ctx).load((String) null).into(iv);
		}

	}

	/**
	 * Holds a row's widgets so rebinding a recycled row skips the lookups.
	 */
	class HodlerView {
		TextView name;
		ImageView ivIcon;
	}

}
