package com.norvelor.live.fragment;

import com.common.ScmUtility;
import com.norvelor.live.adapter.HomeFragmentPagerAdapter;

/** The programme-guide tab: a TVOptionFragment for every navigation tag. */
public class TabTvOptionFragment extends TabFragment {

	@Override
	protected HomeFragmentPagerAdapter createAdapter() {
		return new HomeFragmentPagerAdapter(getChildFragmentManager(), this, 0,
				ScmUtility.getTagInfosNavigation(getActivity()));
	}
}
