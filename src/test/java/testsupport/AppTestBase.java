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

	/** Singletons that hold the Context or database of the process that made them. */
	private static final String[] PROCESS_STATICS = {
			"org.litepal.LitePal#helper",
			"com.zalsatec.ykds.sys.db.SQLiteHelper#INSTANCE",
			"com.zalsatec.ykds.sys.db.SQLiteDateBaseConfig#INSTANCE",
			"com.zalsatec.ykds.statistics.db.LogSQLiteHelper#INSTANCE",
			"com.norvelor.live.cache.ContextData#contextData",
			"com.zalsatec.ykds.ctrl.api.YkanSDKManager#yKanSDKManager",
			"com.zalsatec.ykds.ctrl.driver.DeviceDriverManager#deviceDriverManager",
			"com.zalsatec.ykds.ctrl.driver.DriverAudio#driverAudio",
			"com.zalsatec.ykds.ctrl.driver.DriverAudioTwo#driverAudio",
			"com.zalsatec.ykds.ctrl.driver.DriverWifi#driverWifi",
			"com.zalsatec.ykds.ctrl.driver.DriverBlueTooth#driverBlueTooth",
			"com.zalsatec.ykds.ctrl.driver.DriverUSB#driverUSB",
			"com.zalsatec.ykds.ctrl.driver.DriverYK#driverYK",
			"com.zalsatec.ykds.ctrl.driver.embed.StandardSource#standardSource",
			"com.zalsatec.ykds.ctrl.wifi.MqttManager#mqttManager",
			"com.zalsatec.ykds.ctrl.wifi.YKWifiManager#wifiManager",
			"com.zalsatec.ykds.ctrl.wifi.YKWifiManager#ADDRESS",
			"com.zalsatec.ykds.ctrl.wifi.WifiConfigManager#wifiConfigManager",
			"com.zalsatec.ykds.ctrl.wifi.YKBleManager#mBleManager",
			"com.gizwits.opensource.appkit.MessageCenter#mCenter",
			"com.norvelor.live.update.UpdateAPK#apk",
			"com.zalsatec.ykds.sys.service.manager.StasManager#INSTANCE",
	};

	@BeforeClass
	public static void startServer() throws Exception {
		if (StandInServer.get() == null) {
			StandInServer.start(0);
		} else {
			// Another sandbox (other SDK or graphics mode) started its own server and pointed the
			// JVM-wide settings there; point them back at this sandbox's server.
			System.setProperty("remote.server", StandInServer.get().domain());
			System.setProperty("gizwits.openapi.url", StandInServer.get().httpBaseUrl() + "/app/devices/");
		}
	}

	/** The running stand-in server (what the app sent: server().state()). */
	public static StandInServer server() {
		return StandInServer.get();
	}

	@Before
	public void resetAppStatics() {
		installSigned(RuntimeEnvironment.getApplication());
		for (String f : PROCESS_STATICS) {
			clearStatic(f.substring(0, f.indexOf('#')), f.substring(f.indexOf('#') + 1));
		}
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

	/** Sets a static field of the app to null, or a String one to "" (kept from an earlier test's process). */
	public static void clearStatic(String className, String field) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, f.getType() == String.class ? "" : null);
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
