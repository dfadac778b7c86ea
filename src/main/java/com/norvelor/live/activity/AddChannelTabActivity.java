package com.norvelor.live.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.common.Contants;
import com.norvelor.live.R;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.sys.utils.UiUtility;

/**
 * Two tabs over AreaSearchChannelActivity: "gps" picks the city and its TV provider, "channel"
 * searches channels to add. Extra TOPTAB chooses the first tab. When a remote is being created
 * (isCreate, with the remote in Contants.SHOW_NAME) or showNext is set, a confirm button ends the
 * choice; while creating it goes on to naming the remote's room.
 */
@SuppressWarnings("deprecation")
public class AddChannelTabActivity extends TabActivity {
	public static final String TAB_GPS = "gps";
	public static final String TAB_CHANNEL = "channel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_channel_tab);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_GPS).setIndicator(getString(R.string.select_provider_))
				.setContent(child("select")));
		tabHost.addTab(tabHost.newTabSpec(TAB_CHANNEL).setIndicator(getString(R.string.channel))
				.setContent(child("search")));
		String top = getIntent().getStringExtra("TOPTAB");
		tabHost.setCurrentTabByTag(TAB_CHANNEL.equals(top) ? TAB_CHANNEL : TAB_GPS);

		final boolean isCreate = getIntent().getBooleanExtra("isCreate", false);
		View next = findViewById(R.id.add_channel_tab_next);
		if (isCreate || getIntent().getBooleanExtra("showNext", false)) {
			next.setVisibility(View.VISIBLE);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (YKanDataUtils.getProvider(AddChannelTabActivity.this).isEmpty()) {
						UiUtility.showToast(AddChannelTabActivity.this, R.string.select_provider_);
						return;
					}
					if (isCreate) {
						Intent intent = new Intent(AddChannelTabActivity.this, SetRoomNameActivity.class);
						intent.putExtra(Contants.SHOW_NAME, getIntent().getSerializableExtra(Contants.SHOW_NAME));
						intent.putExtra(SetRoomNameActivity.RE_NAME_TYPE, SetRoomNameActivity.RE_NAME_TYPE_CREATE);
						startActivity(intent);
					}
					finish();
				}
			});
		}
	}

	private Intent child(String tag) {
		Intent intent = new Intent(this, AreaSearchChannelActivity.class);
		intent.putExtra("tag", tag);
		return intent;
	}
}
