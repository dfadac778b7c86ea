package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared base of the job tests: the stand-in server (started once per JVM; it sets the system
 * property remote.server that RequestUrl reads), the app's process-wide statics cleared before
 * each test (Robolectric makes a new Application per test, statics outlive it), and a bounded wait
 * that runs the main looper while the app's background threads work. Conscrypt is off: the JDK's
 * TLS serves both the stand-in server and the app's clients.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		if (StandInServer.get() == null) {
			StandInServer.start(0);
		}
	}

	/** The running stand-in server (what the app sent: server().state()). */
	public static StandInServer server() {
		return StandInServer.get();
	}

	@Before
	public void resetAppStatics() {
		installSigned(RuntimeEnvironment.getApplication());
		clearStatic("org.litepal.LitePal", "helper");
		clearStatic("com.zalsatec.ykds.ctrl.driver.DeviceDriverManager", "deviceDriverManager");
		clearStatic("com.zalsatec.ykds.ctrl.api.YkanSDKManager", "yKanSDKManager");
	}

	@After
	public void releaseImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/**
	 * The host's part: an installed app always has a signing certificate (Robolectric gives none).
	 * It is not the one the app's licence check expects, so that check still refuses.
	 */
	public static void installSigned(Application app) {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
	}

	/** Sets a static field of the app to null (a singleton kept from an earlier test's process). */
	public static void clearStatic(String className, String field) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className + "." + field, e);
		}
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Up to timeoutMs of real time: runs the main looper, moving its clock on as real time passes
	 * (so delayed messages come due), until cond holds. Returns whether it held.
	 */
	public static boolean waitUntil(long timeoutMs, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return cond.getAsBoolean();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** waitUntil, failing the test with what when cond does not hold in time. */
	public static void await(String what, long timeoutMs, BooleanSupplier cond) {
		assertTrue("timed out waiting for: " + what, waitUntil(timeoutMs, cond));
	}
}
