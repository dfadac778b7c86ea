/*
 * Shows one tag's channels in a grid and keeps that grid current. A ThreadData worker queries the
 * channel list and posts it to mHandler as message 1, which rebuilds the adapter, sets the
 * favourites hint and then queues message 2 to record the tallest item height.
 * HomeBroadcastReceiver is registered in onAttach and unregistered in onDetach. It either narrows
 * the list to a comma-separated set of ids or reloads the list in full. The tag comes from
 * newInstance, from the fragment arguments or from saved state, and getChannelData, showLive and
 * openLiveDialog all read it.
 */
package com.norvelor.live.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.adapter.ChannelGridAdapter;
import com.norvelor.live.adapter.ChannelUtils;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Programs Fragments
 */
public final class HomeGridFragment extends HomeFragment {

	/**
	 * 列表view
	 */
	private GridView mGridView;

	/**
	 * 最喜爱频道存在提示
	 */
	private LinearLayout imgDesc;

	/**
	 * 标签数据
	 */
	private TagInfo mInfo;

	/**
	 * 频道Adapter
	 */
	private ChannelGridAdapter mChannelAdapter;

	/**
	 * 频道数据接口
	 */
	private ChannelInfoBusinessManage mChannelInfoBusinessManage;

	/**
	 * 频道更新广播
	 */
	private HomeBroadcastReceiver mHomeBroadcastReceiver;

	/**
	 * 线程
	 */
	private ThreadData mRunnable;

	/**
	 * 控制栏显示的频道数量
	 */
	private TextView ShowCtrNum;

	/**
	 * 更新最喜频道
	 */
	public static final String UPDATE_LOVE_CHANNEL = "com.pelvilix.live.channel.update_love";

	/**
	 * 更新最近频道
	 */
	public static final String UPDATE_RECENT_CHANNEL = "com.pelvilix.live.channel.update_recent";

	/**
	 * 当前activity
	 */
	private Activity mActivity;

	/**
	 * 频道加载handler
	 */
	public Handler mHandler = new Handler() {

		// Message 1 carries the loaded list in obj and replaces the adapter. Message 2 only
		// measures the first visible child.
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<ChannelInfo> cInfos = (List<ChannelInfo>) msg.obj;
				// 列表编辑后先清空旧的adapter数据
				if (DataUtils.getEditToHome(mActivity) == 1102) {
					if (null != mChannelAdapter) {
						mChannelAdapter.clear();
						System.gc();
					}
				}
				// A new adapter is built on every load and given the activity's channel-count
				// TextView.
				mChannelAdapter = new ChannelGridAdapter(mActivity, cInfos, HomeGridFragment.this);
				mChannelAdapter.setTextView(ShowCtrNum);
				if (mGridView != null) {
					mGridView.setAdapter(mChannelAdapter);
				}
				// A null or empty list passes true, but showLive shows the hint only for tag id
				// -1.
				showLive((Utility.isEmpty(cInfos)) ? true : false);
				// This is queued behind the current message, so the height check runs after the
				// new adapter has been set.
				sendEmptyMessage(2);
				break;
			case 2:
				if (mGridView != null) {
					// 记录列表项的最大高度
					View view = mGridView.getChildAt(0);
					if (view != null) {
						int h = view.getMeasuredHeight();
						// The stored height only ever grows. With 120 stored, a 140 child saves
						// 140 both statically and through DataUtils, while a 100 child changes
						// nothing.
						if (h > Contants.itemHigt) {
							Contants.itemHigt = h;
							DataUtils.setItemHeight(mActivity, h);
						}
					}
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * A null tag leaves mInfo null. The null is still written to the arguments.
	 */
	public static HomeGridFragment newInstance(TagInfo tInfo) {
		HomeGridFragment mFragment = new HomeGridFragment();
		if (tInfo != null) {
			mFragment.mInfo = tInfo;
		}
		// Kept as an argument too, so a fragment the system recreates has its tag in onAttach.
		Bundle args = new Bundle();
		args.putSerializable(KEY_CONTENT, tInfo);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The receiver always listens for the ids and init actions. A tag named like
		// R.string.app_select also gets the favourites update, and a tag named "最近" gets the
		// recent update.
		super.onAttach(activity);
		this.mActivity = activity;
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(activity);
		mHomeBroadcastReceiver = new HomeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelvilix.live.channel.ids");
		intentFilter.addAction("com.pelvilix.live.channel.init");
		// A recreated fragment has no field set yet, so the tag is read back from the arguments
		// written in newInstance.
		if (mInfo == null && getArguments() != null) {
			mInfo = (TagInfo) getArguments().getSerializable(KEY_CONTENT);
		}
		if(!Utility.isEmpty(mInfo)){
			if(mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())){
				intentFilter.addAction(UPDATE_LOVE_CHANNEL);
			}else if("最近".equals(mInfo.getName())){
				intentFilter.addAction(UPDATE_RECENT_CHANNEL);
			}
		}
		mActivity.registerReceiver(mHomeBroadcastReceiver, intentFilter);
	}

	/**
	 * The same key stores the tag both in the arguments and in the saved state.
	 */
	private static final String KEY_CONTENT = "HomeFragment:Content";
	
	private ChannelUtils channelUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mInfo != null) {
		}
		
		channelUtils = new ChannelUtils(getActivity());
		// A tag in saved state overrides the one from onAttach.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
		} 
		mHandler.removeCallbacks(mRunnable);
		// Each load uses a new worker thread that ends after posting message 1.
		mRunnable = new ThreadData();
		mRunnable.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_grid_fragment, null, true);
		mGridView = (GridView) view.findViewById(R.id.program_gridview);
		imgDesc = (LinearLayout) view.findViewById(R.id.show_lovedesc);
		// This view is looked up in the activity's layout, not in the fragment's.
		ShowCtrNum = (TextView) mActivity.findViewById(R.id.show_ctr_num);
		// When the view is recreated, the existing adapter is reattached and nothing is reloaded.
		if (null != mChannelAdapter) {
			mGridView.setAdapter(mChannelAdapter);
		}
		return view;
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list is reloaded on start only when the edit flag is 1102.
		if(DataUtils.getEditToHome(mActivity)==1102){
			mHandler.removeCallbacks(mRunnable);
			mRunnable = new ThreadData();
			mRunnable.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Utility.onEventBegin(mActivity, "live_listin");
	}

	@Override
	public void onPause() {
		super.onPause();
		Utility.onEventEnd(mActivity, "live_listout");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(mRunnable);
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		if (!Utility.isEmpty(mHomeBroadcastReceiver)) {
			mActivity.unregisterReceiver(mHomeBroadcastReceiver);
		}
		// Clearing the adapter here means a later message 1 builds a new one rather than reusing
		// it.
		if(mChannelAdapter!=null){
			mChannelAdapter.clear();
			mChannelAdapter = null;
		}
		System.gc();
	}

	/**
	 * The grid is looked up in the given view only if none is held yet. A reload is then started.
	 */
	public void updateView(@SuppressWarnings("hiding") View view) {
		if (mGridView == null) {
			mGridView = (GridView) view.findViewById(R.id.program_gridview);
		}
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new ThreadData();
		mRunnable.start();
	}

	public void addRecent(ChannelInfo channelInfo) {
		if (!Utility.isEmpty(channelInfo)) {
			mChannelInfoBusinessManage.changeRecent(channelInfo);
		}
	}

	/**
	 * This needs mInfo to be non-null. A tag named like app_select opens the delete dialog, and
	 * any other tag opens the normal dialog.
	 */
	public void openLiveDialog(ChannelInfo channelInfo) {
		if(mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())){
			channelUtils.openDeleteLiveDialog(channelInfo);	
		}else{
			channelUtils.openLiveDialog(channelInfo);
		}
	}
	

	/**
	 * 线程加载频道数据
	 */
	private class ThreadData extends Thread {

		/**
		 * The query runs on this worker thread. The result is handled on the thread that created
		 * mHandler.
		 */
		@Override
		public void run() {
			// 获取数据
			Message msg = mHandler.obtainMessage();
			msg.obj = getChannelData();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取频道数据
	 */
	private List<ChannelInfo> getChannelData() {
		// The query depends on Contants.APP_VERSION. For 0 or 40, tag id ≤ 0 uses the two-argument
		// form, so id -1 gives (1, -1), while a positive id gives (0, 1, id). Version 20 does the
		// same when MENULIMIT > 0 and otherwise passes a null id. Every other version passes (0,
		// 1, id).
		List<ChannelInfo> listInfo = null;
		if(Contants.APP_VERSION==0 || Contants.APP_VERSION==40){
			if(mInfo.getId()<=0){
				listInfo = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(1,mInfo.getId());
			}else{
				listInfo = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(0,1,mInfo.getId());
			}
		}else if(Contants.APP_VERSION==20){
			if(Contants.MENULIMIT>0){
				if(mInfo.getId()<=0){
					listInfo = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(1,mInfo.getId());
				}else{
					listInfo = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(0,1,mInfo.getId());
				}
			}else{
				listInfo = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(0,1,null);
			}
		}else{
			listInfo = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(0,1,mInfo.getId());
		}
		if(listInfo!=null){
			for(ChannelInfo info : listInfo){
				Logger.e("ChannelActivity", "listInfo:"+info.toString());
			}
		}
		return listInfo;
	}

	/**
	 * 频道更新广播
	 */
	public class HomeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This runs a fresh query directly in onReceive, before the action is checked.
			List<ChannelInfo> mChannelInfo = new ArrayList<ChannelInfo>();
			String id = intent.getStringExtra("ids");
			List<ChannelInfo> cInfos = getChannelData();
			String action = intent.getAction();
			// 设置ID更新
			if ("com.pelvilix.live.channel.ids".equals(action)) {
				if (!Utility.isEmpty(id)) {
					// Matches keep the order of the queried list, not the order of the extra. For
					// example, "5,2" over channels [2,3,5] yields [2,5]. A missing or empty extra
					// passes an empty list to the adapter.
					String[] cid = id.split(",");
					for (ChannelInfo channelInfo : cInfos) {
						for (String s : cid) {
							int ids = Utility.CInt(s, 0);
							if (channelInfo.getId() == ids) {
								mChannelInfo.add(channelInfo);
								break;
							}
						}
					}
				}
				if (mChannelAdapter != null) {
					mChannelAdapter.updateView(mChannelInfo);
				}
			} else if ("com.pelvilix.live.channel.init".equals(action) ||
					UPDATE_LOVE_CHANNEL.equals(action) ||
					UPDATE_RECENT_CHANNEL.equals(action)) {
				
				// The init, favourites and recent actions all go through the same message-1 path
				// as a thread load.
				Message message = new Message();
				message.what = 1;
				message.obj = cInfos;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 显示最喜频道提示
	 */
	protected void showLive(boolean isLove) {
		// imgDesc is null until onCreateView runs, so any call before then does nothing.
		if(!Utility.isEmpty(imgDesc)){
			if ((mInfo.getId() == -1) && isLove) {
				imgDesc.setVisibility(View.VISIBLE);
			} else {
				imgDesc.setVisibility(View.GONE);
			}
		}
	}
}
