/*
 * Drives RF remote flows under Robolectric and checks what leaves the app: either the frame
 * recorded by the hub module, or the lines decoded by the YK hub. Each test starts from
 * hubStarted, which clears the Wi-Fi singletons, registers one hub device at MAC and runs the
 * app's hub start-up. After each test, hubGone undoes that so no hub is left for later tests in
 * the same JVM. Remotes are tied to the hub through onHub, then saved and opened with IrPanelTest
 * helpers, and keys are pressed by clicking panel views. The catalogue test walks the controller,
 * type, brand and model screens, each time taking the Intent that Robolectric recorded and
 * building the next activity from it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.Contants;
import com.common.IrControlMainActivity;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.ui.act.Select433ModeActivity;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.ui.act.StudyActivity;
import com.zalsatec.ykds.ctrl.ui.act.DeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectFnameActivity;
import com.zalsatec.ykds.ctrl.ui.act.TwoWay433Activity;
import com.zalsatec.ykds.ctrl.ui.fragment.CurtainRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.CurtainRF2Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.HangerRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.HangerRF2Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.JackRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchLpFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchRF1Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchRF2Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchRF3Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.SwitchYltFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.YK433Fragment;
import com.zalsatec.ykds.ctrl.ui.fragment.YblRfFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ykhub.YkHubStandIn;

import testsupport.AppTestBase;

/** An RF remote's keys go out as RF frames through the Gizwits Wi-Fi hub. */
public class RfRemoteTest extends AppTestBase {

	/**
	 * Device id under which the hub is registered and which onHub writes into a remote; hubStarted
	 * also looks the module up again by it.
	 */
	static final String MAC = "AC:CF:23:00:00:01";

	/** A Gizwits hub on the LAN, known to the app as at start-up with a Wi-Fi remote stored. */
	static GizWifiModule hubStarted() {
		// Default product key; the catalogue test passes VERSION_2_PK instead.
		return hubStarted("pk");
	}

	/**
	 * Order matters: the singletons and IS_GIZ are cleared and the module reset before the device
	 * is added, so Utility.initGiz builds fresh state that sees only this device; idle() then runs
	 * the queued start-up work before the module is returned.
	 */
	static GizWifiModule hubStarted(String productKey) {
		// The singletons are named by string for clearStatic, so renaming either class or field
		// must be mirrored here and in hubGone.
		clearStatic("com.zalsatec.ykds.ctrl.wifi.WifiConfigManager", "wifiConfigManager");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DriverWifi", "driverWifi");
		Contants.IS_GIZ = false;
		GizWifiModule.reset();
		GizWifiModule.addDevice(MAC, productKey, true);
		IrPanelTest.started();
		Utility.initGiz(RuntimeEnvironment.getApplication());
		idle();
		return GizWifiModule.of(MAC);
	}

	/** Leaves no hub behind for the tests that follow in this JVM. */
	static void hubGone() {
		// Same clearing as in hubStarted, but no device is added afterwards.
		clearStatic("com.zalsatec.ykds.ctrl.wifi.WifiConfigManager", "wifiConfigManager");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DriverWifi", "driverWifi");
		Contants.IS_GIZ = false;
		GizWifiModule.reset();
	}

	/**
	 * Changes the remote in place by storing MAC as its IR device id, and returns it so the call
	 * can be nested inside IrPanelTest.save.
	 */
	static RemoteControl onHub(RemoteControl rc) {
		rc.setIr_device_id(MAC);
		return rc;
	}

	/**
	 * Hub for the current test; appStarted sets it, and the catalogue test replaces it when it
	 * restarts with another product key.
	 */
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
		// The remote is saved as type 21 with driver "wifi"; the lone rl_433_remain view must be
		// visible before it is clicked.
		IrControlMainActivity act = IrPanelTest.open(rcId);
		View lone = act.findViewById(R.id.rl_433_remain);
		assertEquals(View.VISIBLE, lone.getVisibility());
		lone.performClick();
		idle();
		// The frame is read only after idle(), so the queued sending work has already run.
		byte[] f = hub.getLastFrame();
		assertNotNull("the hub got a frame", f);
		// The bytes just before the closing 'N' come from the stored code: DD EE FF are the tail
		// of key3's 1801DDEEFF. The remaining bytes are compared as fixed values.
		assertEquals(Arrays.toString(new byte[]{'Y', 'K', 0x18, 0, 0, 0x26, 0x02, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF, 'N'}),
				Arrays.toString(f));
	}

	/**
	 * The RF kinds the model lists offer: type, brand, model name, its panel, a key's view and the
	 * key it sends. The YBL brand is made only with the YK hub as the controller.
	 */
	private static final Object[][] KINDS = {
			{"21", 11, "三路开关", YK433Fragment.class, R.id.rl_433_remain, "key3"},
			{"21", 11, "RF1.0 开关", SwitchRF1Fragment.class, R.id.rl_power, "power"},
			{"21", 11, "RF2.0 双路开关", SwitchRF2Fragment.class, R.id.rl_open2, "on2"},
			{"21", 11, "RF3.0 三路开关", SwitchRF3Fragment.class, R.id.rl_close3, "off3"},
			{"21", 11, "电源开关", SwitchYltFragment.class, R.id.rl_power, "power"},
			{"21", 3145, "开关", SwitchLpFragment.class, R.id.rl_close, "off"},
			{"22", 11, "RF1.0 插座", JackRF1Fragment.class, R.id.rl_open, "on"},
			{"23", 11, "RF1.0 窗帘", CurtainRF1Fragment.class, R.id.rl_stop, "pause"},
			{"23", 11, "RF2.0 双轨窗帘", CurtainRF2Fragment.class, R.id.rl_close2, "close2"},
			{"24", 11, "RF1.0 晾衣架", HangerRF1Fragment.class, R.id.rl_light, "light"},
			{"24", 11, "RF2.0 晾衣架", HangerRF2Fragment.class, R.id.rl_disinfect, "disinfect"},
			{"21", Select433ModeActivity.YBL_BID, "三键遥控", YblRfFragment.class, R.id.rl_433_remain, "key3"}};

	/**
	 * Turns a frame into upper-case hex, two digits per byte; e.g. bytes 0x0A, 0xFF give "0AFF". A
	 * null frame gives an empty string, so the catalogue test's await keeps polling instead of
	 * throwing.
	 */
	private static String hex(byte[] frame) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; frame != null && k < frame.length; k++) {
			b.append(String.format("%02X", frame[k]));
		}
		return b.toString();
	}

	/** Taps the row of list whose text view shows name, once listed (every row that shows the view names it). */
	private static void tap(AdapterView<?> list, int text, String name) {
		// Refilled on every poll so it holds the latest adapter contents; after the wait it is
		// used for the empty-name check and the index.
		List<String> shown = new ArrayList<>();
		await(name + " listed", 10000, () -> {
			shown.clear();
			// Rows are built with getView rather than looked up among laid-out children, so rows
			// that are off screen count too; with no adapter yet, the list stays empty.
			for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
				TextView t = ((ListAdapter) list.getAdapter()).getView(k, null, list).findViewById(text);
				shown.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : null); // hidden: not a name
			}
			return shown.contains(name);
		});
		// A visible but empty text view means a row lost its name; once the wait is over, that
		// fails the test.
		assertFalse("a row without its name: " + shown, shown.contains(""));
		// indexOf takes the first row showing the name; e.g. with [null, "A", "A"], tapping "A"
		// uses row 1.
		int p = shown.indexOf(name);
		View row = ((ListAdapter) list.getAdapter()).getView(p, null, list);
		// Rows that carry R.id.sl are tapped through that view; all other rows go through
		// performItemClick, with the position used as both position and id.
		if (row.findViewById(R.id.sl) != null) {
			row.findViewById(R.id.sl).performClick(); // a controller's row
		} else {
			list.performItemClick(row, p, p);
		}
	}

	/** The screen that screen went on to. */
	private static Intent next(Activity screen) {
		// Waits for a started activity without consuming it, then takes it off the shadow's queue,
		// so the next call sees the one after.
		await("next screen", 10000, () -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void everyRfKindChosenByNameOpensItsPanelWhoseKeyReachesTheHub() throws Exception {
		// Replaces the hub from appStarted; noHub still tears it down afterwards.
		hub = hubStarted(Contants.VERSION_2_PK); // a V2 hub: its device types take in the RF ones
		Application app = RuntimeEnvironment.getApplication();
		// Try-with-resources closes the YK hub even when an assertion fails, and the finally block
		// puts M_DRIVER_TYPE back to 0 for later tests.
		try (YkHubStandIn yk = LearnKeysTest.lanHub("A0B1C2D3E4FA")) {
			DeviceListActivity controllers = AddRemoteTest.openDeviceList();
			// Drains every Intent queued during start-up, so next(controllers) sees only the one
			// started by the tap.
			while (shadowOf(controllers).getNextStartedActivity() != null) {
				// the permission requests of its start
			}
			for (Object[] kind : KINDS) {
				// The YBL row is recognised by its brand id. It is tapped under the YK hub's
				// address and checked through that hub's decoded lines; all other rows use the hub
				// at MAC.
				boolean ybl = (int) kind[1] == Select433ModeActivity.YBL_BID;
				String addr = ybl ? yk.getMac() : MAC;
				tap(controllers.findViewById(R.id.device_list), R.id.tv_address, addr);
				Intent i = next(controllers);
				SelectDeviceTypeActivity types = Robolectric.buildActivity(SelectDeviceTypeActivity.class, i).setup().get();
				AdapterView<?> tg = types.findViewById(R.id.gv_device_type);
				// Position of the kind's type code in the grid, as listed by AddRemoteTest.types;
				// the type must be offered by this V2 hub.
				int t = AddRemoteTest.types(types).indexOf(kind[0]);
				tg.performItemClick(((ListAdapter) tg.getAdapter()).getView(t, null, tg), t, t);
				SelectFnameActivity brands = Robolectric.buildActivity(SelectFnameActivity.class,
						shadowOf(types).getNextStartedActivity()).setup().get();
				ListView bl = brands.findViewById(R.id.fname_list);
				await("brands", 10000, () -> bl.getAdapter() != null);
				int b = 0;
				// Scans the brands by id with no upper bound, so the kind's brand id must be
				// present in the list.
				while (((Results) bl.getAdapter().getItem(b)).getBid() != (int) kind[1]) {
					b++;
				}
				bl.performItemClick(bl.getAdapter().getView(b, null, bl), b, b);
				Select433ModeActivity models = Robolectric.buildActivity(Select433ModeActivity.class,
						shadowOf(brands).getNextStartedActivity()).setup().get();
				// The model is chosen by its shown name, which is why KINDS holds the names.
				tap(models.findViewById(R.id.lv_433), R.id.item_433_key, (String) kind[2]);
				i = next(models);
				// Every model must lead to StudyActivity; the kind then shows in which fragment it
				// hosts.
				assertEquals(StudyActivity.class.getName(), i.getComponent().getClassName());

				StudyActivity panel = Robolectric.buildActivity(StudyActivity.class, i).setup().get();
				idle();
				// The panel's first fragment must be the class listed for the kind; e.g. RF1.0 窗帘
				// gives CurtainRF1Fragment.
				assertEquals(kind[2] + "", ((Class<?>) kind[3]).getName(),
						panel.getSupportFragmentManager().getFragments().get(0).getClass().getName());
				// The remote made by the flow travels in the Intent as mRemoteControl, and its id
				// finds the stored code for the kind's key.
				String rcId = ((RemoteControl) i.getSerializableExtra("mRemoteControl")).getRcId();
				String code = new BusinessRemoteControlData(app).getRemoteControlDataByDeviceIdAndKey(rcId, (String) kind[5]).getRcdValue();
				// Drops the first four hex characters, leaving the part expected unchanged in what
				// the hub receives; e.g. 1801DDEEFF gives DDEEFF.
				String tail = code.substring(4).toUpperCase();
				panel.findViewById((int) kind[4]).performClick();
				// For YBL, any decoded line ending in the tail passes; for all other kinds, the
				// tail must appear anywhere in the hex of the hub's last frame.
				await(kind[2] + ": key " + kind[5] + " reached the hub", 10000, () -> ybl
						? yk.getDecoded().stream().anyMatch(l -> l.toUpperCase().endsWith(tail))
						: hex(hub.getLastFrame()).contains(tail));
			}
		} finally {
			Contants.M_DRIVER_TYPE = 0;
		}
	}

	@Test
	public void twoWayPairingByQrCreatesSwitchThatFollowsTheDevice() throws Exception {
		// Clears the YK Wi-Fi manager and driver singletons, so they are built again against the
		// address set below.
		clearStatic("com.zalsatec.ykds.ctrl.wifi.YKWifiManager", "wifiManager");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DriverYK", "driverYK");
		try (YkHubStandIn yk = LearnKeysTest.lanHub("A0B1C2D3E4F9")) {
			// the YK hub chosen as controller; a two-way switch one hop away, off
			CtrlContants.IP_PORT = "127.0.0.1:" + yk.getTcpPort();
			Contants.MAC = yk.getMac();
			Contants.IS_MATCHING = false;
			String dev = "112233445566";
			// The device is registered as off, so the later on and off waits each see a real
			// change of state.
			yk.addTwoWayDevice(dev, false);
			// the scanned QR code (CaptureActivity leaves it here)
			Contants.CAPTURE_RESULT = "{\"mac\":\"" + dev + "\",\"protocol\":\"1\",\"type\":\"21\",\"brand\":1618,\"connect\":1}";
			// The screen is built only after CAPTURE_RESULT holds the code, as it is started with
			// no extras.
			TwoWay433Activity pair = Robolectric.buildActivity(TwoWay433Activity.class).setup().get();
			pair.findViewById(R.id.btn_confirm).performClick();
			BusinessRemoteControlData rows = new BusinessRemoteControlData(pair);
			// Creation is judged by three data rows stored under the device's MAC as code; with
			// fewer rows, the wait goes on.
			await("switch created from the reply", 10000, () -> {
				List<RemoteControlData> l = rows.getRemoteControlDataByCode(dev);
				return l != null && l.size() == 3;
			});
			await("search ends", 10000, pair::isFinishing);
			// The first row's device id names the created remote, whose type and ui are then
			// checked.
			String rcId = rows.getRemoteControlDataByCode(dev).get(0).getRcDeviceId();
			RemoteControl sw = new BusinessRemoteControl(pair).getRemoteControl(rcId);
			assertEquals("21", sw.getRcSBType());
			assertEquals(16, sw.getUi());

			IrControlMainActivity panel = IrPanelTest.open(rcId);
			// On and off are awaited one after the other, so each click's effect on the device is
			// seen on its own.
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
