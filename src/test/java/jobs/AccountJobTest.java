/*
 * Robolectric tests that drive the real account screens against a test server whose JSON state
 * they seed and read. They cover password, email and SMS sign-up and sign-in, setting and
 * resetting a password, profile editing and the pull-to-refresh sync of remotes with the cloud.
 * Network answers arrive asynchronously, so each step clicks a view and then awaits a condition on
 * the UI, the local store or the server state. The @Before method clears static fields that would
 * otherwise carry over between tests in the same process.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.common.Main8Activity;
import com.common.PswLoginActivity;
import com.common.UserInfoActivity;
import com.common.Utility;
import com.google.gson.JsonObject;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.act.EmailRegisterActivity;
import com.zalsatec.ykds.ctrl.ui.act.PhoneLoginActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetPswActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import testsupport.AppTestBase;

/** Sign-in, SMS registration with a password, and the cloud sync of remotes. */
public class AccountJobTest extends AppTestBase {

	/**
	 * Resets the application class's static flag to 0 so every test starts from the same value.
	 */
	@Before
	public void appStarted() throws Exception {
		com.PelvilixApplication.flag = 0;
		// a new process: no toast shown yet (the toast guard's time outlives Robolectric's app)
		Field f = Utility.class.getDeclaredField("dClickTime");
		// setAccessible is needed because the field is private, and the null target works because
		// the field is static.
		f.setAccessible(true);
		f.setLong(null, 0);
		com.zalsatec.ykds.ctrl.model.CountDownTime.isCounting = false; // no SMS countdown running yet
	}

	/**
	 * Sets the text directly on the EditText with the given id, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Null until some alert dialog has been shown; otherwise the message of the latest one. That
	 * dialog stays the latest until another opens, so callers poll this or reset it first.
	 */
	private static String dialogText() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Returns right after the click; the sign-in request completes later, so callers await the
	 * outcome.
	 */
	private PswLoginActivity passwordLogin(String name, String password) {
		PswLoginActivity a = Robolectric.buildActivity(PswLoginActivity.class).setup().get();
		type(a, R.id.et_num, name);
		type(a, R.id.et_psw, password);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	@Test
	public void passwordLoginSignsInAndGoesBack() {
		PswLoginActivity a = passwordLogin("13800000001", "123456");
		// Signing in finishes the screen, and the seeded account with this number then yields uid
		// 10001 and the stored mobile number.
		await("signed in and back", 10000, a::isFinishing);
		assertEquals("10001", Utility.getUid(a));
		assertEquals("13800000001", DataUtils.getMobileNum(a));
	}

	@Test
	public void passwordWithEqualsSignSignsIn() {
		// A "=" separates name from value in a form body, so this checks that such a password
		// still reaches the server intact.
		JsonObject user = new JsonObject(); // a user whose password holds "="
		user.addProperty("uid", "10990");
		user.addProperty("phone", "13900000099");
		user.addProperty("password", "pw=2024");
		user.addProperty("setPsw", 1);
		server().state().getAsJsonArray("accounts").add(user);
		PswLoginActivity a = passwordLogin("13900000099", "pw=2024");
		await("signed in and back", 10000, a::isFinishing);
		assertEquals("10990", Utility.getUid(a));
	}

	@Test
	public void wrongPasswordIsRefusedWithServerMessage() {
		PswLoginActivity a = passwordLogin("demo@example.com", "654321");
		// The dialog shows the server's own message, while the screen stays open and no uid is
		// stored.
		await("refusal shown", 10000, () -> dialogText() != null);
		assertEquals("用户名或密码错误", dialogText());
		assertFalse(a.isFinishing());
		assertEquals("", Utility.getUid(a));
	}

	@Test
	public void smsCodeRegistersThenPasswordIsSet() {
		// Sign-up by SMS code: request a code, be refused for a wrong one, then accept the right
		// one, which opens the password screen. Mismatched passwords are rejected before the
		// matching pair is saved.
		String phone = "13900000077";
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		type(a, R.id.et_num, phone);
		a.findViewById(R.id.tv_mac).performClick();
		// codes is the server's live object, so the await sees the entry once the server issues
		// it, keyed by country code 86 and the phone number.
		JsonObject codes = server().state().getAsJsonObject("smsCodes");
		await("SMS code issued", 8000, () -> codes.has("86-" + phone));
		String code = codes.get("86-" + phone).getAsString();
		((android.widget.CheckBox) a.findViewById(R.id.use_protocol)).setChecked(true);

		// Picks a code certain to differ from the issued one: if the issued code is 000000 it
		// types 111111, otherwise 000000.
		type(a, R.id.et_mac, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.login).performClick();
		await("wrong code refused", 8000, () -> "验证码错误".equals(dialogText()));
		assertEquals("", Utility.getUid(a));

		type(a, R.id.et_mac, code);
		a.findViewById(R.id.login).performClick();
		// Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
		await("new account asked for a password", 10000, () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetPswActivity.class.getName(), next.getComponent().getClassName());
		// A uid already exists at this point, before any password is set.
		assertFalse(Utility.getUid(a).isEmpty());

		SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, next).setup().get();
		type(set, R.id.psw1, "pw7788");
		type(set, R.id.psw2, "pw7789");
		set.findViewById(R.id.confirm).performClick();
		// Asserted without an await, so the mismatch must be caught on the UI thread before any
		// request is made.
		assertFalse("differing passwords are not sent", set.isFinishing());
		type(set, R.id.psw2, "pw7788");
		set.findViewById(R.id.confirm).performClick();
		await("password set", 8000, set::isFinishing);
		// Signing in through the control API with the new password shows that the server stored
		// it.
		assertNotNull(new YkanCtrlImpl(a).loginV2(phone, "86", "pw7788", "YOUR_APP_KEY").getUid());
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() {
		// Reset path: from the login screen, forget_psw opens the SMS screen with the reset title,
		// and the code then leads to the password screen.
		String phone = "13900000088";
		JsonObject user = new JsonObject(); // a user who signed up earlier
		user.addProperty("uid", "10988");
		user.addProperty("phone", phone);
		user.addProperty("password", "old123");
		user.addProperty("setPsw", 1);
		server().state().getAsJsonArray("accounts").add(user);

		PswLoginActivity login = Robolectric.buildActivity(PswLoginActivity.class).setup().get();
		type(login, R.id.et_num, phone);
		login.findViewById(R.id.forget_psw).performClick();
		// Building from the started intent keeps the extras the login screen put on it.
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(a.getString(R.string.forgetpassword), ((TextView) a.findViewById(R.id.title)).getText().toString());
		type(a, R.id.et_num, phone);
		a.findViewById(R.id.tv_mac).performClick();
		JsonObject codes = server().state().getAsJsonObject("smsCodes");
		await("SMS code issued", 8000, () -> codes.has("86-" + phone));
		type(a, R.id.et_mac, codes.get("86-" + phone).getAsString());
		((android.widget.CheckBox) a.findViewById(R.id.use_protocol)).setChecked(true);
		a.findViewById(R.id.login).performClick();

		SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		type(set, R.id.psw1, "new456");
		type(set, R.id.psw2, "new456");
		set.findViewById(R.id.confirm).performClick();
		await("password reset", 8000, set::isFinishing);
		// user is the same object held in the server state, so the server's change to its password
		// shows up here.
		assertEquals("new456", user.get("password").getAsString());
	}

	@Test
	public void pullToRefreshMergesRemotesWithCloud() throws Exception {
		// 2001 exists only locally, while 2004 carries a cloud id the server does not have, so the
		// sync must drop 2004.
		RemoteControl localOnly = CloudFixture.storeRemote("2001", "2", "audio", "");
		RemoteControl goneFromCloud = CloudFixture.storeRemote("2004", "2", "audio", "");
		goneFromCloud.setCloud_id("cd1");
		new BusinessRemoteControl(CloudFixture.app()).updateRemoteControlByID(goneFromCloud);
		String uid = CloudFixture.login();
		// another phone of the same user added a remote
		String other = new YkanCtrlImpl(CloudFixture.app()).synUserRemoteDevice("0", uid, "2003", "Kitchen TV", "",
				"1", 0, 0, "", "").getRet_msg();
		YKanDataUtils.setKeyValue(CloudFixture.app(), YKanDataUtils.IS_NEED_SYC, false);

		Main8Activity home = pullToRefresh();
		// Polls the local store until 2003 has arrived and 2004 is gone.
		await("merged", 15000, () -> serverIds().contains("2003") && !serverIds().contains("2004"));

		Set<String> cloud = new HashSet<>();
		// Collects the rc_id of every server device owned by this uid.
		for (com.google.gson.JsonElement e : server().state().getAsJsonArray("devices")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				cloud.add(e.getAsJsonObject().get("rc_id").getAsString());
			}
		}
		assertEquals("local list is the cloud's", cloud, serverIds());
		assertTrue(cloud.contains("2001") && cloud.contains("2003"));
		// Finds the server device whose device_id equals the cloud id stored locally for 2001,
		// which shows the upload linked both sides.
		JsonObject uploaded = CloudFixture.cloudDevice(uid, "device_id", CloudFixture.stored(localOnly.getRcId()).getCloud_id());
		assertEquals("local-only remote uploaded", "2001", uploaded.get("rc_id").getAsString());
		Set<String> cloudIds = new HashSet<>();
		for (RemoteControl r : new BusinessRemoteControl(home).getRemoteControlList("")) {
			cloudIds.add(r.getCloud_id());
		}
		assertTrue("the other phone's remote downloaded", cloudIds.contains(other));
		CloudFixture.leave(home);
	}

	@Test
	public void pullToRefreshDropsRemotesOfAnotherAccount() throws Exception {
		// A local remote with another uid and a cloud id must be dropped after this user's sync,
		// while the user's cloud remote 2003 arrives.
		RemoteControl othersRemote = CloudFixture.storeRemote("2004", "2", "audio", "");
		othersRemote.setCloud_id("cd9");
		othersRemote.setUid("another-user");
		new BusinessRemoteControl(CloudFixture.app()).updateRemoteControlByID(othersRemote);
		String uid = CloudFixture.login();
		new YkanCtrlImpl(CloudFixture.app()).synUserRemoteDevice("0", uid, "2003", "Kitchen TV", "",
				"1", 0, 0, "", "");
		YKanDataUtils.setKeyValue(CloudFixture.app(), YKanDataUtils.IS_NEED_SYC, false);

		Main8Activity home = pullToRefresh();
		await("synced", 15000, () -> serverIds().contains("2003") && !serverIds().contains("2004"));
		CloudFixture.leave(home);
	}

	/** Opens the home screen and pulls its remote list down. */
	private static Main8Activity pullToRefresh() throws Exception {
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		SwipeRefreshLayout srl = (SwipeRefreshLayout) home.findViewById(R.id.srl);
		// Reads SwipeRefreshLayout's private mListener and calls onRefresh directly. This runs the
		// same code as a swipe without a gesture, and it depends on that field name in the support
		// library.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
		return home;
	}

	/**
	 * Registers with a fixed name and password and returns the dialog text; on success that text
	 * is the new uid.
	 */
	private String emailRegister(String email) {
		EmailRegisterActivity a = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
		type(a, R.id.email, email);
		type(a, R.id.user_name, "Mail User");
		type(a, R.id.password, "mailpw1");
		// Resetting first keeps a dialog from an earlier registration from being read as this
		// answer.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.confirm).performClick();
		await("answer shown", 8000, () -> dialogText() != null);
		return dialogText();
	}

	@Test
	public void emailRegistrationThenLoginByEmail() {
		String uid = emailRegister("new.user@example.com");
		assertTrue(uid.matches("[0-9]+"));
		// The same address in different letter case is refused as already registered, so the
		// server compares addresses without regard to case.
		assertEquals("邮箱已注册", emailRegister("New.User@example.com"));
		PswLoginActivity a = passwordLogin("new.user@example.com", "mailpw1");
		await("signed in", 10000, a::isFinishing);
		assertEquals(uid, Utility.getUid(a));
	}

	private UserInfoActivity profile() {
		// Opens the profile with the signed-in auth token as an extra, then waits until the seeded
		// phone number fills in, which marks the profile as loaded.
		CloudFixture.login();
		UserInfoActivity p = Robolectric.buildActivity(UserInfoActivity.class, new Intent()
				.putExtra(UserInfo.COOKIE_AUTH, Utility.getAuthToken(CloudFixture.app()))).setup().get();
		await("profile loaded", 8000, () -> "13800000001".equals(((TextView) p.findViewById(R.id.user_pho_edit)).getText().toString()));
		return p;
	}

	@Test
	public void profileIsLoadedAndSaved() {
		UserInfoActivity p = profile();
		// The nickname field starts with the first server account's nickname.
		assertEquals(server().state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("nickname").getAsString(),
				((TextView) p.findViewById(R.id.user_edit)).getText().toString());
		type(p, R.id.user_edit, "Demo Two");
		type(p, R.id.user_address_edit, "1 Test Road");
		p.findViewById(R.id.user_finished).performClick();
		// After the save toast, the server account holds both edits, and the nickname is also
		// cached in shared preferences.
		await("saved", 8000, () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject account = server().state().getAsJsonArray("accounts").get(0).getAsJsonObject();
		assertEquals("Demo Two", account.get("nickname").getAsString());
		assertEquals("1 Test Road", account.get("address").getAsString());
		assertEquals("Demo Two", p.getSharedPreferences(DataUtils.PELVILIX_SERVER, 0).getString(UserInfo.USER_FACENAME, ""));
	}

	@Test
	public void profileWithBadPhoneIsNotSent() {
		UserInfoActivity p = profile();
		type(p, R.id.user_pho_edit, "12345");
		// The request count is read before the click, so an equal count after the refusal shows
		// that nothing was sent.
		int sent = server().state().getAsJsonArray("requests").size();
		p.findViewById(R.id.user_finished).performClick();
		await("refused", 5000, () -> p.getString(R.string.enter_the_correct_mobile_phone_number).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent, server().state().getAsJsonArray("requests").size());
	}

	/**
	 * Returns the server ids of every remote in the local store, read afresh on each call so await
	 * can poll it.
	 */
	private static Set<String> serverIds() {
		Set<String> ids = new HashSet<>();
		for (RemoteControl r : new BusinessRemoteControl(CloudFixture.app()).getRemoteControlList("")) {
			ids.add(r.getServerId());
		}
		return ids;
	}
}
