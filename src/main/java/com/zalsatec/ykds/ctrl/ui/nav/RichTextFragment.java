/*
 * Shows configured HTML in a TextView, loaded lazily. onCreate registers a receiver for the
 * rich-text action, and when that action arrives while the text view is empty, startThread shows
 * the progress dialog and runs DataThread. The thread parses the HTML, downloading each image
 * synchronously through an ImageGetter, and posts the result to mHandler. The handler sets the
 * text, makes links clickable and ends the dialog. A header with the given title and a button that
 * opens SettingActivity appears only when a title was supplied.
 */
package com.zalsatec.ykds.ctrl.ui.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.act.SettingActivity;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * NavModule calls the two-String constructor by reflection; the lint suppression covers having a
 * non-default constructor.
 */
@SuppressLint("ValidFragment")
public class RichTextFragment extends Fragment {
	private TextView mTextView;
	private DataThread mDataThread;
	private ProgressDialogUtils mDialog;
	private Activity mActivity;
	private String TAG = RichTextFragment.class.getName();
	private final int NETNOTWORK = 1;
	private final int DOWNLOAD_SUCESS = 2;
	private String url;
	private RichBroadcastReceiver mRichBroadcastReceiver;
	private int h;
	private int w;
	public static final String PARAMS_URL = "webview_url";
	public static final String HIDE_HEADER = "hideHeader";
	private RelativeLayout rl_act_top;
	private Button top_right;
	private String headContent;

	/**
	 * Used when the system recreates the fragment; url and headContent are then null, so no header
	 * shows and an empty string is parsed.
	 */
	public RichTextFragment() {
	}

	public RichTextFragment(String url, String headConetent) {
		this();
		this.url = url;
		this.headContent = headConetent;
		Logger.i(TAG, "url:" + url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();
		// 注册广播接收者
		mRichBroadcastReceiver = new RichBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalsatec.ykds.ctrl.ui.act.loading_richtext");
		// Registered on the activity, so onDestroy unregisters it from the same activity.
		mActivity.registerReceiver(mRichBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		if (!Utility.isEmpty(mRichBroadcastReceiver)) {
			mActivity.unregisterReceiver(mRichBroadcastReceiver);
		}
		// Ends any dialog shown by startThread.
		mDialog.sendMessage(-1);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yk_ctrl_richtext, null);
		// Screen size in pixels, read here so that DataThread can fit images to the width.
		h = getResources().getDisplayMetrics().heightPixels;
		w = getResources().getDisplayMetrics().widthPixels;
		initTop(view);
		initView(view);
		return view;
	}
	
	private void initTop(View view) {
		rl_act_top = (RelativeLayout) view.findViewById(R.id.rl_act_top);
		rl_act_top.setVisibility(View.VISIBLE);
		// An empty title hides the whole header bar.
		if (Utility.isEmpty(headContent)) {

			rl_act_top.setVisibility(View.GONE);
		} else {
			rl_act_top.setVisibility(View.VISIBLE);
			// 标题
			TextView tv_top_center = (TextView) rl_act_top
					.findViewById(R.id.top_center);
			tv_top_center.setText(headContent);
			Button top_left = (Button) rl_act_top.findViewById(R.id.top_left);
			top_left.setBackgroundResource(R.drawable.yk_ctrl_item_menu);
			top_right = (Button) rl_act_top.findViewById(R.id.top_right);
			top_right.setBackgroundResource(R.drawable.yk_ctrl_inter_menu); // 右
			top_right.setVisibility(View.VISIBLE);
			top_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mActivity, SettingActivity.class);
					mActivity
							.startActivity(it);
				}
			});

		}

	}

	@SuppressLint("ResourceAsColor")
	private void initView(View view) {
		mTextView = (TextView) view.findViewById(R.id.tv);
		mTextView.setTextColor(mActivity.getResources().getColor(
				android.R.color.black));
		mDialog = new ProgressDialogUtils(mActivity,
				getString(R.string.data_loading));
	}

	/**
	 * Sends 1 to the dialog before loading; the handler sends -1 once the text is set.
	 */
	private void startThread() {
		mDialog.sendMessage(1);
		mDataThread = new DataThread();
		mDataThread.start();
	}

	class DataThread extends Thread {

		@Override
		public void run() {
			super.run();
			Html.ImageGetter imgGetter = new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					URL url;
					try {
						url = new URL(source);
						InputStream in = url.openStream();
						try {
							drawable = Drawable.createFromStream(in, "src");
						} finally {
							in.close();
						}
						// Returning null skips the size calculation for a stream that is not an
						// image.
						if (drawable == null) {
							return null;
						}
						Logger.i(TAG, "h:" + h + "   hh:"
								+ Utility.dip2px(mActivity, drawable.getIntrinsicHeight()));
						// Images whose converted width reaches 70% of the screen width are scaled
						// to the full width, keeping their aspect ratio. For example, with w 1080
						// and a 400x200 image converted to 1200 pixels wide, 1200 ≥ 756, so the
						// bounds become 1080x540. Smaller images keep their converted size.
						if (Utility.dip2px(mActivity, drawable.getIntrinsicWidth()) >= w * 7 / 10) {
							drawable.setBounds(0, 0, w, drawable.getIntrinsicHeight() * w
									/ drawable.getIntrinsicWidth());
						} else {
							drawable.setBounds(
									0,
									0,
									Utility.dip2px(mActivity,
											drawable.getIntrinsicWidth()),
									Utility.dip2px(mActivity,
											drawable.getIntrinsicHeight()));
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return drawable;
				}
			};
			Logger.i(TAG, "url:" + url);
			// The url field holds the HTML text itself, since NavModule passes mod_content for
			// these tabs; null is parsed as empty.
			CharSequence charSequence = Html.fromHtml(url == null ? "" : url, imgGetter, null);
			Message msg = Message.obtain();
			msg.what = DOWNLOAD_SUCESS;
			msg.obj = charSequence;
			// Views may only be touched on the main thread, so the parsed text goes through
			// mHandler.
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Created on the thread that constructs the fragment, so its messages run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NETNOTWORK:
				mDialog.sendMessage(-1);
				Toast.makeText(mActivity, R.string.newwork_is_ok,
						Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_SUCESS:
				mDialog.sendMessage(-1);
				CharSequence charSequence = (CharSequence) msg.obj;
				mTextView.setText(charSequence);
				mTextView.setMovementMethod(LinkMovementMethod.getInstance());
				break;

			default:
				break;
			}
		};

	};

	protected class RichBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Loads only while the text is empty, so repeated tab selections do not reload the
			// content.
			if (Utility.isEmpty(mTextView.getText().toString())) {
				startThread();
			}
		}

	}

}
