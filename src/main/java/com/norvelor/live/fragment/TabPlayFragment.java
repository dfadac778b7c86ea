package com.norvelor.live.fragment;

import com.norvelor.live.adapter.HomeFragmentPagerAdapter;

/** The channels tab: a channel grid (HomeFragment) for every navigation tag. */
public class TabPlayFragment extends TabFragment {

	@Override
	protected HomeFragmentPagerAdapter createAdapter() {
		return new HomeFragmentPagerAdapter(getChildFragmentManager(), this, 2);
	}
}
