/*
 * Runs the server-backed smart-TV content list inside a plain FragmentActivity and checks what a
 * tapped item sends to the local TV server held in tv. setUp points SendMsgClient's static port at
 * that server. It also stores a loopback UDP host and port in the control settings, so discovery
 * and the push both reach it; tearDown closes it. The path to a filled grid is showCategory, which
 * adds the fragment, then listed, which polls until the grid has an adapter. tap turns a position
 * into an item click.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.suncamgle.live.R;
import com.zalsatec.wifi.conn.SendMsgClient;
import com.zalsatec.wifi.model.KeyEvent;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.ui.widget.viewpager.PullToRefreshGridView;
import com.zalsatec.ykds.ctrl.wifi.smarttv.WifiContentFragment;
import com.zalsatec.ykds.ctrl.wifi.smarttv.WifiContentStyle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.tv.SmartTvStandIn;
import testsupport.AppTestBase;

/** The smart-TV content list from the server; a tapped item is pushed to the TV. */
public class SmartTvPushJobTest extends AppTestBase {

	private SmartTvStandIn tv;
	private ActivityController<FragmentActivity> controller;
	private FragmentActivity host;
	private WifiContentFragment fragment;

	@Before
	public void setUp() throws Exception {
		tv = new SmartTvStandIn(0);
		// PORT is static, so each client created after this line connects to tv; it has to be set
		// before any push starts.
		SendMsgClient.PORT = tv.getPort();
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = controller.get();
		// No TV stored: the app finds it on the LAN (here loopback) before the first push.
		CtrlDataUtils settings = new CtrlDataUtils(host, CtrlDataUtils.FILE_CTRL);
		// Only a host and port are stored, not a device, so the first push has to go through
		// discovery; the push test checks afterwards that the found device was saved.
		settings.setKeyValue("tv_udp_host", "127.0.0.1");
		settings.setKeyValue("tv_udp_port", tv.getUdpPort());
	}

	@After
	public void tearDown() throws Exception {
		tv.close();
	}

	private GridView showCategory(int cid) {
		WifiContentStyle style = new WifiContentStyle();
		style.setCid(cid);
		fragment = new WifiContentFragment(style, 7);
		// commitNow runs the transaction synchronously, so fragment.getView() is non-null when
		// listed() reads it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return listed();
	}

	private GridView listed() {
		GridView gv = ((PullToRefreshGridView) fragment.getView().findViewById(R.id.gv)).getRefreshableView();
		// The adapter is set only once the server's contents arrive, so a null adapter means the
		// list is still loading.
		await("contents listed", 10000, () -> gv.getAdapter() != null);
		return gv;
	}

	private void tap(GridView gv, int position) {
		// performItemClick needs a view, so the adapter builds one for the position; the position
		// also serves as the row id.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void tappedContentIsPushedToTv() throws Exception {
		IrPanelTest.started();
		String box = IrPanelTest.saveRemote("10", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		// Here the fragment comes from the remote panel's content tab instead of showCategory, so
		// listed() reads the panel's grid.
		fragment = (WifiContentFragment) TvGuideJobTest.openTab(RuntimeEnvironment.getApplication(), box, "module_content");
		GridView gv = listed();
		assertEquals(3, gv.getAdapter().getCount()); // the box remote's content tab: every category
		tap(gv, 1);
		await("push answered", 10000, () -> "推送成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, tv.getReceived().size());
		assertEquals(SmartTvStandIn.NAME, CtrlDataUtils.getWifiDevice(host).getName()); // found and stored
		KeyEvent event = tv.getReceived().get(0);
		assertEquals(KeyEvent.KEYEVENT_PUSH_MSG, event.getKeycode());
		JsonObject app = JsonParser.parseString(event.getKeyvalue()).getAsJsonObject();
		assertTrue(app.get("play_url").getAsString(), app.get("play_url").getAsString().endsWith("/pages/video/1002"));
	}

	@Test
	public void unreachableTvReportsFailure() throws Exception {
		GridView gv = showCategory(1);
		// With tv closed before the tap, nothing listens on the port, so the push has to end in
		// the failure toast.
		tv.close();
		tap(gv, 0);
		await("push failed", 15000, () -> "sorry,推送失败.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recreatedListKeepsItsCategory() {
		assertEquals(1, showCategory(2).getAdapter().getCount());
		// recreate destroys the activity and builds a new one; the fragment manager restores the
		// fragment, which is why it is fetched again from getFragments instead of reusing the old
		// reference.
		host = controller.recreate().get(); // e.g. after a rotation
		fragment = (WifiContentFragment) host.getSupportFragmentManager().getFragments().get(0);
		assertEquals(1, listed().getAdapter().getCount()); // not every category of every TV app
	}

	@Test
	public void shortPageEndsPaging() {
		showCategory(2);
		// Clearing earlier toasts makes sure the awaited text comes from this pull-up and not from
		// loading the first page.
		ShadowToast.reset();
		// The handler gets a null view; category 2 lists a single item, so asking for more has to
		// report the last page.
		fragment.onPullUpToRefresh(null);
		await("last page told", 5000, () -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
	}
}
