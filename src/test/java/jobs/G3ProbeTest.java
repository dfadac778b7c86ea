package jobs;

import com.common.IrControlMainActivity;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

@Config(shadows = ConsumerIrStandIn.class)
public class G3ProbeTest extends AppTestBase {
	@Test
	public void probe() {
		YkanSDKManager.init(RuntimeEnvironment.getApplication());
		String[][] cases = {{"1","0"},{"2","0"},{"3","0"},{"5","0"},{"6","0"},{"7","0"},{"8","0"},{"8","1"},{"8","2"},{"8","3"},{"8","4"},{"8","5"},{"8","6"},{"10","0"},{"12","0"},{"13","0"},{"14","0"},{"15","0"},{"16","0"},{"17","0"},{"18","0"},{"19","0"},{"21","0"},{"21","9"},{"21","10"},{"21","11"},{"21","12"},{"21","13"},{"21","14"},{"21","15"},{"21","16"},{"22","9"},{"22","10"},{"23","9"},{"23","10"},{"23","11"},{"23","12"},{"24","9"},{"24","10"},{"28","0"},{"34","0"}};
		for (String[] c : cases) {
			for (String conn : new String[]{"osstandard", "wifi", "ykwifi"}) {
			try {
				String id = IrPanelTest.saveRemote(c[0], conn, Integer.parseInt(c[1]), 2, "power", IrPanelTest.POWER_CODE);
				IrControlMainActivity a = IrPanelTest.open(id);
				System.out.println("PROBE OK " + c[0] + "/" + c[1] + "/" + conn + " " + a.getSupportFragmentManager().getFragments());
			} catch (Throwable t) {
				System.out.println("PROBE FAIL " + c[0] + "/" + c[1] + "/" + conn + " " + t);
				StackTraceElement[] st = t.getStackTrace();
				Throwable r = t; while (r.getCause() != null) r = r.getCause();
				System.out.println("  root " + r);
				for (int i = 0; i < Math.min(8, r.getStackTrace().length); i++) System.out.println("    at " + r.getStackTrace()[i]);
			}
			}
		}
	}
}
