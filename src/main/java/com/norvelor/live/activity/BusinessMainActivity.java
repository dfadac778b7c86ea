/*
 * Lets the user authorize with a four-character invite code or a scanned code. A third choice
 * skips to the device screen. Both authorization paths fill the shared BusinessAuth and start an
 * AuthThread. That thread reports back through handler: 1 shows a text toast, 2 and 3 pass success
 * or failure to the progress dialog, and 4 opens the device screen.
 */
package com.norvelor.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.PelvilixActivityManager;
import com.norvelor.live.entities.BusinessAuth;
import com.norvelor.live.utils.AuthThread;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

//设置邀请码界面
public class BusinessMainActivity extends Activity {
	//填写业务码
	private EditText bussiessId;
	
	/**
	 * Reused on every attempt. Each path sets the code and clears the name, or the other way
	 * round, so only one of them is filled.
	 */
	private BusinessAuth auth=new BusinessAuth();
	private ProgressDialogUtils dialogUtils;
	private AuthThread authThread;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UiUtility.showCustToast(BusinessMainActivity.this, (String)msg.obj);
				break;
			case 2:
				dialogUtils.sendMessage(1);
				break;
			case 3:
				dialogUtils.sendMessage(-1);
				break;
			case 4:
				forwardMainAct();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_business);
		
		PelvilixActivityManager.getScreenManager().pushActivity(this);//把该activity加入stack
		bussiessId=(EditText) findViewById(R.id.bussiessId);
		
		dialogUtils = new ProgressDialogUtils(this,getString(R.string.authoring));
	}
	
	/**
	 * Handles clicks for the auth, photograph and tourist views. A typed code must be exactly four
	 * characters long, or a prompt is shown instead.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.auth:
			if(bussiessId.getText().length()==4){
				auth.setAuthCode(bussiessId.getText().toString());
				auth.setAuthName("");
				startAuth();
			}else{
				UiUtility.showCustToast(BusinessMainActivity.this, R.string.input_invite_code);
			}
			break;
		case R.id.photograph:
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);
			openCameraIntent.putExtra("fromMain", false);
			openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 8 is what onActivityResult matches to read the scan result.
			startActivityForResult(openCameraIntent,8);
			break;
		case R.id.tourist:
			forwardMainAct();
			break;
		}
	}
	
	public void startAuth(){
		authThread=new AuthThread(this, handler, auth);
		authThread.start();
	}
	
//	进入主界面
	public void forwardMainAct(){
		Intent intent = new Intent(BusinessMainActivity.this,DevicesActivity.class);
        startActivity(intent);
        finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 8:
			// A result without data, such as a cancelled scan, is ignored.
			if(!Utility.isEmpty(data)){
				String scanResult = data.getExtras().getString("result");
				final String scanHead="/d";
				// Everything after "/d" is the value: "ab/d1234" gives index 2 and value "1234".
				// Without "/d", indexOf gives -1 and the scan is ignored.
				int index=scanResult.indexOf(scanHead);
				String value=scanResult.substring(index+scanHead.length());
				Logger.i("wave", " value:"+value);
				if(index>=0 && !Utility.isEmpty(value)){
					auth.setAuthCode("");
					// A scanned value is sent as the auth name, with the code cleared.
					auth.setAuthName(value);
					startAuth();
				}
				
			}
			break;
		}
	}
	
	
	
}
