/*
 * Shows one channel and its current programme from the launching intent's extras, and turns the
 * control panel's commands into channel numbers for the set-top box. onCreate reads the
 * remote-control number into mChannelNumber, fills the text views and icon, and registers this
 * activity as the panel's IDetail. sendCmd then moves that number down on "left" or up on "right"
 * and sends it on a new thread, so the number carries over from one press to the next. The list
 * button passes channelId and channelName on to ChannelProgramListActivity.
 */
package com.norvelor.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.utils.ControlPanelProgramDetail;
import com.norvelor.live.utils.ImageUtils;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;

/**
 * A channel and the programme on now (extras channelId, channelName, channelIcon,
 * channelProgramName, channelProgramTime, channelRemoteControlNumber). The panel switches the
 * set-top box to this channel ("center") or the one before/after it, and the list button opens
 * the channel's schedule.
 */
public class ChannelProgramDetailsActivity extends Activity implements IDetail {
	private final Handler mHandler = new Handler();
	private int mChannelNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_program_details);
		final Intent intent = getIntent();
		// -1 is passed as the fallback value; a negative mChannelNumber makes sendCmd do nothing.
		mChannelNumber = Utility.CInt(intent.getStringExtra("channelRemoteControlNumber"), -1);
		((TextView) findViewById(R.id.program_details_channel)).setText(intent.getStringExtra("channelName"));
		((TextView) findViewById(R.id.program_details_name)).setText(intent.getStringExtra("channelProgramName"));
		((TextView) findViewById(R.id.program_details_time)).setText(intent.getStringExtra("channelProgramTime"));
		String icon = intent.getStringExtra("channelIcon");
		// The icon is only loaded when the extra holds a non-empty string.
		if (!Utility.isEmpty(icon)) {
			ImageUtils.getInstance().showImage(icon, (ImageView) findViewById(R.id.program_details_icon));
		}
		findViewById(R.id.program_details_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.program_details_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent list = new Intent(ChannelProgramDetailsActivity.this, ChannelProgramListActivity.class);
				// channelId travels as an int extra and becomes 0 when missing.
				list.putExtra("channelId", intent.getIntExtra("channelId", 0));
				list.putExtra("channelName", intent.getStringExtra("channelName"));
				startActivity(list);
			}
		});
		ControlPanelProgramDetail panel = new ControlPanelProgramDetail(this);
		panel.setMainView(R.id.program_details_panel);
		panel.setIDetail(this);
	}

	@Override
	public void sendCmd(String cmd) {
		// A negative number means there is no usable channel, so nothing is sent.
		if (mChannelNumber < 0) {
			return;
		}
		// Example: at 0, "left" keeps 0 and resends channel 0; at 5, "right" sends 6. Any other
		// command, such as "center", resends the current number unchanged.
		if ("left".equals(cmd) && mChannelNumber > 0) {
			mChannelNumber--;
		} else if ("right".equals(cmd)) {
			mChannelNumber++;
		}
		// The final local holds this press's value for the thread, even if a later press changes
		// the field first.
		final int number = mChannelNumber;
		// Sending runs off the main thread; mHandler was created on the thread that built the
		// activity and is handed to the sender.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RemoteControlUtil.isSendNumber(ChannelProgramDetailsActivity.this, number, mHandler);
			}
		}).start();
	}
}
