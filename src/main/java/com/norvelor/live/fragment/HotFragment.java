/*
 * Shows recommended columns in a two-column grid built in code. A list given to newInstance is
 * shown at once. Otherwise a worker thread asks ChannelInfoBusinessManageImpl for the tag's
 * recommendations and posts the result to the main thread, where show installs the adapter. Only
 * the tag is saved across recreation, so a recreated fragment fetches again.
 */
package com.norvelor.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norvelor.live.adapter.ChannelHomeGridViewItemAdapter;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended columns of a tag in a two-column grid: the list handed over, or else the server's
 * recommendations for the tag id.
 */
public class HotFragment extends Fragment {
	private static final String KEY_CONTENT = "HotFragment:Content";
	/**
	 * Bound to the main looper so that results from the worker thread reach the views on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TagInfo mInfo;
	private List<RecommendPlayProgramInfo> mRecommends;
	private GridView mGridView;

	public static HotFragment newInstance(TagInfo tInfo) {
		HotFragment fragment = new HotFragment();
		fragment.mInfo = tInfo;
		return fragment;
	}

	public static HotFragment newInstance(TagInfo tInfo, List<RecommendPlayProgramInfo> recommends) {
		HotFragment fragment = newInstance(tInfo);
		// Not saved in onSaveInstanceState; after recreation only mInfo survives.
		fragment.mRecommends = recommends;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridView = new GridView(getActivity());
		mGridView.setNumColumns(2);
		if (mRecommends != null) {
			show(mRecommends);
		} else if (mInfo != null) {
			// Copied into a local so the worker thread reads a fixed value.
			final int catid = mInfo.getId();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<RecommendPlayProgramInfo> list = new ChannelInfoBusinessManageImpl(mGridView.getContext())
							.getColumnRecommend(catid, false);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Cached so that a later onCreateView shows the list without a second
							// request.
							mRecommends = list;
							show(list);
						}
					});
				}
			}).start();
		}
		return mGridView;
	}

	private void show(List<RecommendPlayProgramInfo> list) {
		// The post can run after the fragment has left its activity, and without an activity no
		// adapter is made; a null list shows an empty grid.
		if (mGridView != null && getActivity() != null) {
			mGridView.setAdapter(new ChannelHomeGridViewItemAdapter(getActivity(),
					list == null ? new ArrayList<RecommendPlayProgramInfo>() : list));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}
}
