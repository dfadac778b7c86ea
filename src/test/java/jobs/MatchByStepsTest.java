/*
 * Drives step matching on NewMatchActivity, with IR output recorded by the ConsumerIrStandIn
 * shadow. open() stores the device type, connection and driver type the brand list would set, then
 * starts the activity with the brand. page() and text() find the fragment views the tests tap.
 * Each Next press sends the shown group's power key, which nec() turns back into address and
 * command to tell which group went out. The first test carries a match through saving, room naming
 * and the home grid; the others cover a brand with no remotes of the type and stepping past the
 * last group.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.common.Contants;
import com.common.Main8Activity;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.Room;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.StepMatchFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** Groups from the server, each tested through the phone's IR, the chosen one saved and named. */
@Config(shadows = ConsumerIrStandIn.class, qualifiers = "zh-rCN")
public class MatchByStepsTest extends AppTestBase {

	/** The matching screen as the brand list opens it, for a device type, brand and controller. */
	static NewMatchActivity open(String type, int bid, String brand, String conn, int driverType) {
		// These stored keys are the ones the matching screen reads; the device name is cleared so
		// no earlier value leaks in.
		Context app = RuntimeEnvironment.getApplication();
		YKanDataUtils.setKeyValue(app, "device_type", type);
		YKanDataUtils.setKeyValue(app, "device_connect_type", conn);
		YKanDataUtils.setKeyValue(app, "device_code", "3");
		YKanDataUtils.setKeyValue(app, "device_name", "");
		// The driver type is set both in this static field and as an intent extra.
		Contants.M_DRIVER_TYPE = driverType;
		Results r = new Results();
		r.setBid(bid);
		r.setName(brand);
		Intent i = new Intent(app, NewMatchActivity.class).putExtra("driverType", driverType)
				.putExtra("brandResult", r).putExtra("bid", bid);
		// setup() takes the activity through create, start and resume, so its fragments and their
		// views exist on return.
		return Robolectric.buildActivity(NewMatchActivity.class, i).setup().get();
	}

	/**
	 * Returns the view of the first attached fragment of class c, and fails with that class's name
	 * if none is attached.
	 */
	static View page(NewMatchActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(c.getSimpleName());
	}

	/** Address and command of the NEC frame the phone's IR sent (pattern in microseconds). */
	static String nec(ConsumerIrStandIn.Sent s) {
		// Reads a frame in the NEC format, where the pattern starts with a header mark and space
		// and each bit is a mark then a space. Bit i's space sits at index 3 + 2i, and a space
		// over 1000 µs means 1, least significant bit first. For example, if only bit 2's space
		// (index 7) is long, b[0] becomes 0x04 and prints as "04".
		int[] b = new int[4];
		for (int bit = 0; bit < 32; bit++) {
			if (s.pattern[3 + bit * 2] > 1000) {
				b[bit / 8] |= 1 << (bit % 8);
			}
		}
		// Only byte 0 (address) and byte 2 (command) are printed; bytes 1 and 3 are read but not
		// checked.
		return String.format("%02X:%02X", b[0], b[2]);
	}

	static TextView text(View v, int id) {
		return v.findViewById(id);
	}

	@Before
	public void clearIr() {
		// The sent list is static, so it is emptied before each test to keep counts per test.
		ConsumerIrStandIn.getSent().clear();
	}

	@Test
	public void stepThroughGroupsSaveAndName() {
		NewMatchActivity a = open("2", 1, "@海尔", "osstandard", 0);
		View step = page(a, StepMatchFragment.class);
		TextView number = text(step, R.id.tv_number);
		// Groups arrive from the server asynchronously, so Next is pressed repeatedly until the
		// counter reads 1/2. Presses made before the groups arrive send nothing, as the size check
		// below shows.
		await("groups", 8000, () -> {
			step.findViewById(R.id.next_btn).performClick();
			idle();
			return number.getText().toString().startsWith("1/2");
		});
		// each group's power key goes out through the phone's IR
		assertEquals(1, ConsumerIrStandIn.getSent().size());
		assertEquals(38000, ConsumerIrStandIn.getSent().get(0).frequency);
		assertEquals("04:10", nec(ConsumerIrStandIn.getSent().get(0)));
		step.findViewById(R.id.next_btn).performClick();
		idle();
		// The second press moves to group 2 of 2 and sends that group's power frame.
		assertTrue(number.getText().toString().startsWith("2/2"));
		assertEquals("05:40", nec(ConsumerIrStandIn.getSent().get(1)));

		// Finishing saves the shown group, the second one, whose server id is 2002.
		step.findViewById(R.id.finish_btn).performClick();
		await("naming screen", 15000, () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent n = shadowOf(a).getNextStartedActivity();
		assertEquals(SetRoomNameActivity.class.getName(), n.getComponent().getClassName());
		List<RemoteControl> saved = Utility.getAllRemoteControl(a);
		assertEquals(1, saved.size());
		assertEquals("2002", saved.get(0).getServerId());

		SetRoomNameActivity room = Robolectric.buildActivity(SetRoomNameActivity.class, n).setup().get();
		GridView rooms = room.findViewById(R.id.gv_room1);
		// Rooms load from the server, so the test waits for more than one entry and picks the one
		// at position 1.
		await("rooms from the server", 8000, () -> rooms.getAdapter().getCount() > 1);
		String roomName = ((Room) rooms.getAdapter().getItem(1)).getName();
		rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
		text(room.getWindow().getDecorView(), R.id.et).setText("TV");
		room.findViewById(R.id.finish).performClick();
		assertTrue(room.isFinishing());
		assertEquals("com.common.IrControlMainActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		RemoteControl named = Utility.getAllRemoteControl(a).get(0);
		// The saved name is the chosen room's name followed by the typed text.
		assertEquals(roomName + "TV", named.getRcName());
		assertEquals(roomName, named.getRoom_name());

		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		idle();
		GridView grid = home.findViewById(R.id.f_ctrl_rv_remote);
		// The home grid built afterwards lists exactly the one named remote.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(roomName + "TV", ((RemoteControl) grid.getAdapter().getItem(0)).getRcName());
	}

	@Test
	public void brandWithoutRemotesOfTheTypeSendsNothing() {
		// Brand id 6 has no remotes of type 2, so the server is asked but returns no groups.
		NewMatchActivity a = open("2", 6, "@格力", "osstandard", 0);
		View step = page(a, StepMatchFragment.class);
		await("server asked", 8000, () -> server().state().getAsJsonArray("requests").toString().contains("\"osm\":\"0\""));
		// The condition never holds, so this waits 500 ms for the empty reply to be handled before
		// pressing Next.
		waitUntil(500, () -> false);
		// Earlier toasts are cleared so the check reads only the toast raised by this Next press.
		ShadowToast.reset();
		step.findViewById(R.id.next_btn).performClick();
		idle();
		assertEquals(a.getString(R.string.app_data_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(ConsumerIrStandIn.getSent().isEmpty());
		step.findViewById(R.id.finish_btn).performClick();
		// Waits a full second so that any late save would show before the store is checked for
		// emptiness.
		waitUntil(1000, () -> false);
		assertTrue(Utility.getAllRemoteControl(a).isEmpty());
	}

	@Test
	public void pastTheLastGroupOffersFeedbackThenWraps() {
		// Brand id 3 has a single group, so the counter reads 1/1.
		NewMatchActivity a = open("2", 3, "TCL", "osstandard", 0);
		View step = page(a, StepMatchFragment.class);
		TextView number = text(step, R.id.tv_number);
		await("groups", 8000, () -> {
			step.findViewById(R.id.next_btn).performClick();
			idle();
			return number.getText().toString().startsWith("1/1");
		});
		step.findViewById(R.id.next_btn).performClick();
		idle();
		// Pressing Next on the last group shows the feedback view instead of sending again, so the
		// count stays at 1.
		assertEquals(View.VISIBLE, step.findViewById(R.id.feedback).getVisibility());
		assertEquals(1, ConsumerIrStandIn.getSent().size());
		step.findViewById(R.id.next_btn).performClick();
		idle();
		assertEquals(View.GONE, step.findViewById(R.id.feedback).getVisibility());
		// The next press hides the feedback and starts over at the only group, sending its power
		// frame a second time.
		assertEquals(2, ConsumerIrStandIn.getSent().size());
		assertNotNull(nec(ConsumerIrStandIn.getSent().get(1)));
		assertEquals("01:20", nec(ConsumerIrStandIn.getSent().get(1)));
	}
}
