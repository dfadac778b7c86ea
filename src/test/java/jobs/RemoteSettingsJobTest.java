package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.common.IrControlMainActivity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTestBase;

/** J13: remote settings from the panel's top bar. */
public class RemoteSettingsJobTest extends AppTestBase {

	private static ControlFragment panel(IrControlMainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ControlFragment) {
				return (ControlFragment) f;
			}
		}
		return null;
	}

	@Test
	public void renameFromPanelIsStoredAndSynced() throws Exception {
		String uid = CloudFixture.login();
		RemoteControl rc = CloudFixture.storeRemote("2001", "2", "audio", "");
		IrControlMainActivity a = Robolectric.buildActivity(IrControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId())).setup().get();
		await("panel shown", 5000, () -> panel(a) != null && panel(a).getView() != null);
		panel(a).getView().findViewById(R.id.device_name).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText("Bedroom TV");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Bedroom TV", CloudFixture.stored(rc.getRcId()).getRcName());
		CloudFixture.runStartedServices();
		JsonObject cloud = CloudFixture.cloudDevice(uid, "rc_name", "Bedroom TV");
		assertNotNull("synced to the cloud", cloud);
		assertEquals("2001", cloud.get("rc_id").getAsString());
		assertEquals(cloud.get("device_id").getAsString(), CloudFixture.stored(rc.getRcId()).getCloud_id());
	}
}
