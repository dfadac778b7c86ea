package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.Main8Activity;
import com.common.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

public class StartTest extends AppTestBase {

	@Test
	public void splashSyncsAndForwardsToHome() {
		long t0 = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		await("forward to home", 15000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		System.out.println("T forward " + (System.currentTimeMillis() - t0));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main8Activity.class.getName(), next.getComponent().getClassName());
		Main8Activity home = Robolectric.buildActivity(Main8Activity.class, next).setup().get();
		System.out.println("T home " + (System.currentTimeMillis() - t0));
		idle();
		assertNotNull(home);
		System.out.println("STATE " + server().state());
	}
}
