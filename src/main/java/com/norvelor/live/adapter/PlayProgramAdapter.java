/*
 * Binds a list of ChannelInfo entries to grid cells that show the current program's title, start
 * time, progress, channel icon, poster and the HD and mobile-play badges. init sizes each cell
 * from the screen width once, and getView reuses cells through HodlerView. Clicking a cell's top1
 * or bottom1 area flashes the bg overlay for two seconds. It then either opens
 * ChannelProgramDetailsActivity or, on a worker thread, sends the channel's remote-control number.
 * The worker thread and mHandler share changeChannel, and mHandler shows that text on the TextView
 * passed in through setTextView.
 */
package com.norvelor.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.ChannleNowPlay;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.utils.BitmapTools;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.ImageUtils;
import com.norvelor.live.utils.impl.RequestImageBitmap;
import com.norvelor.live.utils.impl.SdcWithReadWrite;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

/**
 * @描述: 正在播放的适配器
 */
@SuppressLint("CutPasteId")
public class PlayProgramAdapter extends BaseAdapter {
	private final int PROGRESS_MAX = 100;

	// 日志标识
	private static final String TAG = PlayProgramAdapter.class.getSimpleName();
	/**
	 * Backing list for getCount, getItem and getItemId, replaced whole by updateData; the
	 * context-only constructor leaves it null, so updateData has to supply a list before the
	 * adapter is queried.
	 */
	private List<ChannelInfo> channels; // 频道
	private LayoutInflater mInflater;
	private final char[] mLock = new char[2];
	ChannelInfoBusinessManage mChannelInfoManage;
	private Fragment mFragment;
	private int mTagId;

	private Context mContext;
	// 宽度
	private int width;
	// 高度
	private int height;

	/**
	 * Label for channel-change feedback, supplied by setTextView; mHandler shows and hides it.
	 */
	private TextView ShowCtrNum;

	private RequestImageBitmap mChannelRequestImageBitmap;

	RequestImageBitmap mRequestImageBitmap;

	/**
	 * Text rebuilt by controlClick on the worker thread and extended by mHandler with each what=1
	 * message's arg1.
	 */
	private String changeChannel = "正在换台";

	/**
	 * @param context
	 */
	public PlayProgramAdapter(Context context, List<ChannelInfo> channels,
			int tagId, Fragment fragment) {
		this.channels = channels;
		init(context, fragment);
		mTagId = tagId;
	}

	/**
	 * @param context
	 */
	public PlayProgramAdapter(Context context, List<ChannelInfo> channels,
			Fragment fragment) {
		this.channels = channels;
		init(context, fragment);
	}

	/**
	 * @param context
	 */
	public PlayProgramAdapter(Context context) {
		init(context, null);
	}

	/**
	 * @param context
	 */
	private void init(Context context, Fragment fragment) {
		mInflater = LayoutInflater.from(context);
		mFragment = fragment;
		mContext = context;
		// Cell width is a third of the screen after an 18dp margin, and height keeps a 300:225
		// ratio; multiplying before dividing truncates only once. If 18dp comes to 54px on a
		// 1080px screen, width is (1080-54)/3 = 342, and with 300dp and 225dp at 900px and 675px,
		// height is 342*900/675 = 456.
		int defaultWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// 每个item的宽度
		width = (defaultWidth - Utility.dip2px(mContext, 18f)) / 3;
		// 高度按照比例缩放
		height = width * Utility.dip2px(mContext, 300f)
				/ Utility.dip2px(mContext, 225f);
		// Square size for channel icons; the Channel image requester scales its default logo
		// bitmap to it.
		int iconSize = (int) mContext.getResources().getDimension(
				R.dimen.channel_icon_size);

		mChannelInfoManage = new ChannelInfoBusinessManageImpl(mContext);
		// 频道图片设置
		mChannelRequestImageBitmap = new RequestImageBitmap(
				SdcWithReadWrite.EnumImageType.Channel,
				new RequestImageBitmap.ImageViweDefaultBitmap() {

					@Override
					public Bitmap getDefaultBitmap() {
						Bitmap bitmap = ImageUtils.readBitMap(mContext,
								R.drawable.logo);
						// 大小固定死比例
						return BitmapTools.resizeImageZoom(bitmap, iconSize,
								iconSize);
					}
				});
		mChannelRequestImageBitmap.setWidthAndHeight(iconSize, iconSize);

		mRequestImageBitmap = new RequestImageBitmap(
				SdcWithReadWrite.EnumImageType.Face,
				new RequestImageBitmap.ImageViweDefaultBitmap() {

					@Override
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});

		mRequestImageBitmap.setWidthAndHeight(width, height);
		mRequestImageBitmap.setZoom(false);
	}

	/**
	 * 
	 * @param convertView
	 * @param mHodlerView
	 */
	private void initWidget(View convertView, HodlerView mHodlerView) {
		mHodlerView.mImageView = (ImageView) convertView
				.findViewById(R.id.play_programClassify_item_image);// 节目内容显示的图片
		mHodlerView.mChannelIconImageView = (ImageView) convertView
				.findViewById(R.id.program_delegate_item);// 频道的图标显示
		mHodlerView.mProgramStarTimrTextView = (TextView) convertView
				.findViewById(R.id.play_programClassify_item_linear_one_text);// 播放的时间
		mHodlerView.mProgramNameTextView = (TextView) convertView
				.findViewById(R.id.program_delegate_title_item);// 节目名称
		mHodlerView.mRelativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.program_delegate_relativelayout);
		mHodlerView.mProgressBar = (ProgressBar) convertView
				.findViewById(R.id.seekBar);// 进度条
		mHodlerView.mTextViewHd = (ImageView) convertView
				.findViewById(R.id.play_hd);// 高清频道
		mHodlerView.mImageViewPlay = (ImageView) convertView
				.findViewById(R.id.play_flag);// 是否支持移动端播放
		mHodlerView.top = (RelativeLayout) convertView.findViewById(R.id.top);
		mHodlerView.bottom = (RelativeLayout) convertView
				.findViewById(R.id.bottom);
		mHodlerView.bg = convertView.findViewById(R.id.press);
		mHodlerView.top1 = convertView.findViewById(R.id.top1);
		mHodlerView.bottom1 = convertView.findViewById(R.id.bottom1);
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the channel's own id, not from the position.
		return channels.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelInfo channelInfo = (ChannelInfo) getItem(position);
		HodlerView mHodlerView = null;
		// A freshly inflated cell gets wrap-content width and a fixed height of the poster height
		// plus 30dp, so every cell has the same height.
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(
					R.layout.channel_program_style_gridview_item, null);
			// 设定最外层布局的宽高，适应宽和高度
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, height
							+ Utility.dip2px(mContext, 30f)));
			initWidget(convertView, mHodlerView);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}

		// 频道节目的进度
		int progress = DateTools.proressValue(channelInfo.getCurrTime(),
				channelInfo.getCurrDuration());

		// Falls back to the channel name when the current program title is empty.
		mHodlerView.mProgramNameTextView
				.setText(Utility.isEmpty(channelInfo.getCurrTitle()) ? channelInfo
						.getName() : channelInfo.getCurrTitle());
		mHodlerView.mProgramStarTimrTextView.setText(DateTools
				.getDateFormatString(channelInfo.getCurrTime()));
		mHodlerView.mProgressBar.setProgress(progress);

		// 显示频道ICON
		ImageUtils.getInstance().showImage(channelInfo.getIcon(),
				mHodlerView.mChannelIconImageView);

		// 节目海报
		List<ChannleNowPlay> mChannleNowPlays = channelInfo
				.getChannleNowPlays();
		// Every path below sets the poster, badges and listeners, so a recycled cell carries
		// nothing over from its previous channel. The poster comes from the first now-playing
		// entry's styleImg when that is non-blank; an empty list or a blank image both show the
		// bundled poster drawable.
		if (!Utility.isEmpty(mChannleNowPlays)) {
			ChannleNowPlay mChannleNowPlay = mChannleNowPlays.get(0);
			if ((mChannleNowPlay.getStyleImg() != null)
					&& (mChannleNowPlay.getStyleImg().trim().length() != 0)) {
				ImageUtils.getInstance().showImage(
						mChannleNowPlay.getStyleImg(), mHodlerView.mImageView);
			} else {
				Bitmap bitmap = ImageUtils.readBitMap(mContext,
						R.drawable.poster);
				mHodlerView.mImageView.setImageBitmap(bitmap);
			}
		} else {
			Bitmap bitmap = ImageUtils.readBitMap(mContext, R.drawable.poster);
			mHodlerView.mImageView.setImageBitmap(bitmap);
		}
		// The mobile-play badge appears only when the channel has an Android play URL.
		if (Utility.isEmpty(channelInfo.getAnd_play_url())) {
			mHodlerView.mImageViewPlay.setVisibility(View.GONE);
		} else {
			mHodlerView.mImageViewPlay.setVisibility(View.VISIBLE);
		}
		if (channelInfo.isHd()) {
			mHodlerView.mTextViewHd.setVisibility(View.VISIBLE);
		} else {
			mHodlerView.mTextViewHd.setVisibility(View.GONE);
		}

		// Only top1 and bottom1 get click handlers; bg is the overlay they flash.
		binderListener(mHodlerView.bg, channelInfo, mHodlerView.top1,
				mHodlerView.bottom1);

		return convertView;
	}

	/**
	 * Gives each view in the array the same click behaviour, all sharing one bg overlay and one
	 * channel.
	 */
	public void binderListener(View bg, ChannelInfo channelInfo,
			View... views) {
		for (View view : views) {
			bind(bg, channelInfo, view);
		}
	}

	public void binderLongListener(ChannelInfo channelInfo, View... views) {
		for (View view : views) {
			binderLongListener(channelInfo, view);
		}
	}

	public void binderLongListener(final ChannelInfo channelInfo, View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int id = v.getId();
				return true;
			}
		});
	}

	/**
	 * On click, bg is shown at once and hidden 2000 ms later by a runnable posted on the clicked
	 * view; the clicked view's id then picks the action: bottom1 opens the details screen, any
	 * other view tries a channel change.
	 */
	public void bind(final View bg, final ChannelInfo channelInfo, View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bg.setVisibility(View.VISIBLE);
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						bg.setVisibility(View.GONE);
					}
				}, 2000);
				if (v.getId() == R.id.bottom1) {
					enterChannelDetails(channelInfo);
				} else {
					controlClick(channelInfo);
				}
			}
		});
	}

	/**
	 * 进入频道详细
	 */
	private void enterChannelDetails(ChannelInfo channelInfo) {
		// Two checks in order, a network connection and then a channel with a positive program id;
		// each failure shows its own toast and starts nothing.
		boolean isNewwork = new DialogUtil(mContext).isNetworkAvailable();
		if (isNewwork) {
			if (channelInfo != null && channelInfo.getPid() > 0) {
				DataUtils.editToHome(0, mContext);
				// Records the channel as recently used before the details screen opens.
				mChannelInfoManage.changeRecent(channelInfo);
				Intent _intent = new Intent(mContext,
						ChannelProgramDetailsActivity.class);
				// If a details activity already exists in the task, FLAG_ACTIVITY_CLEAR_TOP
				// finishes the activities above it rather than stacking a second copy.
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.putExtra("channelId", channelInfo.getId());
				_intent.putExtra("channelName", channelInfo.getName());
				_intent.putExtra("channelIcon", channelInfo.getIcon());
				_intent.putExtra("channelProgramId", channelInfo.getPid());
				_intent.putExtra("channelProgramTime", channelInfo.getCurrTime());
				_intent.putExtra("channelProgramName",
						channelInfo.getCurrTitle());
				// Passed as a String, unlike the numeric channel id and program id extras.
				_intent.putExtra("channelRemoteControlNumber",
						channelInfo.getControl() + "");

				ContextData.instanceContextData(mContext)
						.addBusinessData("channelName", channelInfo.getName());

				Logger.i(TAG, "info:" + channelInfo);
				mContext.startActivity(_intent);
			} else {
				UiUtility.showToast(mContext,
						mContext.getResources().getString( R.string.no_program_details));
			}
		} else {
			UiUtility.showToast(mContext,
					mContext.getResources().getString( R.string.network_except));
		}
	}

	/**
	 * 换台，受菜单限制时进入频道详细
	 */
	private void controlClick(final ChannelInfo channelInfo) {
		// A null channel only shows a toast; otherwise the menu check and the remote-control send
		// run on a new thread, which reports back through mHandler.
		if (channelInfo != null) {
			new Thread() {
				public void run() {
					super.run();

					// While Contants.MENULIMIT is positive, a click on top1 opens the details
					// screen just as bottom1 does, instead of changing channel.
					if (Contants.MENULIMIT > 0) {
						enterChannelDetails(channelInfo);
					} else {
						// 换台
						changeChannel = mContext
								.getString(R.string.change_to)
								+ channelInfo.getName() + "   ";
						// The channel joins the recent list only when isSendNumber returns true;
						// mHandler is passed in so the send can post messages to it.
						if (RemoteControlUtil.isSendNumber(mContext,
								channelInfo.getControl(), mHandler)) {
							mChannelInfoManage.changeRecent(channelInfo);
						}

						// Any pending what=0 message is dropped before a new one is queued, and -1
						// is queued after it, so the change label is hidden when the handler
						// reaches that message.
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessage(0);

						mHandler.sendEmptyMessage(-1);
					}

				}
			}.start();
		} else {
			UiUtility.showToast(mContext, R.string.no_remote_control_data);
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * adapter, and messages sent from the worker thread are handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (!Utility.isEmpty(ShowCtrNum)) {
					ShowCtrNum.setVisibility(View.VISIBLE);

					// Each what=1 message appends its arg1 to changeChannel, so the text keeps
					// growing until controlClick rebuilds it.
					changeChannel += msg.arg1;
					ShowCtrNum.setText(changeChannel);
				}
				break;
			}
			case -1: {
				if (!Utility.isEmpty(ShowCtrNum)) {
					ShowCtrNum.setVisibility(View.GONE);
				}
				break;
			}

			}
		};
	};

	/**
	 * @param result
	 */
	public void updateData(List<ChannelInfo> result) {
		// Swaps in the new list by reference and redraws every cell.
		this.channels = result;
		this.notifyDataSetChanged();
	}

	public void setTextView(TextView ShowCtrNum) {
		this.ShowCtrNum = ShowCtrNum;
	}

	/**
	 * View holder kept in each cell's tag, so getView finds the children without searching the
	 * layout again.
	 */
	private class HodlerView {
		// 播放的时间
		TextView mProgramStarTimrTextView;
		// 节目内容显示的图片
		ImageView mImageView;
		ImageView mChannelIconImageView;
		// 节目名称
		TextView mProgramNameTextView;
		RelativeLayout mRelativeLayout;
		ProgressBar mProgressBar;
		View bg;
		RelativeLayout top;
		RelativeLayout bottom;
		View top1;
		View bottom1;
		// 高清
		ImageView mTextViewHd;
		// 支持移动端播放
		ImageView mImageViewPlay;
	}
}
