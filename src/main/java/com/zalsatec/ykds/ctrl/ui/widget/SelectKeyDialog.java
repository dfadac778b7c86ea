/*
 * Shows an untitled list of two or three fixed choices loaded from string resources and reports
 * the tapped row's index to a listener. The index is the row position, so 0 and 1 are always the
 * first two choices, and 2 exists only when showOther is true.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.suncamgle.live.R;

/**
 * Picks what a scene does with a remote: 0 open, 1 close, and (unless turned off) 2 another key.
 */
public class SelectKeyDialog extends Dialog {

	public interface OnListSelectedListener {
		void onSelect(int position);
	}

	private final OnListSelectedListener listener;
	private final boolean showOther;

	/**
	 * Shows all three rows by default.
	 */
	public SelectKeyDialog(Context context, OnListSelectedListener listener) {
		this(context, listener, true);
	}

	public SelectKeyDialog(Context context, OnListSelectedListener listener, boolean showOther) {
		super(context);
		this.listener = listener;
		this.showOther = showOther;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android throws for a window feature requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context c = getContext();
		// The row order fixes the indexes the listener receives, so reordering these strings
		// changes what each index means to every caller.
		String[] items = showOther ? new String[] { c.getString(R.string.scene_key_on), c.getString(R.string.scene_key_off),
				c.getString(R.string.scene_key_other) } : new String[] { c.getString(R.string.scene_key_on), c.getString(R.string.scene_key_off) };
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the listener runs.
				dismiss();
				if (listener != null) {
					listener.onSelect(position);
				}
			}
		});
		setContentView(listView);
	}
}
