package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.server.CheckConnectService;
import com.zalsatec.ykds.ctrl.server.UDPService;
import com.zalsatec.ykds.ctrl.t.AllConTypeThread;
import com.zalsatec.ykds.ctrl.t.DriverConfigThread;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.statistics.service.UploadService;
import com.zalsatec.ykds.sys.service.manager.StasManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.ir.ConsumerIrStandIn;
import standin.ykhub.YkHubStandIn;
import testsupport.AppTestBase;

/** Hub discovery, the connection indicator's broadcast, the statistics upload and config refresh. */
public class BackgroundServicesTest extends AppTestBase {

	@Test
	public void udpServiceFindsTheHubOnTheLan() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// try-with-resources closes the hub's sockets even when the test fails.
		try (YkHubStandIn hub = new YkHubStandIn("A0B1C2D3E4F5", "YKK_1.0", 0)) {
			CtrlDataUtils settings = new CtrlDataUtils(app, CtrlDataUtils.FILE_CTRL);
			// Stored in the ctrl settings before the service is built, so discovery goes to the
			// hub on loopback at its own UDP port.
			settings.setKeyValue("yk_udp_host", "127.0.0.1");
			settings.setKeyValue("yk_udp_port", hub.getUdpPort());
			ServiceController<UDPService> udp = Robolectric.buildService(UDPService.class).create().startCommand(0, 1);
			try {
				// Waits up to 25 s for discovery. The address then recorded for the hub must end
				// with the hub's TCP port.
				await("hub answers the discovery query", 25000, () -> YKWifiManager.instanceWifiManager(app).isOnline(hub.getMac()));
				assertTrue(YKWifiManager.instanceWifiManager().getIp(hub.getMac()).endsWith(":" + hub.getTcpPort()));
			} finally {
				udp.destroy();
			}
		}
	}

	@Test
	@Config(shadows = ConsumerIrStandIn.class)
	public void checkConnectServiceBroadcastsTheIndicatorState() {
		Application app = RuntimeEnvironment.getApplication();
		// Gives the ActivityManager one task whose top and base activity is the main screen, the
		// state under which the test expects the service to broadcast.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, "com.common.Main8Activity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ServiceController<CheckConnectService> s = Robolectric.buildService(CheckConnectService.class).create().startCommand(0, 1);
		try {
			await("state broadcast", 5000, () -> lastBroadcast(app) != null);
			// The ConsumerIrStandIn shadow supplies phone IR, so IS_LIGHT is expected to be true.
			assertTrue("phone IR present: indicator lit", lastBroadcast(app).getBooleanExtra(CheckConnectService.IS_LIGHT, false));
		} finally {
			s.destroy();
		}
	}

	/**
	 * Scans every broadcast sent so far and keeps the last one with CheckConnectService.ACTION. It
	 * returns null if none has been sent yet.
	 */
	private static Intent lastBroadcast(Application app) {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (CheckConnectService.ACTION.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	@Test
	public void uploadServiceSendsTheActionLogs() {
		Application app = RuntimeEnvironment.getApplication();
		// Drops any StasManager instance from an earlier test and builds a new one on this
		// application.
		clearStatic("com.zalsatec.ykds.sys.service.manager.StasManager", "INSTANCE");
		StasManager.instance(app);
		// An old upload date is set, and the log is later counted as uploaded once this value
		// changes.
		YKanDataUtils.setKeyValue(app, UploadService.UPLOAD_TIME, "2000-01-01");
		StasManager.addActionLog("ctrl", "g4_probe", "tv");
		// The count taken before the upload lets the check require exactly one new stats entry,
		// holding the logged action.
		int before = server().state().getAsJsonArray("stats").size();
		Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
		await("logs uploaded", 10000, () -> !"2000-01-01".equals(YKanDataUtils.getKeyStrValue(app, UploadService.UPLOAD_TIME)));
		assertEquals(before + 1, server().state().getAsJsonArray("stats").size());
		assertTrue(server().state().getAsJsonArray("stats").toString().contains("g4_probe"));
	}

	@Test
	public void configFilesAreRefreshedFromTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = server().baseUrl() + "/files/driver_config.json";
		// run() is called directly, so it finishes on this thread before the checks. It must store
		// the URL and write driverconfig.txt.
		new DriverConfigThread(app, url).run();
		assertEquals(url, DataUtils.getKeyStrValue(app, DataUtils.DRIVER_CONFIGURL));
		assertTrue(read(app, "driverconfig.txt").contains("\"driverType\":\"ykwifi\""));
		new AllConTypeThread(app).run();
		assertTrue(read(app, "allcontype.txt").length() > 10);
	}

	/**
	 * Reads the whole file from the app's files directory and decodes it as UTF-8.
	 */
	private static String read(Context ctx, String name) throws Exception {
		return new String(Files.readAllBytes(new File(ctx.getFilesDir(), name).toPath()), "UTF-8");
	}
}
