package com.norvelor.live.activity;

/** Shows the page a scanned code or a guess entry points to (extra "GUESS_URL"). */
public class ShowBarcodeContentActivity extends GuessingActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("GUESS_URL");
	}

	@Override
	protected boolean isTopShow() {
		return true;
	}
}
