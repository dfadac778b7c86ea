/*
 * Checks that About, the side-menu ad page, the server's rich-text tab and the shop tab each load
 * the expected page or text. Robolectric's WebView shadow reports the last URL loaded. The ad-page
 * test also goes through WebViewActivity's WebViewClient: an http link stays in the page, while
 * another scheme is handed out as an ACTION_VIEW intent. webView() unwraps CustWebView to reach
 * the platform WebView.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.HelpRequestUrl;
import com.common.Main8Activity;
import com.zalsatec.ykds.ctrl.ui.fragment.ShopFragment;
import com.norvelor.live.controls.AboutPopWindow;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.act.WebViewActivity;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.ui.nav.AdsWebViewFragment;
import com.zalsatec.ykds.ctrl.ui.nav.NavModule;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.ui.widget.CustWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTestBase;

/** Help, feedback and about pages open the page they name; links leave or stay as the page says. */
public class HelpPagesJobTest extends AppTestBase {

	/**
	 * Looks up the CustWebView by R.id.webview and returns the WebView inside it.
	 */
	private static WebView webView(Activity page) {
		return ((CustWebView) page.findViewById(R.id.webview)).getWebView();
	}

	@Test
	public void aboutIconOpensVendorPage() {
		// A bare Activity is enough to host the popup. The version label must begin with "V ".
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new AboutPopWindow(host).ShowAboutPopWindow(host.getWindow().getDecorView());
		PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertTrue(((TextView) content.findViewById(R.id.calvirio_version)).getText().toString().startsWith("V "));
		long now = SystemClock.uptimeMillis();
		// The link gets a raw ACTION_UP touch at (0,0) rather than a click.
		content.findViewById(R.id.standand_abort).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals("http://www.vendor-standard.example", shadowOf(webView(page)).getLastLoadedUrl());
		// The intent carries no title, so the header is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.single_top).getVisibility()); // no title: no header
	}

	@Test
	public void sideMenuFeedbackPageAndItsLinks() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		String ad = server().baseUrl() + "/pages/ads/1";
		AdsWebViewFragment tab = new AdsWebViewFragment(ad, "活动");
		// commitNow attaches the fragment at once, so getView() is ready on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		assertEquals(ad, shadowOf(((CustWebView) tab.getView().findViewById(R.id.webview)).getWebView()).getLastLoadedUrl());
		tab.getView().findViewById(R.id.kukan_feedback).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = webView(page);
		// Feedback opens WebViewActivity on the feedback URL, with the feedback title in the
		// header.
		assertEquals(HelpRequestUrl.FEEDBACK, shadowOf(web).getLastLoadedUrl());
		assertEquals(page.getString(R.string.home_suggestion_feedback), ((TextView) page.findViewById(R.id.top_center)).getText().toString());

		// false means the WebView loads the link itself. true for the other scheme means the page
		// handled it by starting a view intent with that exact URI.
		assertFalse("a web link opens in the page", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HelpRequestUrl.HELP_ZERO));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1"));
		Intent out = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("mqqwpa://im/chat?uin=1", out.getDataString());

		page.findViewById(R.id.top_left).performClick(); // back with no history leaves the page
		assertTrue(page.isFinishing());
	}

	@Test
	public void serverRichTextTabShowsItsText() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		String enterid = "_rc@2@海尔电视@2001"; // a TV remote's tabs, as the match screens ask for them
		List<ModelParams> tabs = new ArrayList<ModelParams>();
		// The server call runs on its own thread, and the test waits at most 10 s. An exception is
		// rethrown only inside that thread, so a failure leaves tabs empty and the count check
		// below fails.
		Thread t = new Thread(() -> {
			try {
				tabs.addAll(ShowModelUtils.getStandardModel(host, new YkanCtrlImpl(host).getModelParams("", enterid).get(enterid)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		t.join(10000);
		// Builds the layout NavModule needs: a frame with R.id.framelayout for the fragments and a
		// RadioGroup for the buttons.
		LinearLayout root = new LinearLayout(host);
		RadioGroup bar = new RadioGroup(host);
		FrameLayout frame = new FrameLayout(host);
		frame.setId(R.id.framelayout);
		root.addView(frame);
		root.addView(bar);
		host.setContentView(root);
		NavModule nav = new NavModule(host, bar, host.getSupportFragmentManager());
		// With no static tabs, the bar holds only the server's tabs: exactly one, named 使用说明.
		nav.setNavStaticModule(new String[0]);
		nav.setModelParams(tabs);
		nav.addFragment();
		idle();
		assertEquals(1, bar.getChildCount());
		assertEquals("使用说明", ((RadioButton) bar.getChildAt(0)).getText().toString());
		// The tab fills its text asynchronously, so the test polls for up to 5 s.
		nav.showFragment(bar.getChildAt(0).getId());
		TextView text = (TextView) nav.getCurrFragment().getView().findViewById(R.id.tv);
		await("rich text shown", 5000, () -> text.getText().toString().contains("按电源键开关电视。"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void shopTabLoadsShopPage() {
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		idle();
		home.findViewById(R.id.main8_ll_shop).performClick();
		ShopFragment shop = null;
		// Finds the ShopFragment among the attached fragments, keeping the last match.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShopFragment) {
				shop = (ShopFragment) f;
			}
		}
		WebView web = ((CustWebView) shop.getView().findViewById(R.id.webview)).getWebView();
		assertEquals(HelpRequestUrl.LIVE_SHOP, shadowOf(web).getLastLoadedUrl());
	}
}
