package com.norvelor.live.activity;

/** Shows the user agreement (asset use_protocol.html). */
public class UseProtocolActivity extends GuessingActivity {

	@Override
	protected String getUrl() {
		return "file:///android_asset/use_protocol.html";
	}

	@Override
	protected boolean isTopShow() {
		return true;
	}
}
