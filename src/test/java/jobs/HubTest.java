/*
 * Covers setting up a hub through GizWifiModule: onboarding from WifiConfigActivity, then listing,
 * testing, renaming and unbinding in DeviceListActivity, plus choosing a BLE dongle in
 * BleListActivity. freshHubs resets the module and clears the WifiConfigManager and MessageCenter
 * singletons through clearStatic, so each test builds them anew. It also grants location
 * permission and sets the connected SSID that onboarding sends along with the typed password. A
 * test registers its hub with GizWifiModule.addDevice before onboarding so that the search can
 * find it, and leaves it out to test the case where no hub is found. onboard types the password,
 * taps add and returns the still-open activity.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.common.WifiConfigActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.act.BleListActivity;
import com.zalsatec.ykds.ctrl.ui.act.DeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import testsupport.AppTestBase;

/** A Gizwits hub onboarded and bound; tested, renamed and unbound from the device list. */
public class HubTest extends AppTestBase {
	/**
	 * The hub's address: row() finds the hub's line by comparing tv_address with it, and
	 * onboarding stores it under conn_device_addr.
	 */
	private static final String MAC = "ACCF23A0B1C2";

	@Before
	public void freshHubs() {
		GizWifiModule.reset();
		// Reset to 0, the same value IrPanelTest.started sets, so that no earlier test's value
		// remains.
		com.PelvilixApplication.flag = 0;
		clearStatic("com.zalsatec.ykds.ctrl.wifi.WifiConfigManager", "wifiConfigManager");
		clearStatic("com.gizwits.opensource.appkit.MessageCenter", "mCenter");
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Granted by default. withoutLocationPermissionAsksAndDoesNotOnboard revokes it to test
		// the request path.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		// The SSID read here is what onboarding sends as the first credential, checked as
		// "HomeNet" in the tests.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static WifiConfigActivity onboard(String password) {
		android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), WifiConfigActivity.class)
				.putExtra("fromMenu", true);
		WifiConfigActivity a = Robolectric.buildActivity(WifiConfigActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.wifipwd)).setText(password);
		// The password must be in the field before add is tapped, because the click reads it (an
		// empty one is rejected).
		a.findViewById(R.id.addwifi).performClick();
		idle();
		return a;
	}

	/** The grid row the list shows for the hub, as the user sees it (its click listeners set). */
	private static View row(DeviceListActivity list) {
		GridView gv = list.findViewById(R.id.device_list);
		// Builds each row fresh through the adapter, so each call shows the current data. That is
		// why the test calls row(list) again after renaming or going offline. It returns null
		// while no row shows MAC, which the await before it relies on.
		for (int p = 0; p < gv.getAdapter().getCount(); p++) {
			View v = gv.getAdapter().getView(p, null, gv);
			if (MAC.equals(((TextView) v.findViewById(R.id.tv_address)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static void confirm(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With text, the latest alert's custom view is taken to be its EditText and filled in.
		// With null, the dialog is only confirmed, as for the unbind question.
		if (text != null) {
			((EditText) shadowOf(d).getView()).setText(text);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void hubOnboardedBoundTestedRenamedAndUnbound() {
		// Registered before onboarding so the search finds it. Its third argument is false, and
		// the test later waits until isBind() is true.
		GizWifiDevice hub = GizWifiModule.addDevice(MAC, "PK_IR", false);
		WifiConfigActivity config = onboard("secret-1");
		// Success finishes the activity, sends the SSID and password, and records the hub's MAC as
		// the connected device.
		assertTrue(config.isFinishing());
		assertArrayEquals(new String[]{"HomeNet", "secret-1"}, GizWifiModule.getOnboardingCredentials());
		assertEquals(MAC, YKanDataUtils.getKeyStrValue(config, "conn_device_addr"));
		// The token is non-empty only once the manager has logged in. The device list needs this
		// before it can show bound hubs.
		await("hub login", 5000, () -> !WifiConfigManager.instanceWifiConfigManager().getToken().isEmpty());

		org.robolectric.android.controller.ActivityController<DeviceListActivity> screen = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListActivity list = screen.get();
		// Waits for both the row and the bind flag, since the list may show the hub before binding
		// completes.
		await("hub listed and bound", 5000, () -> row(list) != null && hub.isBind());

		row(list).findViewById(R.id.v_test).performClick();
		idle();
		// The test button sends one frame to the hub. Only its length and its first three bytes
		// are checked.
		byte[] frame = GizWifiModule.of(MAC).getLastFrame();
		assertEquals(900, frame.length);
		assertArrayEquals(new byte[]{'Y', 'K', 0x11}, java.util.Arrays.copyOf(frame, 3));

		View named = row(list);
		named.findViewById(R.id.ll_name).performClick();
		// Confirming the rename dialog sets the alias on the hub object and in the row label.
		confirm("Living room");
		assertEquals("Living room", hub.getAlias());
		assertEquals("Living room", ((TextView) row(list).findViewById(R.id.tv_name)).getText().toString());

		// Marked offline and the bound list refreshed, so that the next tap on the row's sl view
		// leads to the unbind question.
		GizWifiModule.of(MAC).setNetStatus(GizWifiDeviceNetStatus.GizDeviceOffline);
		WifiConfigManager.instanceWifiConfigManager().BoundGizWifiDevice();
		idle();
		row(list).findViewById(R.id.sl).performClick();
		assertEquals(list.getString(R.string.is_unbind_device), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm(null);
		assertFalse(hub.isBind());
		// Takes the list activity through pause, stop and destroy before the test ends.
		screen.pause().stop().destroy();
	}

	@Test
	public void emptyPasswordIsAskedForAndNothingSent() {
		GizWifiModule.addDevice(MAC, "PK_IR", false);
		WifiConfigActivity config = onboard("");
		// An empty password stops onboarding before anything is sent. The user is shown the
		// please_input_whole_msg alert, and the activity stays open.
		assertNull(GizWifiModule.getOnboardingCredentials());
		assertEquals(config.getString(R.string.please_input_whole_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(config.isFinishing());
	}

	@Test
	public void noHubWaitingEndsSearchWithoutBinding() {
		// No device is added, so the search finds nothing even though the credentials were sent.
		WifiConfigActivity config = onboard("secret-1");
		assertArrayEquals(new String[]{"HomeNet", "secret-1"}, GizWifiModule.getOnboardingCredentials());
		assertEquals(View.GONE, config.findViewById(R.id.wifi_ll).getVisibility());
		assertFalse(config.isFinishing());
		// With no hub found, no device address is recorded, so the stored value stays empty.
		assertEquals("", YKanDataUtils.getKeyStrValue(config, "conn_device_addr"));
	}

	@Test
	public void withoutLocationPermissionAsksAndDoesNotOnboard() {
		// Denied after freshHubs granted it, so the tap asks for the permission instead of
		// onboarding.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GizWifiModule.addDevice(MAC, "PK_IR", false);
		WifiConfigActivity config = onboard("secret-1");
		assertNull(GizWifiModule.getOnboardingCredentials());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(config).getLastRequestedPermission().requestedPermissions[0]);
		// Even without permission, the typed password is remembered for the current SSID.
		assertEquals("secret-1", WifiConfigManager.instanceWifiConfigManager().getPwdBySSID("HomeNet"));
	}

	@Test
	public void bleDongleListedTestedAndChosen() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// The BLE manager singleton is cleared and rebuilt only after the adapter is enabled and
		// BLE is reported as present.
		clearStatic("com.zalsatec.ykds.ctrl.wifi.YKBleManager", "mBleManager");
		YKBleManager.instanceBleManager(app);
		BluetoothDevice dongle = adapter.getRemoteDevice("C8:FD:19:00:00:01");
		shadowOf(dongle).setName("Calvirio-BT");
		BluetoothDevice other = adapter.getRemoteDevice("C8:FD:19:00:00:02");
		shadowOf(other).setName("Headset");

		// Two scan results are queued, but only one row is expected in the list below.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -40, 0));
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dongle, null, -50, 0));
		org.robolectric.android.controller.ActivityController<BleListActivity> screen = Robolectric.buildActivity(BleListActivity.class).setup();
		BleListActivity list = screen.get();
		// Moves the main looper's clock ahead four seconds so that delayed scan work runs before
		// the list is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		ListView lv = list.findViewById(R.id.listwifi);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Calvirio-BT", ((TextView) row.findViewById(R.id.tvDeviceName)).getText().toString());

		row.findViewById(R.id.btn_test).performClick();
		idle();
		// The row's test button opens a GATT connection to the dongle, and the test takes the
		// first one.
		BluetoothGatt gatt = shadowOf(dongle).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(java.util.UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// The service and its writable characteristic are made discoverable before the connection
		// is reported, so the app finds a place to write its test bytes.
		service.addCharacteristic(new BluetoothGattCharacteristic(java.util.UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).notifyConnection(dongle.getAddress());
		idle();
		// The last bytes written through the GATT must equal this fixed payload.
		assertArrayEquals("05\n".getBytes(), shadowOf(gatt).getLatestWrittenBytes());

		list.findViewById(R.id.confirm).performClick();
		// Confirming opens the device-type screen with driverType 4 and stores the dongle's
		// address under conn_device_addr_BLE.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(SelectDeviceTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("driverType", 0));
		assertEquals(dongle.getAddress(), YKanDataUtils.getKeyStrValue(list, "conn_device_addr_BLE"));
		screen.pause().stop().destroy();
	}
}
