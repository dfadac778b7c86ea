/*
 * Robolectric tests for adding a remote: home screen, controller list, device type, brand, then
 * matching. Type and brand lists come from the code-library server, so each step awaits an
 * adapter. The tests check the intent each choice starts and the server paths requested. The class
 * runs with a custom shadow for the consumer IR service.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.Main8Activity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.ui.act.DeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectFnameActivity;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** Controller, device type and brand; types and brands come from the code-library server. */
@Config(shadows = ConsumerIrStandIn.class)
public class AddRemoteTest extends AppTestBase {

	/**
	 * Matches a whole JSON string value in the server's request log. The path is wrapped in
	 * quotes, so a longer path that merely contains it does not match.
	 */
	static void assertAsked(String path) {
		assertTrue(path, server().state().getAsJsonArray("requests").toString().contains("\"" + path + "\""));
	}

	/**
	 * Inflates each row afresh with a null convertView and reads its tv_name text, giving the
	 * names in adapter order.
	 */
	private static List<String> rows(AdapterView<?> gv) {
		ListAdapter ad = (ListAdapter) gv.getAdapter();
		List<String> names = new ArrayList<>();
		for (int k = 0; k < ad.getCount(); k++) {
			names.add(((TextView) ad.getView(k, null, gv).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	private static View tapRow(DeviceListActivity list, String name) {
		AdapterView<?> gv = list.findViewById(R.id.device_list);
		// The row is found by its position in rows, and its sl child, not the row itself, receives
		// the click.
		View row = ((ListAdapter) gv.getAdapter()).getView(rows(gv).indexOf(name), null, gv);
		row.findViewById(R.id.sl).performClick();
		return row;
	}

	/** The device types the screen lists, as "id" strings, once the server answered. */
	static List<String> types(SelectDeviceTypeActivity types) {
		AdapterView<?> tg = types.findViewById(R.id.gv_device_type);
		// The adapter is set only once the server has answered, so a null adapter means the list
		// is still loading.
		await("device types", 8000, () -> tg.getAdapter() != null);
		List<String> ids = new ArrayList<>();
		for (int k = 0; k < ((ListAdapter) tg.getAdapter()).getCount(); k++) {
			// Each row's type id is the tag on its tv_device_type_id view.
			ids.add((String) ((ListAdapter) tg.getAdapter()).getView(k, null, tg).findViewById(R.id.tv_device_type_id).getTag());
		}
		return ids;
	}

	/** Home, Ctrl tab, add_ctrl: the controller list. */
	static DeviceListActivity openDeviceList() {
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		idle();
		home.findViewById(R.id.add_ctrl).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		// Checks that the add button opens the controller list, then builds that screen from the
		// same intent.
		assertEquals(DeviceListActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(DeviceListActivity.class, i).setup().get();
	}

	@Test
	public void controllerTypeAndBrandLeadToMatching() {
		DeviceListActivity list = openDeviceList();
		List<String> controllers = rows(list.findViewById(R.id.device_list));
		// The list must offer the phone's built-in IR and three more controllers.
		assertTrue(controllers.toString(), controllers.containsAll(List.of(list.getString(R.string.inner_ir),
				list.getString(R.string.ctrl1), list.getString(R.string.ctrl2), list.getString(R.string.ctrl3))));
		tapRow(list, list.getString(R.string.inner_ir));
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(SelectDeviceTypeActivity.class.getName(), i.getComponent().getClassName());

		SelectDeviceTypeActivity typeScreen = Robolectric.buildActivity(SelectDeviceTypeActivity.class, i).setup().get();
		List<String> ids = types(typeScreen);
		// the server's types, RF types (21-24) left out for the phone's own IR, sorted by id
		assertEquals(List.of("1", "2", "3", "5", "6", "7", "8", "10", "12"), ids);
		AdapterView<?> tg = typeScreen.findViewById(R.id.gv_device_type);
		// Type 2 is found by value, since its position depends on which types the server returned.
		int tv = ids.indexOf("2");
		// The view, the position and the id passed are all built from the same index.
		tg.performItemClick(((ListAdapter) tg.getAdapter()).getView(tv, null, tg), tv, tv);
		i = shadowOf(typeScreen).getNextStartedActivity();
		assertEquals(SelectFnameActivity.class.getName(), i.getComponent().getClassName());

		SelectFnameActivity brandScreen = Robolectric.buildActivity(SelectFnameActivity.class, i).setup().get();
		AdapterView<?> bl = brandScreen.findViewById(R.id.fname_list);
		await("brands", 8000, () -> bl.getAdapter() != null);
		List<Integer> bids = new ArrayList<>();
		for (int k = 0; k < ((ListAdapter) bl.getAdapter()).getCount(); k++) {
			bids.add(((Results) ((ListAdapter) bl.getAdapter()).getItem(k)).getBid());
		}
		// the brands that have TV remotes in the library
		assertEquals(3, bids.size());
		assertTrue(bids.containsAll(List.of(1, 2, 3)));
		// Brand id 3 is chosen by its position in the loaded list.
		int tcl = bids.indexOf(3);
		bl.performItemClick(((ListAdapter) bl.getAdapter()).getView(tcl, null, bl), tcl, tcl);
		i = shadowOf(brandScreen).getNextStartedActivity();
		assertEquals(NewMatchActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("bid", 0));
		// A default of -1 makes a missing extra fail rather than pass as 0.
		assertEquals(0, i.getIntExtra("driverType", -1));
		// Both lists must have been requested from the server during the flow.
		assertAsked("/yk/device_types");
		assertAsked("/yk/brands");
	}

	@Test
	public void ykHubOffersItsOwnTypes() throws Exception {
		// A wifi hub registered with the manager appears as the first controller, shown by its
		// MAC. Its type list keeps the RF types and adds types only hubs offer.
		YKDevice hub = new YKDevice();
		hub.setMac("A1B2C3D4E5F7");
		hub.setIp("127.0.0.1");
		hub.setPort("1");
		hub.setType("YKK_1.0");
		hub.setI(CtrlContants.INDEX);
		// The manager is a singleton, so its MAC list is cleared before the test and again in
		// finally, keeping this hub out of other tests.
		YKWifiManager.instanceWifiManager(RuntimeEnvironment.getApplication()).clearMacs();
		YKWifiManager.instanceWifiManager().addDevices(hub);
		try {
			DeviceListActivity list = openDeviceList();
			AdapterView<?> gv = list.findViewById(R.id.device_list);
			View row = ((ListAdapter) gv.getAdapter()).getView(0, null, gv);
			assertEquals("A1B2C3D4E5F7", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
			row.findViewById(R.id.sl).performClick();
			Intent i = shadowOf(list).getNextStartedActivity();
			assertEquals(SelectDeviceTypeActivity.class.getName(), i.getComponent().getClassName());
			List<String> ids = types(Robolectric.buildActivity(SelectDeviceTypeActivity.class, i).setup().get());
			// a two-way 433 hub: RF types kept, plus night light (18), two-way 433 (19) and DIY (20)
			assertTrue(ids.toString(), ids.containsAll(List.of("18", "19", "20", "21", "22", "23", "24")));
		} finally {
			YKWifiManager.instanceWifiManager().clearMacs();
		}
	}

	@Test
	public void audioControllerNeedsTheDongle() {
		DeviceListActivity list = openDeviceList();
		// Tapping the audio controller must not open the type screen; a dialog shows instead.
		tapRow(list, list.getString(R.string.ctrl1));
		// Drains every started intent, and implicit ones with no component also pass.
		for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
			assertTrue(i.toString(), i.getComponent() == null || !SelectDeviceTypeActivity.class.getName().equals(i.getComponent().getClassName()));
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
