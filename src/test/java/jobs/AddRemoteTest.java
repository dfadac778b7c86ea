package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.common.Main8Activity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Brandname;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.ui.act.DeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectFnameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** J03: add a remote: controller, device type and brand, types and brands from the server. */
@Config(shadows = ConsumerIrStandIn.class)
public class AddRemoteTest extends AppTestBase {

	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i;
	}

	static int find(ListAdapter ad, int textId, String text, AdapterView<?> parent) {
		for (int i = 0; i < ad.getCount(); i++) {
			View v = ad.getView(i, null, parent);
			android.widget.TextView t = v.findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void controllerTypeAndBrandLeadToMatching() {
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		idle();
		home.findViewById(R.id.add_ctrl).performClick();
		Intent i = next(home);
		assertEquals(DeviceListActivity.class.getName(), i.getComponent().getClassName());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, i).setup().get();
		AdapterView<?> gv = list.findViewById(R.id.device_list);
		ListAdapter ad = (ListAdapter) gv.getAdapter();
		List<String> names = new ArrayList<>();
		for (int k = 0; k < ad.getCount(); k++) {
			names.add(((android.widget.TextView) ad.getView(k, null, gv).findViewById(R.id.tv_name)).getText().toString());
		}
		System.out.println("ROWS " + names);
		ad.getView(names.indexOf(list.getString(R.string.inner_ir)), null, gv).findViewById(R.id.sl).performClick();
		i = next(list);
		assertEquals(SelectDeviceTypeActivity.class.getName(), i.getComponent().getClassName());
		SelectDeviceTypeActivity types = Robolectric.buildActivity(SelectDeviceTypeActivity.class, i).setup().get();
		AdapterView<?> tg = types.findViewById(R.id.gv_device_type);
		await("types", 8000, () -> tg.getAdapter() != null);
		ListAdapter ta = (ListAdapter) tg.getAdapter();
		List<String> tn = new ArrayList<>();
		for (int k = 0; k < ta.getCount(); k++) {
			View v = ta.getView(k, null, tg);
			tn.add(v.findViewById(R.id.tv_device_type_id).getTag() + ":" + ((android.widget.TextView) v.findViewById(R.id.tv_device_type_name)).getText());
		}
		System.out.println("TYPES " + tn);
		int tv = 1;
		for (int k = 0; k < ta.getCount(); k++) if (tn.get(k).startsWith("2:")) tv = k;
		tg.performItemClick(ta.getView(tv, null, tg), tv, tv);
		i = next(types);
		assertEquals(SelectFnameActivity.class.getName(), i.getComponent().getClassName());
		SelectFnameActivity brands = Robolectric.buildActivity(SelectFnameActivity.class, i).setup().get();
		AdapterView<?> bl = brands.findViewById(R.id.fname_list);
		await("brands", 8000, () -> bl.getAdapter() != null);
		ListAdapter ba = (ListAdapter) bl.getAdapter();
		List<String> bn = new ArrayList<>();
		for (int k = 0; k < ba.getCount(); k++) bn.add(((Results) ba.getItem(k)).getName() + "/" + ((Results) ba.getItem(k)).getBid());
		System.out.println("BRANDS " + bn);
		bl.performItemClick(ba.getView(0, null, bl), 0, 0);
		i = next(brands);
		System.out.println("MATCH " + i + " " + i.getExtras());
	}
}
