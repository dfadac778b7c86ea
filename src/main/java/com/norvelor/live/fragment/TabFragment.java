package com.norvelor.live.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvelor.live.adapter.HomeFragmentPagerAdapter;

/**
 * A TV-guide tab: a pager of pages with a title strip, filled by the subclass's
 * HomeFragmentPagerAdapter. The UPDATE_TABTAG broadcast (sent after the provider changed) builds
 * the pages again.
 */
public abstract class TabFragment extends Fragment {
	public static final String UPDATE_TABTAG = "com.pelvilix.live.update_tabtag";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ViewPager mPager;
	private HomeFragmentPagerAdapter mAdapter;

	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	/** Builds the adapter over this tab's pages, on the UI thread (the pages make Handlers). */
	protected abstract HomeFragmentPagerAdapter createAdapter();

	/** True when the tab asks the server first, in loadInBackground. */
	protected boolean needsBackground() {
		return false;
	}

	/** Fetches what createAdapter needs; runs on a worker thread when needsBackground. */
	protected void loadInBackground() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activity.registerReceiver(mUpdateReceiver, new IntentFilter(UPDATE_TABTAG));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPager = new ViewPager(getActivity());
		mPager.setId(View.generateViewId());
		PagerTabStrip strip = new PagerTabStrip(getActivity());
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP;
		mPager.addView(strip, lp);
		reload();
		return mPager;
	}

	private void reload() {
		if (!needsBackground()) {
			show(createAdapter());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadInBackground();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isAdded()) {
							show(createAdapter());
						}
					}
				});
			}
		}).start();
	}

	private void show(HomeFragmentPagerAdapter adapter) {
		if (mPager == null || !isAdded()) {
			return;
		}
		if (mAdapter != null) {
			mAdapter.setFragments();
		}
		mAdapter = adapter;
		mPager.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		mPager = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(mUpdateReceiver);
		super.onDetach();
	}
}
