/*
 * Shows a paged grid of content items for one category and TV app. Each page is fetched on a
 * background DataThread, and the result goes to mHandler on the UI thread, which builds or extends
 * the adapter and then advances mPage. A pull from the bottom of the grid fetches the next page.
 * After a short page, mPage becomes OVER and later pulls only show a toast. Tapping an item sends
 * that item's video app to the TV through SendMsgClient, and the outcome is reported back through
 * the same handler.
 */
package com.zalsatec.ykds.ctrl.wifi.smarttv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.suncamgle.live.R;
import com.zalsatec.wifi.conn.IConnStatus;
import com.zalsatec.wifi.conn.SendMsgClient;
import com.zalsatec.wifi.model.KeyEvent;
import com.zalsatec.wifi.model.VideoApp;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.ui.widget.viewpager.PullToRefreshBase;
import com.zalsatec.ykds.ctrl.ui.widget.viewpager.PullToRefreshGridView;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.lang.reflect.Type;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class WifiContentFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private static final String TAG = WifiContentFragment.class.getSimpleName();
	private DataThread mRunnable;
	private GridView gv;
	// The four what-codes that mHandler switches on; DATA_EMPTY covers both an empty result and a
	// failed request.
	private final int DATA_EMPTY = 1;
	private final int SUCESS = 2;
	private final int PUSH_SUCESS = 3;
	private final int PUSH_FAIL = 4;
	private PullToRefreshGridView mPullRefreshGridView;
	protected Activity mActivity;
	private WifiContentsAdapter mWifiContentsAdapter;
	// A page that comes back with exactly 21 items moves mPage on to the next page; a page with
	// fewer items sets mPage to OVER.
	private int pageSize = 21;
	/** 数据请求的页数，值为-1表示数据已经是最后一页 */
	private int mPage = 1;
	private int tvAppid = 0;
	/** 标签是否已经到最后一页 */
	private final int OVER = -1;
	private WifiContentStyle wifiContentStyle = new WifiContentStyle();

	// Style and app id are also kept as arguments, so a fragment the system recreates lists the
	// same category; one built with the no-argument constructor (a NavModule tab) lists category 0
	// of tvAppid 0.
	@SuppressLint("ValidFragment")
	public WifiContentFragment(WifiContentStyle mWifiContentStyle, int tvAppid) {
		this();
		wifiContentStyle = mWifiContentStyle;
		this.tvAppid = tvAppid;
		Bundle args = new Bundle();
		args.putSerializable("style", mWifiContentStyle);
		args.putInt("tvAppid", tvAppid);
		setArguments(args);
		Logger.e("WifiTabFragmentPagerAdapter", "wifiContentStyle" + wifiContentStyle);
	}

	public WifiContentFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The style and app id are reloaded from the arguments, so a recreated fragment fetches
		// the same category as the original.
		if (getArguments() != null) {
			wifiContentStyle = (WifiContentStyle) getArguments().getSerializable("style");
			tvAppid = getArguments().getInt("tvAppid");
		}
		Logger.e(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yk_ctrl_wifi_content_fragment, null, true);
		initWidget(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullRefreshGridView.setOnRefreshListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initWidget(View view) {
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gv);
		// Only pulling from the end triggers a load, which is why onPullDownToRefresh is empty.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gv = mPullRefreshGridView.getRefreshableView();
		// If an adapter is still held from an earlier view, it is attached to the new grid at
		// once, before the fresh fetch finishes.
		if (!Utility.isEmpty(mWifiContentsAdapter)) {
			gv.setAdapter(mWifiContentsAdapter);
			gv.setOnItemClickListener(mOnItemClickListener);
		}
		mHandler.removeCallbacks(mRunnable);
		// The first page is requested as soon as the view is built; later pages are requested by
		// onPullUpToRefresh.
		mRunnable = new DataThread();
		mRunnable.start();
	}

	// Runs off the UI thread and only reads mPage; mPage is changed only in handleMessage, on the
	// UI thread.
	private class DataThread extends Thread {

		@Override
		public void run() {
			try {
				// After the last page no request is made; a toast appears and the refresh ends.
				if (mPage == OVER) {
					// Toasts must be shown on the UI thread
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mPullRefreshGridView.onRefreshComplete();
							Toast.makeText(mActivity, "已经是最后一页", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				WifiSmartDataServiceImpl mWifiSmartDataServiceImpl = new WifiSmartDataServiceImpl(mActivity);
				List<WifiDetailsContent> wifiDetailsContents = mWifiSmartDataServiceImpl.getWifiDetailsContents(wifiContentStyle.getCid(), tvAppid, mPage, pageSize);
				// A failed fetch leaves mPage unchanged, so the next pull asks for the same page
				// again.
				if (Utility.isEmpty(wifiDetailsContents)) {
					mHandler.sendEmptyMessage(DATA_EMPTY);
				} else {
					Message message = mHandler.obtainMessage();
					message.obj = wifiDetailsContents;
					message.what = SUCESS;
					mHandler.sendMessage(message);
				}
			} catch (YkanException e) {
				mHandler.sendEmptyMessage(DATA_EMPTY);
			}
		}
	}

	// The Handler is bound to the thread that creates the fragment, so handleMessage can touch
	// views and show toasts.
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_EMPTY:
				mPullRefreshGridView.onRefreshComplete();
				Toast.makeText(mActivity, "数据下载失败", Toast.LENGTH_SHORT).show();
				break;
			case PUSH_SUCESS:
				Toast.makeText(mActivity, "推送成功！", Toast.LENGTH_SHORT).show();
				break;
			case PUSH_FAIL:
				Toast.makeText(mActivity, "sorry,推送失败.", Toast.LENGTH_SHORT).show();
				break;
			case SUCESS:
				@SuppressWarnings("unchecked")
				List<WifiDetailsContent> wifiDetailsContents = (List<WifiDetailsContent>) msg.obj;
				// The first page creates the adapter over the received list; each later page is
				// appended to it item by item.
				if (Utility.isEmpty(mWifiContentsAdapter)) {
					mWifiContentsAdapter = new WifiContentsAdapter(mActivity, wifiDetailsContents);
				} else {
					for (WifiDetailsContent mWifiDetailsContent : wifiDetailsContents) {
						mWifiContentsAdapter.add(mWifiDetailsContent);
					}
					mWifiContentsAdapter.notifyDataSetChanged();
				}

				gv.setAdapter(mWifiContentsAdapter);
				gv.setOnItemClickListener(mOnItemClickListener);
				// Scrolls to the last loaded item, so the grid stays at the bottom where the next
				// pull starts.
				gv.setSelection(mWifiContentsAdapter.getMaxPosition());
				mPullRefreshGridView.onRefreshComplete();
				// For example, 21 items on page 1 make mPage 2, while 15 items set mPage to OVER
				// and end paging.
				if (wifiDetailsContents.size() == pageSize) {
					mPage++;
				} else {
					mPage = OVER;
				}
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position is used directly as an index into the adapter's list.
			WifiDetailsContent mWifiDetailsContent = mWifiContentsAdapter.getWifiDetailsContents().get(position);
			SendMsgClient msgClient = new SendMsgClient(mActivity.getApplicationContext());
			// With no TV stored yet, msgClient finds it on the LAN before the push.
			WifiDevice wifiDevice = CtrlDataUtils.getWifiDevice(mActivity);
			msgClient.setIP(wifiDevice == null ? null : wifiDevice.getIp());
			final KeyEvent keyEvent = new KeyEvent();
			// The key value is the JSON form of the tapped item's VideoApp, built by getKeyvalue.
			keyEvent.setKeycode(keyEvent.KEYEVENT_PUSH_MSG);
			keyEvent.setKeyvalue(getKeyvalue(mWifiDetailsContent));
			msgClient.sendMsg(keyEvent);
			msgClient.setConnStatus(new IConnStatus() {

				@Override
				public void onConnectChange(boolean byEnable) {
					// The push result is shown only as a toast, posted to mHandler from the status
					// callback.
					if (byEnable) {
						// 如果连接成功
						mHandler.sendEmptyMessage(PUSH_SUCESS);
					} else {
						// 如果连接失败
						mHandler.sendEmptyMessage(PUSH_FAIL);
					}
				}
			});
		}
	};

	// Passes the item's VideoApp and its generic type, taken from a Gson TypeToken, to JsonUtil;
	// the string it returns becomes the push payload.
	private String getKeyvalue(WifiDetailsContent mWifiDetailsContent) {
		Type type = new TypeToken<VideoApp>() {
		}.getType();
		return JsonUtil.parseToObjecta(mWifiDetailsContent.getmVideoApp(), type);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once the adapter is dropped, the next SUCESS message builds a new adapter instead of
		// appending to the old one.
		if (!Utility.isEmpty(mWifiContentsAdapter)) {
			mWifiContentsAdapter = null;
		}
		System.gc();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Fetches the page held in mPage; if that is OVER, the thread only ends the refresh and
		// shows a toast.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new DataThread();
		mRunnable.start();
	}

}
