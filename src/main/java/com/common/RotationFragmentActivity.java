/*
 * FragmentActivity base that, besides the rotation and connection-type receivers and AppManager
 * tracking, turns accelerometer readings into a shake gesture. onStart looks up the accelerometer
 * and registers this activity as listener, onResume registers again and onPause unregisters. A
 * shake is handled only when the SDK enables it and the subclass has called setNeedShake(true),
 * which also creates the Handler; a worker thread then posts three timed messages that vibrate
 * twice, notify the OnShakeListener and finally clear isShake. displayCaptureAnimation also posts
 * through that Handler, so setNeedShake must have run first.
 */
package com.common;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norvelor.live.utils.AppManager;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.iclass.OnShakeListener;
import com.zalsatec.ykds.ctrl.receiver.ChangeConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.receiver.RotationBroadcastReceiver;

import java.lang.ref.WeakReference;

/**
 * 封装屏幕旋转的Activity
 */
@SuppressLint("NewApi")
public class RotationFragmentActivity extends FragmentActivity implements
		SensorEventListener {
	protected String TAG = RotationFragmentActivity.class.getSimpleName();
	public static final String NOTI_ROTATION = "com.zalsatec.ctrl.demo.activity.rotation";
	private RotationBroadcastReceiver mRotationBroadcastReceiver;
	private ChangeConnBroadcastReceiver audioPlugReceiver = null;

	// 震动
	private static final int START_SHAKE = 1;
	private static final int AGAIN_SHAKE = 2;
	private static final int END_SHAKE = 3;
	/**
	 * True from the moment a shake is detected until END_SHAKE arrives, so readings during those
	 * roughly 1000 ms start no new sequence.
	 */
	private boolean isShake = false;
	protected boolean isNeedShake  = false;
	/**
	 * Threshold in m/s² per axis; the accelerometer includes gravity, so a phone at rest reads
	 * about 9.8 on one axis and stays below 19.
	 */
	private int shakeRange = 19;// 检测摇一摇的灵敏度
	private SensorManager mSensorManager;
	private Sensor mAccelerometerSensor;
	private Vibrator mVibrator;
	protected MyHandler handler;
	protected OnShakeListener onShakeListener;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// 注册屏幕旋转监听广播
		mRotationBroadcastReceiver = new RotationBroadcastReceiver();
		registerReceiver(mRotationBroadcastReceiver, new IntentFilter(
				NOTI_ROTATION));
		// 设置屏幕旋转
		YkanSDKManager.setRequestedOrientationByScreenReverse(this);
		// 注册音频广播
		registerHeadsetPlugReceiver();
		// Used from MyHandler to vibrate on each shake message.
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

	}

	protected void setTypeface(TextView view, String t) {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"iconfont.ttf");
		view.setTypeface(typeface);
		view.setText(t);
	}


	/**
	 * 删除指定的设备
	 *
	 * @param deviceId
	 *            设备ID
	 */
	protected void deleteRemoteCtrl(String deviceId) {

		LitePalUtils.deleteData(deviceId);
		// 数据库删除
		BusinessRemoteControl mBRemoteControl = new BusinessRemoteControl(this);
		mBRemoteControl.deleteRemoteControlByRcID(deviceId);
		// 删除设备数据记录
		BusinessRemoteControlData bata = new BusinessRemoteControlData(this);
		bata.deleteRemoteControlDataByDeviceId(deviceId);


	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSensorManager != null && mAccelerometerSensor != null) {
			mSensorManager.registerListener(this, mAccelerometerSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * The accelerometer listener is added in onStart and onResume and removed in onPause.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The sensor is looked up here rather than in onCreate; when no accelerometer exists both
		// registrations are skipped and shakes never fire.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (mSensorManager != null) {
			mAccelerometerSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (mAccelerometerSensor != null) {
				mSensorManager.registerListener(this, mAccelerometerSensor,
						SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		if (!Utility.isEmpty(mRotationBroadcastReceiver))
			unregisterReceiver(mRotationBroadcastReceiver);
		if (!Utility.isEmpty(audioPlugReceiver))
			unregisterReceiver(audioPlugReceiver);
		super.onDestroy();
	}

	/**
	 * 显示Toast
	 *
	 * @param s
	 */
	protected void toast(String s) {
		// Unlike RotationActivity this does not post to the UI thread, so it must be called from
		// the main thread.
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int id) {
		toast(getResources().getString(id));
	}

	@Override
	protected void onPause() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onPause();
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

	public void setNeedShake(boolean needShake) {
		isNeedShake = needShake;
		// The only place the handler is created; shake handling and displayCaptureAnimation both
		// depend on it.
		handler = new MyHandler(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 是否启用摇一摇功能
		if (!YkanSDKManager.isShakeEnable()||!isNeedShake)
			return;
		int sensorType = event.sensor.getType();
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			float xValue = event.values[0];
			float yValue = event.values[1];
			float zValue = event.values[2];
			// Any single axis beyond shakeRange counts, e.g. x = 21.3 with y and z near zero
			// triggers a shake, while readings of 15 on every axis do not.
			boolean isShakeInXYZ = (Math.abs(xValue) > shakeRange
					|| Math.abs(yValue) > shakeRange || Math.abs(zValue) > shakeRange);
			// isShake is set before the thread starts so further readings above the threshold are
			// ignored until END_SHAKE resets it.
			if (isShakeInXYZ && !isShake) {
				isShake = true;
				Thread th = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							Log.d(TAG, "onSensorChanged: 摇动");
							// Timeline: START_SHAKE at 0 ms, AGAIN_SHAKE at about 500 ms,
							// END_SHAKE at about 1000 ms; each vibration lasts 300 ms, leaving a
							// gap between the two buzzes.
							handler.obtainMessage(START_SHAKE).sendToTarget();
							Thread.sleep(500);
							handler.obtainMessage(AGAIN_SHAKE).sendToTarget();
							Thread.sleep(500);
							handler.obtainMessage(END_SHAKE).sendToTarget();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				th.start();
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	@SuppressLint("HandlerLeak")
	protected class MyHandler extends Handler {
		private WeakReference<RotationFragmentActivity> mReference = null;

		private RotationFragmentActivity mActivity = null;

		public MyHandler(RotationFragmentActivity activity) {
			super();
			// The activity is read from the weak reference once, in the constructor, and kept in
			// mActivity.
			mReference = new WeakReference<RotationFragmentActivity>(activity);
			if (mReference != null) {
				mActivity = mReference.get();

			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case START_SHAKE:
					mActivity.mVibrator
							.vibrate(300);
					// The listener is notified only on the first message, so one shake gives one
					// callback despite two vibrations.
					if (onShakeListener != null) {
						onShakeListener.onShake();
					}
					break;

				case AGAIN_SHAKE:
					mActivity.mVibrator
							.vibrate(300);
					break;

				case END_SHAKE:
					mActivity.isShake = false;
					break;
			}
		}

	}

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.onShakeListener = onShakeListener;
	}

	protected AnimatorSet captureSet;

	protected void displayCaptureAnimation(final ImageView imageView) {
		// The set is built once, bound to the ImageView passed on the first call; later calls
		// replay those same animators and ignore their argument.
		if (captureSet==null){
			captureSet = new AnimatorSet();

			captureSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					imageView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView,"scaleX",1f,0.5f,1f).setDuration(2000);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView,"scaleY",1f,0.5f,1f).setDuration(2000);
			// Alpha runs 1000 ms while scaling runs 2000 ms, so the view fades out halfway through
			// the 1 to 0.5 to 1 pulse; the set ends after 2000 ms and the listener then hides the
			// view.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView,"alpha",1f,0f).setDuration(1000);

			captureSet.playTogether(scaleX,scaleY,alpha);
			// The first run starts 700 ms after the call.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					captureSet.start();
				}
			}, 700);
		}else {
			// A call while the set runs is dropped; the check is repeated after the 700 ms delay
			// because another posted start may have run first.
			if (!captureSet.isRunning()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!captureSet.isRunning()) {
							captureSet.start();
						}
					}
				}, 700);
			}
		}


	}


}
