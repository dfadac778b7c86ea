package com.zalsatec.wifi.conn;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.utils.Utility;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.server.UDPService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Finds the smart TV on the LAN the way UDPService finds the hubs: the query code as one datagram
 * to the broadcast address at SendMsgClient.PORT (settings "tv_udp_host"/"tv_udp_port" in ykan_ctrl
 * override where it goes); the TV answers with the JSON of a WifiDevice, which is stored.
 */
public class SearchTvClient {

	private static final int TIMEOUT = 3000;

	/** Blocks up to TIMEOUT; returns the ip of the TV that answered first, or null. */
	public static String search(Context context) {
		CtrlDataUtils settings = new CtrlDataUtils(context, CtrlDataUtils.FILE_CTRL);
		String host = settings.getKeyStrValue("tv_udp_host");
		int port = settings.getKeyIntValue("tv_udp_port") > 0 ? settings.getKeyIntValue("tv_udp_port") : SendMsgClient.PORT;
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			socket.setSoTimeout(TIMEOUT);
			byte[] query = UDPService.QUERY_CODE.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(query, query.length,
					InetAddress.getByName(Utility.isEmpty(host) ? UDPService.SEND_ADDRESS : host), port));
			DatagramPacket answer = new DatagramPacket(new byte[512], 512);
			socket.receive(answer);
			WifiDevice tv = new Gson().fromJson(new String(answer.getData(), 0, answer.getLength(),
					StandardCharsets.UTF_8), WifiDevice.class);
			CtrlDataUtils.setWifiDevice(context, tv);
			return tv.getIp();
		} catch (Exception e) {
			return null;
		}
	}
}
