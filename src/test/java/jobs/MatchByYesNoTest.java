/*
 * Covers the yes/no matching flow. OsmAllMatchFragment shows the server's candidates key by key: a
 * no drops the remotes whose code was refused, and a yes moves on. AllKeyMatchFragment then shows
 * every key of what is left, where a yes saves the remote and a no ends in feedback. Tests open
 * NewMatchActivity through MatchByStepsTest.open for brand id 1 over the phone's IR. The last test
 * drives OSMDeviceActivity directly, where a final no with one remote left saves that remote and
 * opens its panel.
 */
package jobs;

import static jobs.MatchByStepsTest.open;
import static jobs.MatchByStepsTest.page;
import static jobs.MatchByStepsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.OSMDeviceActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.AllKeyMatchFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.OsmAllMatchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** The server's candidates narrowed by the user's yes/no, then every key of the rest; the match saved. */
@Config(shadows = ConsumerIrStandIn.class, qualifiers = "zh-rCN")
public class MatchByYesNoTest extends AppTestBase {

	/**
	 * Candidates come from the server, so this waits until the counter reads 1/2, with the first
	 * of two shown.
	 */
	private static View firstCandidate(NewMatchActivity a) {
		View osm = page(a, OsmAllMatchFragment.class);
		TextView n = text(osm, R.id.tv_number);
		await("first candidate", 8000, () -> n.getText().toString().equals("1/2"));
		return osm;
	}

	@Test
	public void noThenYesThenYesSavesTheRemote() {
		NewMatchActivity a = open("2", 1, "@海尔", "osstandard", 0);
		View osm = firstCandidate(a);
		osm.findViewById(R.id.btn_no).performClick();
		idle();
		// the first remote's power code was refused: only the other one is left
		assertEquals("2/2", text(osm, R.id.tv_number).getText().toString());
		osm.findViewById(R.id.btn_yes).performClick();
		View all = page(a, AllKeyMatchFragment.class);
		// A yes hands over to the all-key page, which counts the single remaining remote as 1/1
		// and names its model in the prompt.
		await("all keys of the rest", 8000, () -> text(all, R.id.tv_number).getText().toString().equals("1/1"));
		assertTrue(text(all, R.id.prompt_tv).getText().toString().contains("HTR-D09"));
		all.findViewById(R.id.btn_yes).performClick();
		await("naming screen", 8000, () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SetRoomNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		List<RemoteControl> saved = Utility.getAllRemoteControl(a);
		assertEquals(1, saved.size());
		assertEquals("2002", saved.get(0).getServerId());
		// The saved remote keeps the connection type stored by open().
		assertEquals("osstandard", saved.get(0).getConnType());
	}

	@Test
	public void noOnTheLastCandidateSavesNothing() {
		NewMatchActivity a = open("2", 1, "@海尔", "osstandard", 0);
		View osm = firstCandidate(a);
		osm.findViewById(R.id.btn_no).performClick();
		idle();
		osm.findViewById(R.id.btn_no).performClick();
		idle();
		// Refusing both candidates shows the feedback view and hides the control area as
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, osm.findViewById(R.id.matched_feedback).getVisibility());
		assertEquals(View.INVISIBLE, osm.findViewById(R.id.showcontrol).getVisibility());
		// The condition never holds, so this waits a second for any late save before checking the
		// store.
		waitUntil(1000, () -> false);
		assertTrue(Utility.getAllRemoteControl(a).isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noOnEveryRemainingRemoteEndsWithFeedback() {
		NewMatchActivity a = open("2", 1, "@海尔", "osstandard", 0);
		View osm = firstCandidate(a);
		// A yes on the first candidate skips the narrowing and goes straight to the all-key page.
		osm.findViewById(R.id.btn_yes).performClick();
		View all = page(a, AllKeyMatchFragment.class);
		await("all keys", 8000, () -> text(all, R.id.tv_number).getText().toString().equals("1/1"));
		all.findViewById(R.id.btn_no).performClick();
		// A no on the all-key page with one remote left ends in feedback, which appears
		// asynchronously and so is awaited.
		await("feedback", 8000, () -> all.findViewById(R.id.matched_feedback).getVisibility() == View.VISIBLE);
		assertTrue(Utility.getAllRemoteControl(a).isEmpty());
	}

	@Test
	public void osmScreenEndsOnTheOnlyRemoteLeft() {
		Context app = RuntimeEnvironment.getApplication();
		// Only device type and connection are stored here, and the intent carries only the brand.
		YKanDataUtils.setKeyValue(app, "device_type", "2");
		YKanDataUtils.setKeyValue(app, "device_connect_type", "osstandard");
		Results r = new Results();
		r.setBid(1);
		r.setName("@海尔");
		// The controller is kept so that the screen can be paused at the end.
		ActivityController<OSMDeviceActivity> screen = Robolectric.buildActivity(OSMDeviceActivity.class,
				new Intent().putExtra("brandResult", r)).setup();
		OSMDeviceActivity a = screen.get();
		View root = a.getWindow().getDecorView();
		await("first candidate", 8000, () -> text(root, R.id.tv_number).getText().toString().equals("1/2"));
		a.findViewById(R.id.btn_no).performClick();
		a.findViewById(R.id.btn_yes).performClick();
		// After a no and a yes, the counter reads 3/3 and no activity has been started yet.
		assertEquals("3/3", text(root, R.id.tv_number).getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		// one remote left after a step: a "no" to its next key ends matching with it
		a.findViewById(R.id.btn_no).performClick();
		// Saving and opening the panel happen asynchronously, so the test polls for the started
		// activity.
		await("panel of the match", 8000, () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("com.common.IrControlMainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		List<RemoteControl> saved = Utility.getAllRemoteControl(a);
		assertEquals(1, saved.size());
		assertEquals("2002", saved.get(0).getServerId());
		// the screen is left for the panel, with no Wi-Fi hub set up
		screen.pause();
	}
}
