/*
 * Exercises the TV-guide side of the app: channels downloaded from the server, the tab fragments
 * whose ViewPager pages list them, operator choice per city, schedules and the guessing tab.
 * ConsumerIrStandIn replaces the IR emitter and records each transmission; setUp clears that
 * record and initialises the SDK before every test. storeSetTopBox and openTab are shared with
 * other test classes and are called in that order: the first stores a matched remote and returns
 * its id, the second fetches that remote's tabs and opens its panel. page, cell and the two NEC
 * decoders turn views and recorded IR patterns into values the assertions compare.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.IrControlMainActivity;
import com.norvelor.live.HelpActivity;
import com.norvelor.live.R;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.activity.AreaSearchChannelActivity;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.activity.EditChannelActivity;
import com.norvelor.live.utils.ProviderDialog;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.norvelor.live.activity.ChannelProgramListActivity;
import com.norvelor.live.adapter.HomeFragmentPagerAdapter;
import com.norvelor.live.dal.SQLiteDALChannelData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.fragment.HomeGridFragment;
import com.norvelor.live.fragment.HomeStyleFragment;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.fragment.InteractiveFrament;
import com.norvelor.live.fragment.TabFragment;
import com.norvelor.live.fragment.TabInteractiveFragment;
import com.common.PswLoginActivity;
import com.norvelor.live.fragment.TabMoreFragment;
import com.norvelor.live.fragment.TabPlayFragment;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.ProviderThread;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.ui.act.SelectProviderActivity;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** Channels from the server on the guide's pages; a tapped channel's number goes out through the TV's remote. */
@Config(shadows = ConsumerIrStandIn.class)
public class TvGuideJobTest extends AppTestBase {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The record is static, so without this the counts awaited by the digit tests would
		// include transmissions from earlier tests.
		ConsumerIrStandIn.getSent().clear();
		YkanSDKManager.init(app); // as the home screen does at start
	}

	/**
	 * The set-top box remote the user matched (library model 1002), stored as the match screens
	 * store it: on a worker thread.
	 */
	static String storeSetTopBox(Application app) throws Exception {
		// A one-slot array lets the lambda hand the id back, because locals it captures must be
		// effectively final.
		String[] id = new String[1];
		Thread t = new Thread(() -> {
			try {
				RemoteControl rc = new YkanCtrlImpl(app).getRemoteControl("1002", 1);
				rc.setConnType("osstandard");
				RemoteControlUtil.saveCtrlDataToDB(app, rc);
				id[0] = rc.getRcId();
			} catch (Exception e) {
				// This throw happens on the worker thread and does not reach the caller; a failed
				// store shows up only as a null id.
				throw new IllegalStateException(e);
			}
		});
		t.start();
		// join returns after 10 s even if the thread is still running, and then the returned id
		// can still be null.
		t.join(10000);
		return id[0];
	}

	/**
	 * Fetches and stores the remote's tabs as the match screens do, opens its panel and selects
	 * the tab whose key is given; returns the tab's fragment.
	 */
	static Fragment openTab(Application app, String rcId, String key) throws Exception {
		// Model parameters are fetched and stored off the main thread; the panel is opened only
		// after the join, once they are stored or 10 s have passed.
		Thread t = new Thread(() -> {
			try {
				String enterid = ShowModelUtils.getenterid(new BusinessRemoteControl(app).getRemoteControl(rcId));
				ShowModelUtils.setModelParams(app, enterid, ShowModelUtils.getStandardModel(app,
						ShowModelUtils.getModelParams(enterid, new YkanCtrlImpl(app).getModelParams("", enterid))));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		t.join(10000);
		IrControlMainActivity panel = IrPanelTest.open(rcId);
		RadioGroup bar = panel.findViewById(com.suncamgle.live.R.id.radiogroup);
		// Tab buttons are found by the key set as their view tag; a key with no button gives null
		// and a NullPointerException here.
		bar.findViewWithTag(key).performClick();
		idle();
		Fragment shown = null;
		for (Fragment f : panel.getSupportFragmentManager().getFragments()) {
			// Keeps the last fragment that is visible and sits in the panel's frame layout; hidden
			// fragments and those in other containers leave the choice unchanged, so null is
			// returned when none qualifies.
			shown = f.isHidden() || f.getId() != com.suncamgle.live.R.id.framelayout ? shown : f;
		}
		return shown;
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void helpDownloadsChannelsAndTapSendsNumber() throws Exception {
		String rcId = storeSetTopBox(app);
		// Locates the phone in Beijing before the download, so the local page below lists that
		// city's channels.
		DataUtils.locationGPS("北京市", "北京", 101, 1, app);

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.help2).performClick();
		String done = help.getString(R.string.update_success);
		// The expected text is read from the app's own string resource, so it follows the zh-rCN
		// qualifier of this test.
		await("channels downloaded", 10000, () -> done.equals(ShadowToast.getTextOfLatestToast()));

		TabPlayFragment tab = (TabPlayFragment) openTab(app, rcId, "module_channel"); // the box remote's channel tab
		HomeGridFragment local = TvGuideJobTest.<HomeGridFragment>page(tab, help.getString(R.string.local));
		GridView grid = (GridView) local.getView().findViewById(R.id.program_gridview);
		// The adapter is null until the page has loaded; exactly two channels are expected on the
		// local page.
		await("the city's channels shown", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		View cell = cell(grid, "北京卫视");
		cell.findViewById(R.id.item_ll_bg).performClick();

		// All digits of the channel number go out as one recorded transmission, hence a count of
		// one.
		await("digits sent", 8000, () -> ConsumerIrStandIn.getSent().size() == 1);
		// keys "3" and "1" of the remote (channel 31), in one transmission
		assertEquals(List.of(0x41, 0x3F), necCommands(ConsumerIrStandIn.getSent().get(0).pattern));
		// A non-empty list for area 1 with custom type -1 shows that the tapped channel was stored
		// as a recent one.
		await("channel in recents", 5000, () -> !new ChannelInfoBusinessManageImpl(app)
				.getChannelInfosByAreaIdAndCustomType(1, -1).isEmpty());
	}

	@Test
	public void providerChoiceRefreshesChannelPages() throws Exception {
		DataUtils.locationGPS("北京市", "北京", 101, 1, app);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabPlayFragment tab = new TabPlayFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		// cctvCount returns -1 until the page has an adapter, so 0 here means loaded and empty,
		// not still loading.
		await("empty guide", 5000, () -> cctvCount(tab) == 0);

		Message reply = lookUpOperators(host);
		assertEquals(ProviderThread.OPERATORS, reply.what);
		@SuppressWarnings("unchecked")
		ArrayList<Operators> operators = new ArrayList<Operators>((List<Operators>) reply.obj);
		assertEquals(2, operators.size());

		Intent intent = new Intent(app, SelectProviderActivity.class).putParcelableArrayListExtra("list", operators);
		SelectProviderActivity select = Robolectric.buildActivity(SelectProviderActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(com.suncamgle.live.R.id.fname_list);
		// Picks the first operator; the assertion below expects it to be the one stored as the
		// provider.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The select screen finishes after storing the provider and fetching channels, so
		// finishing marks both as done.
		await("provider set and channels fetched", 10000, select::isFinishing);
		assertEquals("歌华有线", YKanDataUtils.getProvider(app));
		// the tab builds its pages again: the CCTV page now lists the CCTV channels
		await("CCTV page refreshed", 5000, () -> cctvCount(tab) == 4);
		GridView fresh = (GridView) TvGuideJobTest.<HomeGridFragment>page(tab, host.getString(R.string.cctv)).getView()
				.findViewById(R.id.program_gridview);
		for (int i = 0; i < 4; i++) {
			assertTrue(((ChannelInfo) fresh.getAdapter().getItem(i)).getName().startsWith("CCTV"));
		}
		// the QR-code lookup (BarcodeTools) finds the fetched channels in its table
		assertEquals("湖南卫视", new SQLiteDALChannelData(app).findObject("*", " and channel_id = 21").get(0).getName());
		// With a provider stored for the city, the lookup replies ALREADY_SET instead of offering
		// operators.
		assertEquals(ProviderThread.ALREADY_SET, lookUpOperators(host).what);
		// in a new city the operators are offered until one is chosen (here the list is closed)
		DataUtils.locationGPS("上海市", "上海", 201, 2, app);
		assertEquals(ProviderThread.OPERATORS, lookUpOperators(host).what);
		// Asked a second time: with no choice made in the new city, the operators are offered
		// again, not marked as set.
		assertEquals(ProviderThread.OPERATORS, lookUpOperators(host).what);
	}

	/** The operator lookup of the located city, as the provider screens start it; its reply. */
	private static Message lookUpOperators(Activity host) {
		// Only the first reply is returned; any later ones are collected and ignored.
		List<Message> replies = new ArrayList<Message>();
		new ProviderThread(host, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		}).start();
		await("operators of the city", 10000, () -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void cityProviderChoiceSwitchesTheBoxRemote() throws Exception {
		storeSetTopBox(app); // matched as the Gehua box (model 1002)
		// Key 1's stored code before the switch; the await further down waits for a different,
		// non-empty code.
		String gehuaKey1 = key1();
		DataUtils.locationGPS("北京市", "北京", 101, 1, app);
		YKanDataUtils.setServiceGPS(app, "北京市");
		// the "gps" tab of AddChannelTabActivity; Robolectric runs no embedded tab activities, so the
		// test builds the tab's activity and gives it the tab host as its parent
		AddChannelTabActivity tabs = Robolectric.buildActivity(AddChannelTabActivity.class,
				new Intent(app, AddChannelTabActivity.class).putExtra("TOPTAB", "gps")).setup().get();
		Activity select = Robolectric.buildActivity(AreaSearchChannelActivity.class,
				new Intent(app, AreaSearchChannelActivity.class).putExtra("tag", "select")).setup().get();
		shadowOf(select).setParent(tabs);
		select.findViewById(R.id.city_img).performClick();
		await("operators to pick from", 10000, () -> ShadowDialog.getLatestDialog() instanceof ProviderDialog);
		ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		int iptv = 0;
		// Searches the dialog's items by name with no bound, so a missing name ends in an
		// exception from the adapter.
		while (!"北京IPTV".equals(choices.getAdapter().getItem(iptv))) {
			iptv++;
		}
		// The click listener is reached with a null view; the found index serves as both position
		// and id.
		choices.performItemClick(null, iptv, iptv);
		await("provider stored", 5000, () -> "北京IPTV".equals(YKanDataUtils.getProvider(app)));
		assertEquals("北京IPTV", ((TextView) select.findViewById(R.id.provider_title)).getText().toString());
		// the box remote now carries the IPTV box's keys (model 1001): channel 1 goes out with its address
		// one read per poll: the old keys are deleted before the new ones are stored
		await("remote switched", 10000, () -> {
			// key1 returns "" while the old rows are deleted and the new ones not yet stored, so
			// an empty code is not taken for the switch.
			String k = key1();
			return !k.isEmpty() && !gehuaKey1.equals(k);
		});
		// sendNumber runs on a worker thread, and the join waits up to 5 s for the transmission to
		// be recorded.
		Thread t = new Thread(() -> RemoteControlUtil.sendNumber(app, 1, null));
		t.start();
		t.join(5000);
		int[] p = ConsumerIrStandIn.getSent().get(0).pattern;
		// Only the address byte of each frame is compared: one frame, address 0x2C, for the IPTV
		// model.
		assertEquals(List.of(0x2C), necAddresses(p));
	}

	@Test
	public void detailsOpenTheChannelSchedule() {
		Intent intent = new Intent(app, ChannelProgramDetailsActivity.class).putExtra("channelId", 5)
				.putExtra("channelName", "CCTV-5 体育").putExtra("channelRemoteControlNumber", "5");
		ChannelProgramDetailsActivity details = Robolectric.buildActivity(ChannelProgramDetailsActivity.class, intent).setup().get();
		// The click starts the schedule screen; its queued intent is taken and used to build that
		// screen.
		details.findViewById(R.id.program_details_list).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(ChannelProgramListActivity.class.getName(), next.getComponent().getClassName());
		ChannelProgramListActivity schedule = Robolectric.buildActivity(ChannelProgramListActivity.class, next).setup().get();
		ListView list = (ListView) schedule.findViewById(R.id.program_list_view);
		await("schedule of channel 5", 10000, () -> list.getAdapter() != null);
		// Seven rows are expected for channel 5.
		assertEquals(7, list.getAdapter().getCount()); // the sports channel's own table
	}

	@Test
	public void nowPlayingPageShowsServerProgrammes() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabMoreFragment tab = new TabMoreFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		HomeStyleFragment cctv = page(tab, host.getString(R.string.cctv));
		GridView grid = (GridView) cctv.getView().findViewById(R.id.pull_refresh_grid);
		// The adapter is null or empty while the server request is pending, so the test waits for
		// at least one item.
		await("CCTV channels playing", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<String>();
		ChannelInfo first = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			// Only ChannelInfo items are collected; first keeps the earliest of them, whose
			// current title the detail intent has to carry.
			if (item instanceof ChannelInfo) {
				first = first == null ? (ChannelInfo) item : first;
				names.add(((ChannelInfo) item).getName());
			}
		}
		assertEquals(List.of("CCTV-2 财经", "CCTV-13 新闻"), names); // HD channels left out unless preferred
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.bottom1).performClick();
		// Tapping the cell's bottom area starts the detail screen with the programme now playing
		// as an extra.
		Intent details = shadowOf(host).getNextStartedActivity();
		assertEquals(ChannelProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.getCurrTitle(), details.getStringExtra("channelProgramName"));
		assertTrue(first.getCurrTitle().length() > 0);
	}

	@Test
	public void helpEditMarksOwnChannels() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.help2).performClick();
		String done = help.getString(R.string.update_success);
		await("channels downloaded", 10000, () -> done.equals(ShadowToast.getTextOfLatestToast()));
		help.findViewById(R.id.help3).performClick();
		Intent intent = shadowOf(help).getNextStartedActivity();
		EditChannelActivity edit = Robolectric.buildActivity(EditChannelActivity.class, intent).setup().get();
		// The edit screen's first fragment view is used directly as the ListView.
		ListView list = (ListView) edit.getSupportFragmentManager().getFragments().get(0).getView();
		int at = 0;
		// Items here are channel names as strings, so the loop compares names until it reaches the
		// one to mark.
		while (!"湖南卫视".equals(list.getItemAtPosition(at))) {
			at++;
		}
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		edit.finish();
		// Area 1 with custom type 0 holds the marked channels; exactly the tapped one is expected.
		List<ChannelInfo> own = new ChannelInfoBusinessManageImpl(app).getChannelInfosByAreaIdAndCustomType(1, 0);
		assertEquals(1, own.size());
		assertEquals("湖南卫视", own.get(0).getName());
		// Only the last broadcast is checked, so it has to be the channel-init action sent after
		// the change.
		assertEquals("com.pelvilix.live.channel.init", shadowOf(app).getBroadcastIntents()
				.get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void guessTabAsksForLoginFirst() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabInteractiveFragment tab = new TabInteractiveFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		// The pages exist only after the guess data loads, so the test polls for the pager's
		// adapter.
		await("guess pages", 10000, () -> ((ViewPager) tab.getView()).getAdapter() != null);
		InteractiveFrament cctv = page(tab, host.getString(R.string.cctv));
		ListView list = (ListView) cctv.getView().findViewById(R.id.guess_listView);
		await("guesses of the CCTV tag", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int at = 0;
		// Skips list items that are not Guessing before checking the first guess's title.
		while (!(list.getItemAtPosition(at) instanceof Guessing)) {
			at++;
		}
		assertEquals("今晚谁会赢？", ((Guessing) list.getItemAtPosition(at)).getTitle());
		list.performItemClick(null, at, at);
		// Choosing a guess while logged out shows this dialog; its positive button leads to the
		// login screen.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(PswLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	private static int cctvCount(TabPlayFragment tab) {
		View v = TvGuideJobTest.<HomeGridFragment>page(tab, tab.getString(R.string.cctv)).getView();
		GridView g = v == null ? null : (GridView) v.findViewById(R.id.program_gridview);
		// -1 stands for a page not yet built or a grid without an adapter, kept apart from a
		// loaded, empty page (0).
		return g == null || g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	static <T extends Fragment> T page(TabFragment tab, String title) {
		// Runs pending main-looper work so that the pager's adapter and pages exist before they
		// are read.
		idle();
		ViewPager pager = (ViewPager) tab.getView();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// contentEquals compares the String with the CharSequence the adapter returns as the
			// page title.
			if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
				// Switching without smooth scrolling, then idling, lets the page's fragment attach
				// before it is returned.
				pager.setCurrentItem(i, false);
				idle();
				// The cast is unchecked: a wrong type argument fails only where the caller uses
				// the result.
				@SuppressWarnings("unchecked")
				T page = (T) ((HomeFragmentPagerAdapter) pager.getAdapter()).getFragments().get(i);
				return page;
			}
		}
		// No page title matched, so the test fails and names the page it looked for.
		throw new AssertionError("no page " + title);
	}

	static View cell(GridView grid, String name) {
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each item is cast to ChannelInfo, so the grid must hold channels only.
			if (name.equals(((ChannelInfo) a.getItem(i)).getName())) {
				View v = a.getView(i, null, grid);
				// Also checks that the built cell shows the same name, so the returned view is the
				// one a user would tap.
				assertEquals(name, ((TextView) v.findViewById(R.id.program_delegate_title_item)).getText().toString());
				return v;
			}
		}
		throw new AssertionError("no channel " + name);
	}

	/** The stored code of key "1" of the current remote ("" while the keys are being replaced). */
	private String key1() {
		RemoteControlData row = RemoteControlUtil.sendValueData(app,
				new BusinessRemoteControl(app).getRemoteControl(YKanDataUtils.getdeviceId(app)), "1");
		// A missing row, as during the key replacement, is returned as "" rather than null.
		return row == null ? "" : row.getRcdValue();
	}

	static List<Integer> necAddresses(int[] pattern) {
		List<Integer> out = new ArrayList<Integer>();
		// Each frame takes 68 entries; at + 66 <= length demands that the frame's last bit space
		// (at + 65) is present, so a trailing partial frame is skipped.
		for (int at = 0; at + 66 <= pattern.length; at += 68) {
			int b = 0;
			for (int i = 0; i < 8; i++) {
				// Reads only bits 0 to 7, the address byte; a space above 1000 µs is a one, stored
				// least significant bit first. For 0x2C the spaces from bit 0 up read short,
				// short, long, long, short, long, short, short.
				b |= (pattern[at + 3 + 2 * i] > 1000 ? 1 : 0) << i;
			}
			out.add(b);
		}
		return out;
	}

	/** The command bytes of the NEC frames in on/off times given in microseconds. */
	static List<Integer> necCommands(int[] pattern) {
		List<Integer> commands = new ArrayList<Integer>();
		for (int at = 0; at + 66 <= pattern.length; at += 68) {
			// Each frame has to open with a leader mark longer than 8000 µs.
			assertTrue("NEC leader", pattern[at] > 8000);
			int bits = 0;
			for (int i = 0; i < 32; i++) {
				// Bit i's space sits at offset 3 + 2i, after the leader mark, the leader space and
				// the bit's own mark; a space above 1000 µs is a one.
				if (pattern[at + 3 + 2 * i] > 1000) {
					bits |= 1 << i;
				}
			}
			// Byte 3 must be the inverse of byte 2: for command 0x41, bits 16 to 23 hold 0x41 and
			// bits 24 to 31 must hold 0xBE, since 0x41 ^ 0xFF = 0xBE. The unsigned shift keeps the
			// byte positive when bit 31 is set.
			assertEquals("command complement", (bits >> 16 & 0xFF) ^ 0xFF, bits >>> 24);
			commands.add(bits >> 16 & 0xFF);
		}
		return commands;
	}
}
