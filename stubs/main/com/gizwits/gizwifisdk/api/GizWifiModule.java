// Stand-in for the Wi-Fi IR module inside a Gizwits hub (not rebuilt): it keeps every frame the app
// writes and answers the frames the app's parsers wait for (DriverWifi, SpDeviceParseUtils):
//   learn IR   'Y''K'0x10'N'  -> 'Y''K'0x14 c[1] 0x00 c[2..] 'N'   (app reads code 01 c[1] c[2..])
//   learn 433  'Y''K'0x1A'N'  -> 'Y''K'c[0] 0x26 0x02 c[2..] 'N'    (app reads c[0] 26 c[2..])
//   learn YLT  'Y''K'0x23 ..  -> 'Y''K'0x24 (n+1) 0x00 c[0..n-1]
//   query      'Y''K'0x1F len "0700320100" -> 'Y''K'0x1F + the query answer
// with the learned code c and query answer a test or run hands it (hex). Static API for tests/runs:
// addDevice, of, reset; per module getFrames/getLastFrame, setLearnedCode, setQueryAnswer, setNetStatus.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GizWifiModule {
	static final String SOFT_VERSION = "04020035";
	private static final byte[] QUERY = "0700320100".getBytes();

	private final GizWifiDevice device;
	private final List<byte[]> frames = new ArrayList<>();
	private String learnedCode;
	private String queryAnswer;

	GizWifiModule(GizWifiDevice device) {
		this.device = device;
	}

	/** Makes a hub known to the stand-in cloud; onNetwork false leaves it waiting for onboarding. */
	public static GizWifiDevice addDevice(String mac, String productKey, boolean onNetwork) {
		GizWifiDevice d = new GizWifiDevice(mac, productKey, "IR hub", onNetwork);
		GizWifiSDK.sharedInstance().addDevice(d);
		return d;
	}

	public static GizWifiModule of(String mac) {
		GizWifiDevice d = GizWifiSDK.sharedInstance().device(mac);
		return d == null ? null : d.module;
	}

	/** Forgets every user and hub of the stand-in cloud. */
	public static void reset() {
		GizWifiSDK.sharedInstance().reset();
	}

	/** The Wi-Fi name and password the last onboarding handed over, or null. */
	public static String[] getOnboardingCredentials() {
		return GizWifiSDK.sharedInstance().onboardingCredentials();
	}

	public synchronized List<byte[]> getFrames() {
		return new ArrayList<>(frames);
	}

	public synchronized byte[] getLastFrame() {
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}

	/** The code (hex, e.g. "0126000154AA...") the module reports after a learn frame. */
	public synchronized void setLearnedCode(String hex) {
		learnedCode = hex;
	}

	/** The payload (hex) of the road report the module sends back to a query frame. */
	public synchronized void setQueryAnswer(String hex) {
		queryAnswer = hex;
	}

	public void setNetStatus(GizWifiDeviceNetStatus status) {
		device.changeNetStatus(status);
	}

	void receive(byte[] f, int sn) {
		String code, answer;
		synchronized (this) {
			frames.add(f.clone());
			code = learnedCode;
			answer = queryAnswer;
		}
		if (f.length < 4 || f[0] != 'Y' || f[1] != 'K') return;
		byte[] reply = null;
		byte[] c = code == null ? null : hex(code);
		if (f[2] == 0x10 && c != null && c.length > 6) {
			reply = frame(new byte[]{'Y', 'K', 0x14, c[1], 0}, c, 2, true);
		} else if (f[2] == 0x1A && c != null && c.length > 6) {
			reply = frame(new byte[]{'Y', 'K', c[0] == 0x18 ? (byte) 0x18 : 0x19, 0x26, 0x02}, c, 2, true);
		} else if (f[2] == 0x23 && c != null && c.length > 0 && c.length < 127) {
			reply = frame(new byte[]{'Y', 'K', 0x24, (byte) (c.length + 1), 0}, c, 0, false);
		} else if (f[2] == 0x1F && answer != null && f.length >= 5 + QUERY.length
				&& Arrays.equals(Arrays.copyOfRange(f, 5, 5 + QUERY.length), QUERY)) {
			reply = frame(new byte[]{'Y', 'K', 0x1F}, hex(answer), 0, false);
		}
		if (reply != null) device.deliver(reply, sn);
	}

	private static byte[] frame(byte[] head, byte[] body, int from, boolean endN) {
		byte[] r = new byte[head.length + body.length - from + (endN ? 1 : 0)];
		System.arraycopy(head, 0, r, 0, head.length);
		System.arraycopy(body, from, r, head.length, body.length - from);
		if (endN) r[r.length - 1] = 'N';
		return r;
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
