// Stand-in for the smart TV that com.zalsatec.wifi.conn.SendMsgClient pushes content to.
// It listens on loopback, takes one JSON KeyEvent line per connection, keeps it, and answers "ok".
// On its UDP port it answers the discovery query of com.zalsatec.wifi.conn.SearchTvClient
// (UDPService.QUERY_CODE) with the JSON of a WifiDevice: its own address and name.
package standin.tv;

import com.google.gson.Gson;
import com.zalsatec.wifi.model.KeyEvent;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.ykds.ctrl.server.UDPService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartTvStandIn implements AutoCloseable {

	/** The name the TV gives when found. */
	public static final String NAME = "Living-room TV";

	private final ServerSocket server;
	private final DatagramSocket udp;
	private final List<KeyEvent> received = new CopyOnWriteArrayList<KeyEvent>();

	/** Listens on 127.0.0.1 at the given port (0 = any free port). */
	public SmartTvStandIn(int port) throws Exception {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
								StandardCharsets.UTF_8));
						String line = in.readLine();
						KeyEvent event = line == null ? null : new Gson().fromJson(line, KeyEvent.class);
						OutputStream out = s.getOutputStream();
						if (event != null) {
							received.add(event);
							out.write("ok\n".getBytes(StandardCharsets.UTF_8));
						} else {
							out.write("error\n".getBytes(StandardCharsets.UTF_8));
						}
						out.flush();
					} catch (Exception e) {
						// a broken connection or the close below
					}
				}
			}
		}, "smart-tv-stand-in");
		t.setDaemon(true);
		t.start();
		udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		Thread u = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[512];
				while (!udp.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						udp.receive(packet);
						String query = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
						if (UDPService.QUERY_CODE.equals(query.trim())) {
							WifiDevice me = new WifiDevice();
							me.setIp(server.getInetAddress().getHostAddress());
							me.setName(NAME);
							byte[] answer = new Gson().toJson(me).getBytes(StandardCharsets.UTF_8);
							udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
						}
					} catch (Exception e) {
						// the close below
					}
				}
			}
		}, "smart-tv-stand-in-udp");
		u.setDaemon(true);
		u.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Where the discovery query goes (settings tv_udp_host/tv_udp_port). */
	public int getUdpPort() {
		return udp.getLocalPort();
	}

	/** The events pushed so far, oldest first. */
	public List<KeyEvent> getReceived() {
		return received;
	}

	@Override
	public void close() throws Exception {
		server.close();
		udp.close();
	}
}
