package com.norvelor.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.norvelor.live.R;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.fragment.EditFragment;
import com.norvelor.live.utils.DataUtils;

/**
 * Edits the user's own channels among all kept ones (EditFragment). Leaving marks the channel
 * pages for reload and tells them the channels changed.
 */
public class EditChannelActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(View.generateViewId());
		setContentView(content);
		setTitle(R.string.app_select);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(content.getId(), EditFragment.newInstance(new TagInfo(0, getString(R.string.app_select))))
					.commit();
		}
	}

	@Override
	public void finish() {
		DataUtils.editToHome(1102, this);
		sendBroadcast(new Intent("com.pelvilix.live.channel.init"));
		super.finish();
	}
}
