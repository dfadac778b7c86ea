package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.common.IrControlMainActivity;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

/** A smart panel writes its status frame to the hub and shows the status the hub reports. */
public class SmartPanelTest extends AppTestBase {

	GizWifiModule hub;

	@Before
	public void appStarted() {
		hub = RfRemoteTest.hubStarted();
	}

	@After
	public void noHub() {
		RfRemoteTest.hubGone();
	}

	static int icon(IrControlMainActivity act) {
		return shadowOf(((ImageView) act.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void jackPowerWritesStatusFrameAndHubReplyUpdatesIcon() {
		hub.addPanel("05", "0001001201", "01"); // a smart jack wired to the hub: command 05, road 01
		RemoteControl rc = RfRemoteTest.onHub(IrPanelTest.remote("22", "wifi", 10));
		rc.setSub_type("0001001201");
		IrControlMainActivity act = IrPanelTest.open(IrPanelTest.save(rc, "power", "1F0900220105010000"));
		assertEquals(R.drawable.yk_ctrl_d_jack_sp, icon(act));

		act.findViewById(R.id.rl_power).performClick();
		idle();
		assertEquals("YK\u001f\u0000\u000e09002201050101", new String(hub.getLastFrame()));
		assertEquals(R.drawable.yk_ctrl_d_jack_sp_on, icon(act));
		waitUntil(300, () -> false); // the hub's answer to the frame (on) is shown first

		hub.pressRoad("05", "01"); // switched off at the jack itself
		await("icon shows the status the hub reports", 5000, () -> icon(act) == R.drawable.yk_ctrl_d_jack_sp);
	}

	/** A night light on the hub, added as the type list adds it (type 18 on the chosen hub). */
	static IrControlMainActivity openNightLight() {
		YKanDataUtils.setKeyValue(RuntimeEnvironment.getApplication(), "conn_device_addr", RfRemoteTest.MAC);
		RemoteControlUtil.createNightLightRemoteControl(RuntimeEnvironment.getApplication(), "wifi");
		return IrPanelTest.open(YKanDataUtils.getdeviceId(RuntimeEnvironment.getApplication()));
	}

	static int lamp(IrControlMainActivity act) {
		return shadowOf(((ImageView) act.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nightLightTogglesThroughHubUntilTheHubGoesOffline() {
		IrControlMainActivity act = openNightLight();
		assertEquals(R.drawable.yk_ctrl_bg_apple_open, lamp(act));
		act.findViewById(R.id.power_btn).performClick();
		idle();
		assertEquals("YK\u0017N", new String(hub.getLastFrame()));
		assertEquals(R.drawable.yk_ctrl_bg_apple_close, lamp(act));
		act.findViewById(R.id.power_btn).performClick();
		idle();
		assertEquals(2, hub.getFrames().size());
		assertEquals(R.drawable.yk_ctrl_bg_apple_open, lamp(act));

		// the hub drops off the network after the panel has connected
		hub.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOffline);
		idle();
		act.findViewById(R.id.power_btn).performClick();
		idle();
		assertEquals(2, hub.getFrames().size());
		assertNotNull("offline prompt shown", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals(R.drawable.yk_ctrl_bg_apple_open, lamp(act));
	}
}
