/*
 * Starts WXEntryActivity under Robolectric with only an auth code extra and checks the result: the
 * code is stored in the WeixinAuth singleton, a stored LoginObject becomes a GuessingActivity
 * launch carrying its url and topShow, and with none stored nothing is launched; in both cases the
 * activity finishes.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvelor.live.activity.GuessingActivity;
import com.norvelor.live.entities.LoginObject;
import com.norvelor.live.services.WeixinAuth;
import com.norvelor.live.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

/** WeChat's sign-in answer reaches WXEntryActivity and is handed to WeixinAuth. */
public class WeixinSignInTest extends AppTestBase {

	/**
	 * setup() runs create, start and resume, so the activity has already handled the code when
	 * this returns.
	 */
	private WXEntryActivity answer(String code) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(IWXAPI.EXTRA_AUTH_CODE, code);
		return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
	}

	@Test
	public void authCodeOpensThePendingPage() {
		LoginObject pending = new LoginObject();
		pending.setContentUrl("https://127.0.0.1/pages/start");
		pending.setTopShow(true);
		// The page is stored before the activity starts because the activity reads it while
		// handling the code.
		WeixinAuth.getInstance(RuntimeEnvironment.getApplication()).setLoginObj(pending);
		WXEntryActivity entry = answer("wx-code-1");
		assertEquals("wx-code-1", WeixinAuth.getInstance(entry).getCode());
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(GuessingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://127.0.0.1/pages/start", next.getStringExtra("url"));
		assertTrue(next.getBooleanExtra("topShow", false));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void authCodeWithoutPendingPageOnlyCloses() {
		// This is set to null explicitly because the singleton can still hold the page from the
		// other test.
		WeixinAuth.getInstance(RuntimeEnvironment.getApplication()).setLoginObj(null);
		WXEntryActivity entry = answer("wx-code-3");
		assertEquals("wx-code-3", WeixinAuth.getInstance(entry).getCode());
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertTrue(entry.isFinishing());
	}
}
