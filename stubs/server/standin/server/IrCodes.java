// Part of the stand-in for the app's code-library server: builds the library's IR codes from the
// seed's protocol notes and encodes them with the app's own codecs, and compares learned codes.
package standin.server;

import com.calvirio.crypt.AdvCompressCrypt;
import com.calvirio.crypt.OrdyCompressCrypt;

import java.util.ArrayList;
import java.util.List;

final class IrCodes {

	/** Carrier of every library code; pulse lengths are counted in carrier cycles. */
	static final int CARRIER = 38000;

	private IrCodes() {
	}

	/**
	 * "nec:AA:CC" is an NEC frame (address, command); "pwm:HEX" a pulse-distance frame of the
	 * given bytes with air-conditioner timing; "raw:h,f,p1,p2..." is taken as it is. The header is "1,carrier" (1: an IR code, the type the hubs read).
	 */
	static String plain(String spec) {
		if (spec.startsWith("raw:")) {
			return spec.substring(4);
		}
		List<Integer> p = new ArrayList<Integer>();
		if (spec.startsWith("nec:")) {
			String[] v = spec.split(":");
			int addr = Integer.parseInt(v[1], 16);
			int cmd = Integer.parseInt(v[2], 16);
			p.add(342);
			p.add(171);
			bytes(p, new int[]{addr, ~addr & 0xFF, cmd, ~cmd & 0xFF}, 21, 21, 64);
			p.add(21);
		} else if (spec.startsWith("pwm:")) {
			String hex = spec.substring(4);
			int[] b = new int[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			p.add(133);
			p.add(66);
			bytes(p, b, 17, 17, 49);
			p.add(17);
		} else {
			throw new IllegalArgumentException("unknown code " + spec);
		}
		StringBuilder s = new StringBuilder("1," + CARRIER);
		for (int v : p) {
			s.append(',').append(v);
		}
		return s.toString();
	}

	private static void bytes(List<Integer> p, int[] bytes, int mark, int zero, int one) {
		for (int b : bytes) {
			for (int bit = 0; bit < 8; bit++) {
				p.add(mark);
				p.add(((b >> bit) & 1) == 1 ? one : zero);
			}
		}
	}

	/** zip 1: AdvCompressCrypt, otherwise OrdyCompressCrypt, the codecs the app decodes with. */
	static String encode(String plain, int zip) {
		return zip == 1 ? new AdvCompressCrypt().encode(plain) : new OrdyCompressCrypt().encode(plain);
	}

	/**
	 * The readings of a learned code as pulses: plain numbers, or hex text read with each of the
	 * app's codecs (the text does not say which one made it).
	 */
	static List<int[]> readings(String code) {
		List<int[]> out = new ArrayList<int[]>();
		if (code == null) {
			return out;
		}
		code = code.trim();
		if (code.matches("-?[0-9]+(,-?[0-9]+)+")) {
			out.add(ints(code));
			return out;
		}
		for (int zip = 1; zip <= 2; zip++) {
			try {
				String plain = zip == 1 ? new AdvCompressCrypt().decode(code) : new OrdyCompressCrypt().decode(code);
				if (plain != null && plain.matches("-?[0-9]+(,-?[0-9]+)+")) {
					out.add(ints(plain));
				}
			} catch (RuntimeException | LinkageError e) {
				// not this encoding (or, outside Android, a codec that logs)
			}
		}
		return out;
	}

	/** Whether one of the readings is the same signal as the plain library code. */
	static boolean matches(List<int[]> readings, String plain) {
		int[] lib = ints(plain);
		for (int[] r : readings) {
			if (same(r, lib)) {
				return true;
			}
		}
		return false;
	}

	private static int[] ints(String s) {
		String[] a = s.split(",");
		int[] v = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			v[i] = Math.abs(Integer.parseInt(a[i]));
		}
		return v;
	}

	/**
	 * Two codes are the same signal when the carriers agree within 10 %, the frames have nearly the
	 * same length and every pulse is within 30 % (or 6 cycles) of the other's.
	 */
	static boolean same(int[] a, int[] b) {
		if (a.length < 4 || b.length < 4) {
			return false;
		}
		if (Math.abs(a[1] - b[1]) > b[1] / 10) {
			return false;
		}
		int n = Math.min(a.length, b.length);
		if (Math.max(a.length, b.length) - n > 2) {
			return false;
		}
		for (int i = 2; i < n; i++) {
			int d = Math.abs(a[i] - b[i]);
			if (d > 6 && d > Math.max(a[i], b[i]) * 3 / 10) {
				return false;
			}
		}
		return true;
	}
}
