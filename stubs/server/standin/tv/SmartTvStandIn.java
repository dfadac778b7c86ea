// Stand-in for the smart TV that com.zalsatec.wifi.conn.SendMsgClient pushes content to.
// It listens on loopback, takes one JSON KeyEvent line per connection, keeps it, and answers "ok".
package standin.tv;

import com.google.gson.Gson;
import com.zalsatec.wifi.model.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartTvStandIn implements AutoCloseable {

	private final ServerSocket server;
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
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The events pushed so far, oldest first. */
	public List<KeyEvent> getReceived() {
		return received;
	}

	@Override
	public void close() throws Exception {
		server.close();
	}
}
