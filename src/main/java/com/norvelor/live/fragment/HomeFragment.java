package com.norvelor.live.fragment;

import android.support.v4.app.Fragment;

import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.TagInfo;

/** A page of channels of one tag; the grid of HomeGridFragment. */
public abstract class HomeFragment extends Fragment {

	public static HomeFragment newInstance(TagInfo tInfo) {
		return HomeGridFragment.newInstance(tInfo);
	}

	/** Puts the channel at the top of the recently watched ones. */
	public abstract void addRecent(ChannelInfo channelInfo);
}
