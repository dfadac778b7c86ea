/*
 * Shows one tag's channels with the progress of the current programme in a three-column grid that
 * has a footer. GetDataThread queries the list and drops HD channels unless the HD-priority
 * setting is at least 1, then posts the list to mHandler. mHandler creates the adapter once and
 * afterwards only passes it changed lists. The receiver is registered in onCreate and unregistered
 * in onDetach, and every action it handles starts a new load. A Timer is started in onStart and
 * cancelled in onStop, and it refreshes the visible progress bars.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.adapter.ChannelUtils;
import com.norvelor.live.adapter.PlayProgramAdapter;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.weiget.GridViewWithHeaderAndFooter;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页Fragment
 */
public final class HomeStyleFragment extends Fragment {

	/**
	 * 保存数据
	 */
	private static final String KEY_CONTENT = "HomeFragment:Content";

	/**
	 * 标签
	 */
	private TagInfo mInfo;

	/**
	 * 最喜频道存在显示
	 */
	private LinearLayout imgDesc;

	/**
	 * gridView
	 */
	private GridViewWithHeaderAndFooter mGridView;

	/**
	 * 频道数据接口
	 */
	private ChannelInfoBusinessManage mChannelInfoBusinessManage;

	/**
	 * 频道adapter
	 */
	private PlayProgramAdapter mChannelAdapter;

	/**
	 * Computed progress outside 0 to 100 is shown as 0.
	 */
	private final int PROGRESS_MAX = 100;

	private GetDataThread mGetDataThread;

	/**
	 * 频道更新广播
	 */
	private HomeStyleBroadcastReceiver mHomeBroadcastReceiver;

	/**
	 * 开启进度条线程
	 */
	Timer mTimer;

	private ChannelUtils channelUtils;

	/**
	 * 当前activity
	 */
	private Activity mActivity;

	/**
	 * 控制栏显示的频道数量
	 */
	private TextView ShowCtrNum;


	/**
	 * This needs onCreateView to have set imgDesc and needs mInfo to be non-null. The hint appears
	 * only for tag id -1 with an empty list.
	 */
	protected void showLive(boolean isLove) {
		if ((mInfo.getId() == -1) && isLove) {
			imgDesc.setVisibility(View.VISIBLE);
		} else {
			imgDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag is kept only in the field, not in the arguments, so a recreated fragment gets it
	 * back only from saved state.
	 */
	public static HomeStyleFragment newInstance(TagInfo tInfo) {
		HomeStyleFragment mFragment = new HomeStyleFragment();
		if (tInfo != null) {
			mFragment.mInfo = tInfo;
		}

		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.i("xyl", "HomeStyleFragment的onAttach执行了.....");
		this.mActivity = activity;
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelUtils = new ChannelUtils(getActivity());
		Logger.i("xyl", "HomeStyleFragment的onCreate执行了.....");
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
		}
		// The 6 dp gap is converted to pixels here, before onCreateView uses it for both grid
		// spacings.
		spacing = Utility.dip2px(mActivity, 6.0F);
		// 注册数据更新广播
		mHomeBroadcastReceiver = new HomeStyleBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelvilix.live.channel.ids");
		intentFilter.addAction("com.pelvilix.live.channel.init");
		// Only the favourites tag also listens for the favourites update action.
		if(!Utility.isEmpty(mInfo)){
			if(mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())){
				intentFilter.addAction(HomeGridFragment.UPDATE_LOVE_CHANNEL);
			}
		}
		mActivity.registerReceiver(mHomeBroadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
		Logger.i("xyl", "HomeStyleFragment的onCreateView执行了.....");
		View view = inflater.inflate(R.layout.fragment_ptr_grid, null, true);
		mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.pull_refresh_grid);
		ShowCtrNum = (TextView) mActivity.findViewById(R.id.show_ctr_num);
		imgDesc = (LinearLayout) view.findViewById(R.id.show_lovedesc);
		// GridView列数
		int columns = 3;
		mGridView.setNumColumns(columns);
		mGridView.setHorizontalSpacing(spacing);
		mGridView.setVerticalFadingEdgeEnabled(false);
		mGridView.setVerticalSpacing(spacing);
		mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		View footerview = View.inflate(mActivity, R.layout.gridview_footview, null);
		mGridView.addFooterView(footerview);

		imgDesc = (LinearLayout) view.findViewById(R.id.show_lovedesc);
		// 加载频道数据
		if (mChannelAdapter == null) {
			// 获取数据
			mGetDataThread = new GetDataThread();
			mGetDataThread.start();
		} else {
			mGridView.setAdapter(mChannelAdapter);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("xyl", "onResume执行了..");
	}

	@Override
	public void onPause() {
		super.onPause();
		Utility.onEventEnd(mActivity, "live_categoryout");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.i("xyl","HomeStyleFragment的onDestoryView执行了");
	}

	public void openLiveDialog(ChannelInfo channelInfo) {
		if(mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())){
			channelUtils.openDeleteLiveDialog(channelInfo);	
		}else{
			channelUtils.openLiveDialog(channelInfo);
		}
		
	}

	/**
	 * 定时更新进度条
	 */
	public void updatePress() {
		// The task runs on the Timer's own thread, first after 30 s and then every 60 s. Child i
		// maps to adapter position getFirstVisiblePosition() + i. If one child throws, it is
		// skipped and the loop carries on.
		if (mGridView != null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					int size = mGridView.getChildCount();
					for (int i = 0; i < size; i++) {
						try {

							View view = mGridView.getChildAt(i);
							ChannelInfo channelInfo = (ChannelInfo) mGridView.getItemAtPosition(mGridView.getFirstVisiblePosition() + i);
							ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.seekBar);
							int proress = DateTools.proressValue(channelInfo.getCurrTime(), channelInfo.getCurrDuration());
							if (proress < 0 || proress > PROGRESS_MAX) {
								mProgressBar.setProgress(0);
							} else {
								mProgressBar.setProgress(proress);
							}
						} catch (Exception e) {
						}
					}
				}
			}, 30000, 60000);
		}
	}

	@Override
	public void onStart() {
		// A new Timer is created on each start, and onStop cancels it.
		updatePress();
		Logger.i("xyl", "onStart方法执行了");
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Setting the field to null lets the next onStart create a new timer.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity.unregisterReceiver(mHomeBroadcastReceiver);
		if(mChannelAdapter!=null){
			mChannelAdapter = null;
		}
		System.gc();
	}

	/**
	 * 获取频道数据
	 */
	private class GetDataThread extends Thread {
		@Override
		public void run() {
			// For versions 0 and 40, tag id -1 runs no query and yields an empty list, which shows
			// the favourites hint. Id 3 uses the custom-type query, and other ids use the per-tag
			// play query. A YkanException sends no result, so the channels already shown stay.
			List<ChannelInfo> result = new ArrayList<ChannelInfo>();
			try {
				if (Contants.APP_VERSION == 0 || Contants.APP_VERSION == 40) {
					int id = mInfo.getId();
					switch (id) {
					case -1:
						break;
					case 3:
						result = mChannelInfoBusinessManage.getChannelInfosByAreaIdAndCustomType(0, -1, mInfo.getId());
						Logger.i("HomeStyleFragment", "wave" + result.size());
						break;
					default:
						result = mChannelInfoBusinessManage.getChannelInfosPlay(id);
						break;
					}
				} else {
					// Every version other than 0 and 40 ignores the tag and uses the no-argument
					// query.
					result = mChannelInfoBusinessManage.getChannelInfosPlay();
				}
			} catch (YkanException e) {
				return;
			}
			// HD channels are removed when the stored priority is below 1. After each removal the
			// index is stepped back and the size reduced, so the element that shifts into place is
			// also checked. For [A(hd), B(hd), C], A and B are removed and C stays.
			int hdPriority = DataUtils.getKeyIntValue(mActivity, DataUtils.HD_PRIORITY);
			if(!Utility.isEmpty(result) && hdPriority < 1){
				// 移除高清频道
				int size = result.size();
				for (int i = 0; i < size; i++) {
					ChannelInfo mainInfo = result.get(i);
					if (mainInfo.isHd()) {
						i--;
						result.remove(mainInfo);
						size--;
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(1, result));
		}

	}

	int spacing;

	/**
	 * This holds the last list delivered. It is compared with each new result so that an unchanged
	 * list does not touch the adapter.
	 */
	private List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<ChannelInfo> result = (ArrayList<ChannelInfo>) msg.obj;
				// A result that arrives when no grid exists is dropped and the held list stays as
				// it was.
				if (mGridView == null) {
					return;
				}
				if (mChannelAdapter != null) {
					// The lists are compared element by element with ChannelInfo.equals.
					if (!channelInfos.equals(result)) {
						mChannelAdapter.updateData(result);
					}
				} else {
					// With no adapter and an empty result, no adapter is created. The empty list
					// is still stored and the hint is still set.
					if (!Utility.isEmpty(result)) {
						mChannelAdapter = new PlayProgramAdapter(mActivity, result, HomeStyleFragment.this);
						mChannelAdapter.setTextView(ShowCtrNum);
						mGridView.setAdapter(mChannelAdapter);
					}
				}
				channelInfos = result;
				showLive((Utility.isEmpty(channelInfos)) ? true : false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 频道更新广播
	 */
	public class HomeStyleBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The ids, init and favourites actions all start a new full load. Any earlier thread is
		 * left running and its result is also posted.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Logger.i("HomeStyleFragment", "HomeStyleBroadcastReceiver action:" + action);
			// 更新频道数据
			if ("com.pelvilix.live.channel.ids".equals(action)) {
				mGetDataThread = new GetDataThread();
				mGetDataThread.start();
			} else if ("com.pelvilix.live.channel.init".equals(action)) {
				mGetDataThread = new GetDataThread();
				mGetDataThread.start();
			}else if(HomeGridFragment.UPDATE_LOVE_CHANNEL.equals(action)){
				mGetDataThread = new GetDataThread();
				mGetDataThread.start();
			}
		}
	}

}
