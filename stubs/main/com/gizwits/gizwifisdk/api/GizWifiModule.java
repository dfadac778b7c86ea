// Stand-in for the Wi-Fi IR module inside a Gizwits hub (not rebuilt): it keeps every frame the app
// writes and its own state, and answers in the forms the app's parsers read (DriverWifi,
// SpDeviceParseUtils, SceneActivity):
//   learn IR   'Y''K'0x10'N'  -> 'Y''K'0x14 c[1] 0x00 c[2..] 'N'   (app reads code 01 c[1] c[2..])
//   learn 433  'Y''K'0x1A'N'  -> 'Y''K'c[0] 0x26 0x02 c[2..] 'N'    (app reads c[0] 26 c[2..])
//   learn YLT  'Y''K'0x23 ..  -> 'Y''K'0x24 (n+1) 0x00 c[0..n-1]
//   (stop 0x13/0x1D ends a learn; a code too short to be one answers 'Y''K'0x14|0x19|0x24'N', failed)
//   panel      'Y''K'0x1F len ctrl "01" cmd road [status] (ASCII hex) -> 'Y''K'0x1F 00 seq 00 ctrl 01 00
//              cmd road status 00 (the road's state after the frame)
//   query      'Y''K'0x1F len "0700320100" -> per panel 'Y''K'0x1F 00 seq 00 len 00000000 cmd type
//              (road status)...
//   lamp       'Y''K'0x17|0x30|0x31|0x32'N' (toggle, on, off, test) -> 'Y''K'code lampOn
//   scene      'Y''K'0x27 total room 00 slot keyType code 'N' -> 'Y''K'0x27 codes in the room;
//              'Y''K'0x28 room 'N' -> 'Y''K'0x28 codes removed
// A learn request is answered only once it was asked and the remote's key is pressed at the hub
// (the code handed in by handLearnedCode), on the hub's own thread a moment later. Panels are wired
// to the hub with addPanel; a road pressed at its panel (pressRoad) toggles and is reported as to a
// query. Static API for tests/runs: addDevice, of, reset; per module getFrames/getLastFrame,
// handLearnedCode, addPanel, pressRoad, setNetStatus.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GizWifiModule {
	static final String SOFT_VERSION = "04020035";
	private static final String QUERY = "0700320100";

	private final GizWifiDevice device;
	private final List<byte[]> frames = new ArrayList<>();
	private byte asked;
	private String handed;
	private int seq;
	private boolean lampOn;
	private final Map<String, String> panels = new LinkedHashMap<>();
	private final Map<String, String> roads = new LinkedHashMap<>();
	private final Map<Integer, Map<Integer, byte[]>> scenes = new HashMap<>();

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

	/**
	 * The remote's key pressed at the hub: its code (hex, as the app stores it, e.g.
	 * "0126000154AA..."). It answers the learn request asked, or the next one.
	 */
	public void handLearnedCode(String hex) {
		synchronized (this) {
			handed = hex;
		}
		answerLearn();
	}

	/** Wires a smart panel to the hub: command number and type (hex), its roads (hex) all off. */
	public synchronized void addPanel(String cmdNo, String type, String... roadNos) {
		panels.put(cmdNo, type);
		for (String road : roadNos) roads.put(cmdNo + road, "00");
	}

	/** The button of a wired panel's road pressed at the panel: the road toggles and the hub reports the panel. */
	public void pressRoad(String cmdNo, String road) {
		byte[] r;
		synchronized (this) {
			if (!roads.containsKey(cmdNo + road)) return;
			roads.put(cmdNo + road, "00".equals(roads.get(cmdNo + road)) ? "01" : "00");
			r = report(cmdNo);
		}
		device.deliver(r, 0);
	}

	public void setNetStatus(GizWifiDeviceNetStatus status) {
		device.changeNetStatus(status);
	}

	void receive(byte[] f, int sn) {
		List<byte[]> replies = new ArrayList<>();
		synchronized (this) {
			frames.add(f.clone());
			if (f.length < 4 || f[0] != 'Y' || f[1] != 'K') return;
			switch (f[2]) {
				case 0x10:
				case 0x1A:
				case 0x23:
					asked = f[2];
					break;
				case 0x13:
				case 0x1D:
					asked = 0;
					break;
				case 0x17:
				case 0x30:
				case 0x31:
				case 0x32:
					if (f[2] != 0x32) lampOn = f[2] == 0x17 ? !lampOn : f[2] == 0x30;
					replies.add(new byte[]{'Y', 'K', f[2], (byte) (lampOn ? 1 : 0)});
					break;
				case 0x1F:
					if (f.length > 5) trunk(new String(f, 5, f.length - 5), replies);
					break;
				case 0x27:
					if (f.length > 9 && f[f.length - 1] == 'N') {
						Map<Integer, byte[]> room = scenes.get((int) f[4]);
						if (room == null || f[6] == 0) scenes.put((int) f[4], room = new HashMap<>());
						room.put((int) f[6], Arrays.copyOfRange(f, 7, f.length - 1));
						replies.add(new byte[]{'Y', 'K', 0x27, (byte) room.size()});
					}
					break;
				case 0x28:
					Map<Integer, byte[]> removed = scenes.remove((int) f[3]);
					replies.add(new byte[]{'Y', 'K', 0x28, (byte) (removed == null ? 0 : removed.size())});
					break;
			}
		}
		answerLearn();
		for (byte[] r : replies) device.deliver(r, sn);
	}

	/** A panel command or the query, as ASCII hex; a road of no wired panel gets no answer. */
	private void trunk(String cmd, List<byte[]> replies) {
		if (cmd.equals(QUERY)) {
			for (String cmdNo : panels.keySet()) replies.add(report(cmdNo));
		} else if (cmd.length() == 12 || cmd.length() == 14) {
			String road = cmd.substring(8, 12);
			if (!roads.containsKey(road)) return;
			if (cmd.length() == 14) roads.put(road, cmd.substring(12));
			replies.add(trunkFrame(String.format("00%02X00", ++seq & 0xFF) + cmd.substring(0, 6) + "0100" + road
					+ roads.get(road) + "00"));
		}
	}

	/** The report of a panel's roads and their states. */
	private byte[] report(String cmdNo) {
		StringBuilder rs = new StringBuilder();
		for (Map.Entry<String, String> r : roads.entrySet()) {
			if (r.getKey().startsWith(cmdNo)) rs.append(r.getKey().substring(2)).append(r.getValue());
		}
		return trunkFrame(String.format("00%02X00%02X00000000", ++seq & 0xFF, 13 + rs.length() / 2)
				+ cmdNo + panels.get(cmdNo) + rs);
	}

	/** Answers the learn asked with the key pressed, from the hub's own thread, a moment later. */
	private void answerLearn() {
		final byte request;
		final String code;
		synchronized (this) {
			if (asked == 0 || handed == null) return;
			request = asked;
			code = handed;
			asked = 0;
			handed = null;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				device.deliver(learnReply(request, hex(code)), 0);
			}
		}, "giz-hub-learn");
		t.setDaemon(true);
		t.start();
	}

	private static byte[] learnReply(byte request, byte[] c) {
		if (request == 0x10) {
			return c.length > 6 ? frame(new byte[]{'Y', 'K', 0x14, c[1], 0}, c, 2, true) : new byte[]{'Y', 'K', 0x14, 'N'};
		}
		if (request == 0x1A) {
			return c.length > 6 ? frame(new byte[]{'Y', 'K', c[0] == 0x18 ? (byte) 0x18 : 0x19, 0x26, 0x02}, c, 2, true)
					: new byte[]{'Y', 'K', 0x19, 'N'};
		}
		return c.length > 0 && c.length < 127 ? frame(new byte[]{'Y', 'K', 0x24, (byte) (c.length + 1), 0}, c, 0, false)
				: new byte[]{'Y', 'K', 0x24, 'N'};
	}

	private static byte[] trunkFrame(String hex) {
		return frame(new byte[]{'Y', 'K', 0x1F}, hex(hex), 0, false);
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
