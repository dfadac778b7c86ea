/*
 * Drives the scan and share paths under Robolectric with native graphics, so real PNG files can be
 * written and decoded. openHome starts the home screen with camera permission and an empty
 * CAPTURE_RESULT. scan then opens the menu, takes the scanner Intent, adds an image path and runs
 * CaptureActivity on that file. qrFile makes codes with ZXing's QRCodeWriter and decode reads them
 * back with MultiFormatReader, so the share test can compare the QR image on screen with the
 * stored link. Each outcome is checked after home.pause().resume(), which runs the home screen's
 * resume handling before the asserts.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.common.Contants;
import com.common.Main8Activity;
import com.common.WifiConfigActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvelor.live.activity.CaptureActivity;
import com.norvelor.live.activity.LoginActivity;
import com.norvelor.live.activity.ShareActivity;
import com.norvelor.live.utils.BarcodeTools;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.act.ShareQRActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import testsupport.AppTestBase;

/** A scanned code adds remotes, starts hub set-up or shows the error; a remote's link shared as a QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanShareTest extends AppTestBase {
	/**
	 * Share link whose last path segment must come back as the added remote's codeset, 2003.
	 */
	private static final String LINK = "https://remote-share.example/irs/2003";
	private ActivityController<Main8Activity> home;

	@Before
	public void openHome() {
		// Reset so each test starts with no scan result; the blank-picture test asserts it is
		// still empty afterwards.
		Contants.CAPTURE_RESULT = "";
		com.PelvilixApplication.flag = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		home = Robolectric.buildActivity(Main8Activity.class).setup();
		idle();
		// Drains activities started during start-up, so later getNextStartedActivity calls see
		// only what the test triggers.
		while (shadowOf(home.get()).getNextStartedActivity() != null) {
		}
	}

	/** Main8 menu → "scan", then the scanner reads the picture at imagePath. */
	private CaptureActivity scan(String imagePath) {
		Main8Activity m = home.get();
		m.findViewById(R.id.main8_iv_setting).performClick();
		// The menu is a popup window, reached through the application shadow's latest popup; menu3
		// is the entry that starts the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu3).performClick();
		// The scanner is started for a result. Its Intent is reused with EXTRA_IMAGE_PATH added,
		// so CaptureActivity reads the picture at that path.
		Intent camera = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
		camera.putExtra(CaptureActivity.EXTRA_IMAGE_PATH, imagePath);
		return Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
	}

	private static String qrFile(String text) throws Exception {
		// Encodes at 240×240 and copies each module to a black or white ARGB pixel before writing
		// a lossless PNG.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		// The file name holds the text's hash, so files for different codes do not overwrite each
		// other.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + text.hashCode() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static String decode(Bitmap b) throws Exception {
		// Reads every pixel as ARGB into one array, row by row with a stride equal to the width,
		// which is the layout RGBLuminanceSource takes.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		// MultiFormatReader throws when it finds no code, so an unreadable image on screen fails
		// the share test rather than comparing null.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
	}

	private String errorShown() {
		// Waits up to 8 s for any alert dialog, then returns the message of the most recent one.
		waitUntil(8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void scannedLinkAddsRemoteThatSharesItsQrCode() throws Exception {
		CaptureActivity capture = scan(qrFile(LINK));
		// A readable code finishes the scanner at once and hands the text back under "result".
		assertTrue(capture.isFinishing());
		assertEquals(LINK, shadowOf(capture).getResultIntent().getStringExtra("result"));
		// The home screen acts on the scan only after this pause and resume, and adding the remote
		// is then awaited.
		home.pause().resume();
		BusinessRemoteControl db = new BusinessRemoteControl(home.get());
		await("remote added", 10000, () -> !db.getRemoteControlList("").isEmpty());
		List<RemoteControl> all = db.getRemoteControlList("");
		RemoteControl rc = all.get(0);
		// The codeset is compared as text; e.g. 2003 comes from the link's last path segment.
		assertEquals("2003", "" + rc.getCodeset());
		assertEquals(LINK, rc.getSharedLink());

		// ShareQRActivity is built only after stroedeviceId has been given the remote's id and
		// CAPTURE_RESULT_TYPE is 0.
		YKanDataUtils.stroedeviceId(rc.getRcId(), home.get());
		Contants.CAPTURE_RESULT_TYPE = 0;
		ShareQRActivity share = Robolectric.buildActivity(ShareQRActivity.class).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivqr)).getDrawable()).getBitmap();
		// Round trip: the bitmap on screen must decode back to the stored shared link.
		assertEquals(rc.getSharedLink(), decode(qr));
		share.findViewById(R.id.share_btn).performClick();
		Intent toShare = shadowOf(share).getNextStartedActivity();
		ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
		// ShareActivity starts a chooser, and the send Intent wrapped in it carries the name, a
		// newline, a space and then the link.
		Intent chooser = shadowOf(sheet).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(rc.getRcName() + "\n " + rc.getSharedLink(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void unknownCodeShowsError() throws Exception {
		// Plain text is not a known link: the home screen shows error_qr_codes and no remote is
		// stored.
		scan(qrFile("hello world"));
		home.pause().resume();
		assertEquals(home.get().getString(R.string.error_qr_codes), errorShown());
		assertEquals(0, new BusinessRemoteControl(home.get()).getRemoteListSize());
	}

	@Test
	public void codeUnknownToServerShowsError() throws Exception {
		// The link has the share form, but its codeset is unknown to the server, so the same error
		// comes back after the lookup.
		scan(qrFile("https://remote-share.example/irs/999999"));
		home.pause().resume();
		assertEquals(home.get().getString(R.string.error_qr_codes), errorShown());
	}

	@Test
	public void hubCodeStartsHubSetUp() throws Exception {
		scan(qrFile("https://remote-share.example/ykc"));
		home.pause().resume();
		// The hub link leads to WifiConfigActivity with fromMenu set to true.
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(WifiConfigActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromMenu", false));
	}

	@Test
	public void pictureWithoutCodeReturnsNothing() throws Exception {
		// A plain white picture has no code: the scanner cancels, leaves CAPTURE_RESULT empty and
		// shows the error as a toast.
		Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xffffffff);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			blank.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CaptureActivity capture = scan(f.getPath());
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		assertEquals("", Contants.CAPTURE_RESULT);
		assertEquals(capture.getString(R.string.error_qr_codes), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void barcodePageLinkNeedsLoginAndOtherCodesAreRefused() throws Exception {
		// Both Utility timers are set to 0 by reflection, so clicks or toasts from earlier in this
		// JVM cannot hold back the two skip calls or the toast.
		java.lang.reflect.Field last = com.common.Utility.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		java.lang.reflect.Field toastGate = com.common.Utility.class.getDeclaredField("dClickTime"); // showToast(Activity, int)'s 2 s gate
		toastGate.setAccessible(true);
		toastGate.setLong(null, 0);
		Main8Activity m = home.get();
		// The /a/ link must open LoginActivity, while the /q/ link starts nothing and shows
		// invalid_code.
		new BarcodeTools(m, "https://remote-share.example/a/guess").skip();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		new BarcodeTools(m, "https://remote-share.example/q/1").skip();
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals(m.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
	}
}
