/*
 * Binds a list of ChannelInfo items to grid cells that show an icon, the channel name and its
 * control number, and wires each cell's background view to click and long-click handlers. A click
 * passes a double-click guard and then calls controlClick, which sends the channel's control
 * number through RemoteControlUtil on a new thread and hands it mHandler. The handler then appends
 * digits to an overlay TextView and later hides it. The overlay has to be supplied through
 * setTextView first. updateView merges fresh program data into the existing items by id and then
 * redraws the grid.
 */
package com.norvelor.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.activity.ChannelProgramListActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.fragment.HomeFragment;
import com.norvelor.live.fragment.HomeGridFragment;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.ImageUtils;
import com.norvelor.live.utils.impl.RequestImageBitmap;
import com.norvelor.live.utils.impl.SdcWithReadWrite;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

public class ChannelGridAdapter extends ArrayAdapter<ChannelInfo> {

	private static final String TAG = "ChannelAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private RequestImageBitmap mRequestImageBitmap;
	private TextView ShowCtrNum;
	/**
	 * Overlay text that grows as digits arrive. controlClick resets it to a prefix holding the
	 * channel name, and each case-1 message appends msg.arg1, so digits 1 then 2 leave it ending
	 * in "12".
	 */
	private String changeChannel="正在换台      ";
	
	private Fragment fragment;
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * adapter, so messages posted from the worker thread in controlClick are handled on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 1: a digit was sent, append it to the overlay text; -1: hide the overlay
			switch (msg.what) {
			case 1:
				Logger.d(TAG,"ShowCtrNum:"+String.valueOf(ShowCtrNum));
				if (!Utility.isEmpty(ShowCtrNum)) {
					if(ShowCtrNum.getVisibility()!=View.VISIBLE){
						ShowCtrNum.setVisibility(View.VISIBLE);
					}
					changeChannel =changeChannel+ msg.arg1; 
					ShowCtrNum.setText(changeChannel);
				}
				break;
			case -1:
				if (!Utility.isEmpty(ShowCtrNum)) {
					ShowCtrNum.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	public ChannelGridAdapter(Context context, List<ChannelInfo> objects,Fragment fragment) {
		super(context, R.layout.channel_program_listview_item, objects);
		this.fragment=fragment;
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// getDimension returns pixels as a float and the cast truncates it; the same value is used
		// for width and height, so icons are square.
		int width_height = (int) this.mContext.getResources().getDimension(R.dimen.channel_icon_size);
		this.mRequestImageBitmap = new RequestImageBitmap(SdcWithReadWrite.EnumImageType.Channel, new RequestImageBitmap.ImageViweDefaultBitmap() {

			@Override
			public Bitmap getDefaultBitmap() {

				BitmapDrawable bitmapDraw = (BitmapDrawable) ChannelGridAdapter.this.mContext.getResources()
						.getDrawable(R.drawable.logo);
				return bitmapDraw.getBitmap();
			}
		});
		this.mRequestImageBitmap.setWidthAndHeight(width_height, width_height);
	}

	private void initWidget(View mView, HodlerView mHodlerView) {

		mHodlerView.mDelegateImageView = (ImageView) mView.findViewById(R.id.program_delegate_item);
		mHodlerView.mNumBtn = (TextView) mView.findViewById(R.id.program_delegate_num_item);
		mHodlerView.mButtonControl = mView.findViewById(R.id.item_ll_bg);
		mHodlerView.mChannelName = (TextView) mView.findViewById(R.id.program_delegate_title_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelInfo channelInfo = getItem(position);
		HodlerView mHodlerView = null;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.channel_program_gridview, null);
			initWidget(convertView, mHodlerView);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		// The image view's tag holds the position it was last bound to. A recycled cell rebound at
		// the same position keeps its image, while a cell tagged 3 and rebound at 5 loads a new
		// one.
		Integer cid = (Integer) mHodlerView.mDelegateImageView.getTag();
		if (cid == null || cid.intValue() != position) {
			if (!Utility.isEmpty(channelInfo.getIcon())) {
				ImageUtils.getInstance().showImage(channelInfo.getIcon(), mHodlerView.mDelegateImageView);
			} else {
				mHodlerView.mDelegateImageView.setImageResource(R.drawable.logo);
			}
		}
		mHodlerView.mDelegateImageView.setTag(position);
		mHodlerView.mChannelName.setText(channelInfo.getName());
		int _control = channelInfo.getControl();
		mHodlerView.mNumBtn.setText("" + _control);
		// Listeners are rebound on every call because cells are recycled and ClickListener
		// captures channelInfo; without this, a reused cell would act on the channel it showed
		// before.
		binderListener(channelInfo, mHodlerView.mButtonControl);
		binderLongListener(channelInfo, mHodlerView.mButtonControl);
		return convertView;
	}

	/**
	 * Each incoming channel is matched by a linear search on id, and the break stops at the first
	 * match. Ids with no match are ignored, and name, icon and control number are not copied.
	 * notifyDataSetChanged runs even when the list is empty.
	 */
	public void updateView(List<ChannelInfo> cInfos) {
		if (!Utility.isEmpty(cInfos)) {
			for (ChannelInfo channelInfo : cInfos) {
				int count = this.getCount();
				for (int i = 0; i < count; i++) {
					ChannelInfo cInfo = this.getItem(i);
					if (cInfo.getId() == channelInfo.getId()) {
						cInfo.setCurrDuration(channelInfo.getCurrDuration());
						cInfo.setCurrTime(channelInfo.getCurrTime());
						cInfo.setCurrTitle(channelInfo.getCurrTitle());
						cInfo.setNextTime(channelInfo.getNextTime());
						cInfo.setNextTitle(channelInfo.getNextTitle());
						cInfo.setPid(channelInfo.getPid());
						cInfo.setEpgId(channelInfo.getEpgId());
						break;
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * One ClickListener instance is shared by all the views passed in.
	 */
	public void binderListener(ChannelInfo channelInfo, View... views) {
		ClickListener click = new ClickListener(channelInfo);
		for (View view : views) {
			this.binderListener(channelInfo, view, click);
		}
	}

	private class HodlerView {

		ImageView mDelegateImageView;
		TextView mNumBtn;
		TextView mChannelName;
		View mButtonControl;
	}

	/**
	 * Dispatches on the clicked view's id; getView binds only item_ll_bg, so the other cases apply
	 * to views bound through the public binderListener methods.
	 */
	class ClickListener implements View.OnClickListener {
		ChannelInfo channelInfo;

		public ClickListener(ChannelInfo channelInfo){
			this.channelInfo = channelInfo;
		}

		@Override
		public void onClick(View v) {

			Logger.e("onClick", "onClick");
			switch (v.getId()) {
			case R.id.epg_rl:
				if (Utility.isFastDoubleClick()) {
					return;
				}
				Intent _intent = new Intent(mContext, ChannelProgramListActivity.class);
				_intent.putExtra("channelId", this.channelInfo.getId());
				_intent.putExtra("channelName", this.channelInfo.getName());
				ContextData.instanceContextData(mContext).addBusinessData("channelId", this.channelInfo.getId());
				mContext.startActivity(_intent);
				break;
			case R.id.details:
				Utility.onEvent(mContext,"live_epg_down");
				// When MENULIMIT is positive, a details click behaves like a cell click and sends
				// the control number. Otherwise it needs network access and a program id before it
				// opens the details screen.
				if(Contants.MENULIMIT>0){
					if (Utility.isFastDoubleClick()) {
						return;
					}
					controlClick(channelInfo);
				}else{
					if (Utility.isFastDoubleClick()) {
						return;
					}
					DialogUtil dlgutil= new DialogUtil(mContext);
	             	boolean isNewwork=dlgutil.isNetworkAvailable();
	             	if(!isNewwork){
	             		UiUtility.showToast(mContext, mContext.getResources().getString(R.string.network_except));
	             		return;
	             	}
					// A pid of zero or less means no current program is known, so a toast is shown
					// instead of opening details.
					if (this.channelInfo != null && this.channelInfo.getPid() > 0) {
							Logger.e("channelInfo", this.channelInfo+"");
						// This path casts fragment to HomeFragment, which throws
						// ClassCastException if the fragment is of another type.
						DataUtils.editToHome(0, mContext);
						((HomeFragment)fragment).addRecent(channelInfo);
						Intent _intent1 = new Intent(mContext, ChannelProgramDetailsActivity.class);
						// CLEAR_TOP means that if the details activity is already in the task, the
						// activities above it are finished rather than a new copy being stacked.
						_intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						_intent1.putExtra("channelId", this.channelInfo.getId());
						_intent1.putExtra("channelProgramId", this.channelInfo.getPid());
						_intent1.putExtra("channelName", this.channelInfo.getName());
						_intent1.putExtra("channelIcon", this.channelInfo.getIcon());
						_intent1.putExtra("channelProgramTime", this.channelInfo.getCurrTime());
						_intent1.putExtra("channelProgramName", this.channelInfo.getCurrTitle());
						_intent1.putExtra("channelRemoteControlNumber", this.channelInfo.getControl()+ "");
						Logger.i(TAG, "info:" + this.channelInfo);
						mContext.startActivity(_intent1);
					} else {
						UiUtility.showToast(mContext,
								mContext.getResources().getString(R.string.no_program_details));
					}
				}
				break;
			case R.id.item_ll_bg:
				Utility.onEvent(mContext,"live_epg_up");
				if (Utility.isFastDoubleClick()) {
					return;
				}
				ChannelGridAdapter.this.controlClick(this.channelInfo);
				break;
			}
		}

	}
	
	/**
	 * Acts only when the fragment is a HomeGridFragment; for any other fragment it does nothing. A
	 * null channel shows a toast instead of starting the send thread.
	 */
	private void controlClick(final ChannelInfo channelInfo) {
		if(fragment instanceof HomeGridFragment){
			if (channelInfo != null) {
				new Thread() {
	
					public void run() {
	
						// The prefix is reset before sending so that the digits sent for this
						// channel are appended after its name.
						changeChannel="正在切换到"+channelInfo.getName()+"   ";
						// The channel is added to the recent list only when isSendNumber returns
						// true.
						if(RemoteControlUtil.isSendNumber(mContext, channelInfo.getControl(), mHandler)){
							((HomeGridFragment)fragment).addRecent(channelInfo);
						}
						// These messages are queued after isSendNumber returns, so the -1 that
						// hides the overlay comes after any messages that call posted before
						// returning.
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(-1);
					}
				}.start();
	
			} else {
				UiUtility.showToast(mContext, R.string.no_remote_control_data);
			}
		}
	}

	public void binderLongListener(ChannelInfo channelInfo, View... views) {

		for (View view : views) {
			this.binderLongListener(channelInfo, view);

		}

	}

	/**
	 * Returning true consumes the long press, so no click fires afterwards. For the listed ids the
	 * live dialog opens only under a HomeGridFragment; other ids do nothing but are still
	 * consumed.
	 */
	public void binderLongListener(final ChannelInfo channelInfo, View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
				case R.id.item_ll_bg:
				case R.id.details:
				case R.id.control_btn:
					if(fragment instanceof HomeGridFragment){
						((HomeGridFragment)fragment).openLiveDialog(channelInfo);
					}
					break;
				}
				return true;
			}
		});
	}

	public void binderListener(ChannelInfo channelInfo, View view, ClickListener clickListener) {

		view.setOnClickListener(clickListener);
	}
	
	/**
	 * Supplies the overlay that the handler shows, appends to and hides.
	 */
	public void setTextView(TextView tv){
		this.ShowCtrNum=tv;
	}
}
