// Stand-in for the YK Wi-Fi hub on the LAN (DriverYK through YKWifiManager, found by UDPService).
// On loopback it answers the UDP discovery query "ykkapp" with Base64(aes3(JSON{mac,ip,port,type,
// devicePin})) sent to the app's UDPService.SERVER_PORT, and takes TCP lines of codes on its own
// port. It keeps every line it received (and its decrypted content) and answers learn requests with
// the code a test hands it and two-way queries/commands with the route and state of the two-way
// devices a test registers, in the reply formats YKWifiManager.parse reads. The cloud stand-in
// (YkCloudStandIn) hands it the lines that come through MQTT too.
package standin.ykhub;

import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.server.UDPService;
import com.zalsatec.ykds.ctrl.utils.AES;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class YkHubStandIn implements AutoCloseable {

	private final String mac;
	private final String type;
	private final DatagramSocket udp;
	private final ServerSocket tcp;
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private final List<String> decoded = new CopyOnWriteArrayList<String>();
	private final Map<String, String> routes = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> states = new ConcurrentHashMap<String, Boolean>();
	private volatile String learnedCode;
	private volatile int learnedZip = 2;
	private volatile int replyPort = UDPService.SERVER_PORT;

	/**
	 * mac: the hub's mac (12 hex digits); type "YKK_AC" or "YKK_1.0"; udpPort 0 = any free port.
	 */
	public YkHubStandIn(String mac, String type, int udpPort) throws Exception {
		this.mac = mac.toUpperCase();
		this.type = type;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		udp = new DatagramSocket(udpPort, loopback);
		tcp = new ServerSocket(0, 50, loopback);
		start(new Runnable() {
			@Override
			public void run() {
				serveUdp();
			}
		});
		start(new Runnable() {
			@Override
			public void run() {
				serveTcp();
			}
		});
	}

	public String getMac() {
		return mac;
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	public int getTcpPort() {
		return tcp.getLocalPort();
	}

	/** Where discovery answers go (the app listens on UDPService.SERVER_PORT). */
	public void setReplyPort(int port) {
		replyPort = port;
	}

	/** Every line the hub received, LAN and cloud, as sent. */
	public List<String> getReceived() {
		return received;
	}

	/** The same lines as "type:plain content" (the AES part decrypted). */
	public List<String> getDecoded() {
		return decoded;
	}

	/**
	 * The code the next learn request gets, as the app stores it (IR: the codec text with zip 1 or
	 * 2; 433: "18…"/"19…"; YLT: "22…").
	 */
	public void handLearnedCode(String code, int zip) {
		learnedCode = code;
		learnedZip = zip;
	}

	/**
	 * A two-way device (switch or curtain) reachable through route "mac1,…,macN" (the last is the
	 * device), in state open.
	 */
	public void addTwoWayDevice(String route, boolean open) {
		String[] macs = route.split(",");
		String device = macs[macs.length - 1].toUpperCase();
		routes.put(device, route.toUpperCase());
		states.put(device, open);
	}

	public boolean isOpen(String deviceMac) {
		return Boolean.TRUE.equals(states.get(deviceMac.toUpperCase()));
	}

	/**
	 * One line from the app: kept, and answered with the reply line or null.
	 */
	public String handle(String line) {
		line = line.trim();
		if (line.isEmpty() || "Y".equals(line)) {
			return null;
		}
		received.add(line);
		String head = line.length() >= 4 && line.startsWith("1708") ? "1708" : line.substring(0, Math.min(2, line.length()));
		String body = line.substring(head.length());
		boolean encrypted = head.equals("1708") || head.matches("0[1-8]|10");
		String plain = encrypted ? decrypt(body) : body;
		decoded.add(head + ":" + plain);
		if (line.equals("1101") || line.equals("1201") || (line.startsWith("15") && line.endsWith("01"))) {
			return learnReply(line);
		}
		if (head.equals("07") || head.equals("08")) {
			return twoWayReply(head, plain);
		}
		return null;
	}

	private String learnReply(String request) {
		String code = learnedCode;
		if (code == null) {
			return null;
		}
		learnedCode = null;
		boolean alg = learnedZip == 1;
		if (request.startsWith("15") && code.startsWith("22")) {
			return "10" + encrypt(code.substring(2));
		}
		if (request.equals("1201") && (code.startsWith("18") || code.startsWith("19"))) {
			String prefix = code.startsWith("18") ? (alg ? "03" : "04") : (alg ? "05" : "06");
			return prefix + encrypt("01" + code.substring(2));
		}
		return (alg ? "01" : "02") + encrypt(code);
	}

	/**
	 * Query or command: YK_PRO, length, "FFFE010"/"FFAA010", hop count, "00", the route's macs
	 * (12 digits each), then the command ("0401" asks the state; a command ending in "01" opens,
	 * "00" closes).
	 */
	private String twoWayReply(String head, String plain) {
		int at = plain.indexOf("FFFE010", DriverYK.YK_PRO.length());
		if (at < 0) {
			at = plain.indexOf("FFAA010", DriverYK.YK_PRO.length());
		}
		if (at < 0 || plain.length() < at + 10) {
			return null;
		}
		int hops = plain.charAt(at + 7) - '0';
		int start = at + 10;
		if (hops < 1 || plain.length() < start + hops * 12) {
			return null;
		}
		String device = plain.substring(start + (hops - 1) * 12, start + hops * 12).toUpperCase();
		String route = routes.get(device);
		if (route == null) {
			return null;
		}
		String command = plain.substring(start + hops * 12);
		if (!command.equals("0401")) {
			if (command.endsWith("01")) {
				states.put(device, true);
			} else if (command.endsWith("00")) {
				states.put(device, false);
			}
		}
		return head + encrypt(route + "|" + (isOpen(device) ? "01" : "00"));
	}

	private void serveUdp() {
		byte[] buf = new byte[512];
		while (!udp.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				udp.receive(packet);
				String query = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				received.add("udp:" + query);
				if (UDPService.QUERY_CODE.equals(query.trim())) {
					String json = "{\"mac\":\"" + mac + "\",\"ip\":\"127.0.0.1\",\"port\":\"" + getTcpPort()
							+ "\",\"type\":\"" + type + "\",\"devicePin\":\"\"}";
					byte[] answer = AES.aesEncrypt3(json).getBytes(StandardCharsets.UTF_8);
					udp.send(new DatagramPacket(answer, answer.length, packet.getAddress(), replyPort));
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	private void serveTcp() {
		while (!tcp.isClosed()) {
			try {
				final Socket s = tcp.accept();
				start(new Runnable() {
					@Override
					public void run() {
						serveConnection(s);
					}
				});
			} catch (Exception e) {
				// closed
			}
		}
	}

	private void serveConnection(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				String reply = handle(line);
				if (reply != null) {
					out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		} catch (Exception e) {
			// connection ended
		}
	}

	static String encrypt(String plain) {
		return AES.aesEncrypt3(plain).replaceAll("[\r\n]", "");
	}

	static String decrypt(String text) {
		try {
			String plain = AES.aesDecrypt3(Base64.getMimeDecoder().decode(text));
			return plain == null ? "" : plain.trim();
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r, "yk-hub-standin");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void close() throws Exception {
		udp.close();
		tcp.close();
	}
}
