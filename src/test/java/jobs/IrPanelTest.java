/*
 * Opens IrControlMainActivity for remotes written straight into the database and checks what the
 * phone's IR emitter is given, as recorded by ConsumerIrStandIn (installed through @Config).
 * remote builds an unsaved RemoteControl, save adds keys from name/code pairs and stores it with
 * RemoteControlUtil.saveCtrlDataToDB, and open launches the panel for an rcId and idles.
 * appStarted runs started and empties the sent list before each test, so send counts start at
 * zero. LearnKeysTest reuses started, saveRemote and POWER_CODE.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.PelvilixApplication;
import com.common.IrControlMainActivity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** A remote's panel opened from the grid sends a key's stored code through the phone's IR. */
@Config(shadows = ConsumerIrStandIn.class)
public class IrPanelTest extends AppTestBase {

	/** An Ordy-coded NEC-like frame; its decoded form is below. */
	static final String POWER_CODE = "0126000154AA15151540150005DC";
	/**
	 * The pattern the panel must pass to the emitter when sending POWER_CODE. It is compared as
	 * text through Arrays.toString.
	 */
	static final int[] POWER_US = {8947, 4473, 552, 552, 552, 1684, 552, 39473};

	/** What the start (SplashActivity) leaves behind that these screens rely on. */
	static void started() {
		YkanSDKManager.init(RuntimeEnvironment.getApplication());
		// Set to 0 before these screens are opened.
		PelvilixApplication.flag = 0;
	}

	@Before
	public void appStarted() {
		started();
		// The sent list is static, so it is cleared here or sends from earlier tests would be
		// counted.
		ConsumerIrStandIn.getSent().clear();
	}

	static RemoteControl remote(String type, String connType, int ui) {
		RemoteControl rc = new RemoteControl();
		rc.setRcName("test");
		rc.setRcSBType(type);
		rc.setConnType(connType);
		// Together with the type, ui chooses the panel. For example, type 8 gives different
		// fragments for ui 0, 1 and 4 in eachTypeOpensItsPanel.
		rc.setUi(ui);
		rc.setServerId("1001");
		return rc;
	}

	/** Saves a remote with its keys the way a downloaded one is saved; returns its rcId. */
	static String save(RemoteControl rc, String... keyAndCode) {
		HashMap<String, Key> keys = new HashMap<String, Key>();
		// Arguments come in name, code pairs, e.g. ("power", A, "power_r", B) gives two keys. An
		// odd count throws on keyAndCode[i + 1], no arguments give an empty key map, and a
		// repeated name keeps the last code.
		for (int i = 0; i < keyAndCode.length; i += 2) {
			Key k = new Key();
			k.setKn(keyAndCode[i]);
			k.setSrc(keyAndCode[i + 1]);
			keys.put(keyAndCode[i], k);
		}
		rc.setKeys(keys);
		RemoteControlUtil.saveCtrlDataToDB(RuntimeEnvironment.getApplication(), rc);
		// The id is read after saving, so callers get the id the stored remote holds.
		return rc.getRcId();
	}

	/** A remote of the given type with its keys saved; returns its rcId (also used by other job tests). */
	static String saveRemote(String type, String connType, int ui, int zip, String... keyAndCode) {
		RemoteControl rc = remote(type, connType, ui);
		// Every test here passes 2.
		rc.setZip(zip);
		return save(rc, keyAndCode);
	}

	static IrControlMainActivity open(String rcId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IrControlMainActivity.class);
		i.putExtra("rcId", rcId);
		IrControlMainActivity act = Robolectric.buildActivity(IrControlMainActivity.class, i).setup().get();
		idle();
		return act;
	}

	@Test
	public void tvKeySendsItsStoredCodeThroughPhoneIr() {
		String rcId = saveRemote("2", "osstandard", 0, 2, "power", POWER_CODE);
		IrControlMainActivity act = open(rcId);
		Button power = act.findViewById(R.id.power_btn);
		Button mute = act.findViewById(R.id.mute_btn);
		assertTrue(power.isEnabled());
		// mute has no stored code, so the panel shows it disabled.
		assertFalse("a key without data is greyed", mute.isEnabled());

		power.performClick();
		idle();
		assertEquals(1, ConsumerIrStandIn.getSent().size());
		// Sent at 38000 Hz, with the timing pattern checked on the next line.
		assertEquals(38000, ConsumerIrStandIn.getSent().get(0).frequency);
		assertEquals(Arrays.toString(POWER_US), Arrays.toString(ConsumerIrStandIn.getSent().get(0).pattern));
		mute.performClick();
		idle();
		// A click on the disabled key adds nothing, so the count stays at 1.
		assertEquals("a greyed key sends nothing", 1, ConsumerIrStandIn.getSent().size());
	}

	@Test
	public void keyWithReverseCodeAlternatesBetweenItsTwoCodes() {
		// A second code that differs from POWER_CODE in one substring, so its pattern cannot match
		// POWER_US.
		String powerR = POWER_CODE.replace("1540", "1515");
		IrControlMainActivity act = open(saveRemote("8", "osstandard", 0, 2, "power", POWER_CODE, "power_r", powerR));
		View power = act.findViewById(R.id.on_btn);
		power.performClick();
		idle();
		power.performClick();
		idle();
		// Two presses on the type 8 panel's on button send two different codes: power first, then
		// power_r.
		assertEquals(2, ConsumerIrStandIn.getSent().size());
		assertEquals(Arrays.toString(POWER_US), Arrays.toString(ConsumerIrStandIn.getSent().get(0).pattern));
		assertFalse("the second press sends power_r", Arrays.toString(POWER_US).equals(Arrays.toString(ConsumerIrStandIn.getSent().get(1).pattern)));
	}

	@Test
	public void longPressOnAirPurifierKeySendsNothing() {
		IrControlMainActivity act = open(saveRemote("15", "osstandard", 0, 2, "power", POWER_CODE));
		View power = act.findViewById(R.id.power_btn);
		long t = SystemClock.uptimeMillis();
		power.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holds the key past the system long-press timeout (plus 100 ms) before releasing. The
		// release therefore ends a long press rather than a tap.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		t = SystemClock.uptimeMillis();
		power.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertEquals("the released long press is no click", 0, ConsumerIrStandIn.getSent().size());
	}

	@Test
	public void eachTypeOpensItsPanel() {
		// Each row is type, ui and the simple class name of the fragment expected for them.
		String[][] cases = {{"1", "0", "STBControlFrament"}, {"3", "0", "DVDControlFrament"},
				{"5", "0", "ProjectorControlFrament"}, {"6", "0", "FannerControlFrament"},
				{"8", "0", "LightControlFrament"}, {"8", "1", "LightV1ControlFrament"},
				{"8", "4", "LightV4ControlFrament"}, {"10", "0", "BoxControlFrament"},
				{"12", "0", "SweeperControlFrament"}, {"13", "0", "AudioControlFrament"},
				{"14", "0", "CameraControlFrament"}, {"15", "0", "AirPurifierControlFrament"},
				{"16", "0", "FootbathControlFrament"}, {"17", "0", "MultimediaControlFrament"},
				{"22", "9", "JackRF1Fragment"}, {"23", "10", "CurtainRF2Fragment"},
				{"24", "10", "HangerRF2Fragment"}};
		for (String[] c : cases) {
			// A separate remote is saved for each case, so each panel opens on its own record.
			IrControlMainActivity act = open(saveRemote(c[0], "osstandard", Integer.parseInt(c[1]), 2, "power", POWER_CODE));
			assertEquals("type " + c[0] + " ui " + c[1], c[2],
					act.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
			// Finished after each case so panels from earlier cases do not stay open.
			act.finish();
		}
	}
}
