/*
 * Help screen with three image buttons: one opens a QQ client at the help URL, one starts a
 * channel-data download, and one opens the channel editor. The download is given mHandler. Its
 * message codes 2, 4, 5 and 6 show the progress dialog, then close it with a success, failure or
 * empty-data toast.
 */
package com.norvelor.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.HelpRequestUrl;
import com.common.Utility;
import com.norvelor.live.activity.EditChannelActivity;
import com.norvelor.live.services.DownloadChannelData;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

public class HelpActivity extends Activity implements OnClickListener {

	private ImageView help1, help2, help3;
	private ProgressDialogUtils mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		// Created here, but the handler creates it again on code 2 if it is null; codes 4 to 6 use
		// it without that check.
		mDialog = new ProgressDialogUtils(this, getString(R.string.updating));
	}

	private void initView() {
		help1 = (ImageView) findViewById(R.id.help1);
		help2 = (ImageView) findViewById(R.id.help2);
		help3 = (ImageView) findViewById(R.id.help3);
		help1.setOnClickListener(this);
		help2.setOnClickListener(this);
		help3.setOnClickListener(this);
	}

	// 返回按钮
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.help1:
			Utility.openQQClient(this, HelpRequestUrl.HELP_URL);
			break;
		case R.id.help2:
			// Each tap creates and starts a new DownloadChannelData that reports back through
			// mHandler.
			DownloadChannelData channelData = new DownloadChannelData(this, mHandler);
			channelData.start();
			break;
		case R.id.help3:
			Intent intent3 = new Intent(HelpActivity.this, EditChannelActivity.class);
			startActivity(intent3);
			break;
		}

	}

	/**
	 * This field initialiser runs before onCreate, so the handler already exists when a click
	 * passes it on. ProgressDialogUtils takes 1 to show its dialog and -1 to close it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (mDialog == null) {
					mDialog = new ProgressDialogUtils(HelpActivity.this, getString(R.string.updating));
				}
				// 1：显示进度框
				mDialog.sendMessage(1);
				break;
			case 4:
				Toast.makeText(getApplicationContext(),
						HelpActivity.this.getResources().getString(R.string.update_success), Toast.LENGTH_SHORT)
						.show();
				// -1：关闭进度框
				mDialog.sendMessage(-1);
				break;
			case 5:
				Toast.makeText(getApplicationContext(),
						HelpActivity.this.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
				mDialog.sendMessage(-1);
				break;
			case 6:
				Toast.makeText(getApplicationContext(),
						HelpActivity.this.getResources().getString(R.string.download_data_is_empty), Toast.LENGTH_SHORT)
						.show();
				mDialog.sendMessage(-1);
				break;
			}
		}
	};

}
