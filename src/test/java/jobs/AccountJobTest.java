package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.common.PswLoginActivity;
import com.common.RequestUrl;
import com.suncamgle.live.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import android.app.Application;
import android.content.pm.Signature;
import testsupport.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

public class AccountJobTest extends AppTestBase {

	@Before
	public void signed() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
	}

	@Test
	public void passwordLoginStoresUser() throws Exception {
		RequestUrl.DOMAIN = StandInServer.get().domain();
		PswLoginActivity a = Robolectric.buildActivity(PswLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_num)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_psw)).setText("123456");
		a.findViewById(R.id.login).performClick();
		long end = System.currentTimeMillis() + 40000;
		while (!a.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("TH " + e.getKey().getName()); for (StackTraceElement st : e.getValue()) System.out.println("   " + st); }
		System.out.println("REQ " + server().state().get("requests") + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()+" dlg "+org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(a.isFinishing());
		assertEquals("10001", com.common.Utility.getUid(a));
	}
}
