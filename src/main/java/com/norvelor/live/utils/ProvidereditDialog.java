/*
 * Runs as a chain. onStart begins a background location lookup, and its callback either sends the
 * user to manual selection or starts ProviderThread. mHandler then acts on the thread's reply on
 * the main thread. Every reply branch opens another screen or dismisses, and selectByHand
 * dismisses too, so the dialog closes once a reply is handled.
 */
package com.norvelor.live.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.common.ScmUtility;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.entities.Area;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.ui.act.SelectProviderActivity;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the TV operator for the phone's location: locates, saves the city, asks for the city's
 * operators and opens the operator list. Without a fix or an operator the city is chosen by hand
 * in AddChannelTabActivity; an operator already chosen for the city just closes the dialog.
 */
public class ProvidereditDialog extends Dialog {
	private final Activity mActivity;

	public ProvidereditDialog(Activity activity) {
		super(activity);
		this.mActivity = activity;
		// A touch outside does not close it; the reply branches below dismiss it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setText(R.string.loading);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on each onStart, so showing the dialog again locates again. The callback
		// arrives on the UI thread because PelvilixBDLocationListener posts it there.
		new PelvilixBDLocationListener(mActivity, new PelvilixBDLocationListener.GPSExecutCity() {
			@Override
			public void reBack(BDLocation location) {
				// A missing fix and a location ScmUtility cannot turn into an area are both
				// treated as failure.
				Area area = location == null ? null : ScmUtility.saveAreaInfoByLocation(location, mActivity);
				if (area == null) {
					UiUtility.showToast(mActivity, R.string.positioning_failure);
					selectByHand();
				} else {
					new ProviderThread(mActivity, mHandler).start();
				}
			}
		});
	}

	/**
	 * It is built without a Looper argument, so it binds to the thread that constructs the dialog,
	 * and ProviderThread's replies are handled there.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ProviderThread.OPERATORS:
				Intent intent = new Intent(mActivity, SelectProviderActivity.class);
				// The list is copied into an ArrayList because putParcelableArrayListExtra
				// requires one.
				intent.putParcelableArrayListExtra("list", new ArrayList<Operators>((List<Operators>) msg.obj));
				mActivity.startActivity(intent);
				dismiss();
				break;
			case ProviderThread.NO_OPERATOR:
				selectByHand();
				break;
			// ALREADY_SET: the city already has a chosen operator, so nothing else opens.
			default:
				dismiss();
				break;
			}
		}
	};

	private void selectByHand() {
		Intent intent = new Intent(mActivity, AddChannelTabActivity.class);
		intent.putExtra("TOPTAB", "gps");
		intent.putExtra("action", "select");
		mActivity.startActivity(intent);
		dismiss();
	}
}
