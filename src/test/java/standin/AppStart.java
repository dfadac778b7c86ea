// The start (README): the stand-in server and the YK hub cloud on loopback, then the app under
// Robolectric from its launcher SplashActivity (the application class first, as Android does).
// It plays the host only: it starts each activity the app asks for and runs the main looper,
// until Main8Activity shows; then it prints the home screen's tabs and the remotes on its grid.
// Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dredirect.output=false
package standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.Main8Activity;
import com.common.SplashActivity;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ykhub.YkCloudStandIn;
import testsupport.AppTestBase;
import testsupport.HomeScreen;

@Config(qualifiers = "zh-rCN")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		try (YkCloudStandIn cloud = new YkCloudStandIn()) {
			RuntimeEnvironment.getApplication().getSharedPreferences("ykan_ctrl", Context.MODE_PRIVATE).edit()
					.putString(MqttManager.KEY_BROKER_URL, cloud.getUrl()).commit();
			System.out.println("stand-in server: " + server().baseUrl() + ", YK hub cloud: " + cloud.getUrl());

			Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
			System.out.println("started " + current.getClass().getName());
			while (!(current instanceof Main8Activity)) {
				final Activity from = current;
				await("the app to open its next screen", 60000, () -> shadowOf(from).peekNextStartedActivity() != null);
				Intent next = shadowOf(from).getNextStartedActivity();
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, next).setup().get();
				System.out.println("started " + cls.getName());
			}
			final Activity home = current;
			waitUntil(15000, () -> !HomeScreen.remotes(home).isEmpty());
			assertNotNull(HomeScreen.grid(home));
			StringBuilder services = new StringBuilder();
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				services.append(services.length() == 0 ? "" : ", ").append(i.getComponent().getShortClassName());
			}
			System.out.println("services the app started: " + services);
			System.out.println("home screen tabs: " + HomeScreen.tabs(home));
			System.out.println("remotes on the grid: " + HomeScreen.remotes(home));
		}
	}
}
