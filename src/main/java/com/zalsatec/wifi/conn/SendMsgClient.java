package com.zalsatec.wifi.conn;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsatec.wifi.model.KeyEvent;
import com.zalsatec.wifi.utils.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Pushes one KeyEvent to the smart TV: a TCP connection to the TV's port, the event as one JSON
 * line, and the TV's one-line reply ("ok" when taken). The result goes to IConnStatus. With no
 * ip set, SearchTvClient first finds the TV on the LAN and stores it.
 */
public class SendMsgClient {

	/** The port the TV listens on. */
	public static int PORT = 9999;
	private static final int TIMEOUT = 5000;

	private Context context;
	private String ip;
	private IConnStatus connStatus;
	private Boolean result;

	public SendMsgClient(Context context) {
		this.context = context;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	/**
	 * A result that came before the listener is handed over at once.
	 */
	public synchronized void setConnStatus(IConnStatus connStatus) {
		this.connStatus = connStatus;
		if (connStatus != null && result != null) {
			connStatus.onConnectChange(result);
		}
	}

	private synchronized void report(boolean ok) {
		result = ok;
		if (connStatus != null) {
			connStatus.onConnectChange(ok);
		}
	}

	/**
	 * Sends on a worker thread, so the listener may be set after this call.
	 */
	public void sendMsg(final KeyEvent keyEvent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Utility.isEmpty(ip)) {
					ip = SearchTvClient.search(context);
				}
				report(send(keyEvent));
			}
		}).start();
	}

	private boolean send(KeyEvent keyEvent) {
		if (Utility.isEmpty(ip) || keyEvent == null) {
			return false;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, PORT), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((new Gson().toJson(keyEvent) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8));
			return "ok".equals(in.readLine());
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
