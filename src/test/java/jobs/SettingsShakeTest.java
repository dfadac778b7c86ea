/*
 * Checks the settings on the home screen's My tab and the shake feature, all in the zh-rCN locale.
 * myTab builds Main8Activity, lets the looper run and opens the My tab. toggle clicks a switch and
 * then lets the looper run. onWifi makes connectivity report a connected Wi-Fi network. The tests
 * check the flags YkanSDKManager stores after the four toggles. They check that an accelerometer
 * shake shows ShakeDlg and saves one screenshot, and that shaking still works after pause and
 * resume. They also check that skip-ads hides the splash countdown, that the reverse-screen
 * setting reaches a home screen opened later, and that RecreateActivity reopens home and finishes
 * itself.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.ToggleButton;

import com.common.Main8Activity;
import com.common.RecreateActivity;
import com.common.SplashActivity;
import com.norvelor.live.weiget.ShakeDlg;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import testsupport.AppTestBase;

/** The My tab's toggles, stored and obeyed; shaking the phone; RecreateActivity. */
@Config(qualifiers = "zh-rCN")
public class SettingsShakeTest extends AppTestBase {

	private static Main8Activity myTab() {
		return myTab(Robolectric.buildActivity(Main8Activity.class).setup());
	}

	/**
	 * Takes the controller, so a caller can keep driving the lifecycle (pause, resume) of the same
	 * screen.
	 */
	private static Main8Activity myTab(ActivityController<Main8Activity> screen) {
		Main8Activity home = screen.get();
		// Lets work posted during setup run before the tab is clicked.
		idle();
		home.findViewById(R.id.main8_ll_my).performClick();
		idle();
		return home;
	}

	/** On Wi-Fi, as a phone reports it (the host's default network has no type name). */
	private static void onWifi(Context app) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Written by reflection, since NetworkInfo has no public setter for the type name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	private static void toggle(Main8Activity home, int id) {
		home.findViewById(id).performClick();
		idle();
	}

	@Test
	public void togglesAreStoredAndShakeShowsInfoAndScreenshot() {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before myTab builds the screen, so the sensor is already there when the screen
		// looks it up.
		shadowOf(sensors).addSensor(accelerometer);
		Main8Activity home = myTab();
		// Defaults: shake off and shake prompt on; the four toggles below flip them, along with
		// skip ads and screen reverse.
		assertFalse(((ToggleButton) home.findViewById(R.id.shake_enable)).isChecked());
		assertTrue(((ToggleButton) home.findViewById(R.id.shake_prompt)).isChecked());

		toggle(home, R.id.shake_enable);
		toggle(home, R.id.shake_prompt);
		toggle(home, R.id.skip_ads);
		toggle(home, R.id.screen_prompt);
		assertTrue(YkanSDKManager.isShakeEnable());
		assertFalse(YkanSDKManager.isShakeSendCode());
		assertTrue(YkanSDKManager.isSkipAds(app));
		assertTrue(YkanSDKManager.isScreenReverse());

		onWifi(app);
		// 25 m/s² on x on top of gravity on z, a jolt well beyond a phone at rest.
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, 0f, 9.8f}).build();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		await("info dialog shown", 5000, () -> ShadowDialog.getLatestDialog() instanceof ShakeDlg
				&& ShadowDialog.getLatestDialog().isShowing());
		File dir = new File(Environment.getExternalStorageDirectory(), "pelvilix/capture");
		// list() is null until the directory exists, and the wait needs exactly one file in it.
		await("screenshot saved", 5000, () -> dir.list() != null && dir.list().length == 1);
		// The capture preview on the home screen is shown once the screenshot exists.
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_capture).getVisibility());

		// shake-to-send off: a key press does not vibrate
		UiUtility.playVibrate(home);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void shakeStillWorksAfterTheScreenIsPausedAndResumed() {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The controller is kept so the same screen can be paused and resumed below.
		ActivityController<Main8Activity> home = Robolectric.buildActivity(Main8Activity.class).setup();
		toggle(myTab(home), R.id.shake_enable);
		onWifi(app);
		// a dialog-styled screen on top pauses home without stopping it
		home.pause().resume();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, 0f, 9.8f}).build());
		await("info dialog shown", 5000, () -> ShadowDialog.getLatestDialog() instanceof ShakeDlg
				&& ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void skipAdsDropsTheSplashAdCountdown() {
		YkanSDKManager.init(RuntimeEnvironment.getApplication());
		// Set before the splash screen is built, so its setup already sees skip-ads on.
		YkanSDKManager.setSkipAds(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.timer_btn).getVisibility());
		// With the countdown gone, the splash still moves on to another screen within 10 s.
		await("forward to home", 10000, () -> shadowOf(splash).peekNextStartedActivity() != null);
	}

	@Test
	public void screenReverseAppliesToScreensOpenedLater() {
		// (The open screen turns through RotationBroadcastReceiver, which needs the registering
		// Activity as its context; Robolectric hands receivers a ContextImpl, so not checked here.)
		Main8Activity home = myTab();
		// Portrait before the toggle; the screen that is already open is not checked after it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
		toggle(home, R.id.screen_prompt);
		home.finish();
		Main8Activity next = Robolectric.buildActivity(Main8Activity.class).setup().get();
		// A home screen created after the toggle takes reverse portrait when it is set up.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, next.getRequestedOrientation());
	}

	@Test
	public void recreateActivityReopensHome() {
		RecreateActivity re = Robolectric.buildActivity(RecreateActivity.class).setup().get();
		// Waits because the restart may be posted rather than started during setup.
		await("home reopened", 5000, () -> shadowOf(re).peekNextStartedActivity() != null);
		Intent next = shadowOf(re).getNextStartedActivity();
		assertEquals(Main8Activity.class.getName(), next.getComponent().getClassName());
		assertTrue(re.isFinishing());
		// Building home from the forwarded intent must succeed.
		assertNotNull(Robolectric.buildActivity(Main8Activity.class, next).setup().get());
	}
}
