/*
 * Wraps whatever adapter is set in a FooterAdapter that appends blank padding cells and footer
 * rows after the real items. The wrapper reads the footer list and column count each time it is
 * asked, so adding a footer or changing columns only needs a data-set notification. For example,
 * with 7 items, 3 columns and 2 footers, the count is 9 + 6 = 15: positions 7 and 8 are blank
 * padding, footers sit at 9 and 12, and the rest of their rows are blank.
 */
package com.norvelor.live.weiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows footer views below its items: the last row is padded with empty cells
 * and each footer takes the first cell of a row of its own.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<View> mFooterViews = new ArrayList<View>();
	/**
	 * Only updated through setNumColumns; read by columns() for all padding and footer arithmetic.
	 */
	private int mNumColumns;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mNumColumns = numColumns;
	}

	/**
	 * A zero or negative value, such as GridView.AUTO_FIT, counts as one column so the modulo and
	 * multiplication below never see zero.
	 */
	private int columns() {
		return Math.max(1, mNumColumns);
	}

	public void addFooterView(View v) {
		mFooterViews.add(v);
		// If an adapter is already set, the wrapper is told to change so its count grows by one
		// row; before setAdapter nothing needs telling because getCount reads the list live.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof FooterAdapter) {
			((FooterAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The previous wrapper stops observing its inner adapter, so that adapter's later changes
		// no longer reach a discarded wrapper.
		ListAdapter old = getAdapter();
		if (old instanceof FooterAdapter) {
			((FooterAdapter) old).release();
		}
		super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
	}

	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver;

		FooterAdapter(ListAdapter adapter) {
			this.mAdapter = adapter;
			// Forwards change and invalidation from the inner adapter to the grid, which only
			// observes this wrapper.
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			adapter.registerDataSetObserver(mObserver);
		}

		private void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int paddedItemCount() {
			int count = mAdapter.getCount();
			int rest = count % columns();
			return rest == 0 ? count : count + columns() - rest;
		}

		@Override
		public int getCount() {
			return paddedItemCount() + mFooterViews.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Padding and footer cells are never clickable.
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Padding and footer views are kept out of recycling, so they are never handed to the
			// inner adapter as a convertView.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			// Negative for the padding between the last item and the first footer row; those
			// positions fall through to a blank view.
			int footerPosition = position - paddedItemCount();
			if (footerPosition >= 0 && footerPosition % columns() == 0) {
				return mFooterViews.get(footerPosition / columns());
			}
			View empty = new View(parent.getContext());
			empty.setVisibility(View.INVISIBLE);
			return empty;
		}
	}
}
