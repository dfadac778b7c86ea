/*
 * Base activity that registers a rotation-notice receiver and applies the SDK's orientation when
 * created, and keeps a connection-type receiver registered only between onResume and onPause.
 * Subclasses get helpers for toasts, titles, icon-font text, tinting and loading a downsampled
 * image. Remote-control records are read, updated with a new provider and synced, or deleted
 * through the Business classes and LitePalUtils. Each instance is added to AppManager in onCreate
 * and removed in onDestroy, and onResume sends the user to SplashActivity when
 * PelvilixApplication.flag is -1.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelvilixApplication;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.BitmapTools;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.receiver.ChangeConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.receiver.RotationBroadcastReceiver;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class RotationActivity extends Activity {
	protected String TAG = RotationActivity.class.getSimpleName();

	private RotationBroadcastReceiver mRotationBroadcastReceiver;
	private ChangeConnBroadcastReceiver audioPlugReceiver = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e("TTTT",getClass().getName());
		// Paired with finishActivity in onDestroy, so AppManager tracks this activity only while
		// it exists.
		AppManager.getAppManager().addActivity(this);
		// 注册屏幕旋转监听广播
		mRotationBroadcastReceiver = new RotationBroadcastReceiver();
		// The action string must match what senders broadcast; onDestroy unregisters this
		// receiver.
		registerReceiver(mRotationBroadcastReceiver, new IntentFilter(
				"com.zalsatec.ctrl.demo.activity.rotation"));
		// 设置屏幕旋转
		YkanSDKManager.setRequestedOrientationByScreenReverse(this);
	}

	/**
	 * 给图标着色
	 *
	 * @param drawable 需要着色的图标
	 * @param colors
	 * @return 着色后的图标
	 */
	protected Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
		// Callers must use the returned wrapper, because the tint is set on it rather than on the
		// drawable passed in.
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	protected void setTypeface(TextView view, String t) {
		// The font is loaded from assets on every call, and t is shown in that font.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"iconfont.ttf");
		view.setTypeface(typeface);
		view.setText(t);
	}

	protected void setBtnTypeface(Button view, String t) {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"iconfont.ttf");
		view.setTypeface(typeface);
		view.setText(t);
	}

	protected List<RemoteControl> getAllRemoteControl(Context ctx) {
		List<RemoteControl> mControls = null;
		BusinessRemoteControl mBusinesRemoteControl = new BusinessRemoteControl(ctx);
		mControls = mBusinesRemoteControl.getRemoteControlList(null);
		// Whatever Utility.isEmpty flags is replaced by a new ArrayList, so callers get a list
		// they can iterate or add to.
		if (Utility.isEmpty(mControls)) {
			mControls = new ArrayList<RemoteControl>();
		}
		return mControls;
	}

	protected void hideGreenPoint() {
		// The current layout must contain iv_indicatorLight, since findViewById returns null when
		// it is absent.
		findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);
	}

	/**
	 * 显示Toast
	 *
	 * @param s
	 */
	protected void toast(final String s) {
		// Posting to the UI thread lets background threads call this; the toast appears once the
		// main thread runs the Runnable.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(RotationActivity.this, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void toast(int id) {
		toast(getResources().getString(id));
	}

	protected void setSTitle(int sId) {
		setSTitle(getResources().getString(sId));
	}

	protected void setSTitle(String s) {
		// Layouts without top_center are skipped rather than failing.
		if (findViewById(R.id.top_center) != null)
			((TextView) findViewById(R.id.top_center)).setText(s);
	}


	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		if (!Utility.isEmpty(mRotationBroadcastReceiver)) {
			unregisterReceiver(mRotationBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 删除指定的设备
	 *
	 * @param deviceId
	 *            设备ID
	 */
	protected void deleteRemoteCtrl(String deviceId) {
		// Removes the device from three stores keyed by the same deviceId: the LitePal data, the
		// remote-control record, then its data records.
		LitePalUtils.deleteData(deviceId);
		// 数据库删除
		BusinessRemoteControl mBRemoteControl = new BusinessRemoteControl(this);
		mBRemoteControl.deleteRemoteControlByRcID(deviceId);
		// 删除设备数据记录
		BusinessRemoteControlData bata = new BusinessRemoteControlData(this);
		bata.deleteRemoteControlDataByDeviceId(deviceId);


	}


	@Override
	protected void onPause() {
		// Undoes the registration made in onResume, so the connection-type receiver is active only
		// while the activity is in the foreground.
		if (!Utility.isEmpty(audioPlugReceiver))
			unregisterReceiver(audioPlugReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A flag of -1 restarts the app from SplashActivity with CLEAR_TOP and finishes this
		// activity; the method still goes on to register the receiver, which the following onPause
		// unregisters.
		if (PelvilixApplication.flag == -1) {

			Intent intent = new Intent(this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();
		}

		registerHeadsetPlugReceiver();

	}

	/**
	 * 注册音频插拔广播
	 */

	private void registerHeadsetPlugReceiver() {
		audioPlugReceiver = new ChangeConnBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalsatec.ykds.con_type");
		registerReceiver(audioPlugReceiver, filter);

	}

	/**
	 * 修改当前设备的provider并同步
	 *
	 * @param providerId
	 *            provider ID
	 */
	protected void updateRemoteControl(String providerId) {
		// The device id comes from YKanDataUtils rather than from a parameter, so only the current
		// device is changed; if no record is found, nothing is written or synced.
		String deviceId = YKanDataUtils.getdeviceId(this);
		BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(this);
		RemoteControl currRemoteCtrl = mBusinessRemoteControl.getRemoteControl(deviceId);
		if (!Utility.isEmpty(currRemoteCtrl)) {
			currRemoteCtrl.setProvider(providerId);// 修改provider
			// 更新本地数据库
			mBusinessRemoteControl.updateRemoteControlByID(currRemoteCtrl);
			CalvirioDeviceData.sycDevice(this, currRemoteCtrl);
		}
	}

	protected void setFileImage(String path, ImageView imageView) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decodes at a quarter of each dimension in RGB_565, two bytes per pixel; for example a
		// 4000x3000 file becomes about 1000x750.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(path,options);
		if (bitmap!=null){
			// Landscape images are turned 90 degrees so they show upright, e.g. 1000x750 becomes
			// 750x1000; if rotation returns null the unrotated bitmap is kept, and a file that
			// fails to decode leaves the ImageView unchanged.
			if (bitmap.getWidth()>bitmap.getHeight()){
				Bitmap bitmapRotate = BitmapTools.rotateBitmap(bitmap,90f);
				if (bitmapRotate!= null){bitmap=bitmapRotate;}
			}
			imageView.setImageBitmap(bitmap);
		}
	}
}
