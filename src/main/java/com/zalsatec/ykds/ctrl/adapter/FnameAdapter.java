/*
 * Shows one brand per row and, on the first row of each index letter, the letter header and
 * divider. The letter comes from getSection, and getView finds the first row of a letter with
 * getPositionForSection.
 */
package com.zalsatec.ykds.ctrl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Results;

import java.util.List;

/**
 * The brand list: each brand's name, with its index letter shown above the first brand of each
 * letter. A name not starting with A-Z goes under "#".
 */
public class FnameAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Results> fnames;

	public FnameAdapter(Context context, List<Results> fnames) {
		this.mContext = context;
		this.fnames = fnames;
	}

	private static char getSection(Results results) {
		String name = results.getName();
		// The trimmed first character is uppercased: "sony" gives 'S', while "3M" gives '3' and
		// then '#'.
		char c = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.trim().charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/**
	 * The first position whose index letter is section, or -1.
	 */
	public int getPositionForSection(char section) {
		// Linear scan from the top, so a letter gets a single header only when the list is already
		// grouped by letter.
		for (int i = 0; i < fnames.size(); i++) {
			if (getSection(fnames.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return fnames == null ? 0 : fnames.size();
	}

	@Override
	public Object getItem(int position) {
		return fnames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yk_ctrl_fname_listitem, parent, false);
		}
		Results results = fnames.get(position);
		char section = getSection(results);
		// A row shows the header only when it is the earliest row with its letter; this runs the
		// scan for every row drawn.
		boolean first = getPositionForSection(section) == position;
		View catalog = convertView.findViewById(R.id.catalog);
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		// The letter is set only when the catalog view is a TextView.
		if (catalog instanceof TextView) {
			((TextView) catalog).setText(String.valueOf(section));
		}
		convertView.findViewById(R.id.v_cc).setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_showname)).setText(results.getName());
		return convertView;
	}
}
