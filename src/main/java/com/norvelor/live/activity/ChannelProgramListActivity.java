/*
 * Loads one channel's schedule from the server on a background thread and shows it in a ListView.
 * onCreate starts the thread, and requestPrograms does the GET and parses the JSON array into
 * ChannelProgram objects. The result is posted to mHandler on the main looper, so show runs on the
 * UI thread. Any failure comes back as null, which show treats the same as an empty schedule.
 */
package com.norvelor.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.RequestUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.R;
import com.norvelor.live.adapter.ProgramItemAdpter;
import com.norvelor.live.entities.ChannelProgram;
import com.norvelor.live.utils.HttpServerUtil;
import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.Logger;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * The schedule of a channel (extras channelId, channelName), asked from the server
 * (GET live/programs?channel_id=N); future programmes can be booked in the list.
 */
public class ChannelProgramListActivity extends Activity {
	private static final String TAG = "ChannelProgramList";
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_program_list);
		((TextView) findViewById(R.id.program_list_title)).setText(getIntent().getStringExtra("channelName"));
		findViewById(R.id.program_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra gives 0, and that id is still requested.
		final int channelId = getIntent().getIntExtra("channelId", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ChannelProgram> programs = requestPrograms(channelId);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						show(programs);
					}
				});
			}
		}).start();
	}

	private List<ChannelProgram> requestPrograms(int channelId) {
		String url = "https://" + RequestUrl.DOMAIN + "/live/programs?channel_id=" + channelId;
		HttpBaseData data = new HttpServerUtil(this).getMethod(url);
		// A null result, a code other than 200 or an empty body is logged and returns null.
		if (data == null || data.getCode() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(data.getData())) {
			Logger.e(TAG, "programs of " + channelId + ": " + (data == null ? null : data.getError()));
			return null;
		}
		try {
			// The anonymous TypeToken subclass keeps the generic type List<ChannelProgram>, so
			// Gson builds ChannelProgram elements instead of maps.
			return new Gson().fromJson(data.getData(), new TypeToken<List<ChannelProgram>>() {
			}.getType());
		} catch (RuntimeException e) {
			Logger.e(TAG, e.getMessage());
			return null;
		}
	}

	private void show(List<ChannelProgram> programs) {
		// The request can end after the user has left; the views are not touched then.
		if (isFinishing()) {
			return;
		}
		if (programs == null || programs.isEmpty()) {
			TextView empty = (TextView) findViewById(R.id.program_list_empty);
			empty.setText(R.string.no_program_details);
			empty.setVisibility(View.VISIBLE);
			return;
		}
		((ListView) findViewById(R.id.program_list_view)).setAdapter(new ProgramItemAdpter(this, programs, false));
	}
}
