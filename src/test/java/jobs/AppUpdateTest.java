package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.common.Main8Activity;
import com.norvelor.live.R;
import com.norvelor.live.controls.AboutPopWindow;
import com.norvelor.live.update.UpdateAPK;
import com.norvelor.live.update.UpdateDialogActivity;
import com.norvelor.live.update.UpdateInfo;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

/** A newer version from the server is offered and its file downloaded; a forced update blocks use. */
public class AppUpdateTest extends AppTestBase {

	/**
	 * Runs before each test. It clears UpdateAPK's static apk field and resets the application
	 * flag to 0, so a check left over from an earlier test is not reused. It also grants write
	 * storage up front, so the download does not wait on a permission prompt.
	 */
	@Before
	public void freshChecker() {
		clearStatic("com.norvelor.live.update.UpdateAPK", "apk");
		com.PelvilixApplication.flag = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Builds the main screen and throws away every activity it started. The loop body is empty
	 * because getNextStartedActivity removes each intent as it returns it, so later checks see
	 * only what the update path starts.
	 */
	private static Main8Activity home() {
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		idle();
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** About → "check for updates", as the user taps it; returns the screen the app opened. */
	private static Intent checkFromAbout(Activity host) {
		// Opens the About popup and taps its check entry the way a user would.
		new AboutPopWindow(host).ShowAboutPopWindow(host.getWindow().getDecorView());
		View about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		about.findViewById(R.id.check_for_updates_tv).performClick();
		// The check is asynchronous, so this waits up to 8 s for either a started screen or a
		// toast. peek leaves the intent queued, so the next line can return it, or null when only
		// a toast appeared.
		waitUntil(8000, () -> shadowOf(host).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * Opens the dialog directly with the given info under the "updateInfo" extra, skipping the
	 * server check.
	 */
	private static UpdateDialogActivity dialog(UpdateInfo info) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class).putExtra("updateInfo", info);
		return Robolectric.buildActivity(UpdateDialogActivity.class, i).setup().get();
	}

	@Test
	public void newerVersionOfferedAndDownloaded() {
		Intent offer = checkFromAbout(home());
		assertEquals(UpdateDialogActivity.class.getName(), offer.getComponent().getClassName());
		UpdateInfo info = offer.getParcelableExtra("updateInfo");
		assertEquals(1130, info.getCode());
		assertEquals(server().baseUrl() + "/files/app-1130.apk", info.getApkUrl());

		UpdateDialogActivity d = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
		// The title is the string resource plus " v" and the offered version.
		assertEquals(d.getString(R.string.UMUpdateTitle) + " v9.2.0", ((TextView) d.findViewById(R.id.update_title)).getText().toString());
		// Allows package installs before OK is clicked.
		shadowOf(d.getPackageManager()).setCanRequestPackageInstalls(true);
		d.findViewById(R.id.umeng_update_id_ok).performClick();
		DownloadManager dm = (DownloadManager) d.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The download id is not known, so ids 0 to 9 are scanned for the first registered
		// request.
		DownloadManager.Request req = null;
		for (long id = 0; req == null && id < 10; id++) {
			req = shadowOf(dm).getRequest(id);
		}
		assertEquals(info.getApkUrl(), shadowOf(req).getUri().toString());
		// The progress layout becomes visible once the download starts, and the offer is stored in
		// LitePal.
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_pg).getVisibility());
		assertEquals(1130, LitePalUtils.getUpdateInfo().getCode());
	}

	@Test
	public void sameVersionIsNotOffered() {
		Main8Activity home = home();
		// Makes the installed versionCode equal to the server's 1130. With no newer version, no
		// screen opens, a toast appears and is_need_update stays false.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 1130;
		assertNull(checkFromAbout(home));
		assertEquals(home.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
		assertFalse(new CtrlDataUtils(home, "ykan_ctrl").getKeyBoolValue("is_need_update"));
	}

	@Test
	public void skippedVersionIsNotOfferedAgainAtStart() {
		Main8Activity home = home();
		UpdateInfo info = new UpdateInfo();
		info.setCode(1130);
		info.setVersion("9.2.0");
		info.setApkUrl(server().baseUrl() + "/files/app-1130.apk");
		UpdateDialogActivity d = dialog(info);
		d.findViewById(R.id.umeng_update_id_cancel).performClick();
		// Cancel closes the dialog and stores is_jump "1". A later start-up check then opens
		// nothing within 3 s.
		assertTrue(d.isFinishing());
		assertEquals("1", LitePalUtils.getAppInfo().getIs_jump());
		UpdateAPK.getInstance(home).checkUpdate();
		assertFalse(waitUntil(3000, () -> shadowOf(home).peekNextStartedActivity() != null));
	}

	@Test
	public void updateNoLongerForcedReplacesTheCachedForcedOne() {
		// Caches 1130 as forced (flag 1). Opening the dialog with info that has no force flag set
		// must turn the cached row's flag to 0.
		LitePalUtils.createUpdateInfo(1130, "9.2.0", "must", 1, server().baseUrl() + "/files/app-1130.apk");
		UpdateInfo info = new UpdateInfo();
		info.setCode(1130);
		info.setVersion("9.2.0");
		info.setApkUrl(server().baseUrl() + "/files/app-1130.apk");
		dialog(info);
		assertEquals(0, LitePalUtils.getUpdateInfo().getForce_update());
	}

	@Test
	public void forcedUpdateFromCacheBlocksUse() {
		// The offer must come from the cache: a forced row, is_need_update set and no active
		// network.
		LitePalUtils.createUpdateInfo(1130, "9.2.0", "must", 1, server().baseUrl() + "/files/app-1130.apk");
		new CtrlDataUtils(RuntimeEnvironment.getApplication(), "ykan_ctrl").setKeyValue("is_need_update", true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		Intent offer;
		// Skips started intents that have no component, or that target another screen, until the
		// update dialog's intent is found.
		do {
			offer = shadowOf(home).getNextStartedActivity();
		} while (offer.getComponent() == null || !UpdateDialogActivity.class.getName().equals(offer.getComponent().getClassName()));
		UpdateDialogActivity d = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
		// A forced dialog ignores back. Its cancel closes both the dialog and the main screen.
		d.onBackPressed();
		assertFalse(d.isFinishing());
		d.findViewById(R.id.umeng_update_id_cancel).performClick();
		assertTrue(d.isFinishing());
		assertTrue(home.isFinishing());
	}
}
