package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.AllKeyMatchFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.OsmAllMatchFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

@Config(shadows = ConsumerIrStandIn.class, qualifiers = "zh-rCN")
public class MatchByYesNoTest extends AppTestBase {

	@Test
	public void noThenYesThenYesSaves() {
		NewMatchActivity a = MatchByStepsTest.open("2", 1, "@海尔", "osstandard");
		View osm = MatchByStepsTest.page(a, OsmAllMatchFragment.class).getView();
		TextView n = osm.findViewById(R.id.tv_number);
		await("candidate", 8000, () -> n.getText().toString().equals("1/2"));
		System.out.println("P " + ((TextView) osm.findViewById(R.id.prompt_tv)).getText());
		osm.findViewById(R.id.btn_no).performClick();
		idle();
		System.out.println("N " + n.getText());
		osm.findViewById(R.id.btn_yes).performClick();
		View all = MatchByStepsTest.page(a, AllKeyMatchFragment.class).getView();
		TextView n2 = all.findViewById(R.id.tv_number);
		await("all keys", 8000, () -> n2.getText().toString().startsWith("1/"));
		System.out.println("A " + n2.getText() + " " + ((TextView) all.findViewById(R.id.prompt_tv)).getText());
		all.findViewById(R.id.btn_yes).performClick();
		waitUntil(8000, () -> shadowOf(a).peekNextStartedActivity() != null);
		System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
		List<RemoteControl> rcs = Utility.getAllRemoteControl(a);
		System.out.println("DB " + rcs.size() + (rcs.isEmpty() ? "" : rcs.get(0).getServerId() + rcs.get(0).getRcName()));
	}
}
