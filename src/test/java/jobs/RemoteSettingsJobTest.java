/*
 * Checks settings reached from a remote's control panel: renaming a remote, moving it to a Wi-Fi
 * hub, renaming a light key, opening feedback from settings, and each connection type offered from
 * the home grid. Remotes are stored through CloudFixture, and panel() finds the ControlFragment
 * inside IrControlMainActivity, which the tests await until it has a view. Sync is checked by
 * running the services the app started with CloudFixture.runStartedServices and then reading the
 * cloud record. When signed out, the server's request count must not change. The last test walks
 * the connection-type picker by index, re-reading its size on each pass.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.IrControlMainActivity;
import com.common.Main8Activity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.norvelor.live.HelpActivity;
import com.zalsatec.ykds.ctrl.ui.act.SettingActivity;
import com.zalsatec.ykds.ctrl.ui.act.WifiDeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import testsupport.AppTestBase;
import testsupport.HomeScreen;

/** Remote settings from the panel's top bar. */
public class RemoteSettingsJobTest extends AppTestBase {

	@Before
	public void appStarted() {
		// The static flag is set back to 0 before every test so one test's value does not carry
		// into the next.
		com.PelvilixApplication.flag = 0;
	}

	/**
	 * Returns null until a ControlFragment is attached, which lets the awaits poll it safely.
	 */
	private static ControlFragment panel(IrControlMainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ControlFragment) {
				return (ControlFragment) f;
			}
		}
		return null;
	}

	@Test
	public void renameFromPanelIsStoredAndSynced() throws Exception {
		// The user id returned by the login is what the cloud lookup is keyed on later.
		String uid = CloudFixture.login();
		RemoteControl rc = CloudFixture.storeRemote("2001", "2", "audio", "");
		IrControlMainActivity a = Robolectric.buildActivity(IrControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId())).setup().get();
		await("panel shown", 5000, () -> panel(a) != null && panel(a).getView() != null);
		// Tapping the device name opens a dialog whose content view is the EditText for the new
		// name.
		panel(a).getView().findViewById(R.id.device_name).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText("Bedroom TV");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button before the stored name is read.
		idle();
		assertEquals("Bedroom TV", CloudFixture.stored(rc.getRcId()).getRcName());
		// The cloud update happens only in a started service, so the services are run before the
		// record is looked up by its new name.
		CloudFixture.runStartedServices();
		JsonObject cloud = CloudFixture.cloudDevice(uid, "rc_name", "Bedroom TV");
		assertNotNull("synced to the cloud", cloud);
		assertEquals("2001", cloud.get("rc_id").getAsString());
		// The local remote's cloud id equals the cloud record's device_id, showing the sync wrote
		// the id back.
		assertEquals(cloud.get("device_id").getAsString(), CloudFixture.stored(rc.getRcId()).getCloud_id());
	}

	@Test
	public void renameWhileSignedOutStaysLocal() throws Exception {
		RemoteControl rc = CloudFixture.storeRemote("2002", "2", "audio", "");
		IrControlMainActivity a = Robolectric.buildActivity(IrControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId())).setup().get();
		await("panel shown", 5000, () -> panel(a) != null && panel(a).getView() != null);
		panel(a).getView().findViewById(R.id.device_name).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText("Guest TV");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Requests are counted after the rename but before the services run, so any request they
		// make would raise the count.
		int sent = server().state().getAsJsonArray("requests").size();
		CloudFixture.runStartedServices();
		assertEquals("Guest TV", CloudFixture.stored(rc.getRcId()).getRcName());
		assertEquals("nothing sent", sent, server().state().getAsJsonArray("requests").size());
	}

	@Test
	public void remoteMovedToWifiHubIsStoredAndSynced() throws Exception {
		String uid = CloudFixture.login();
		String mac = "AC:CF:23:00:13:01";
		// Registers a Gizwits hub with this MAC so the hub list has exactly one entry.
		CloudFixture.gizHub(mac);
		RemoteControl rc = CloudFixture.storeRemote("2003", "2", "audio", "");
		WifiDeviceListActivity a = Robolectric.buildActivity(WifiDeviceListActivity.class,
				new Intent().putExtra("remoteControlID", rc.getRcId())).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listwifi);
		// The hub list fills asynchronously, so the test waits for the adapter to report exactly
		// one hub.
		await("hubs listed", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tbDeviceSelected).performClick();
		a.findViewById(R.id.confirm).performClick();
		// Confirming finishes the screen at once, and the remote is already stored with the wifi
		// type and the hub's MAC.
		assertTrue(a.isFinishing());
		RemoteControl moved = CloudFixture.stored(rc.getRcId());
		assertEquals("wifi", moved.getConnType());
		assertEquals(mac, moved.getDeviceAddr());
		CloudFixture.runStartedServices();
		JsonObject cloud = CloudFixture.cloudDevice(uid, "device_id", moved.getCloud_id());
		assertEquals(mac, cloud.get("ir_device_id").getAsString());
		// The cloud record, found by the remote's cloud id, carries the hub MAC and device type 3.
		assertEquals(3, cloud.get("ir_device_type").getAsInt());
	}

	@Test
	public void keyRenamedOnLightPanelIsStored() throws Exception {
		// Device type 8 loads the light panel, whose mode key can be renamed.
		RemoteControl rc = CloudFixture.storeRemote("20150528light1", "8", "audio", "");
		IrControlMainActivity a = Robolectric.buildActivity(IrControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId())).setup().get();
		await("panel shown", 5000, () -> panel(a) != null && panel(a).getView() != null);
		android.view.View mode = panel(a).getView().findViewById(R.id.mode_btn);
		// A long press on the mode key opens a popup holding the name field and its OK button.
		mode.performLongClick();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.key_name)).setText("Party");
		pop.getContentView().findViewById(R.id.ok).performClick();
		assertEquals("Party", ((android.widget.TextView) mode).getText().toString());
		// The new name shows on the key and is stored on the matching remote-control data row.
		assertEquals("Party", new BusinessRemoteControlData(a).getRemoteControlDataByDeviceIdAndKey(rc.getRcId(),
				LightRemoteControlDataKey.MODE.getKey()).getRcdKeyName());
	}

	@Test
	public void settingsFromPanelOpenFeedback() throws Exception {
		RemoteControl rc = CloudFixture.storeRemote("2004", "2", "audio", "");
		IrControlMainActivity a = Robolectric.buildActivity(IrControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId())).setup().get();
		await("panel shown", 5000, () -> panel(a) != null && panel(a).getView() != null);
		// The green button starts SettingActivity and passes the remote's connection type as
		// connect_type.
		panel(a).getView().findViewById(R.id.green_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("audio", next.getStringExtra("connect_type"));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		settings.findViewById(R.id.setting_feedback).performClick();
		// The feedback screen's start is recorded on the application's shadow, so it is read from
		// there rather than from the settings activity.
		assertEquals(HelpActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyOfferedConnectionTypeLeadsOn() throws Exception {
		HomeGridTest.saveFromLibrary("2001", "2", "audio");
		Main8Activity home = HomeGridTest.home();
		await("remote on the grid", 10000, () -> HomeScreen.remotes(home).size() == 1);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// offered starts at 1 so the first pass runs, then takes the picker's item count on each
		// pass; with 3 types, i runs 0, 1 and 2.
		for (int i = 0, offered = 1; i < offered; i++) {
			HomeScreen.tile(home, 0).performClick();
			idle();
			PopupWindow picker = app.getLatestPopupWindow();
			GridView types = (GridView) picker.getContentView().findViewById(R.id.listdriver);
			offered = types.getCount();
			// Broadcasts are counted before the click so that a new broadcast counts as an effect.
			int broadcasts = app.getBroadcastIntents().size();
			// The click goes through with no item view; only the position and id are passed.
			types.performItemClick(null, i, i);
			idle();
			// Any one of a new popup, a started activity or a new broadcast counts as the type
			// doing something.
			assertTrue("type at " + i + " does something", app.getLatestPopupWindow() != picker
					|| shadowOf(home).getNextStartedActivity() != null || app.getBroadcastIntents().size() > broadcasts);
		}
	}
}
