package jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.IrControlMainActivity;
import com.google.gson.Gson;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/**
 * The air-conditioner panel keeps power, mode and temperature and sends the code of the new
 * state, for the three versions of the code data. Each code here is plain "0,38000,38*n,38", so
 * the phone IR sends a first pulse of n ms: the test reads which code went out from it.
 */
@Config(shadows = ConsumerIrStandIn.class)
public class AirConditionTest extends AppTestBase {

	@Before
	public void appStarted() {
		IrPanelTest.started();
		ConsumerIrStandIn.getSent().clear();
	}

	static String code(int n) {
		return "0,38000," + (38 * n) + ",38";
	}

	/** The n of each code the phone sent, in order. */
	static List<Integer> sent() {
		List<Integer> l = new ArrayList<Integer>();
		for (ConsumerIrStandIn.Sent s : ConsumerIrStandIn.getSent()) {
			l.add(s.pattern[0] / 1000);
		}
		return l;
	}

	static void press(IrControlMainActivity act, int id, int times) {
		View v = act.findViewById(id);
		for (int i = 0; i < times; i++) {
			v.performClick();
			idle();
		}
	}

	@Test
	public void version1StandardCodesFollowPowerAndTemperatureWithinBounds() {
		// on = 1, off = 2, cooling at t degrees = t
		String[] keys = new String[2 * 17];
		keys[0] = "on";
		keys[1] = code(1);
		keys[2] = "off";
		keys[3] = code(2);
		for (int t = 16; t <= 30; t++) {
			keys[2 * (t - 14)] = "ar" + t;
			keys[2 * (t - 14) + 1] = code(t);
		}
		IrControlMainActivity act = IrPanelTest.open(IrPanelTest.save(IrPanelTest.remote("7", "osstandard", 0), keys));
		press(act, R.id.temperature_add_btn, 1);
		assertEquals("keys other than power do nothing while off", 0, sent().size());
		press(act, R.id.power_btn, 1);
		press(act, R.id.temperature_add_btn, 5);
		press(act, R.id.temperature_reduce_btn, 1);
		assertEquals("[1, 27, 28, 29, 30, 30, 29]", sent().toString());
		assertEquals("29", ((TextView) act.findViewById(R.id.temperature_tv)).getText().toString().replaceAll("[^0-9]", ""));
		press(act, R.id.power_btn, 1);
		assertEquals(2, (int) sent().get(sent().size() - 1));
	}

	/** A library AC (frames addr, mode, temperature - 16, 0, sum) downloaded, on phone IR: presets "ar16".."ar30". */
	@Test
	public void downloadedVersion1AcSendsTheCoolingPresetOfTheNewTemperature() throws Exception {
		IrControlMainActivity act = IrPanelTest.open(HomeGridTest.saveFromLibrary("7001", "7", "osstandard").getRcId());
		press(act, R.id.power_btn, 1);
		press(act, R.id.temperature_add_btn, 1);
		assertEquals(2, ConsumerIrStandIn.getSent().size());
		int[] p = ConsumerIrStandIn.getSent().get(1).pattern;
		int[] bytes = new int[3];
		for (int i = 0; i < 24; i++) {
			// pulse-distance bits, low bit first: a one's space is 49 carrier cycles, a zero's 17
			bytes[i / 8] |= (p[3 + 2 * i] > 860 ? 1 : 0) << (i % 8);
		}
		assertEquals("[9, 33, 11]", Arrays.toString(bytes));
	}

	@Test
	public void version2TemplateCodeIsBuiltFromTheState() {
		// slot 2 = power (off 2, on 1), slot 3 = temperature
		RcCommand cmd = new Gson().fromJson("{\"tpl\":\"0,38000,0,0\","
				+ "\"power\":{\"off\":{\"2\":\"76\"},\"on\":{\"2\":\"38\"}},"
				+ "\"tem\":{\"16\":{\"3\":\"608\"},\"17\":{\"3\":\"646\"},\"18\":{\"3\":\"684\"}}}", RcCommand.class);
		RemoteControl rc = IrPanelTest.remote("7", "osstandard", 0);
		rc.setVersion(2);
		rc.setRcNameCH("ac2");
		rc.setKeys(cmd);
		rc = new BusinessRemoteControl(RuntimeEnvironment.getApplication())
				.insertRemoteControl(RuntimeEnvironment.getApplication(), rc, "", true);
		IrControlMainActivity act = IrPanelTest.open(rc.getRcId());
		press(act, R.id.power_btn, 1);
		press(act, R.id.temperature_add_btn, 3);
		assertEquals(4, ConsumerIrStandIn.getSent().size());
		int[] last = ConsumerIrStandIn.getSent().get(3).pattern;
		assertEquals(1000, last[0]);
		assertEquals("temperature stops at the highest the data has", 18000, last[1]);
	}

	/** A version-3 remote: cooling at t degrees sends t, heating 100 + t, on 1, off 2. */
	static String v3Remote() {
		String[] keys = new String[4 + 4 * 15];
		keys[0] = "on";
		keys[1] = code(1);
		keys[2] = "off";
		keys[3] = code(2);
		for (int t = 16; t <= 30; t++) {
			int i = 4 + 4 * (t - 16);
			keys[i] = "r_s0_" + t + "_u0_l0";
			keys[i + 1] = code(t);
			keys[i + 2] = "h_s0_" + t + "_u0_l0";
			keys[i + 3] = code(100 + t);
		}
		RemoteControl rc = IrPanelTest.remote("7", "osstandard", 0);
		rc.setVersion(3);
		return IrPanelTest.save(rc, keys);
	}

	@Test
	public void version3StateKeyIsSentAndPowerOffSendsOff() {
		IrControlMainActivity act = IrPanelTest.open(v3Remote());
		press(act, R.id.power_btn, 1);
		press(act, R.id.temperature_add_btn, 5);
		press(act, R.id.mode_btn, 1);
		press(act, R.id.power_btn, 1);
		assertEquals("[26, 27, 28, 29, 30, 30, 130, 2]", sent().toString());
	}

	@Test
	public void stateIsKeptWhenThePanelIsOpenedAgain() {
		String rcId = v3Remote();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IrControlMainActivity.class);
		i.putExtra("rcId", rcId);
		ActivityController<IrControlMainActivity> first = Robolectric.buildActivity(IrControlMainActivity.class, i).setup();
		idle();
		press(first.get(), R.id.power_btn, 1);
		press(first.get(), R.id.mode_btn, 1);
		press(first.get(), R.id.temperature_add_btn, 1);
		first.pause().stop().destroy();
		idle();
		IrControlMainActivity again = IrPanelTest.open(rcId);
		press(again, R.id.temperature_add_btn, 1);
		assertEquals("[26, 126, 127, 128]", sent().toString());
	}
}
