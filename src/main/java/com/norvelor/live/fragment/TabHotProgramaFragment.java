package com.norvelor.live.fragment;

import com.norvelor.live.adapter.HomeFragmentPagerAdapter;

/** The collections tab: bookings, favourites, records and goods (HotFragment pages). */
public class TabHotProgramaFragment extends TabFragment {

	@Override
	protected HomeFragmentPagerAdapter createAdapter() {
		return new HomeFragmentPagerAdapter(getChildFragmentManager(), this, 4);
	}
}
