package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.StepMatchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** J04: candidate groups from the server, test codes through the phone IR driver, saved and named. */
@Config(shadows = ConsumerIrStandIn.class, qualifiers = "zh-rCN")
public class MatchByStepsTest extends AppTestBase {

	static NewMatchActivity open(String type, int bid, String brand, String conn) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		YKanDataUtils.setKeyValue(app, "device_type", type);
		YKanDataUtils.setKeyValue(app, "device_connect_type", conn);
		YKanDataUtils.setKeyValue(app, "device_code", "3");
		Contants.M_DRIVER_TYPE = 0;
		Results r = new Results();
		r.setBid(bid);
		r.setName(brand);
		Intent i = new Intent(app, NewMatchActivity.class).putExtra("driverType", 0)
				.putExtra("brandResult", r).putExtra("bid", bid);
		return Robolectric.buildActivity(NewMatchActivity.class, i).setup().get();
	}

	static <T extends Fragment> T page(NewMatchActivity a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) return c.cast(f);
		}
		throw new AssertionError(c.getSimpleName());
	}

	@Test
	public void stepThroughGroupsSaveAndName() {
		ConsumerIrStandIn.getSent().clear();
		NewMatchActivity a = open("2", 1, "@海尔", "osstandard");
		StepMatchFragment step = page(a, StepMatchFragment.class);
		TextView number = step.getView().findViewById(R.id.tv_number);
		await("groups", 8000, () -> {
			step.getView().findViewById(R.id.next_btn).performClick();
			idle();
			return number.getText().toString().startsWith("1/");
		});
		System.out.println("NUM " + number.getText() + " " + ((TextView) step.getView().findViewById(R.id.tv_fname)).getText() + " sent " + ConsumerIrStandIn.getSent().size());
		step.getView().findViewById(R.id.next_btn).performClick();
		idle();
		System.out.println("NUM " + number.getText() + " " + ((TextView) step.getView().findViewById(R.id.tv_fname)).getText() + " sent " + ConsumerIrStandIn.getSent().size());
		step.getView().findViewById(R.id.finish_btn).performClick();
		waitUntil(8000, () -> shadowOf(a).peekNextStartedActivity() != null);
		System.out.println("REQ " + server().state().get("requests"));
		System.out.println("DB0 " + Utility.getAllRemoteControl(a).size() + " fin " + a.isFinishing());
		await("named", 8000, () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent n = shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + n);
		List<RemoteControl> all = Utility.getAllRemoteControl(a);
		System.out.println("DB " + all.size() + " " + (all.isEmpty() ? "" : all.get(0).getRcName() + " " + all.get(0).getServerId()));
		SetRoomNameActivity room = Robolectric.buildActivity(SetRoomNameActivity.class, n).setup().get();
		android.widget.GridView rooms = room.findViewById(R.id.gv_room1);
		await("rooms", 8000, () -> rooms.getAdapter().getCount() > 1 || room.isFinishing());
		System.out.println("ROOMS " + rooms.getAdapter().getCount() + " et " + ((TextView) room.findViewById(R.id.et)).getText());
		rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
		((TextView) room.findViewById(R.id.et)).setText("TV");
		room.findViewById(R.id.finish).performClick();
		Intent panel = shadowOf(room).getNextStartedActivity();
		System.out.println("PANEL " + panel + " " + room.isFinishing());
		all = Utility.getAllRemoteControl(a);
		System.out.println("DB " + all.size() + " " + all.get(0).getRcName() + " " + all.get(0).getRoom_name() + " " + all.get(0).getRoom_id());
		com.common.Main8Activity home = Robolectric.buildActivity(com.common.Main8Activity.class).setup().get();
		idle();
		android.widget.GridView grid = home.findViewById(R.id.f_ctrl_rv_remote);
		System.out.println("GRID " + grid.getAdapter().getCount());
	}
}
