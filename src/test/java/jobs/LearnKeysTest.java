/*
 * Learns keys on a hub and checks how they are saved, queued and uploaded, through StudyActivity,
 * UploadKeyService and RemoteCtlNameActivity, and also through the Gizwits hub via RfRemoteTest's
 * helpers. Before each test, a new hub with its own MAC is registered in YKWifiManager as a LAN
 * device, and a type 2 "ykwifi" remote with no keys is saved. setAddr ties that remote to the
 * hub's MAC before the study screen opens. A learned key shows up as the remote's power record
 * plus one queued entry in LitePalUtils' series list. The queue empties once the server's
 * "uploads" state holds an entry for this hub. closeHub closes the hub and resets the static study
 * flags.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.common.Contants;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.google.gson.JsonObject;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.server.UploadKeyService;
import com.zalsatec.ykds.ctrl.ui.act.RemoteCtlNameActivity;
import com.zalsatec.ykds.ctrl.ui.act.StudyActivity;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.ykhub.YkHubStandIn;
import testsupport.AppTestBase;

/** A key learned on the YK hub (and the Gizwits hub) is saved, queued, uploaded (study screen, UploadKeyService) and named with a photo. */
public class LearnKeysTest extends AppTestBase {

	/**
	 * Static so the count survives JUnit's new instance per test. Each test gets a distinct MAC,
	 * e.g. the first gives A0B1C2D3E001.
	 */
	private static int hubs;
	private YkHubStandIn hub;
	private String rcId;

	@Before
	public void hubOnTheLan() throws Exception {
		IrPanelTest.started();
		hub = lanHub(String.format("A0B1C2D3E%03X", ++hubs)); // a hub of its own for each test
		// No key pairs are passed, so the remote starts with no keys and only learning adds one.
		rcId = IrPanelTest.saveRemote("2", "ykwifi", 0, 2);
	}

	/** A YK hub on the LAN, as UDPService's discovery registers it. */
	static YkHubStandIn lanHub(String mac) throws Exception {
		YkHubStandIn hub = new YkHubStandIn(mac, "YKK_1.0", 0);
		YKDevice d = new YKDevice();
		d.setMac(hub.getMac());
		// Loopback address plus the hub's own TCP port, so the app's connection to this device
		// reaches the hub object in the same process.
		d.setIp("127.0.0.1");
		d.setPort(String.valueOf(hub.getTcpPort()));
		d.setType("YKK_1.0");
		d.setLan(true);
		YKWifiManager.instanceWifiManager(RuntimeEnvironment.getApplication()).addDevices(d);
		return hub;
	}

	static void setAddr(String rcId, String mac) {
		Application app = RuntimeEnvironment.getApplication();
		RemoteControl rc = new BusinessRemoteControl(app).getRemoteControl(rcId);
		rc.setDeviceAddr(mac);
		// The address is written back to the database, because the study screen reads the remote
		// from there.
		new BusinessRemoteControl(app).updateRemoteControlByID(rc);
	}

	@After
	public void closeHub() throws Exception {
		hub.close();
		// Static values the study flow can leave set, so they are reset before the next test.
		Contants.IS_STUDY = false;
		CtrlContants.dataByte = null;
	}

	private StudyActivity study() {
		return study(hub.getMac());
	}

	private StudyActivity study(String mac) {
		Application app = RuntimeEnvironment.getApplication();
		// The address is stored before the remote is read again, so the Intent carries a remote
		// already tied to this MAC.
		setAddr(rcId, mac);
		RemoteControl rc = new BusinessRemoteControl(app).getRemoteControl(rcId);
		Intent i = new Intent(app, StudyActivity.class).putExtra("mRemoteControl", rc).putExtra("diy", true);
		StudyActivity act = Robolectric.buildActivity(StudyActivity.class, i).setup().get();
		idle();
		return act;
	}

	/** The stand-in server's upload of this remote's hub (with rc_model, when given). */
	private JsonObject upload(String rcModel) {
		for (com.google.gson.JsonElement e : server().state().getAsJsonArray("uploads")) {
			JsonObject o = e.getAsJsonObject();
			// Entries without ir_device_id are skipped rather than read, and a null rcModel
			// matches any model. When rcModel is given, rc_model is assumed to be present. The
			// first match is returned, and null while none has arrived.
			if (hub.getMac().equals(o.has("ir_device_id") ? o.get("ir_device_id").getAsString() : null)
					&& (rcModel == null || rcModel.equals(o.get("rc_model").getAsString()))) {
				return o;
			}
		}
		return null;
	}

	private RemoteControlData power() {
		return new BusinessRemoteControlData(RuntimeEnvironment.getApplication()).getRemoteControlDataByDeviceIdAndKey(rcId, "power");
	}

	@Test
	public void learnedKeyIsSavedQueuedAndUploaded() {
		// The code is given to the hub before the long press, with the second argument 2.
		hub.handLearnedCode(IrPanelTest.POWER_CODE, 2);
		StudyActivity act = study();
		act.findViewById(R.id.power_btn).performLongClick();
		await("learned code saved", 10000, () -> power() != null);
		assertTrue(hub.getReceived().contains("1101"));
		assertEquals(IrPanelTest.POWER_CODE, power().getRcdValue());
		// One queued entry for the learned key, waiting to be uploaded.
		assertEquals(1, LitePalUtils.getSeriesKvById(rcId).size());

		act.findViewById(R.id.finish_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("uploaded", 10000, () -> upload(null) != null);
		JsonObject up = upload(null);
		assertEquals(IrPanelTest.POWER_CODE, up.getAsJsonObject("keys").getAsJsonObject("power").get("code").getAsString());
		await("queue emptied", 5000, () -> LitePalUtils.getSeriesKvById(rcId).isEmpty());
	}

	@Test
	public void queuedKeyIsUploadedByTheServiceOverHttps() {
		hub.handLearnedCode(IrPanelTest.POWER_CODE, 2);
		study().findViewById(R.id.power_btn).performLongClick();
		await("learned code saved", 10000, () -> power() != null);
		Application app = RuntimeEnvironment.getApplication();
		UpLoadModel named = LitePalUtils.getUploadModel(new BusinessRemoteControl(app).getRemoteControl(rcId));
		// The model is set on the upload record before the service runs, and the test then finds
		// the upload by this model.
		named.setModel("TV-42"); // as the naming screen leaves it
		named.save();
		// Starts the service directly instead of through the app, with flags 0 and start id 1.
		Robolectric.buildService(UploadKeyService.class).create().startCommand(0, 1);
		await("uploaded to l4.php", 10000, () -> upload("TV-42") != null);
		JsonObject up = upload("TV-42");
		assertEquals(IrPanelTest.POWER_CODE, up.getAsJsonObject("keys").getAsJsonObject("power").get("code").getAsString());
		await("queue emptied", 5000, () -> LitePalUtils.getSeriesKvById(rcId).isEmpty());
		// The rid of the captured upload must end up stored as the remote's study_id.
		await("remote gets its cloud id", 5000, () -> up.get("rid").getAsString().equals(new BusinessRemoteControl(app).getRemoteControl(rcId).getStudy_id()));
	}

	@Test
	public void learnedRemoteIsNamedWithAPhotoAndUploaded() throws Exception {
		hub.handLearnedCode(IrPanelTest.POWER_CODE, 2);
		study().findViewById(R.id.power_btn).performLongClick();
		await("learned code saved", 10000, () -> power() != null);
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, RemoteCtlNameActivity.class)
				.putExtra("mRemoteControl", new BusinessRemoteControl(app).getRemoteControl(rcId));
		RemoteCtlNameActivity act = Robolectric.buildActivity(RemoteCtlNameActivity.class, i).setup().get();
		act.findViewById(R.id.iv_remote).performClick();
		// The first item of the picture dialog starts a picker for a result with request code 233.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(233, pick.requestCode);
		File photo = new File(app.getCacheDir(), "remote.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40 by 60 PNG is written to the cache, so the upload carries a file with a
			// size above zero.
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the photo path in SELECTED_PHOTOS, as a picker result for the request made
		// above.
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		((EditText) act.findViewById(R.id.et_ctrl_model)).setText("RC-1");
		((EditText) act.findViewById(R.id.et_be_ctrl_model)).setText("TV-42");
		((EditText) act.findViewById(R.id.edt)).setText("A8K2");
		act.findViewById(R.id.confirm).performClick();
		await("named remote uploaded", 10000, () -> upload("RC-1") != null);
		JsonObject up = upload("RC-1");
		// The three fields are sent as auth_code, rc_model and be_rc_model, and the test finds the
		// upload by rc_model "RC-1".
		assertEquals("A8K2", up.get("auth_code").getAsString());
		assertEquals("TV-42", up.get("be_rc_model").getAsString());
		assertEquals("the photo went along", 1, up.getAsJsonArray("files").size());
		assertTrue(up.getAsJsonArray("files").get(0).getAsJsonObject().get("size").getAsInt() > 0);
		assertEquals(IrPanelTest.POWER_CODE, up.getAsJsonObject("keys").getAsJsonObject("power").get("code").getAsString());
	}

	/** Through the Gizwits hub: a signal the hub cannot read fails and saves nothing; the key pressed next is saved. */
	@Test
	public void keyLearnedThroughGizwitsHubIsSaved() {
		GizWifiModule giz = RfRemoteTest.hubStarted();
		try {
			// rcId is replaced by a "wifi" remote, which uses the Gizwits hub instead of the LAN
			// hub set up in @Before.
			rcId = IrPanelTest.saveRemote("2", "wifi", 0, 2);
			StudyActivity act = study(RfRemoteTest.MAC);
			TextView prompt = act.findViewById(R.id.prompt_tv);
			act.findViewById(R.id.power_btn).performLongClick();
			idle();
			// The long press must send this exact frame to the Gizwits hub.
			assertEquals("YK\u0010N", new String(giz.getLastFrame()));
			// An empty learned code gives the failure prompt, and neither the key record nor a
			// queue entry is created.
			giz.handLearnedCode("");
			await("failure shown", 5000, () -> act.getString(R.string.failure_learn).equals(prompt.getText().toString()));
			assertNull(power());
			assertTrue(LitePalUtils.getSeriesKvById(rcId).isEmpty());

			act.findViewById(R.id.power_btn).performLongClick();
			idle();
			// The second long press is answered with the real code, which is then saved and queued
			// once.
			giz.handLearnedCode(IrPanelTest.POWER_CODE);
			await("learned code saved", 5000, () -> power() != null);
			assertEquals(IrPanelTest.POWER_CODE, power().getRcdValue());
			assertEquals(act.getString(R.string.successful_learn), prompt.getText().toString());
			assertEquals(1, LitePalUtils.getSeriesKvById(rcId).size());
		} finally {
			// Runs even when an assertion fails, so the Gizwits hub started above does not stay
			// active into other tests.
			RfRemoteTest.hubGone();
		}
	}
}
