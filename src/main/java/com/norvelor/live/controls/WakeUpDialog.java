/*
 * A centred dialog that first shows a waiting layout and then switches to a finished layout when
 * WakeUpFinish is called.
 */
package com.norvelor.live.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.norvelor.live.R;

public class WakeUpDialog extends Dialog {

    LinearLayout waitLl;
	LinearLayout finishLl;
	
	public WakeUpDialog(Context context) {
		super(context, R.style.rcdialog);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog always opens in the waiting state.
		setContentView(R.layout.yk_ctrl_wakeup_prompt);
		waitLl = (LinearLayout) findViewById(R.id.wait_ll);
		finishLl = (LinearLayout) findViewById(R.id.finish_ll);
		waitLl.setVisibility(View.VISIBLE);
		finishLl.setVisibility(View.GONE);
	}
	
	/**
	 * It depends on views found in onCreate, so it must be called only after the dialog has been
	 * created.
	 */
	public void WakeUpFinish() {
		waitLl.setVisibility(View.GONE);
		finishLl.setVisibility(View.VISIBLE);
	}

}
