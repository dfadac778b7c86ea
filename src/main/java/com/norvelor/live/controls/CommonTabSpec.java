/*
 * Adds tabs to a TabHost whose content comes from intents run in a LocalActivityManager or from a
 * view id. Each tab gets an indicator inflated from tab_indicator_horizontal. The constructor
 * calls init, which sets up the host and lays the tab widget out horizontally or vertically. Every
 * createTabHost variant then calls setup with the activity group before addTab. The indicator
 * builders differ in what they show: icon and label over a background, text only with a size and
 * colour, icon with a label in a custom typeface, or icon alone.
 */
package com.norvelor.live.controls;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvelor.live.R;
import com.zalsatec.ykds.sys.utils.UiUtility;

public class CommonTabSpec {
	private Context mContext;
	private TabHost mTabHost;
	private LocalActivityManager mGroup;
	/**
	 * True lays the tabs out horizontally. False stacks them vertically and also gives the
	 * text-only indicators fixed-height rows.
	 */
	private boolean isHorOrVer;

	public CommonTabSpec(Context mContext, TabHost mTabHost,
			LocalActivityManager mGroup, boolean isHorOrVer) {
		super();
		init(mContext, mTabHost, mGroup, isHorOrVer);

	}

	/**
	 * 
	 * @param mContext
	 * @param mTabHost
	 * @param mGroup
	 * @param isHorOrVer
	 *            true 横向排版控件
	 */
	public void init(Context mContext, TabHost mTabHost,
			LocalActivityManager mGroup, boolean isHorOrVer) {
		this.mContext = mContext;
		this.mTabHost = mTabHost;
		this.mTabHost.setup();
		this.mGroup = mGroup;
		this.isHorOrVer=isHorOrVer;
		if (isHorOrVer) {
			this.mTabHost.getTabWidget().setOrientation(LinearLayout.HORIZONTAL);
		}else {
			this.mTabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL );
		}

	}

	/**
	 * The label is hidden when it is null or empty, and the icon is hidden when its id is zero or
	 * negative. bg is always applied to the image view, so it must be a valid drawable id.
	 */
	private View createIndicatorView(String lable, int icon, int bg) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View tabIndicator = inflater.inflate(R.layout.tab_indicator_horizontal,
				mTabHost.getTabWidget(), false);

		ImageView mImageView = (ImageView) tabIndicator
				.findViewById(R.id.icon);
		TextView mTextView = (TextView) tabIndicator.findViewById(R.id.title);
		if (isEmpty(lable))
			mTextView.setVisibility(View.GONE);
		if (icon <= 0)
			mImageView.setVisibility(View.GONE);
		mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
				bg));
		if (icon > 0)
			mImageView.setImageDrawable(mContext.getResources()
					.getDrawable(icon));
		mTextView.setText(lable);
		return tabIndicator;
	}

	/**
	 * Delegates to the text-only builder with text size 8 and no colour list.
	 */
	private View createIndicatorView(String lableId, int icon) {
		return createIndicatorView(lableId, icon, 8, null);

	}

	private View createIndicatorView(String lableId, int imageResource,
			int textSize, ColorStateList colorStateList) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View tabIndicator = inflater.inflate(R.layout.tab_indicator_horizontal,
				mTabHost.getTabWidget(), false);

		ImageView mImageView = (ImageView) tabIndicator
				.findViewById(R.id.icon);
		mImageView.setVisibility(View.GONE);
		// Here imageResource becomes the background of the whole indicator, while the icon view
		// stays hidden.
		tabIndicator.setBackgroundResource(imageResource);
		TextView mTextView = (TextView) tabIndicator.findViewById(R.id.title);
		mTextView.setTextSize(textSize);
		if (colorStateList != null) {
			mTextView.setTextColor(colorStateList);
		}
		// In vertical mode the indicator gets wrap-content width and a height of px2dip(49), and
		// its label is centred vertically and indented by px2dip(10).
		if (!isHorOrVer) {
			LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
			int height=mLayoutParams.height;
			tabIndicator.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px2dip(mContext, 49)));
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setPadding(px2dip(mContext, 10),0, 0, 0);
		}

		mTextView.setText(lableId);
		return tabIndicator;

	}

	private View createIndicatorViewDetails(String lableId, int imageResource) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View tabIndicator = inflater.inflate(R.layout.tab_indicator_horizontal,
				mTabHost.getTabWidget(), false);

		ImageView mImageView = (ImageView) tabIndicator
				.findViewById(R.id.icon);
		mImageView.setImageResource(imageResource);
		TextView mTextView = (TextView) tabIndicator.findViewById(R.id.title);
		mTextView.setText(lableId);

		mTextView.setTypeface(UiUtility.getTypeface(mContext));
		return tabIndicator;

	}

	private View createIndicatorViewDetails(int imageResource) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View tabIndicator = inflater.inflate(R.layout.tab_indicator_horizontal,
				mTabHost.getTabWidget(), false);

		ImageView mImageView = (ImageView) tabIndicator
				.findViewById(R.id.icon);
		mImageView.setImageResource(imageResource);
		TextView mTextView = (TextView) tabIndicator.findViewById(R.id.title);
		mTextView.setVisibility(View.GONE);
		return tabIndicator;

	}
	
	/**
	 * Returns true for null or a zero-length string; the null test runs before length(), so a null
	 * never reaches the method call.
	 */
	public static boolean isEmpty(String str) {

		if (str == "" || str == null || str.length() == 0) {
			return true;
		}

		return false;
	}

	public void createTabHost(String lableId, int imageResource, Intent intent,
			String spec) {
		// setup with mGroup is called before each addTab, because tabs whose content is an intent
		// need the activity group attached to the host.
		mTabHost.setup(mGroup);
		mTabHost.addTab(mTabHost.newTabSpec(spec)
				.setIndicator(createIndicatorView(lableId, imageResource))
				.setContent(intent));
	}

	public void createTabHost(String lableId, int imageResource, Intent intent,
			String spec, int textSize, ColorStateList colorStateList) {
		mTabHost.setup(mGroup);
		mTabHost.addTab(mTabHost
				.newTabSpec(spec)
				.setIndicator(
						createIndicatorView(lableId, imageResource, textSize,
								colorStateList)).setContent(intent));
	}

	public void createTabHostDetails(String lableId, int imageResource,
			Intent intent, String spec) {
		mTabHost.setup(mGroup);
		mTabHost.addTab(mTabHost.newTabSpec(spec)
				.setIndicator(createIndicatorViewDetails(lableId, imageResource))
				.setContent(intent));
	}

	/**
	 * lableId is not used here, so the indicator shows only the icon.
	 */
	public void createTabHostProgramDetails(String lableId, int imageResource,
			Intent intent, String spec) {
		mTabHost.setup(mGroup);
		mTabHost.addTab(mTabHost.newTabSpec(spec)
				.setIndicator(createIndicatorViewDetails(imageResource))
				.setContent(intent));
	}

	
	public void createTabHost(String lableId, int imageResource,
			int bgImageResource, Intent intent, String spec) {
		mTabHost.setup(mGroup);
		mTabHost.addTab(mTabHost
				.newTabSpec(spec)
				.setIndicator(
						createIndicatorView(lableId, imageResource,
								bgImageResource)).setContent(intent));
	}

	/**
	 * Here the tab content is a view id inside the host rather than an activity started from an
	 * intent.
	 */
	public void createTabHost(String lableId, int imageResource,
			int bgImageResource, int layoutId, String spec) {
		mTabHost.setup(mGroup);
		mTabHost.addTab(mTabHost
				.newTabSpec(spec)
				.setIndicator(
						createIndicatorView(lableId, imageResource,
								bgImageResource)).setContent(layoutId));
	}
	
	/**
	 * Multiplies by the display density and rounds half up; for example, 49 at density 3.0 gives
	 * (int)147.5 = 147.
	 */
	public  int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue * scale + 0.5f);  
	}
	
	
	/**
	 * Reads the activity's display metrics, sets their density to 1.0 and pushes them back with
	 * the current configuration, so later dp conversions on these resources use a scale of 1. The
	 * context must be an Activity, because it is cast to reach the window manager.
	 */
	public static void updateConfig(Context context) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		dm.density = 1.0f;
		Math.max(w_screen, h_screen);
		res.updateConfiguration(conf, dm);
	}

}
