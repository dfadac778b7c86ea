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
import com.common.Utility;
import com.google.gson.JsonObject;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.act.PhoneLoginActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetPswActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import testsupport.AppTestBase;

/** J14: sign-in, SMS registration with a password, and the cloud sync of remotes. */
public class AccountJobTest extends AppTestBase {

	@Before
	public void appStarted() {
		com.PelvilixApplication.flag = 0;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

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
		await("signed in and back", 10000, a::isFinishing);
		assertEquals("10001", Utility.getUid(a));
		assertEquals("13800000001", com.norvelor.live.utils.DataUtils.getMobileNum(a));
	}

	@Test
	public void wrongPasswordIsRefusedWithServerMessage() {
		PswLoginActivity a = passwordLogin("demo@example.com", "654321");
		await("refusal shown", 10000, () -> dialogText() != null);
		assertEquals("用户名或密码错误", dialogText());
		assertFalse(a.isFinishing());
		assertEquals("", Utility.getUid(a));
	}

	@Test
	public void smsCodeRegistersThenPasswordIsSet() {
		String phone = "13900000077";
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		type(a, R.id.et_num, phone);
		a.findViewById(R.id.tv_mac).performClick();
		JsonObject codes = server().state().getAsJsonObject("smsCodes");
		await("SMS code issued", 8000, () -> codes.has("86-" + phone));
		String code = codes.get("86-" + phone).getAsString();
		((android.widget.CheckBox) a.findViewById(R.id.use_protocol)).setChecked(true);

		type(a, R.id.et_mac, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.login).performClick();
		await("wrong code refused", 8000, () -> "验证码错误".equals(dialogText()));
		assertEquals("", Utility.getUid(a));

		type(a, R.id.et_mac, code);
		a.findViewById(R.id.login).performClick();
		await("new account asked for a password", 10000, () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetPswActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(Utility.getUid(a).isEmpty());

		SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, next).setup().get();
		type(set, R.id.psw1, "pw7788");
		type(set, R.id.psw2, "pw7789");
		set.findViewById(R.id.confirm).performClick();
		assertFalse("differing passwords are not sent", set.isFinishing());
		type(set, R.id.psw2, "pw7788");
		set.findViewById(R.id.confirm).performClick();
		await("password set", 8000, set::isFinishing);
		assertNotNull(new YkanCtrlImpl(a).loginV2(phone, "86", "pw7788", "YOUR_APP_KEY").getUid());
	}

	@Test
	public void pullToRefreshMergesRemotesWithCloud() throws Exception {
		RemoteControl localOnly = CloudFixture.storeRemote("2001", "2", "audio", "");
		RemoteControl goneFromCloud = CloudFixture.storeRemote("2004", "2", "audio", "");
		goneFromCloud.setCloud_id("cd1");
		new BusinessRemoteControl(CloudFixture.app()).updateRemoteControlByID(goneFromCloud);
		String uid = CloudFixture.login();
		// another phone of the same user added a remote
		String other = new YkanCtrlImpl(CloudFixture.app()).synUserRemoteDevice("0", uid, "2003", "Kitchen TV", "",
				"1", 0, 0, "", "").getRet_msg();
		YKanDataUtils.setKeyValue(CloudFixture.app(), YKanDataUtils.IS_NEED_SYC, false);

		Main8Activity home = Robolectric.buildActivity(Main8Activity.class).setup().get();
		SwipeRefreshLayout srl = (SwipeRefreshLayout) home.findViewById(R.id.srl);
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
		await("merged", 15000, () -> serverIds().contains("2003") && !serverIds().contains("2004"));

		assertEquals(new HashSet<>(java.util.Arrays.asList("2001", "2003")), serverIds());
		JsonObject uploaded = CloudFixture.cloudDevice(uid, "rc_id", "2001");
		assertNotNull("local-only remote uploaded", uploaded);
		assertEquals(uploaded.get("device_id").getAsString(), CloudFixture.stored(localOnly.getRcId()).getCloud_id());
		for (RemoteControl r : new BusinessRemoteControl(home).getRemoteControlList("")) {
			if ("2003".equals(r.getServerId())) {
				assertEquals(other, r.getCloud_id());
			}
		}
	}

	private static Set<String> serverIds() {
		Set<String> ids = new HashSet<>();
		for (RemoteControl r : new BusinessRemoteControl(CloudFixture.app()).getRemoteControlList("")) {
			ids.add(r.getServerId());
		}
		return ids;
	}
}
