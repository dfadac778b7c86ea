/*
 * Fetches the guess entries on a worker thread before the pager is built, then hands them to the
 * adapter with page type 16, or an empty list when the request failed.
 */
package com.norvelor.live.fragment;

import com.norvelor.live.adapter.HomeFragmentPagerAdapter;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/** The interaction tab: the server's guess entries split over the channel tags. */
public class TabInteractiveFragment extends TabFragment {

	@Override
	protected boolean needsBackground() {
		return true;
	}

	/**
	 * Volatile because loadInBackground writes it on the worker thread and createAdapter later
	 * reads it on the UI thread.
	 */
	private volatile List<Guessing> guessings;

	@Override
	protected void loadInBackground() {
		try {
			guessings = new ChannelInfoBusinessManageImpl(getActivity()).requestGuessing();
		} catch (YkanException e) {
			Logger.e("TabInteractiveFragment", e.getMessage() + "");
		}
	}

	@Override
	protected HomeFragmentPagerAdapter createAdapter() {
		return new HomeFragmentPagerAdapter(getChildFragmentManager(), this, 16,
				guessings == null ? new ArrayList<Guessing>() : guessings);
	}
}
