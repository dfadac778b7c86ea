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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.ykhub.YkHubStandIn;
import testsupport.AppTestBase;

/**
 * J05: a key learned on the YK hub is matched by the server; the remote found is downloaded and
 * saved. The page's learn request is made here through the same driver call its start makes
 * (OneKeyMatchFragment.startAnimation): selecting the page starts an endless nineoldandroids
 * animation that Robolectric's paused looper cannot idle past.
 */
@Config(qualifiers = "zh-rCN")
public class MatchByOneKeyTest extends AppTestBase {

	private YkHubStandIn hub;

	@Before
	public void hubOnTheLan() throws Exception {
		hub = new YkHubStandIn("A1B2C3D4E5F6", "YKK_1.0", 0);
		YKDevice d = new YKDevice();
		d.setMac(hub.getMac());
		d.setIp("127.0.0.1");
		d.setPort(String.valueOf(hub.getTcpPort()));
		d.setType("YKK_1.0");
		d.setI(CtrlContants.INDEX);
		YKWifiManager.instanceWifiManager(RuntimeEnvironment.getApplication()).clearMacs();
		YKWifiManager.instanceWifiManager().addDevices(d);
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
		try (InputStream in = new URL(server().httpBaseUrl() + "/yk/remote?rid=" + rid + "&zip=2").openStream()) {
			JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			return o.getAsJsonObject("rc_command").getAsJsonObject(key).get("src").getAsString();
		}
	}

	private NewMatchActivity learn(String code) {
		NewMatchActivity a = open("2", 1, "@海尔", "ykwifi", 6);
		hub.handLearnedCode(code, 2);
		Devices yk = DeviceDriverManager.instanceDriverManager(a).getDevices("ykwifi");
		yk.setCustObj(CtrlContants.C_MAC);
		yk.startLearn("", "");
		return a;
	}

	@Test
	public void learnedPowerKeyFindsAndSavesTheRemote() throws Exception {
		NewMatchActivity a = learn(libraryCode("2002", "power"));
		await("naming screen", 15000, () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SetRoomNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hub.getDecoded().contains("11:01"));
		List<RemoteControl> saved = Utility.getAllRemoteControl(a);
		assertEquals(1, saved.size());
		assertEquals("2002", saved.get(0).getServerId());
		assertTrue(server().state().getAsJsonArray("requests").toString().contains("\"key\":\"power\""));
	}

	@Test
	public void codeMatchingNothingSavesNothing() throws Exception {
		NewMatchActivity a = learn(libraryCode("2004", "power"));
		View page = page(a, OneKeyMatchFragment.class);
		assertEquals(View.GONE, page.findViewById(R.id.ll_tip_no_match).getVisibility());
		await("no match", 15000, () -> a.getString(R.string.match_tip4).equals(text(page, R.id.tv_key).getText().toString()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_tip_no_match).getVisibility());
		assertTrue(server().state().getAsJsonArray("requests").toString().contains("/yk/one_key_match"));
		waitUntil(500, () -> false);
		assertTrue(Utility.getAllRemoteControl(a).isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
