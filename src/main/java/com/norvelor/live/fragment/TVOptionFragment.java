/*
 * Builds a list of what the channels of one tag play now and next. onCreateView starts a worker
 * thread that runs load and posts the resulting lines to the main thread as a simple ArrayAdapter.
 * onDestroyView clears mListView so that a late result is dropped. The tag and the style are both
 * saved and restored across recreation.
 */
package com.norvelor.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the channels of a tag show now and next, one line each. Style 1 keeps only the user's own
 * channels (customType 1); style 0 shows them all.
 */
public class TVOptionFragment extends Fragment {
	private static final String TAG = "TVOptionFragment";
	private static final String KEY_CONTENT = "TVOptionFragment:Content";
	private static final String KEY_STYLE = "TVOptionFragment:Style";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TagInfo mInfo;
	private int mStyle;
	private ListView mListView;

	public static TVOptionFragment newInstance(TagInfo tInfo, int style) {
		TVOptionFragment fragment = new TVOptionFragment();
		fragment.mInfo = tInfo;
		fragment.mStyle = style;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
			// Read only when the tag was saved; a missing style key keeps the value already set.
			mStyle = savedInstanceState.getInt(KEY_STYLE, mStyle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		if (mInfo != null) {
			final ChannelInfoBusinessManage manage = new ChannelInfoBusinessManageImpl(getActivity());
			final int tagId = mInfo.getId();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<String> lines = load(manage, tagId);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListView != null && getActivity() != null) {
								mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
										android.R.layout.simple_list_item_1, lines));
							}
						}
					});
				}
			}).start();
		}
		return mListView;
	}

	private List<String> load(ChannelInfoBusinessManage manage, int tagId) {
		List<String> lines = new ArrayList<String>();
		Set<Integer> own = new HashSet<Integer>();
		// For style 1 the ids of the own channels are gathered first, so the playing list can be
		// filtered by membership.
		if (mStyle == 1) {
			for (ChannelInfo info : manage.getChannelInfosByAreaIdAndCustomType(0, 1, null)) {
				own.add(info.getId());
			}
		}
		try {
			List<ChannelInfo> playing = manage.getChannelInfosPlay(tagId);
			if (playing != null) {
				for (ChannelInfo info : playing) {
					// With own ids {3, 7} and playing channels 3, 5 and 7, only channels 3 and 7
					// get a line.
					if (mStyle == 1 && !own.contains(info.getId())) {
						continue;
					}
					// Each entry spans two lines: the name, two spaces, and the current time and
					// title, then the next time and title. nz turns each null into an empty string
					// so no "null" appears.
					lines.add(info.getName() + "  " + nz(info.getCurrTime()) + " " + nz(info.getCurrTitle())
							+ "\n" + nz(info.getNextTime()) + " " + nz(info.getNextTitle()));
				}
			}
		} catch (YkanException e) {
			// Appending "" turns a null message into the text "null". A failed request returns the
			// lines built so far, which is an empty list when the fetch itself throws.
			Logger.e(TAG, e.getMessage() + "");
		}
		return lines;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onDestroyView() {
		// The posted runnable checks this field, so nulling it here stops an adapter from being
		// set on a discarded view.
		mListView = null;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
		outState.putInt(KEY_STYLE, mStyle);
	}
}
