/*
 * Runs SplashActivity under Robolectric and follows it to Main8Activity. It checks what the start
 * leaves behind: started background services, a preset light remote stored from the server, a
 * stored text and ads. The server work finishes in the background, so light() is polled; it
 * searches all stored remotes for one server id. startToHome repeats only the splash-to-home hop,
 * for the tests that start twice or start without a server.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.Main8Activity;
import com.common.RequestUrl;
import com.common.SplashActivity;
import com.norvelor.live.services.CheckBgService;
import com.norvelor.live.services.HeadsetPlugService;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.server.CheckConnectService;
import com.zalsatec.ykds.ctrl.server.SycAllDeviceService;
import com.zalsatec.ykds.ctrl.server.UDPService;
import com.zalsatec.ykds.ctrl.utils.AdsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTestBase;
import testsupport.HomeScreen;

/** The start, from the launcher's SplashActivity to the home screen. */
@Config(qualifiers = "zh-rCN")
public class StartTest extends AppTestBase {

	@Test
	public void splashSyncsWithServerAndForwardsToHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// peek leaves the intent queued, so the next line can still take it with
		// getNextStartedActivity.
		await("forward to home", 15000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main8Activity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		android.content.Context app = RuntimeEnvironment.getApplication();
		List<String> services = new ArrayList<String>();
		// getNextStartedService removes each intent it returns, so the loop drains the queue and
		// stops at null.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			services.add(i.getComponent().getClassName());
		}
		// containsAll lets other services start as well; the collected list is the failure
		// message.
		assertTrue(services.toString(), services.containsAll(Arrays.asList(UDPService.class.getName(),
				CheckConnectService.class.getName(), SycAllDeviceService.class.getName(),
				HeadsetPlugService.class.getName(), CheckBgService.class.getName())));
		await("preset light stored", 10000, () -> light(app) != null);
		RemoteControl light = light(app);
		assertEquals("audio", light.getConnType());
		assertEquals("遥控助手：手机变万能遥控器。", DataUtils.getSystemAbort(app));
		await("ads stored", 10000, () -> !new AdsUtil(app).getAdsLink().isEmpty());

		// The home screen is built from the very intent the splash sent, extras included.
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class, next).setup().get();
		await("light on the home grid", 10000, () -> HomeScreen.remotes(home).contains(light.getRcName()));
		assertTrue(HomeScreen.tabs(home).containsAll(Arrays.asList("Ctrl", "Shop", "My")));
	}

	private static RemoteControl light(android.content.Context app) {
		List<RemoteControl> all = new BusinessRemoteControl(app).getRemoteControlList("");
		for (RemoteControl r : all) {
			// Matches on the server id, not the name; null is returned when no stored remote
			// carries it.
			if ("20150528light1".equals(r.getServerId())) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void secondStartDoesNotFetchThePresetLightAgain() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		startToHome();
		await("preset light stored", 10000, () -> light(app) != null);
		startToHome();
		// A fixed wait with a condition that never holds; it gives a second background fetch time
		// to store a duplicate before the count is taken.
		waitUntil(1500, () -> false);
		// Exactly one stored remote means the second start added no second copy of the light.
		assertEquals(1, new BusinessRemoteControl(app).getRemoteControlList("").size());
	}

	@Test
	public void startWithoutTheServerStillReachesHome() {
		String domain = System.getProperty(RequestUrl.SERVER_KEY);
		// Port 1 on loopback normally refuses connections, so the server calls fail; initBaseUrl
		// rereads the property so the change takes effect.
		System.setProperty(RequestUrl.SERVER_KEY, "127.0.0.1:1");
		RequestUrl.initBaseUrl(RuntimeEnvironment.getApplication());
		try {
			startToHome();
			waitUntil(1500, () -> false);
			assertTrue(new BusinessRemoteControl(RuntimeEnvironment.getApplication()).getRemoteControlList("").isEmpty());
		} finally {
			// Restored in finally, so a failing assertion does not leave later tests pointed at
			// the unreachable address.
			System.setProperty(RequestUrl.SERVER_KEY, domain);
			RequestUrl.initBaseUrl(RuntimeEnvironment.getApplication());
		}
	}

	private static void startToHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		await("forward to home", 15000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a second call of startToHome sees only
		// its own splash's forward.
		assertEquals(Main8Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
