/*
 * Builds a ViewPager in code and adds it over the activity's current content, with one coloured
 * page per entry in PAGE_COLORS, numbered like "2/3". Only the last page reacts to taps. finish
 * sends GUIDE_VERSION as an empty message to the caller's handler, and mDone makes sure it is sent
 * once even after repeated taps. The pager is not removed here.
 */
package com.norvelor.live.controls.viewPage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.SplashActivity;

/**
 * The first-run guide: full-screen pages laid over the start screen. Tapping the last page ends
 * the guide by sending SplashActivity.GUIDE_VERSION to the handler.
 */
public class GuideViewPager {
	/**
	 * The page count is the length of this array; each added colour adds a page.
	 */
	private static final int[] PAGE_COLORS = { Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47),
			Color.rgb(0xFB, 0x8C, 0x00) };
	private final Handler mHandler;
	private boolean mDone;

	public GuideViewPager(final Activity activity, Handler handler) {
		this.mHandler = handler;
		final ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGE_COLORS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key object returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				TextView page = new TextView(activity);
				page.setBackgroundColor(PAGE_COLORS[position]);
				page.setTextColor(Color.WHITE);
				page.setTextSize(28);
				page.setGravity(Gravity.CENTER);
				page.setText((position + 1) + "/" + PAGE_COLORS.length);
				// With three colours the last index is 3 - 1 = 2.
				if (position == PAGE_COLORS.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added for this page.
				container.removeView((View) object);
			}
		});
		activity.addContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void finish() {
		if (!mDone) {
			mDone = true;
			mHandler.sendEmptyMessage(SplashActivity.GUIDE_VERSION);
		}
	}
}
