package com.norvelor.live.fragment;

import com.common.ScmUtility;
import com.norvelor.live.adapter.HomeFragmentPagerAdapter;

/** The "now playing" tab: the poster grid (HomeStyleFragment) for every navigation tag. */
public class TabMoreFragment extends TabFragment {

	@Override
	protected HomeFragmentPagerAdapter createAdapter() {
		return new HomeFragmentPagerAdapter(getChildFragmentManager(), this, 2,
				ScmUtility.getTagInfosNavigation(getActivity()));
	}
}
