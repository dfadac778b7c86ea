/*
 * Exercises the SDK facade YkanSDKManager and the IR code codecs under Robolectric. One test shows
 * that after init reports a failed signature check, the gated calls return null or false, toast
 * the privilege message and leave a saved remote in place. Another checks that settings round-trip
 * through their setters and getters and that screen reversal turns an activity to reverse
 * portrait. The codec tests round-trip codes through OrdyCompressCrypt, AdvCompressCrypt,
 * PrimitiveCrypt, Devices.decodeCode and the AES helpers. The last test shows that a code in the
 * wrong format sends no IR frame when its key is pressed.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.util.Base64;

import com.calvirio.crypt.AdvCompressCrypt;
import com.calvirio.crypt.OrdyCompressCrypt;
import com.calvirio.crypt.PrimitiveCrypt;
import com.common.IrControlMainActivity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.utils.Ciphertext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** The SDK facade (signature check, gated calls, settings) and the code codecs. */
public class LibraryCallsTest extends AppTestBase {

	/**
	 * The decoded form that OrdyCompressCrypt gives for IrPanelTest.POWER_CODE; every codec round
	 * trip below uses it as input and expects it back.
	 */
	static final String PLAIN = "1,38000,340,170,21,21,21,64,21,1500";

	@Test
	public void gatedCallsRefuseWhileTheSignatureCheckFails() {
		Application app = RuntimeEnvironment.getApplication();
		// Everything after this line relies on init having returned false, so each call below runs
		// with the check failed rather than erroring out.
		assertFalse("placeholder key never passes", YkanSDKManager.init(app));
		// A remote is saved first so that deleteDevice has something to refuse and the final
		// lookup can show it survived.
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		RemoteControl rc = new BusinessRemoteControl(app).getRemoteControl(rcId);

		// A refused listing comes back as null, not as an empty list, and it leaves the privilege
		// toast that the next line reads.
		assertNull(YkanSDKManager.getListDevices());
		assertEquals(app.getString(R.string.privilege_grant_failed), ShadowToast.getTextOfLatestToast());
		// openDevicePannel returns nothing, so its refusal shows only as no activity started on
		// the application.
		YkanSDKManager.openDevicePannel(rc);
		assertNull("no panel opened", shadowOf(app).getNextStartedActivity());
		assertFalse(YkanSDKManager.deleteDevice(rc));
		// The same rcId still loads through a fresh BusinessRemoteControl, so the refused delete
		// left the stored remote untouched.
		assertEquals("remote kept", rcId, new BusinessRemoteControl(app).getRemoteControl(rcId).getRcId());
	}

	@Test
	public void settingsAreStoredAndObeyed() {
		Application app = RuntimeEnvironment.getApplication();
		// The result of init is not checked here; the setters and getters below are not among the
		// calls refused in the test above.
		YkanSDKManager.init(app);
		// Shake-to-send reads as on before any setter has run.
		assertTrue(YkanSDKManager.isShakeSendCode());
		YkanSDKManager.setShakeSendCode(false);
		YkanSDKManager.setShakeEnable(true);
		YkanSDKManager.setSkipAds(true);
		YkanSDKManager.setScreenReverse(true);
		assertFalse(YkanSDKManager.isShakeSendCode());
		assertTrue(YkanSDKManager.isShakeEnable());
		assertTrue(YkanSDKManager.isSkipAds(app));
		assertTrue(YkanSDKManager.isScreenReverse());
		// The activity is only created with get(), not set up, which is enough for the orientation
		// request to be recorded on it.
		IrControlMainActivity act = Robolectric.buildActivity(IrControlMainActivity.class).get();
		YkanSDKManager.setRequestedOrientationByScreenReverse(act);
		// With screen reverse set to true, the helper asks the activity for reverse portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, act.getRequestedOrientation());
	}

	@Test
	public void codecsRoundTrip() {
		assertEquals(PLAIN, new OrdyCompressCrypt().decode(IrPanelTest.POWER_CODE));
		// The encoder's output differs from the stored code only in letter case, so it is
		// upper-cased before the comparison.
		assertEquals(IrPanelTest.POWER_CODE, new OrdyCompressCrypt().encode(PLAIN).toUpperCase());
		// The Adv encoding is not pinned to a fixed string; only its round trip back to PLAIN is
		// checked.
		String adv = new AdvCompressCrypt().encode(PLAIN);
		assertEquals(PLAIN, new AdvCompressCrypt().decode(adv));
		// PrimitiveCrypt hands back a plain code unchanged.
		assertEquals(PLAIN, new PrimitiveCrypt().decode(PLAIN));
		// the key's algorithm picks the codec; the remote's zip is the fallback
		assertEquals(PLAIN, Devices.decodeCode(data(adv, 1, 2)));
		// With algorithm -1, the zip value 2 decides the codec, and it decodes the Ordy-form
		// POWER_CODE.
		assertEquals(PLAIN, Devices.decodeCode(data(IrPanelTest.POWER_CODE, -1, 2)));
		assertEquals("plain code passes to the audio drivers in its own shape", PLAIN, Ciphertext.d(PLAIN));
		for (String s : new String[]{PLAIN, "{\"k\":\"v\"}"}) {
			// Each encrypt returns Base64 text while each decrypt takes raw bytes, so the text is
			// Base64-decoded between the two calls; the JSON string checks that quotes and braces
			// survive.
			assertEquals(s, AES.aesDecrypt2(Base64.decode(AES.aesEncrypt2(s), Base64.DEFAULT)));
			assertEquals(s, AES.aesDecrypt3(Base64.decode(AES.aesEncrypt3(s), Base64.DEFAULT)));
			assertEquals(s, AES.BLEDecrypt(Base64.decode(AES.BLEEncrypt(s), Base64.DEFAULT)));
		}
		// Text from aesEncrypt2 makes aesDecrypt3 return null rather than throw or return garbage.
		assertNull("another key's text is refused", AES.aesDecrypt3(Base64.decode(AES.aesEncrypt2(PLAIN), Base64.DEFAULT)));
	}

	/**
	 * Builds n copies of pair, each preceded by a comma, ready to append after a header; for
	 * example pairs("20,60", 2) gives ",20,60,20,60".
	 */
	private static String pairs(String pair, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(',').append(pair);
		}
		return s.toString();
	}

	@Test
	public void codecsKeepEveryValue() {
		String[] codes = {
				"1,38000,340", // a single value after the header
				"1,38000,9000,4500" + pairs("20,60", 16) + pairs("20,20", 8) + ",20", // packed bytes FF FF
				"1,38000,9000,4500" + pairs("20,20", 4) + pairs("20,60", 4), // ends on a packed byte
				"1,38000" + pairs("560,1690", 60), // a raw run over 255 bytes
				"1,38000,340,0,170,0"}; // zero durations
		for (String code : codes) {
			// Each edge-case code must come back unchanged from the Adv codec.
			assertEquals(code, new AdvCompressCrypt().decode(new AdvCompressCrypt().encode(code)));
		}
		// The Ordy codec is round-tripped only on the zero-duration code.
		assertEquals(codes[4], new OrdyCompressCrypt().decode(new OrdyCompressCrypt().encode(codes[4])));
	}

	@Test
	@Config(shadows = ConsumerIrStandIn.class)
	public void wrongFormatCodeIsRefusedAndNothingSent() {
		// The sent list is cleared after start-up so that only frames from this test's key press
		// are counted.
		IrPanelTest.started();
		ConsumerIrStandIn.getSent().clear();
		// Text that is not a code decodes to an empty string under PrimitiveCrypt.
		assertEquals("", new PrimitiveCrypt().decode("not a code"));
		// With algorithm 0 and zip 0, the bad value does not turn into a digits-and-commas code.
		assertFalse(Devices.decodeCode(data("xyz!", 0, 0)).matches("[0-9,]+"));
		// The remote is stored with the malformed value itself, so pressing power goes through the
		// real decode and send path.
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 0, "power", "xyz!");
		IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
		// Idling runs any posted send before the list is checked.
		idle();
		assertTrue(ConsumerIrStandIn.getSent().isEmpty());
	}

	/**
	 * Fills the three fields that Devices.decodeCode reads: the code value, its algorithm type and
	 * the default algorithm used as the fallback.
	 */
	private static RemoteControlData data(String value, int algorithm, int zip) {
		RemoteControlData d = new RemoteControlData();
		d.setRcdValue(value);
		d.setAlgorithmType(algorithm);
		d.setDefaultAlgorithmType(zip);
		return d;
	}
}
