/*
 * Feeds a grid of connection types, each a square cell a third of the screen width showing the
 * type's name and an icon. The icon is set in layers: first a drawable found by reflection from
 * the drive value, then one chosen by id, and then a headset icon if the name matches. The
 * defautId given to the constructor is either the position of the cell to highlight or one of the
 * negative mode constants. The modes decide text color when a cell is inflated, and background and
 * divider colors when it is bound.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelor.live.cache.AsyncImageLoader;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.sys.utils.Logger;

import java.lang.reflect.Field;
import java.util.List;

public class DriverAdpater extends ArrayAdapter<AllConType.Contype> {
	private String TAG = DriverAdpater.class.getSimpleName();
	/**
	 * These modes are negative, so they never equal a real position, which starts at 0.
	 */
	public static final int RECEIVER = -3;
	public static final int FROMALLCON = -2;
	public static final int NODV = -1;
	public static final int WHITE = -4;
	private int defautValue = NODV;

	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;

	private Context ctx;
	/**
	 * Screen width in pixels; each cell is w/3 square, so 1080 gives 360-pixel cells, three to a
	 * row.
	 */
	private int w;

	public DriverAdpater(Context context, List<AllConType.Contype> resultParams,
			int defautId) {
		super(context, R.layout.yk_ctrl_driver_item, resultParams);
		this.ctx = context;
		mInflater = LayoutInflater.from(ctx);
		asyncImageLoader = new AsyncImageLoader(ctx);
		w = ctx.getResources().getDisplayMetrics().widthPixels;
		defautValue = defautId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllConType.Contype mContype = getItem(position);
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.yk_ctrl_driver_item, null);
			// SDK versions above 19 get plain ViewGroup.LayoutParams; 19 and below get
			// AbsListView.LayoutParams.
			if (Build.VERSION.SDK_INT > 19) {
				convertView.setLayoutParams(new ViewGroup.LayoutParams(w / 3, w / 3));
			} else {
				convertView.setLayoutParams(new AbsListView.LayoutParams(w / 3, w / 3));
			}

			initWidget(convertView, mHodlerView);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		mHodlerView.name.setText(mContype.getName());

		try {
			// The drawable is looked up by name, so drive 3 gives yk_ctrl_icon_wifi; if no such
			// field exists, the exception is logged and the icon stays as it was.
			Field field = com.norvelor.live.R.drawable.class
					.getField("yk_ctrl_icon_" + getResid(mContype));
			int keyId = field.getInt(null);
			mHodlerView.ivIcon.setImageResource(keyId);
		} catch (Exception e) {
			Logger.e(TAG, "error:" + e.getMessage());
		}
		// For ids 0..4 this replaces the icon just set by reflection; other ids keep it.
		setImage(mHodlerView.ivIcon, mContype);

		// A name equal to the headset string overrides both earlier icons.
		if (mContype.getName().equals(
				ctx.getResources().getString(R.string.headset))) {
			mHodlerView.ivIcon.setImageResource(R.drawable.yk_ctrl_icon_headset);
		}

		if (position == defautValue) {
			convertView.setBackgroundResource(R.drawable.yk_ctrl_bg_gridview_selected);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		// NODV never matches a position, so every cell ends up white and none is highlighted.
		if (NODV == defautValue) { 
			convertView.setBackgroundResource(android.R.color.white);
		}
		if (defautValue == WHITE) { 
			mHodlerView.vVer.setBackgroundColor(ctx.getResources().getColor(R.color.white));
			mHodlerView.vHor.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * Drive values outside 0..4 fall back to "audio".
	 */
	public String getResid(AllConType.Contype mContype) {
		String data = "audio";
		switch (mContype.getDrive()) {
		case 0:
			data = "phone";
			break;
		case 1:
			data = "audio";
			break;
		case 2:
			data = "audiotwo";
			break;
		case 3:
			data = "wifi";
			break;
		case 4:
			data = "btfour";
			break;

		}
		return data;

	}

	private void initWidget(View convertView, HodlerView mHodlerView) {
		mHodlerView.name = (TextView) convertView.findViewById(R.id.driver_name);
		mHodlerView.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		mHodlerView.vHor = convertView.findViewById(R.id.hor);
		mHodlerView.vVer = convertView.findViewById(R.id.ver);
		
		// The text color is set only when a row is inflated, which holds because defautValue is
		// fixed in the constructor.
		if (FROMALLCON == defautValue || WHITE == defautValue) {
			mHodlerView.name.setTextColor(ctx.getResources().getColor(
					R.color.black));
		} else {
			mHodlerView.name.setTextColor(ctx.getResources().getColor(
					R.color.white));
		}
	}

	/**
	 * Ids outside 0..4 leave the image unchanged.
	 */
	public void setImage(ImageView iv, AllConType.Contype contype) {

		switch (contype.getId()) {

		case 0:
			iv.setImageResource(R.drawable.icon_inner_ir);
			break;
		case 1:
			iv.setImageResource(R.drawable.icon_ctrl_1);
			break;
		case 2:
			iv.setImageResource(R.drawable.icon_ctrl_2);
			break;
		case 3:
			iv.setImageResource(R.drawable.icon_apple);
			break;
		case 4:
			iv.setImageResource(R.drawable.icon_ctrl_3);
			break;

		}
	}

	class HodlerView {
		TextView name;
		ImageView ivIcon;
		View vHor;
		View vVer;
	}

}
