// Stand-in for base-rvadapter's MultiItemTypeAdapter (com.zhy.adapter.recyclerview, not served by
// any registry): a RecyclerView.Adapter over a list that inflates each item's layout, lets convert()
// fill it, and reports taps and long presses to its OnItemClickListener.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The library's adapter picks each item's layout and binding through item view delegates
 * registered on it; this one has no delegates, so a subclass must supply both itself through
 * getItemLayoutId and convert.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
	protected Context mContext;
	protected List<T> mDatas;
	protected OnItemClickListener mOnItemClickListener;

	public MultiItemTypeAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	protected abstract int getItemLayoutId(int viewType);

	protected abstract void convert(ViewHolder holder, T t, int position);

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, getItemLayoutId(viewType));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) mOnItemClickListener.onItemClick(v, holder, pos);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int pos = holder.getAdapterPosition();
				return mOnItemClickListener != null && pos != RecyclerView.NO_POSITION && mOnItemClickListener.onItemLongClick(v, holder, pos);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		convert(holder, mDatas.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}
}
