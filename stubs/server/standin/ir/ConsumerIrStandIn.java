// Stand-in for the phone's IR emitter (android.hardware.ConsumerIrManager), which Robolectric does
// not provide: a shadow that reports an emitter and keeps every transmit(frequency, pattern) the
// embedded drivers (StandardSource and its subclasses) make. Use with
// @Config(shadows = ConsumerIrStandIn.class).
package standin.ir;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ConsumerIrManager.class)
public class ConsumerIrStandIn {

	/** One transmit: carrier frequency in Hz and the on/off pattern in microseconds. */
	public static final class Sent {
		public final int frequency;
		public final int[] pattern;

		Sent(int frequency, int[] pattern) {
			this.frequency = frequency;
			this.pattern = pattern;
		}
	}

	private static final List<Sent> SENT = new CopyOnWriteArrayList<Sent>();
	private static boolean emitter = true;

	/** false: a phone without an IR emitter (hasIrEmitter answers false). */
	public static void setEmitter(boolean present) {
		emitter = present;
	}

	public static List<Sent> getSent() {
		return SENT;
	}

	@Implementation
	protected void __constructor__(Context context) {
	}

	@Implementation
	protected boolean hasIrEmitter() {
		return emitter;
	}

	@Implementation
	protected void transmit(int carrierFrequency, int[] pattern) {
		SENT.add(new Sent(carrierFrequency, pattern.clone()));
	}
}
