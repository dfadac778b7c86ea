package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvelor.live.HelpActivity;
import com.norvelor.live.R;
import com.norvelor.live.activity.ChannelProgramDetailsActivity;
import com.norvelor.live.activity.ChannelProgramListActivity;
import com.norvelor.live.dal.SQLiteDALChannelData;
import com.norvelor.live.utils.ProviderThread;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.ui.act.SelectProviderActivity;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.fragment.HomeGridFragment;
import com.norvelor.live.fragment.TabPlayFragment;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** J20: channels from the server on the guide's pages; a tapped channel's number goes out through the TV's remote. */
@Config(shadows = ConsumerIrStandIn.class)
public class TvGuideJobTest extends AppTestBase {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ConsumerIrStandIn.getSent().clear();
		YkanSDKManager.init(app); // as the home screen does at start
	}

	/**
	 * The set-top box remote the user matched (library model 1002), stored as the match screens
	 * store it: on a worker thread.
	 */
	static RemoteControl storeSetTopBox(Application app) throws Exception {
		Thread t = new Thread(() -> {
			try {
				RemoteControl rc = new YkanCtrlImpl(app).getRemoteControl("1002", 1);
				rc.setConnType("osstandard");
				RemoteControlUtil.saveCtrlDataToDB(app, rc);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		t.join(10000);
		return new BusinessRemoteControl(app).getRemoteControl(YKanDataUtils.getdeviceId(app));
	}

	@Test
	public void helpDownloadsChannelsAndTapSendsNumber() throws Exception {
		storeSetTopBox(app);
		DataUtils.locationGPS("北京市", "北京", 101, 1, app);

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.help2).performClick();
		String done = help.getString(R.string.update_success);
		await("channels downloaded", 10000, () -> done.equals(ShadowToast.getTextOfLatestToast()));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabPlayFragment tab = new TabPlayFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		HomeGridFragment local = page(tab, host.getString(R.string.local));
		GridView grid = (GridView) local.getView().findViewById(R.id.program_gridview);
		await("local channels shown", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		View cell = cell(grid, "北京卫视");
		cell.findViewById(R.id.item_ll_bg).performClick();

		await("digits sent", 8000, () -> ConsumerIrStandIn.getSent().size() == 1);
		// keys "3" and "1" of the remote (channel 31), in one transmission
		assertEquals(List.of(0x41, 0x3F), necCommands(ConsumerIrStandIn.getSent().get(0).pattern));
		await("channel in recents", 5000, () -> !new ChannelInfoBusinessManageImpl(app)
				.getChannelInfosByAreaIdAndCustomType(1, -1).isEmpty());
	}

	@Test
	public void providerChoiceRefreshesChannelPages() throws Exception {
		DataUtils.locationGPS("北京市", "北京", 101, 1, app);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabPlayFragment tab = new TabPlayFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		HomeGridFragment cctv = page(tab, host.getString(R.string.cctv));
		GridView grid = (GridView) cctv.getView().findViewById(R.id.program_gridview);
		await("empty guide", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 0);

		List<Message> replies = new ArrayList<Message>();
		new ProviderThread(host, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		}).start();
		await("operators of the city", 10000, () -> !replies.isEmpty());
		assertEquals(ProviderThread.OPERATORS, replies.get(0).what);
		@SuppressWarnings("unchecked")
		ArrayList<Operators> operators = new ArrayList<Operators>((List<Operators>) replies.get(0).obj);
		assertEquals(2, operators.size());

		Intent intent = new Intent(app, SelectProviderActivity.class).putParcelableArrayListExtra("list", operators);
		SelectProviderActivity select = Robolectric.buildActivity(SelectProviderActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(com.suncamgle.live.R.id.fname_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		await("provider set and channels fetched", 10000, select::isFinishing);
		assertEquals("歌华有线", YKanDataUtils.getProvider(app));
		// the tab builds its pages again: the CCTV page now lists the CCTV channels
		await("CCTV page refreshed", 5000, () -> cctvCount(tab) == 4);
		GridView fresh = (GridView) page(tab, host.getString(R.string.cctv)).getView().findViewById(R.id.program_gridview);
		for (int i = 0; i < 4; i++) {
			assertTrue(((ChannelInfo) fresh.getAdapter().getItem(i)).getName().startsWith("CCTV"));
		}
		// the QR-code lookup (BarcodeTools) finds the fetched channels in its table
		assertEquals("湖南卫视", new SQLiteDALChannelData(app).findObject("*", " and channel_id = 21").get(0).getName());
	}

	@Test
	public void detailsOpenTheChannelSchedule() {
		Intent intent = new Intent(app, ChannelProgramDetailsActivity.class).putExtra("channelId", 5)
				.putExtra("channelName", "CCTV-5 体育").putExtra("channelRemoteControlNumber", "5");
		ChannelProgramDetailsActivity details = Robolectric.buildActivity(ChannelProgramDetailsActivity.class, intent).setup().get();
		details.findViewById(R.id.program_details_list).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(ChannelProgramListActivity.class.getName(), next.getComponent().getClassName());
		ChannelProgramListActivity schedule = Robolectric.buildActivity(ChannelProgramListActivity.class, next).setup().get();
		ListView list = (ListView) schedule.findViewById(R.id.program_list_view);
		await("schedule of channel 5", 10000, () -> list.getAdapter() != null);
		assertEquals(7, list.getAdapter().getCount()); // the sports channel's own table
	}

	private static int cctvCount(TabPlayFragment tab) {
		View v = page(tab, tab.getString(R.string.cctv)).getView();
		GridView g = v == null ? null : (GridView) v.findViewById(R.id.program_gridview);
		return g == null || g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	static HomeGridFragment page(TabPlayFragment tab, String title) {
		idle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tab.getView();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i, false);
				idle();
				return (HomeGridFragment) ((com.norvelor.live.adapter.HomeFragmentPagerAdapter) pager.getAdapter())
						.getFragments().get(i);
			}
		}
		throw new AssertionError("no page " + title);
	}

	static View cell(GridView grid, String name) {
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((ChannelInfo) a.getItem(i)).getName())) {
				View v = a.getView(i, null, grid);
				assertEquals(name, ((TextView) v.findViewById(R.id.program_delegate_title_item)).getText().toString());
				return v;
			}
		}
		throw new AssertionError("no channel " + name);
	}

	/** The command bytes of the NEC frames in on/off times given in microseconds. */
	static List<Integer> necCommands(int[] pattern) {
		List<Integer> commands = new ArrayList<Integer>();
		for (int at = 0; at + 66 <= pattern.length; at += 68) {
			assertTrue("NEC leader", pattern[at] > 8000);
			int bits = 0;
			for (int i = 0; i < 32; i++) {
				if (pattern[at + 3 + 2 * i] > 1000) {
					bits |= 1 << i;
				}
			}
			assertEquals("command complement", (bits >> 16 & 0xFF) ^ 0xFF, bits >>> 24);
			commands.add(bits >> 16 & 0xFF);
		}
		return commands;
	}
}
