/*
 * Drives the home screen's grid of saved remotes in Main8Activity, checking a tap, a long press,
 * deleting in edit mode and reordering by drag. Each test saves one or two library remotes with
 * saveFromLibrary, builds the screen with home(), and waits until the grid lists them, because the
 * grid fills in after the activity is set up. Before each test a ShadowAudioTrack listener is
 * registered so that every buffer any AudioTrack writes is copied into the shared audio list.
 * unplug removes the listener and resets DriverAudio.CONN_STATUS, so a plugged dongle from one
 * test does not carry into the next. The tap test checks what was played by clearing the list and
 * sending the stored power code straight through the driver for comparison.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.common.IrControlMainActivity;
import com.common.Main8Activity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.ui.fragment.AllConTypePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.AppTestBase;
import testsupport.HomeScreen;

/** The remotes on the home grid; tap, long press and edit mode. */
public class HomeGridTest extends AppTestBase {

	/**
	 * Written from the audio driver's playing thread and read on the test thread, so the list is
	 * synchronized.
	 */
	private final List<byte[]> audio = Collections.synchronizedList(new ArrayList<byte[]>());
	/**
	 * Stores a copy, so each entry keeps the bytes of that one write even if the writer reuses its
	 * array.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
			(AudioTrack t, byte[] data, android.media.AudioFormat f) -> audio.add(data.clone());

	@Before
	public void listen() {
		// The same listener instance must be passed to removeAudioDataListener in unplug, or it
		// would keep collecting in later tests.
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(listener);
		// A static flag that the CON_TYPE broadcast in plugAudio can affect, so it is reset after
		// every test.
		DriverAudio.CONN_STATUS = false;
	}

	/** A library remote saved the way the app saves a chosen one (as SplashActivity.downLoadLight). */
	static RemoteControl saveFromLibrary(String rid, String typeId, String connType) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The SDK is initialised first because the YkanCtrlImpl lookup on the next line goes
		// through it.
		YkanSDKManager.init(app);
		RemoteControl rc = new YkanCtrlImpl(app).getRemoteControl(rid, 1);
		// The plain name is kept as the CH name, and the display name gets the model appended.
		// Tests compare grid labels with the returned remote's getRcName, so they see the suffixed
		// name.
		rc.setRcNameCH(rc.getRcName());
		rc.setRcName(rc.getRcName() + RemoteControlUtil.getModel(rc));
		rc.setRcSBType(typeId);
		rc.setSource("Y");
		rc.setConnType(connType);
		// Reassigned to the remote that insertRemoteControl returns, so the rcId used to download
		// key data and the one returned to tests belong to the saved record.
		rc = new BusinessRemoteControl(app).insertRemoteControl(app, rc, "", true);
		RemoteControlUtil.downLoadRemoteControlData(rc, rc.getRcId(), app);
		return rc;
	}

	static Main8Activity home() {
		// setup() runs the activity through create, start and resume, and idle() then runs the
		// main-thread work that this queues.
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		idle();
		return home;
	}

	private static void plugAudio() {
		// Sends the same broadcast the app receives when the audio dongle is plugged in. The tap
		// test calls this before building the home screen.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ReceiverContants.CON_TYPE)
				.putExtra(ReceiverContants.CON_TYPE_STATUS, ReceiverContants.AUDIOTRUE));
		idle();
	}

	@Test
	public void tapOnGridSendsPowerThroughAudioDongle() throws Exception {
		RemoteControl tv = saveFromLibrary("2001", "2", "audio");
		plugAudio();
		Main8Activity home = home();
		await("remote on the grid", 10000, () -> HomeScreen.remotes(home).contains(tv.getRcName()));
		// Nothing has played yet, so the buffer collected after the tap can only come from the
		// tap.
		assertTrue(audio.isEmpty());

		HomeScreen.tile(home, 0).performClick();
		byte[] played = lastPlayed();
		// the same bytes as the remote's stored power code played through the audio driver
		RemoteControlData power = new BusinessRemoteControlData(home).getRemoteControlDataByDeviceIdAndKey(tv,
				TVRemoteControlDataKey.POWER.getKey());
		// Cleared so that lastPlayed returns only the buffer from the direct send, for comparison
		// with the tap's buffer.
		audio.clear();
		DriverAudio.instanceDriverAudio().sendCMD(power);
		assertArrayEquals(lastPlayed(), played);
	}

	/** The last buffer written to the AudioTrack once the driver's thread has finished playing. */
	private byte[] lastPlayed() {
		// First waits for any write. The timed wait that follows lets later writes finish, so the
		// buffer returned is the final one.
		await("code played on the audio jack", 10000, () -> !audio.isEmpty());
		// The condition never holds, so this serves only as a fixed one-second wait.
		waitUntil(1000, () -> false);
		return audio.get(audio.size() - 1);
	}

	@Test
	public void longPressOpensTheRemotesPanel() throws Exception {
		RemoteControl tv = saveFromLibrary("2001", "2", "audio");
		Main8Activity home = home();
		await("remote on the grid", 10000, () -> HomeScreen.remotes(home).size() == 1);

		HomeScreen.tile(home, 0).performLongClick();
		// A long press does not send a code. It starts the panel activity, identified by the rcId
		// extra.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(IrControlMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tv.getRcId(), next.getStringExtra("rcId"));
	}

	@Test
	public void unpluggedTapOffersControllersAndSendsNothing() throws Exception {
		// plugAudio is not called here, so the tap finds no connected controller.
		saveFromLibrary("2001", "2", "audio");
		Main8Activity home = home();
		await("remote on the grid", 10000, () -> HomeScreen.remotes(home).size() == 1);

		HomeScreen.tile(home, 0).performClick();
		idle();
		// Instead of sending, the tap shows the popup that offers connection types.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof AllConTypePopWindow);
		// A half-second wait gives any late audio write time to show up before checking that
		// nothing played.
		waitUntil(500, () -> false);
		assertTrue(audio.isEmpty());
	}

	@Test
	public void editModeDeletesARemote() throws Exception {
		RemoteControl tv = saveFromLibrary("2001", "2", "audio");
		// A second remote is saved so that one is still left on the grid after the delete.
		saveFromLibrary("3001", "3", "audio");
		Main8Activity home = home();
		await("two remotes on the grid", 10000, () -> HomeScreen.remotes(home).size() == 2);

		// This view toggles edit mode, which shows a delete icon on each tile.
		home.findViewById(R.id.main8_tv_edit).performClick();
		idle();
		View delete = HomeScreen.tile(home, 0).findViewById(R.id.item_scene_iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		idle();
		// The delete icon asks for confirmation, and only the dialog's ok button removes the
		// remote.
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		await("one remote left on the grid", 10000, () -> HomeScreen.remotes(home).size() == 1);
		assertFalse(HomeScreen.remotes(home).contains(tv.getRcName()));
		// The delete also reaches the database, not only the adapter: one stored remote is left.
		assertEquals(1, new BusinessRemoteControl(home).getRemoteControlList("").size());
	}

	@Test
	public void editModeDragReordersAndTheOrderIsKept() throws Exception {
		RemoteControl tv = saveFromLibrary("2001", "2", "audio");
		RemoteControl dvd = saveFromLibrary("3001", "3", "audio");
		Main8Activity home = home();
		await("two remotes on the grid", 10000, () -> HomeScreen.remotes(home).size() == 2);
		// Before the drag, the grid shows the remotes in the order they were saved.
		assertEquals(Arrays.asList(tv.getRcName(), dvd.getRcName()), HomeScreen.remotes(home));

		home.findViewById(R.id.main8_tv_edit).performClick();
		idle();
		GridView grid = HomeScreen.grid(home);
		// Drags the second tile onto the first, which swaps the order of the two.
		drag(grid, grid.getChildAt(1), grid.getChildAt(0));
		assertEquals(Arrays.asList(dvd.getRcName(), tv.getRcName()), HomeScreen.remotes(home));
		// Tapping the edit toggle again leaves edit mode. The fixed wait after it gives the new
		// order time to be stored.
		home.findViewById(R.id.main8_tv_edit).performClick();
		waitUntil(1000, () -> false);

		// A new activity reads the list again, so seeing the dragged order there shows that the
		// order was kept in storage.
		Main8Activity again = home();
		await("grid reloaded", 10000, () -> HomeScreen.remotes(again).size() == 2);
		assertEquals(Arrays.asList(dvd.getRcName(), tv.getRcName()), HomeScreen.remotes(again));
	}

	private static void drag(View grid, View from, View to) {
		// All three events share this down time, with the move 100 ms and the release 200 ms
		// later, so they read as one gesture.
		long t = SystemClock.uptimeMillis();
		// Child left/top are relative to the grid, so these are tile centres in the grid's own
		// coordinates. For example, a tile at left 0 with width 200 gives x0 = 100.
		float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
		float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}
}
