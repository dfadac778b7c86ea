package com.norvelor.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvelor.live.entities.ShareObject;

/** Shares the text of the ShareObject in SHARE_OBJECT through the system share sheet, then closes. */
public class ShareActivity extends Activity {
	public static final String SHARE_OBJECT = "share_object";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareObject shareObject = (ShareObject) getIntent().getSerializableExtra(SHARE_OBJECT);
		if (shareObject != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, shareObject.getContent());
			startActivity(Intent.createChooser(send, null));
		}
		finish();
	}
}
