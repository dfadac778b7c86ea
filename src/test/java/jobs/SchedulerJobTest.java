/*
 * Checks the air-conditioner timer flow end to end by driving real screens and then looking in two
 * places. acPanel registers a new hub and a stored remote, opens IrControlMainActivity and waits
 * for its AirConditionControlFrament. openFromPanel then clicks the panel's settings button and
 * builds SchedulerActivity from the intent the panel fired. Each test picks times and weekdays
 * through the dialogs and confirms. It then checks the cloud's schedules for the hub's did,
 * through cloudTasks, and the local records that TaskSchedulerUtils keys by "open_air" or
 * "close_air" plus the rcId. The hub and ac fields are set by acPanel and must be set before
 * cloudTasks or any key lookup runs. Times at the cloud are UTC, eight hours behind the picked
 * time: 07:30 becomes 23:30 and 10:45 becomes 02:45.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.common.IrControlMainActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.JsonObject;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.act.SchedulerActivity;
import com.zalsatec.ykds.ctrl.ui.act.WifiDeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.AirConditionControlFrament;
import com.zalsatec.ykds.ctrl.utils.TaskSchedulerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

/** Air-conditioner timers at the hub's cloud (Gizwits OpenAPI stand-in), kept locally. */
public class SchedulerJobTest extends AppTestBase {

	@Before
	public void appStarted() {
		// Set to 0 before every test, so each test starts from the same value whatever an earlier
		// test left there.
		com.PelvilixApplication.flag = 0;
	}

	/**
	 * Static so the count carries across tests in one run and each acPanel call gets its own MAC:
	 * the first call gives "AC:CF:23:00:16:01", the second "…:02"; from the tenth call on, the
	 * last group has three digits ("010").
	 */
	private static int hubs;
	/**
	 * Set by acPanel; cloudTasks reads its did, so calling cloudTasks before acPanel fails.
	 */
	private GizWifiDevice hub;
	/**
	 * The stored remote whose rcId forms the local timer keys and the panel's intent extra.
	 */
	private RemoteControl ac;

	private AirConditionControlFrament acPanel() throws Exception {
		String mac = "AC:CF:23:00:16:0" + (++hubs);
		hub = CloudFixture.gizHub(mac);
		ac = CloudFixture.storeRemote("7001", "7", "wifi", mac);
		IrControlMainActivity panel = Robolectric.buildActivity(IrControlMainActivity.class,
				new Intent().putExtra("rcId", ac.getRcId())).setup().get();
		// A one-element array because the lambda can only capture effectively final locals; the
		// poll writes the found fragment into it.
		AirConditionControlFrament[] f = new AirConditionControlFrament[1];
		// Polls for up to 5000 ms. If several fragments match, the last one in the manager's list
		// wins.
		await("AC panel", 5000, () -> {
			for (Fragment x : panel.getSupportFragmentManager().getFragments()) {
				// The view must exist, because callers call findViewById on the returned
				// fragment's view straight away.
				if (x instanceof AirConditionControlFrament && x.getView() != null) {
					f[0] = (AirConditionControlFrament) x;
				}
			}
			return f[0] != null;
		});
		return f[0];
	}

	/**
	 * Builds SchedulerActivity from the very intent the panel started, so it gets whatever extras
	 * the panel put on it.
	 */
	private SchedulerActivity openFromPanel() throws Exception {
		AirConditionControlFrament f = acPanel();
		IrControlMainActivity panel = (IrControlMainActivity) f.getActivity();
		f.getView().findViewById(R.id.setting_btn).performClick();
		// getNextStartedActivity also removes the intent from the shadow's queue, so a second call
		// would not return it.
		Intent next = shadowOf(panel).getNextStartedActivity();
		assertEquals(SchedulerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SchedulerActivity.class, next).setup().get();
	}

	/**
	 * Reads the latest dialog, so it must run right after the click that opens the picker.
	 * Pressing the positive button delivers the time as a user's OK would.
	 */
	private static void pickOpenTime(SchedulerActivity s, int h, int m) {
		s.findViewById(R.id.act_scheduler_tv_time_open).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Re-reads server state on each call. A hub with no schedules yields an empty object, so
	 * size() is 0 rather than a null dereference.
	 */
	private JsonObject cloudTasks() {
		JsonObject all = server().state().getAsJsonObject("schedules");
		return all.has(hub.getDid()) ? all.getAsJsonObject(hub.getDid()) : new JsonObject();
	}

	@Test
	public void weeklyOpenTimerIsCreatedAtCloudAndStored() throws Exception {
		SchedulerActivity s = openFromPanel();
		pickOpenTime(s, 7, 30);
		s.findViewById(R.id.act_sc_rl_mon).performClick();
		s.findViewById(R.id.confirm).performClick();
		// Waits up to 8 s for the local record, which is written only after the cloud call. The
		// checks below rely on the cloud task being there by then.
		await("task stored", 8000, () -> TaskSchedulerUtils.getSchedulerByKey("open_air" + ac.getRcId()) != null);
		assertEquals(1, cloudTasks().size());
		// There is exactly one entry, so the first value is the task.
		JsonObject task = cloudTasks().entrySet().iterator().next().getValue().getAsJsonObject();
		assertEquals("23:30", task.get("time").getAsString());
		// The cloud runs on UTC: 07:30 Monday (UTC+8) is 23:30 on Sunday.
		assertEquals("sun", task.get("repeat").getAsString());
		// The local record keeps the cloud's task id, which is how later edits find the same cloud
		// task.
		assertEquals(task.get("id").getAsString(),
				TaskSchedulerUtils.getSchedulerByKey("open_air" + ac.getRcId()).getTaskId());
	}

	@Test
	public void timerIsMovedThenDeleted() throws Exception {
		SchedulerActivity s = openFromPanel();
		pickOpenTime(s, 9, 15);
		s.findViewById(R.id.act_sc_rl_tues).performClick();
		s.findViewById(R.id.confirm).performClick();
		String key = "open_air" + ac.getRcId();
		await("created", 8000, () -> TaskSchedulerUtils.getSchedulerByKey(key) != null);
		String id = TaskSchedulerUtils.getSchedulerByKey(key).getTaskId();

		// Reopened with the first screen's intent, so it addresses the same remote and its stored
		// timer.
		SchedulerActivity again = Robolectric.buildActivity(SchedulerActivity.class, s.getIntent()).setup().get();
		pickOpenTime(again, 10, 45);
		again.findViewById(R.id.confirm).performClick();
		// The same id with the new UTC time (10:45 to 02:45) shows the task was changed in place,
		// not created again.
		await("moved at the cloud", 8000, () -> cloudTasks().has(id)
				&& "02:45".equals(cloudTasks().getAsJsonObject(id).get("time").getAsString()));
		// The local record keeps the picked local time, not the UTC one.
		await("moved locally", 8000, () -> "10:45".equals(TaskSchedulerUtils.getSchedulerByKey(key).getShowTime()));

		SchedulerActivity third = Robolectric.buildActivity(SchedulerActivity.class, s.getIntent()).setup().get();
		// Clicking the open timer's image and confirming must remove both the local record and the
		// cloud task with the captured id.
		third.findViewById(R.id.act_scheduler_iv_open).performClick();
		third.findViewById(R.id.confirm).performClick();
		await("deleted", 8000, () -> TaskSchedulerUtils.getSchedulerByKey(key) == null);
		assertFalse(cloudTasks().has(id));
	}

	@Test
	public void confirmWithoutChangesClosesTheScreen() throws Exception {
		SchedulerActivity s = openFromPanel();
		pickOpenTime(s, 7, 30);
		// Sets a close time of 08:30 too, so two timers (open and close) are made for Monday.
		s.findViewById(R.id.act_scheduler_tv_time_close).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(8, 30);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.findViewById(R.id.act_sc_rl_mon).performClick();
		s.findViewById(R.id.confirm).performClick();
		await("both stored", 8000, () -> TaskSchedulerUtils.getSchedulerByKey("open_air" + ac.getRcId()) != null
				&& TaskSchedulerUtils.getSchedulerByKey("close_air" + ac.getRcId()) != null && s.isFinishing());

		// Confirming a reopened screen with nothing changed must only finish it; the cloud still
		// holding 2 tasks shows nothing was added.
		SchedulerActivity again = Robolectric.buildActivity(SchedulerActivity.class, s.getIntent()).setup().get();
		again.findViewById(R.id.confirm).performClick();
		await("closed", 8000, again::isFinishing);
		assertEquals(2, cloudTasks().size());
	}

	@Test
	public void oneShotTimerNotLaterTodayIsRefused() throws Exception {
		SchedulerActivity s = openFromPanel();
		// the open time starts at the current minute; no weekday chosen: a one-shot timer
		s.findViewById(R.id.confirm).performClick();
		// The refusal is shown as a toast, and nothing reaches the cloud or the local store.
		await("refused", 8000, () -> s.getString(R.string.select_time_too_small).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, cloudTasks().size());
		assertNull(TaskSchedulerUtils.getSchedulerByKey("open_air" + ac.getRcId()));
	}

	@Test
	public void countdownRowSetsOffTimerHalfAnHourAheadThenMovesIt() throws Exception {
		AirConditionControlFrament f = acPanel();
		android.view.View row = f.getView().findViewById(R.id.scheduler_close_rl);
		// The countdown row must be showing before it can be clicked.
		assertEquals(android.view.View.VISIBLE, row.getVisibility());
		// Taken before the click, so the expected cloud time is before + 1,800,000 ms.
		long before = System.currentTimeMillis();
		row.performClick();
		await("countdown at the cloud", 8000, () -> cloudTasks().size() == 1);
		JsonObject task = cloudTasks().entrySet().iterator().next().getValue().getAsJsonObject();
		long at = utc(task);
		// Allows ±120,000 ms, which covers minute-resolution times and time spent waiting; for
		// example before = T passes for any cloud time between T+28 min and T+32 min.
		assertTrue("about 30 min ahead", Math.abs(at - before - 30 * 60000) < 2 * 60000);
		assertEquals("none", task.get("repeat").getAsString());
		String id = task.get("id").getAsString();
		// The "off" record must exist and report isFinish before the second click.
		await("stored locally", 8000, () -> TaskSchedulerUtils.getScheduler(f.getActivity(), ac.getRcId(), "off") != null
				&& TaskSchedulerUtils.getScheduler(f.getActivity(), ac.getRcId(), "off").isFinish());

		row.performClick();
		// A second click moves the same task id by exactly 30 min (at + 1,800,000 ms) instead of
		// adding one.
		await("moved 30 min on", 8000, () -> utc(cloudTasks().getAsJsonObject(id)) == at + 30 * 60000);
	}

	@Test
	public void movingRemoteToAnotherHubDeletesItsCountdown() throws Exception {
		AirConditionControlFrament f = acPanel();
		// The open countdown row makes one cloud task and an "on" record for this remote.
		f.getView().findViewById(R.id.scheduler_open_rl).performClick();
		await("countdown at the cloud", 8000, () -> cloudTasks().size() == 1);
		await("stored locally", 8000, () -> TaskSchedulerUtils.getScheduler(f.getActivity(), ac.getRcId(), "on") != null);
		// The object is kept and polled later by reference, so the final wait sees its size change
		// only if the server's state changes this same object.
		JsonObject oldHubTasks = cloudTasks();

		String otherMac = "AC:CF:23:00:16:99";
		// A second device, so the hub list shows two rows to pick from.
		com.gizwits.gizwifisdk.api.GizWifiModule.addDevice(otherMac, "YOUR_PRODUCT_KEY", true);
		WifiDeviceListActivity a = Robolectric.buildActivity(WifiDeviceListActivity.class,
				new Intent().putExtra("remoteControlID", ac.getRcId())).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listwifi);
		await("both hubs listed", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Each row view is built through the adapter, and only the row whose MAC text contains
		// otherMac gets its selection toggle clicked.
		for (int i = 0; i < 2; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tvDeviceMac)).getText().toString().contains(otherMac)) {
				row.findViewById(R.id.tbDeviceSelected).performClick();
			}
		}
		a.findViewById(R.id.confirm).performClick();
		// Checked right after confirm, with no wait, so the new address is stored synchronously.
		assertEquals(otherMac, CloudFixture.stored(ac.getRcId()).getDeviceAddr());
		// Waits for both results of the move: the old hub's cloud task is gone, and the local "on"
		// record is removed.
		await("old hub's countdown deleted", 8000, () -> oldHubTasks.size() == 0
				&& TaskSchedulerUtils.getScheduler(a, ac.getRcId(), "on") == null);
	}

	/** The task's date and time, which the app sends in UTC. */
	private static long utc(JsonObject task) {
		// Parsed in UTC because the app sends UTC; with the default zone the value would shift by
		// the host's offset. A date D and time "23:30" give the epoch ms of D 23:30 UTC.
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		try {
			return f.parse(task.get("date").getAsString() + " " + task.get("time").getAsString()).getTime();
		} catch (java.text.ParseException e) {
			// Turns a malformed date or time into a test failure, without a checked exception on
			// every caller.
			throw new AssertionError(e);
		}
	}
}
