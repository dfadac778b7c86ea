/*
 * Shows an untitled list dialog built from RemoteControlData entries and reports the tapped entry
 * to a listener. onCreate builds one label per entry in the same order as the data, so a row's
 * position is also that entry's index in datas.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalsatec.ykds.ctrl.model.RemoteControlData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a remote's keys (by their name, else their key) and hands back the one tapped.
 */
public class RemoteDialog extends Dialog {

	public interface OnRemoteSelectedListener {
		void onSelected(RemoteControlData remoteControlData);
	}

	private final List<RemoteControlData> datas;
	private final OnRemoteSelectedListener listener;

	public RemoteDialog(Context context, List<RemoteControlData> datas,
			OnRemoteSelectedListener listener) {
		super(context);
		// A null list becomes an empty one, so the dialog opens with no rows instead of failing
		// when onCreate loops over it.
		this.datas = datas == null ? new ArrayList<RemoteControlData>() : datas;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects a window feature requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		List<String> names = new ArrayList<String>();
		for (RemoteControlData data : datas) {
			names.add(TextUtils.isEmpty(data.getRcdKeyName()) ? data.getRcdKey() : data.getRcdKeyName());
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the listener runs.
				dismiss();
				if (listener != null) {
					listener.onSelected(datas.get(position));
				}
			}
		});
		setContentView(listView);
	}
}
