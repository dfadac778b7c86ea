/*
 * Tests scenes end to end. A scene is built in SceneActivity from remotes picked in
 * SceneRemoteActivity, synced into the test server's scenes list, run from the home screen and
 * written into a hub. addItem drives one pick through the remote grid and the key dialog and feeds
 * the result back to the scene screen, so items are added in call order. What was sent is checked
 * by searching the hub's recorded frames, with contains, for the bytes that payload builds from
 * each item's stored value. Some tests clean up after themselves, through CloudFixture.leave or by
 * removing their record from the server state.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.common.Contants;
import com.common.Main8Activity;
import com.gizwits.gizwifisdk.api.GizWifiModule;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Scene;
import com.zalsatec.ykds.ctrl.model.SceneItem;
import com.zalsatec.ykds.ctrl.ui.act.SceneActivity;
import com.zalsatec.ykds.ctrl.ui.act.SceneRemoteActivity;
import com.zalsatec.ykds.ctrl.ui.act.WifiDeviceListActivity;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.calvirio.crypt.CryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.AppTestBase;

/** A scene of key presses, stored, synced and run. */
public class SceneJobTest extends AppTestBase {

	@Before
	public void appStarted() {
		com.PelvilixApplication.flag = 0;
	}

	/** Tap "add", pick the remote at position and "Open"/"Close" in the key dialog, as SceneRemoteActivity offers. */
	private static void addItem(SceneActivity scene, int position, int openOrClose) {
		// Tapping add must start SceneRemoteActivity; its Intent is kept so the result can be
		// delivered against it.
		scene.findViewById(R.id.scene_iv_add).performClick();
		Intent pick = shadowOf(scene).getNextStartedActivity();
		assertEquals(SceneRemoteActivity.class.getName(), pick.getComponent().getClassName());
		SceneRemoteActivity remotes = Robolectric.buildActivity(SceneRemoteActivity.class, pick).setup().get();
		GridView grid = (GridView) remotes.findViewById(R.id.scene_dg);
		// Waits until the grid holds more items than position, so the index clicked exists.
		await("wifi remotes listed", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		// The item is clicked with a null view, and the key dialog it opens is then read as the
		// latest dialog.
		grid.performItemClick(null, position, position);
		Dialog keys = ShadowDialog.getLatestDialog();
		// The dialog's list is found by walking its view tree; entry 0 stores 开 and entry 1 stores
		// 关, as the first test's item checks show.
		findList(keys.getWindow().getDecorView()).performItemClick(null, openOrClose, openOrClose);
		await("item saved", 5000, remotes::isFinishing);
		// Hands the picker's result code and data to the scene screen; without this step, the item
		// never reaches it.
		shadowOf(scene).receiveResult(pick, shadowOf(remotes).getResultCode(), shadowOf(remotes).getResultIntent());
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null when there is none.
	 */
	private static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void sceneIsStoredSyncedAndRunInOrder() throws Exception {
		String uid = CloudFixture.login();
		String mac = "AC:CF:23:00:15:01";
		CloudFixture.gizHub(mac);
		// Both wifi remotes sit on the same hub; grid positions 0 and 1 must be the TV and then
		// the fan, which the item checks below confirm.
		RemoteControl tv = CloudFixture.storeRemote("2001", "2", "wifi", mac);
		RemoteControl fan = CloudFixture.storeRemote("6001", "6", "wifi", mac);
		SceneActivity scene = Robolectric.buildActivity(SceneActivity.class,
				new Intent().putExtra("SCENE_IS_CREATE", true)).setup().get();
		addItem(scene, 0, 0);
		addItem(scene, 1, 1);
		// The leave choice is made before saving, and the cloud record must then carry category_id
		// 1.
		scene.findViewById(R.id.scene_rv_leave).performClick();
		scene.findViewById(R.id.top_right).performClick();
		await("synced and closed", 8000, scene::isFinishing);

		JsonObject cloud = null;
		// If several scenes carry this uid, the last one wins.
		for (JsonElement e : server().state().getAsJsonArray("scenes")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				cloud = e.getAsJsonObject();
			}
		}
		assertNotNull(cloud);
		assertEquals("1", cloud.get("category_id").getAsString());
		List<Scene> local = DataSupport.findAll(Scene.class);
		assertEquals(1, local.size());
		// The local scene must take the id that the server assigned.
		assertEquals(cloud.get("id").getAsInt(), local.get(0).getScene_id());
		List<SceneItem> items = LitePalUtils.getSceneItems(local.get(0).getScene_id());
		assertEquals(2, items.size());
		// Items keep pick order: the TV with 开 first, then the fan with 关.
		assertEquals(tv.getRcId() + " 开", items.get(0).getRc_id() + " " + items.get(0).getKey());
		assertEquals(fan.getRcId() + " 关", items.get(1).getRc_id() + " " + items.get(1).getKey());

		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		RecyclerView scenes = (RecyclerView) home.findViewById(R.id.f_ctrl_rv_scene);
		// Besides one visible row, the wait needs the home sync to have swapped in the cloud's
		// items, so the run sends those items.
		await("scene on the home screen", 8000, () -> scenes.getAdapter() != null && scenes.getAdapter().getItemCount() == 1
				&& scenes.findViewHolderForAdapterPosition(0) != null && cloudItemsImported());
		GizWifiModule hub = GizWifiModule.of(mac);
		// Frames already recorded are skipped by counting from before.
		int before = hub.getFrames().size();
		scenes.findViewHolderForAdapterPosition(0).itemView.performClick();
		// Waits for at least two new frames; the first two after before are matched against the
		// items in order.
		await("items sent", 8000, () -> hub.getFrames().size() >= before + 2);
		assertTrue("TV first", contains(hub.getFrames().get(before), payload(items.get(0).getValue())));
		assertTrue("then the fan", contains(hub.getFrames().get(before + 1), payload(items.get(1).getValue())));
		CloudFixture.leave(home);
	}

	@Test
	public void sceneIsWrittenIntoChosenRoomOfHubAndShowsSuccess() throws Exception {
		String mac = "AC:CF:23:00:15:02";
		CloudFixture.gizHub(mac, Contants.VERSION_2_PK);
		CloudFixture.storeRemote("2002", "2", "wifi", mac);
		SceneActivity scene = Robolectric.buildActivity(SceneActivity.class,
				new Intent().putExtra("SCENE_IS_CREATE", true)).setup().get();
		addItem(scene, 0, 0);
		scene.findViewById(R.id.btn_download).performClick();
		// Item 1 of the download dialog must lead to the hub list, opened with "query" as its
		// from-extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(scene).getNextStartedActivity();
		assertEquals("query", pick.getStringExtra("from"));
		WifiDeviceListActivity hubs = Robolectric.buildActivity(WifiDeviceListActivity.class, pick).setup().get();
		ListView list = (ListView) hubs.findViewById(R.id.listwifi);
		await("hubs listed", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Selects the only hub through its row's toggle before confirming.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tbDeviceSelected).performClick();
		hubs.findViewById(R.id.confirm).performClick();
		assertEquals(mac, shadowOf(hubs).getResultIntent().getStringExtra("mac"));
		GizWifiModule hub = GizWifiModule.of(mac);
		int before = hub.getFrames().size();
		// Returning the hub list's result to the scene screen starts the write, so the write is
		// the first frame after before.
		shadowOf(scene).receiveResult(pick, shadowOf(hubs).getResultCode(), shadowOf(hubs).getResultIntent());
		await("written", 5000, () -> hub.getFrames().size() > before);
		byte[] f = hub.getFrames().get(before);
		String value = DataSupport.findAll(SceneItem.class).get(0).getValue();
		// Only the first eight bytes are compared here; the item's data is checked on its own
		// below.
		assertEquals("59 4b 27, one item, second room, first slot, IR", "594B27" + "01" + "01" + "00" + "00" + "11",
				CryptUtils.bytesToHexString(java.util.Arrays.copyOf(f, 8)).toUpperCase());
		// The item follows as 01 and then the value encrypted by AES.aesEncrypt2, sent as text
		// bytes and found anywhere in the frame.
		assertTrue(contains(f, ("01" + AES.aesEncrypt2(value)).getBytes()));
		await("the hub's answer shown", 5000, () -> scene.getString(R.string.write_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editedSceneKeepsItsTypeAndNameInTheCloud() throws Exception {
		String uid = CloudFixture.login();
		String mac = "AC:CF:23:00:15:03";
		CloudFixture.gizHub(mac);
		CloudFixture.storeRemote("2001", "2", "wifi", mac);
		CloudFixture.storeRemote("6001", "6", "wifi", mac);
		SceneActivity created = Robolectric.buildActivity(SceneActivity.class,
				new Intent().putExtra("SCENE_IS_CREATE", true)).setup().get();
		addItem(created, 0, 0);
		created.findViewById(R.id.scene_rv_leave).performClick();
		created.findViewById(R.id.top_right).performClick();
		await("synced and closed", 8000, created::isFinishing);
		// Kept to prove that the edit changed what was synced.
		String firstCmds = cloudScene(uid).get("cmds").getAsString();
		Scene stored = DataSupport.findAll(Scene.class).get(0);

		// Opens the stored scene for editing by id and object; the edit then adds the second
		// remote with 关.
		SceneActivity edit = Robolectric.buildActivity(SceneActivity.class, new Intent().putExtra("SCENE_IS_CREATE", false)
				.putExtra("SCENE_ID", stored.getScene_id()).putExtra("SCENE_OBJ", stored)).setup().get();
		addItem(edit, 1, 1);
		edit.findViewById(R.id.top_right).performClick();
		await("synced and closed", 8000, edit::isFinishing);

		JsonObject cloud = cloudScene(uid);
		assertNotEquals("the edit was synced", firstCmds, cloud.get("cmds").getAsString());
		assertEquals("still a leave scene", "1", cloud.get("category_id").getAsString());
		Scene local = DataSupport.findAll(Scene.class).get(0);
		// The type 1 and the leave name survive the edit, matching category_id 1 in the cloud.
		assertEquals(1, local.getScene_type());
		assertEquals(edit.getString(R.string.scene_leave), local.getName());
		server().state().getAsJsonArray("scenes").remove(cloud); // the other cases expect none of this account's scenes
	}

	@Test
	public void sceneHoldsAtMostTenItems() {
		// Ten items stored directly under scene id 4711 fill the scene, so add must refuse with
		// one_scene_ten_ctrl and start no picker.
		Scene stored = new Scene();
		stored.setScene_id(4711);
		stored.setAll_name("Full");
		stored.save();
		for (int i = 0; i < 10; i++) {
			SceneItem item = new SceneItem();
			item.setScene_id(4711);
			item.setKey("开");
			item.save();
		}
		SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, new Intent().putExtra("SCENE_IS_CREATE", false)
				.putExtra("SCENE_ID", 4711).putExtra("SCENE_OBJ", stored)).setup().get();
		scene.findViewById(R.id.scene_iv_add).performClick();
		assertNull("no remote picker", shadowOf(scene).getNextStartedActivity());
		assertEquals(scene.getString(R.string.one_scene_ten_ctrl),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void newSceneWithoutItemsIsNotKept() {
		CloudFixture.login();
		int cloudScenes = server().state().getAsJsonArray("scenes").size();
		SceneActivity scene = Robolectric.buildActivity(SceneActivity.class,
				new Intent().putExtra("SCENE_IS_CREATE", true)).setup().get();
		// Opening a new scene already stores one placeholder; backing out with no items deletes
		// it, and nothing reaches the server.
		assertEquals("placeholder while editing", 1, DataSupport.findAll(Scene.class).size());
		scene.findViewById(R.id.top_left).performClick();
		assertTrue(scene.isFinishing());
		assertEquals(0, DataSupport.findAll(Scene.class).size());
		assertEquals("nothing synced", cloudScenes, server().state().getAsJsonArray("scenes").size());
	}

	@Test
	public void sceneDeletedFromGridTakesItsItems() {
		// Three items under 4712 check that deleting the scene also deletes every item of it.
		Scene stored = new Scene();
		stored.setScene_id(4712);
		stored.setAll_name("Movie");
		stored.save();
		for (String key : new String[] { "开", "关", "开" }) {
			SceneItem item = new SceneItem();
			item.setScene_id(4712);
			item.setKey(key);
			item.save();
		}
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		RecyclerView scenes = (RecyclerView) home.findViewById(R.id.f_ctrl_rv_scene);
		await("scene on the home screen", 8000, () -> scenes.getAdapter() != null && scenes.getAdapter().getItemCount() == 1
				&& scenes.findViewHolderForAdapterPosition(0) != null);
		// In edit mode, a row click brings up a dialog whose positive button confirms the delete.
		home.findViewById(R.id.main8_tv_edit).performClick();
		await("edit mode", 5000, () -> scenes.findViewHolderForAdapterPosition(0) != null);
		scenes.findViewHolderForAdapterPosition(0).itemView.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued deletion work before anything is counted.
		idle();
		assertEquals(0, scenes.getAdapter().getItemCount());
		assertEquals(0, DataSupport.findAll(Scene.class).size());
		assertEquals("its items gone too", 0, DataSupport.findAll(SceneItem.class).size());
		CloudFixture.leave(home);
	}

	private static JsonObject cloudScene(String uid) {
		// Same search as in the first test: the last match wins, and a missing scene fails the
		// assert.
		JsonObject cloud = null;
		for (JsonElement e : server().state().getAsJsonArray("scenes")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				cloud = e.getAsJsonObject();
			}
		}
		assertNotNull(cloud);
		return cloud;
	}

	/** The home screen's sync has replaced the local items by the cloud's copy (which names no local remote). */
	private static boolean cloudItemsImported() {
		List<SceneItem> items = DataSupport.findAll(SceneItem.class);
		// Imported items carry no local rc id; exactly two are required, matching the scene built
		// in the first test.
		return items.size() == 2 && items.get(0).getRc_id() == null && items.get(1).getRc_id() == null;
	}

	/** The code as DriverWifi puts it in a hub frame (zip 1: text after the header, "ffff" as 'Y', each byte XOR its index). */
	private static byte[] payload(String value) {
		// E.g. the value "abcdffff12" keeps "ffff12", gains "N" to become "ffff12N", then turns
		// into "Y12N"; XOR with each index then gives "Y00M".
		byte[] b = (value.substring(4) + "N").replaceAll("ffff", "Y").getBytes();
		for (int i = 0; i < b.length; i++) {
			b[i] ^= i;
		}
		return b;
	}

	private static boolean contains(byte[] frame, byte[] part) {
		// Slides a window over every start offset up to frame.length - part.length; an empty part
		// matches at offset 0, and a part longer than the frame never matches.
		for (int i = 0; i + part.length <= frame.length; i++) {
			if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(frame, i, i + part.length), part)) {
				return true;
			}
		}
		return false;
	}
}
