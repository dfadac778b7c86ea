package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;

import com.common.IrControlMainActivity;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ir.ConsumerIrStandIn;
import testsupport.AppTestBase;

/** J11: a key's stored code goes out through the controller the app routes it to. */
@Config(shadows = ConsumerIrStandIn.class)
public class SendControllersTest extends AppTestBase {

	private final List<byte[]> audio = new ArrayList<byte[]>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
			(AudioTrack t, byte[] data, android.media.AudioFormat f) -> audio.add(data.clone());

	@Before
	public void appStarted() {
		YkanSDKManager.init(RuntimeEnvironment.getApplication());
		ConsumerIrStandIn.getSent().clear();
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(listener);
		DriverAudio.CONN_STATUS = false;
		DriverAudioTwo.CONN_STATUS = false;
	}

	static void plug(int status) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ReceiverContants.CON_TYPE).putExtra(ReceiverContants.CON_TYPE_STATUS, status));
		idle();
	}

	@Test
	public void keyGoesToTheAudioTwoDongleOncePlugged() {
		plug(ReceiverContants.AUDIOTWOTRUE);
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		IrControlMainActivity act = IrPanelTest.open(rcId);
		act.findViewById(R.id.power_btn).performClick();
		await("FSK audio written", 5000, () -> !audio.isEmpty());
		// 1,38000,340,170,21,21,21,64,21,1500 as 44.1 kHz sample counts after the 0x0104 header
		assertEquals("[260, 395, 197, 24, 24, 24, 74, 24, 1741]", Arrays.toString(fskValues(audio.get(0))));
		assertTrue("not sent through the phone's IR as well", ConsumerIrStandIn.getSent().isEmpty());
	}

	@Test
	public void unpluggedDongleFallsBackToPhoneIr() {
		plug(ReceiverContants.AUDIOTWOTRUE);
		plug(ReceiverContants.AUDIOALLFALSE);
		String rcId = IrPanelTest.saveRemote("2", "osstandard", 0, 2, "power", IrPanelTest.POWER_CODE);
		IrPanelTest.open(rcId).findViewById(R.id.power_btn).performClick();
		idle();
		assertEquals(1, ConsumerIrStandIn.getSent().size());
		assertTrue(audio.isEmpty());
	}

	/** Reads FSKPlayer's PCM back: 36 samples a bit, 4900 Hz = 0 and 7350 Hz = 1, 49 lead bits, 10-bit frames. */
	static int[] fskValues(byte[] pcm) {
		int n = pcm.length / 2;
		List<Integer> bits = new ArrayList<Integer>();
		for (int b = 0; (b + 1) * 36 <= n; b++) {
			int changes = 0;
			for (int i = b * 36 + 1; i < (b + 1) * 36; i++) {
				if ((sample(pcm, i) < 0) != (sample(pcm, i - 1) < 0)) {
					changes++;
				}
			}
			bits.add(changes > 9 ? 1 : 0);
		}
		int frames = (bits.size() - 49) / 10;
		int[] bytes = new int[frames];
		for (int f = 0; f < frames; f++) {
			for (int i = 0; i < 8; i++) {
				bytes[f] |= bits.get(49 + f * 10 + 1 + i) << i;
			}
		}
		int[] values = new int[frames / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = bytes[i * 2] << 8 | bytes[i * 2 + 1];
		}
		return values;
	}

	private static short sample(byte[] pcm, int i) {
		return (short) ((pcm[i * 2] & 0xff) | pcm[i * 2 + 1] << 8);
	}
}
