package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.OneKeyMatchFragment;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.ykhub.YkHubStandIn;
import testsupport.AppTestBase;

@Config(qualifiers = "zh-rCN")
public class MatchByOneKeyTest extends AppTestBase {

	YkHubStandIn hub;

	@Before
	public void hub() throws Exception {
		hub = new YkHubStandIn("A1B2C3D4E5F6", "YKK_1.0", 0);
		YKDevice d = new YKDevice();
		d.setMac(hub.getMac());
		d.setIp("127.0.0.1");
		d.setPort(String.valueOf(hub.getTcpPort()));
		d.setType("YKK_1.0");
		d.setI(CtrlContants.INDEX);
		YKWifiManager.instanceWifiManager(RuntimeEnvironment.getApplication()).clearMacs();
		YKWifiManager.instanceWifiManager().addDevices(d);
	}

	@After
	public void closeHub() throws Exception {
		hub.close();
	}

	static String libraryCode(String rid, String key) throws Exception {
		try (InputStream in = new URL(server().httpBaseUrl() + "/yk/remote?rid=" + rid + "&zip=2").openStream()) {
			JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			return o.getAsJsonObject("rc_command").getAsJsonObject(key).get("src").getAsString();
		}
	}

	@Test
	public void learnedPowerKeyFindsRemote() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		YKanDataUtils.setKeyValue(app, "device_type", "2");
		YKanDataUtils.setKeyValue(app, "device_connect_type", "ykwifi");
		Contants.M_DRIVER_TYPE = 6;
		CtrlContants.C_MAC = hub.getMac();
		hub.handLearnedCode(libraryCode("2002", "power"), 2);
		Results r = new Results();
		r.setBid(1);
		r.setName("@海尔");
		Intent i = new Intent(app, NewMatchActivity.class).putExtra("driverType", 6).putExtra("brandResult", r).putExtra("bid", 1);
		NewMatchActivity a = Robolectric.buildActivity(NewMatchActivity.class, i).setup().get();
		a.findViewById(R.id.tv_one_key_match).performClick();
		System.out.println("CLICKED");
		long t0 = System.currentTimeMillis();
		for (int k = 0; k < 400 && shadowOf(a).peekNextStartedActivity() == null; k++) {
			long t1 = System.currentTimeMillis();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
			System.out.println("IT " + k + " " + (System.currentTimeMillis() - t1) + " " + android.os.SystemClock.uptimeMillis() + " hub " + hub.getDecoded().size());
			if (System.currentTimeMillis() - t0 > 30000) break;
		}
		System.out.println("HUB " + hub.getDecoded());
		System.out.println("REQ " + server().state().get("requests"));
		System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
		List<RemoteControl> rcs = Utility.getAllRemoteControl(a);
		System.out.println("DB " + rcs.size() + (rcs.isEmpty() ? "" : rcs.get(0).getServerId() + rcs.get(0).getRcName() + " " + rcs.get(0).getConnType()+ " " + rcs.get(0).getDeviceAddr()));
	}
}
