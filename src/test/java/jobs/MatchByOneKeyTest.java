/*
 * Runs one-key matching end to end. A hub on the loopback address hands the app a learned code,
 * the one-key tab sends it to the test server, and the matching remote is downloaded, saved and
 * followed by the naming screen. hubOnTheLan registers a YkHubStandIn as the chosen YK hub through
 * YKWifiManager and CtrlContants.C_MAC, and closeHub clears both and closes the hub. libraryCode
 * fetches a key's code from the server's remote endpoint, so the hub hands over exactly what the
 * library holds. A code that matches nothing leaves the no-match tip shown and nothing saved, and
 * a third test repeats the match through RfRemoteTest's Gizwits hub.
 */
package jobs;

import static jobs.MatchByStepsTest.open;
import static jobs.MatchByStepsTest.page;
import static jobs.MatchByStepsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.OneKeyMatchFragment;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.ykhub.YkHubStandIn;
import testsupport.AppTestBase;

/**
 * From the one-key tab, a key learned on the YK hub or the Gizwits hub is matched by the
 * server; the remote found is downloaded and saved.
 */
@Config(qualifiers = "zh-rCN")
public class MatchByOneKeyTest extends AppTestBase {

	/**
	 * Created fresh before each test and closed after it, so no connection carries over between
	 * tests.
	 */
	private YkHubStandIn hub;

	@Before
	public void hubOnTheLan() throws Exception {
		// The page's key prompt pulses without end. An unpaused choreographer moves the clock on
		// for every frame, so idling the looper would never end; paused, it posts its frames.
		ShadowChoreographer.setPaused(true);
		hub = new YkHubStandIn("A1B2C3D4E5F6", "YKK_1.0", 0);
		YKDevice d = new YKDevice();
		d.setMac(hub.getMac());
		// The device entry points at the hub's own TCP port on the loopback address, which is how
		// the app's connection reaches this test's hub.
		d.setIp("127.0.0.1");
		d.setPort(String.valueOf(hub.getTcpPort()));
		d.setType("YKK_1.0");
		d.setI(CtrlContants.INDEX);
		// The first call passes the application to create the manager; the list is cleared so this
		// hub is the only device known.
		YKWifiManager.instanceWifiManager(RuntimeEnvironment.getApplication()).clearMacs();
		YKWifiManager.instanceWifiManager().addDevices(d);
		// Marks this hub as the selected one; closeHub resets it along with the device list.
		CtrlContants.C_MAC = hub.getMac();
	}

	@After
	public void closeHub() throws Exception {
		YKWifiManager.instanceWifiManager().clearMacs();
		CtrlContants.C_MAC = "";
		hub.close();
	}

	/** A key's code as the library serves it (what the hub reads from that remote). */
	private static String libraryCode(String rid, String key) throws Exception {
		// Asks the server for the remote with zip=2 and reads rc_command, then the key, then its
		// src field, closing the stream on every path.
		try (InputStream in = new URL(server().httpBaseUrl() + "/yk/remote?rid=" + rid + "&zip=2").openStream()) {
			JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			return o.getAsJsonObject("rc_command").getAsJsonObject(key).get("src").getAsString();
		}
	}

	/** Taps the one-key tab once the pages are shown. */
	private static void oneKeyTab(NewMatchActivity a) {
		// Waits up to 5 s for the one-key fragment to have a view, so the tab tap lands on a built
		// page.
		await("pages shown", 5000, () -> a.getOneKeyFragment().getView() != null);
		a.findViewById(R.id.tv_one_key_match).performClick();
	}

	private NewMatchActivity learn(String code) {
		NewMatchActivity a = open("2", 1, "@海尔", "ykwifi", 6);
		// The hub already holds the learned code before the tab is tapped, so the page finds it as
		// soon as it starts asking.
		hub.handLearnedCode(code, 2);
		oneKeyTab(a);
		return a;
	}

	@Test
	public void learnedPowerKeyFindsAndSavesTheRemote() throws Exception {
		NewMatchActivity a = learn(libraryCode("2002", "power"));
		// Matching, download and save run asynchronously, so the test polls up to 15 s for the
		// next activity to be started.
		await("naming screen", 15000, () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SetRoomNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hub.getDecoded().contains("11:01"));
		List<RemoteControl> saved = Utility.getAllRemoteControl(a);
		assertEquals(1, saved.size());
		assertEquals("2002", saved.get(0).getServerId());
		// The server's request log must include the learned key's name, showing the code was sent
		// to be matched.
		assertTrue(server().state().getAsJsonArray("requests").toString().contains("\"key\":\"power\""));
	}

	@Test
	public void codeMatchingNothingSavesNothing() throws Exception {
		NewMatchActivity a = learn(libraryCode("2004", "power"));
		View page = page(a, OneKeyMatchFragment.class);
		// The no-match tip starts hidden, so its later visibility is caused by the failed match.
		assertEquals(View.GONE, page.findViewById(R.id.ll_tip_no_match).getVisibility());
		await("no match", 15000, () -> a.getString(R.string.match_tip4).equals(text(page, R.id.tv_key).getText().toString()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_tip_no_match).getVisibility());
		assertTrue(server().state().getAsJsonArray("requests").toString().contains("/yk/one_key_match"));
		// The condition is never true, so this simply lets 500 ms pass; a late save would show up
		// in the check that follows.
		waitUntil(500, () -> false);
		assertTrue(Utility.getAllRemoteControl(a).isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void keyLearnedThroughGizwitsHubFindsAndSavesTheRemote() throws Exception {
		// The Gizwits hub is started here and always torn down in the finally block, even when an
		// assertion fails.
		GizWifiModule giz = RfRemoteTest.hubStarted();
		try {
			CtrlContants.C_MAC = RfRemoteTest.MAC; // the hub picked in the controller list
			NewMatchActivity a = open("2", 1, "@海尔", "wifi", 3);
			// The yes/no page must first have a candidate fragment, so the tab switch happens
			// after that page's own loading.
			await("yes/no page shows a candidate", 8000, () -> a.getOSMFragment().isAdded()
					&& !a.getOSMFragment().getChildFragmentManager().getFragments().isEmpty());
			oneKeyTab(a);
			idle();
			// Checks the exact bytes of the last frame the hub received after the tab was opened,
			// compared as text.
			assertEquals("YK\u0010N", new String(giz.getLastFrame()));
			// Unlike learn(), the code is handed over only after the tab is open and the hub has
			// been asked.
			giz.handLearnedCode(libraryCode("2002", "power"));
			await("naming screen", 15000, () -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals(SetRoomNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(server().state().getAsJsonArray("requests").toString().contains("/yk/one_key_match"));
			List<RemoteControl> saved = Utility.getAllRemoteControl(a);
			assertEquals(1, saved.size());
			assertEquals("2002", saved.get(0).getServerId());
		} finally {
			RfRemoteTest.hubGone();
		}
	}
}
