package jobs;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.server.StandInServer;
import testsupport.AppTestBase;

/** What the account/settings/scene/timer tests share: a stored remote, a signed-in user, the host's services. */
final class CloudFixture {

	private CloudFixture() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A library remote downloaded, stored and synced (when signed in) as the match screens do it. */
	static RemoteControl storeRemote(String serverId, String sbType, String connType, String addr) throws Exception {
		Context ctx = app();
		DeviceDriverManager.instanceDriverManager(ctx);
		RemoteControl rc = new YkanCtrlImpl(ctx).getRemoteControl(serverId, 1);
		rc.setRcNameCH(rc.getRcName());
		rc.setRcSBType(sbType);
		rc.setConnType(connType);
		rc.setDeviceAddr(addr);
		rc = new BusinessRemoteControl(ctx).insertRemoteControl(ctx, rc, "", true);
		RemoteControlUtil.downLoadRemoteControlData(rc, rc.getRcId(), ctx);
		CalvirioDeviceData.sycDevice(ctx, rc);
		runStartedServices();
		return stored(rc.getRcId());
	}

	static RemoteControl stored(String rcId) {
		return new BusinessRemoteControl(app()).getRemoteControl(rcId);
	}

	/** Signs in the seed account through the server, as PswLoginActivity stores it. */
	static String login() {
		DataUtils.pelvilixOauth(new YkanCtrlImpl(app()).loginV2("13800000001", "86", "123456", "YOUR_APP_KEY"), app());
		return com.common.Utility.getUid(app());
	}

	/** The host's part: runs the intent services the app started, in order. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws Exception {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> c = Class.forName(i.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(c)) {
				Robolectric.buildIntentService((Class<IntentService>) c, i).create().handleIntent();
			}
		}
	}

	/**
	 * A Gizwits hub on the LAN and the app's Gizwits set-up as DeviceListActivity does it
	 * (Utility.initGiz, then BoundGizWifiDevice: an anonymous login whose token is stored).
	 */
	static GizWifiDevice gizHub(String mac) {
		return gizHub(mac, "YOUR_PRODUCT_KEY");
	}

	static GizWifiDevice gizHub(String mac, String productKey) {
		GizWifiModule.reset();
		AppTestBase.clearStatic("com.zalsatec.ykds.ctrl.wifi.WifiConfigManager", "wifiConfigManager");
		AppTestBase.clearStatic("com.gizwits.opensource.appkit.MessageCenter", "mCenter");
		GizWifiDevice hub = GizWifiModule.addDevice(mac, productKey, true);
		com.common.Utility.initGiz(app());
		WifiConfigManager.instanceWifiConfigManager().BoundGizWifiDevice();
		AppTestBase.await("gizwits token", 5000, () -> !WifiConfigManager.instanceWifiConfigManager().getToken().isEmpty());
		return hub;
	}

	/** Leaves the home screen: its background refresh stops posting once it sees the screen finishing. */
	static void leave(android.app.Activity home) {
		home.finish();
		AppTestBase.waitUntil(8000, () -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement e : stack) {
					if (e.getClassName().startsWith("com.common.CtrlFragment")) {
						return false;
					}
				}
			}
			return true;
		});
	}

	/** The user's cloud remotes at the stand-in server. */
	static JsonObject cloudDevice(String uid, String field, String value) {
		for (JsonElement e : StandInServer.get().state().getAsJsonArray("devices")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("uid").getAsString().equals(uid) && d.has(field) && d.get(field).getAsString().equals(value)) {
				return d;
			}
		}
		return null;
	}
}
