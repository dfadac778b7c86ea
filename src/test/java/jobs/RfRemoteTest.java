package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.common.Contants;
import com.common.IrControlMainActivity;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.suncamgle.live.R;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.ui.act.Select433ModeActivity;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.ui.act.StudyActivity;
import com.zalsatec.ykds.ctrl.ui.act.TwoWay433Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.ykhub.YkHubStandIn;

import testsupport.AppTestBase;

/** J09: an RF remote's keys go out as RF frames through the Gizwits Wi-Fi hub. */
public class RfRemoteTest extends AppTestBase {

	static final String MAC = "AC:CF:23:00:00:01";

	/** A Gizwits hub on the LAN, known to the app as at start-up with a Wi-Fi remote stored. */
	static GizWifiModule hubStarted() {
		clearStatic("com.zalsatec.ykds.ctrl.wifi.WifiConfigManager", "wifiConfigManager");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DriverWifi", "driverWifi");
		Contants.IS_GIZ = false;
		GizWifiModule.reset();
		GizWifiModule.addDevice(MAC, "pk", true);
		IrPanelTest.started();
		Utility.initGiz(RuntimeEnvironment.getApplication());
		idle();
		return GizWifiModule.of(MAC);
	}

	/** Leaves no hub behind for the tests that follow in this JVM. */
	static void hubGone() {
		clearStatic("com.zalsatec.ykds.ctrl.wifi.WifiConfigManager", "wifiConfigManager");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DriverWifi", "driverWifi");
		Contants.IS_GIZ = false;
		GizWifiModule.reset();
	}

	static RemoteControl onHub(RemoteControl rc) {
		rc.setIr_device_id(MAC);
		return rc;
	}

	GizWifiModule hub;

	@Before
	public void appStarted() {
		hub = hubStarted();
	}

	@After
	public void noHub() {
		hubGone();
	}

	@Test
	public void yk433KeySendsRfFrameThroughHub() {
		// three keys: 1 and 2 in the grid, 3 on its own button; key 2 has no code
		String rcId = IrPanelTest.save(onHub(IrPanelTest.remote("21", "wifi", 0)),
				"key1", "1801AABBCC", "key2", "", "key3", "1801DDEEFF");
		IrControlMainActivity act = IrPanelTest.open(rcId);
		View lone = act.findViewById(R.id.rl_433_remain);
		assertEquals(View.VISIBLE, lone.getVisibility());
		lone.performClick();
		idle();
		byte[] f = hub.getLastFrame();
		assertNotNull("the hub got a frame", f);
		assertEquals(Arrays.toString(new byte[]{'Y', 'K', 0x18, 0, 0, 0x26, 0x02, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF, 'N'}),
				Arrays.toString(f));
	}

	@Test
	public void rfModelFromListIsBuiltSavedAndSendsThroughHub() {
		// the controller chosen before the type and brand: the Gizwits hub
		YKanDataUtils.setKeyValue(RuntimeEnvironment.getApplication(), "device_connect_type", "wifi");
		YKanDataUtils.setKeyValue(RuntimeEnvironment.getApplication(), "conn_device_addr", MAC);
		Results brand = new Results();
		brand.setBid(11);
		brand.setName("generic");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Select433ModeActivity.class);
		i.putExtra("bid", 11);
		i.putExtra("brandResult", brand);
		i.putExtra("device_type", "21");
		Select433ModeActivity act = Robolectric.buildActivity(Select433ModeActivity.class, i).setup().get();
		ListView lv = act.findViewById(R.id.lv_433);
		await("RF models listed", 10000, () -> lv.getAdapter().getCount() == 2);
		int three = -1;
		for (int p = 0; p < 2; p++) {
			if (((RemoteControl) lv.getAdapter().getItem(p)).getUi() == 3) {
				three = p;
			}
		}
		lv.performItemClick(null, three, three);
		await("study screen opened", 10000, () -> shadowOf(act).peekNextStartedActivity() != null);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), next.getComponent().getClassName());
		RemoteControl saved = new BusinessRemoteControl(act).getRemoteControl(
				((RemoteControl) next.getSerializableExtra("mRemoteControl")).getRcId());
		assertEquals("21", saved.getRcSBType());
		assertEquals("3", saved.getRcNameEN());
		assertEquals(MAC, saved.getDeviceAddr());

		IrControlMainActivity panel = IrPanelTest.open(saved.getRcId());
		View lone = panel.findViewById(R.id.rl_433_remain);
		lone.performClick();
		idle();
		byte[] f = hub.getLastFrame();
		assertNotNull(f);
		assertTrue(f.length > 8 && f[0] == 'Y' && f[1] == 'K' && f[5] == 0x26 && f[f.length - 1] == 'N');
	}

	@Test
	public void twoWayPairingByQrCreatesSwitchThatFollowsTheDevice() throws Exception {
		clearStatic("com.zalsatec.ykds.ctrl.wifi.YKWifiManager", "wifiManager");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DriverYK", "driverYK");
		try (YkHubStandIn yk = LearnKeysTest.lanHub("A0B1C2D3E4F9")) {
			// the YK hub chosen as controller; a two-way switch one hop away, off
			CtrlContants.IP_PORT = "127.0.0.1:" + yk.getTcpPort();
			Contants.MAC = yk.getMac();
			Contants.IS_MATCHING = false;
			String dev = "112233445566";
			yk.addTwoWayDevice(dev, false);
			// the scanned QR code (CaptureActivity leaves it here)
			Contants.CAPTURE_RESULT = "{\"mac\":\"" + dev + "\",\"protocol\":\"1\",\"type\":\"21\",\"brand\":1618,\"connect\":1}";
			TwoWay433Activity pair = Robolectric.buildActivity(TwoWay433Activity.class).setup().get();
			pair.findViewById(R.id.btn_confirm).performClick();
			BusinessRemoteControlData rows = new BusinessRemoteControlData(pair);
			await("switch created from the reply", 10000, () -> {
				List<RemoteControlData> l = rows.getRemoteControlDataByCode(dev);
				return l != null && l.size() == 3;
			});
			await("search ends", 10000, pair::isFinishing);
			String rcId = rows.getRemoteControlDataByCode(dev).get(0).getRcDeviceId();
			RemoteControl sw = new BusinessRemoteControl(pair).getRemoteControl(rcId);
			assertEquals("21", sw.getRcSBType());
			assertEquals(16, sw.getUi());

			IrControlMainActivity panel = IrPanelTest.open(rcId);
			panel.findViewById(R.id.rl_open).performClick();
			await("device switched on through the hub", 10000, () -> yk.isOpen(dev));
			panel.findViewById(R.id.rl_close).performClick();
			await("device switched off through the hub", 10000, () -> !yk.isOpen(dev));
		} finally {
			CtrlContants.IP_PORT = "";
			Contants.MAC = "";
		}
	}
}
