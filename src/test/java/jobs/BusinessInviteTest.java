package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.norvelor.live.R;
import com.norvelor.live.activity.BusinessMainActivity;
import com.norvelor.live.activity.DevicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

/** The invite code is checked by the server; on success the device list opens. */
public class BusinessInviteTest extends AppTestBase {

	private BusinessMainActivity open() {
		return Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
	}

	private String enter(BusinessMainActivity a, String code) {
		((EditText) a.findViewById(R.id.bussiessId)).setText(code);
		a.findViewById(R.id.auth).performClick();
		// The server answers asynchronously, so the result is read after waiting.
		return waitNext(a);
	}

	/**
	 * Waits up to 8 s for a started screen or a toast. peek leaves the intent queued for
	 * getNextStartedActivity to take.
	 */
	private static String waitNext(Activity a) {
		waitUntil(8000, () -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void validCodeIsBoundAndOpensDeviceList() {
		BusinessMainActivity a = open();
		assertEquals(DevicesActivity.class.getName(), enter(a, "A8K2"));
		assertTrue(a.isFinishing());
		// A successful bind is recorded on the server under "code:" plus the code.
		assertTrue(server().state().getAsJsonObject("bindings").has("code:A8K2"));
	}

	@Test
	public void unknownCodeIsRefusedWithMessage() {
		BusinessMainActivity a = open();
		assertNull(enter(a, "ZZZZ"));
		assertEquals(a.getString(R.string.invitation_code_input_error_and_input_again), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void codeOfWrongLengthIsNotSent() {
		BusinessMainActivity a = open();
		// A three-character code is refused before any request: the request count stays the same
		// and the input prompt is toasted.
		int before = server().state().getAsJsonArray("requests").size();
		assertNull(enter(a, "A8K"));
		assertEquals(a.getString(R.string.input_invite_code), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server().state().getAsJsonArray("requests").size());
	}

	@Test
	public void codeBoundToAnotherDeviceIsRefused() {
		// Binds B7M4 to another device id, so the server refuses it.
		server().state().getAsJsonObject("bindings").addProperty("code:B7M4", "other-device");
		BusinessMainActivity a = open();
		assertNull(enter(a, "B7M4"));
		assertEquals(a.getString(R.string.privilege_grant_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedShopNameAuthorises() {
		// Makes sure B7M4 is unbound before the scan.
		server().state().getAsJsonObject("bindings").remove("code:B7M4");
		BusinessMainActivity a = open();
		a.findViewById(R.id.photograph).performClick();
		// Takes the scanner request and answers it with a URL containing "dshop-b7m4", as a scan
		// would.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("result", "https://shop.example/dshop-b7m4");
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
		// Discards the next started screen, if any, so waitNext sees a later one.
		shadowOf(a).getNextStartedActivity();
		assertEquals(DevicesActivity.class.getName(), waitNext(a));
	}

	@Test
	public void scanWithoutInviteMarkerIsNotSent() {
		// Here the scanned URL lacks "dshop". No business_auth request may reach the server within
		// 2 s, and the screen stays open.
		BusinessMainActivity a = open();
		int before = authRequests();
		a.findViewById(R.id.photograph).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("result", "https://shop.example/shop-b7m4");
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
		assertFalse(waitUntil(2000, () -> authRequests() > before));
		assertFalse(a.isFinishing());
	}

	/**
	 * Counts the logged requests whose JSON text contains business_auth.
	 */
	private int authRequests() {
		int n = 0;
		for (JsonElement e : server().state().getAsJsonArray("requests")) {
			if (e.toString().contains("business_auth")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void touristSkipsTheCode() {
		BusinessMainActivity a = open();
		// Tourist opens the device list at once and closes this screen, with no code entered.
		a.findViewById(R.id.tourist).performClick();
		assertEquals(DevicesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
