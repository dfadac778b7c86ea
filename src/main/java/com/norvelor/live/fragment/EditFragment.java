/*
 * Lists a tag's channels with check boxes and turns each tap into a ChannelUtils.setOwn call, with
 * 1 for checked and 0 for unchecked. The channels load synchronously in onCreateView. Their order
 * fixes both the names shown and the initial checks, so list position i always means
 * channels.get(i). The tag passes through a field and the saved state, not through fragment
 * arguments.
 */
package com.norvelor.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvelor.live.adapter.ChannelUtils;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits which kept channels of a tag (tag id 0: all of them) are the user's own: a checked line
 * is an own channel, tapping a line toggles it.
 */
public class EditFragment extends Fragment {
	private static final String KEY_CONTENT = "EditFragment:Content";
	private TagInfo mInfo;

	public static EditFragment newInstance(TagInfo tInfo) {
		EditFragment fragment = new EditFragment();
		// Set on the instance only; when the system recreates the fragment, onCreate restores it
		// from the saved state instead.
		fragment.mInfo = tInfo;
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
		final ListView listView = new ListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A missing tag or a tag id of 0 passes null as the tag filter.
		Integer tagId = mInfo == null || mInfo.getId() == 0 ? null : mInfo.getId();
		final List<ChannelInfo> channels = new ChannelInfoBusinessManageImpl(getActivity())
				.getChannelInfosByAreaIdAndCustomType(0, -1, tagId);
		List<String> names = new ArrayList<String>();
		for (ChannelInfo info : channels) {
			names.add(info.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
				names));
		for (int i = 0; i < channels.size(); i++) {
			// The initial checks follow the stored customType, so the list opens showing which
			// channels are already the user's own.
			listView.setItemChecked(i, channels.get(i).getCustomType() == 1);
		}
		final ChannelUtils channelUtils = new ChannelUtils(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode the ListView flips the checked state before calling this
				// listener, so isItemChecked already gives the new state: tapping an unchecked
				// line sends 1.
				channelUtils.setOwn(channels.get(position), listView.isItemChecked(position) ? 1 : 0);
			}
		});
		return listView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}
}
