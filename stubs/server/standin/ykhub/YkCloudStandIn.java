// Stand-in for the YK Wi-Fi hub's cloud (MqttManager's MQTT path): a Moquette broker on loopback,
// the cloud's account side and the hubs' cloud link, as one Paho client. Account requests (MqttMsg
// JSON on "server/<clientId>": "sync", "unbind") are kept and answered on "phone/<clientId>" with
// {"cmd":"list","data":[{did,mac,status,type}]}; setStatus sends {"cmd":"status",...}. Codes on
// "down/<did>" go to that hub's YkHubStandIn (which keeps them) and its answer goes to "up/<did>".
package standin.ykhub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YkCloudStandIn implements AutoCloseable, MqttCallback {

	private final Server broker = new Server();
	private final int port;
	private final MqttClient cloud;
	private final Map<String, Hub> hubs = new ConcurrentHashMap<String, Hub>();
	private final Set<String> phones = ConcurrentHashMap.newKeySet();
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	private static final class Hub {
		final YkHubStandIn device;
		volatile int status;
		final String type;

		Hub(YkHubStandIn device, int status, String type) {
			this.device = device;
			this.status = status;
			this.type = type;
		}
	}

	/** Starts the broker on a free loopback port and the cloud client on it. */
	public YkCloudStandIn() throws Exception {
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("buffer_flush_millis", "0");
		broker.startServer(new MemoryConfig(p));
		cloud = new MqttClient(getUrl(), "yk-cloud-standin", new MemoryPersistence());
		cloud.setCallback(this);
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(true);
		cloud.connect(options);
		cloud.subscribe(new String[] {"server/#", "down/+"}, new int[] {1, 1});
	}

	/** The broker URL to put in the app's "mqtt_broker_url" setting. */
	public String getUrl() {
		return "tcp://127.0.0.1:" + port;
	}

	/** Binds a hub to the user: did, online status (1/0), type ("0" older, "1" newer model). */
	public void addHub(String did, YkHubStandIn device, int status, String type) {
		hubs.put(did, new Hub(device, status, type));
	}

	public boolean hasHub(String did) {
		return hubs.containsKey(did);
	}

	/** Every account request (MqttMsg JSON) the app sent. */
	public List<String> getRequests() {
		return requests;
	}

	/** A hub goes on- or offline; every app that talked to the cloud hears it. */
	public void setStatus(String did, int status) {
		Hub hub = hubs.get(did);
		if (hub == null) {
			return;
		}
		hub.status = status;
		JsonArray data = new JsonArray();
		data.add(entry(did, hub));
		for (String phone : phones) {
			publish("phone/" + phone, message("status", data));
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
		if (topic.startsWith("down/")) {
			Hub hub = hubs.get(topic.substring(5));
			String reply = hub == null ? null : hub.device.handle(payload);
			if (reply != null) {
				publish("up/" + topic.substring(5), reply);
			}
			return;
		}
		String phone = topic.substring("server/".length());
		phones.add(phone);
		requests.add(payload);
		JsonObject request = JsonParser.parseString(payload).getAsJsonObject();
		String action = request.has("action") ? request.get("action").getAsString() : "";
		if ("unbind".equals(action) && request.has("did")) {
			hubs.remove(request.get("did").getAsString());
		}
		if ("sync".equals(action) || "unbind".equals(action)) {
			JsonArray data = new JsonArray();
			for (Map.Entry<String, Hub> e : hubs.entrySet()) {
				data.add(entry(e.getKey(), e.getValue()));
			}
			publish("phone/" + phone, message("list", data));
		}
	}

	private static JsonObject entry(String did, Hub hub) {
		JsonObject o = new JsonObject();
		o.addProperty("did", did);
		o.addProperty("mac", hub.device.getMac());
		o.addProperty("status", hub.status);
		o.addProperty("type", hub.type);
		return o;
	}

	private static String message(String cmd, JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("cmd", cmd);
		o.add("data", data);
		return o.toString();
	}

	/** Off the callback thread: a blocking publish there would wait on itself. */
	private void publish(final String topic, final String payload) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					cloud.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
				} catch (Exception e) {
					// the app is gone
				}
			}
		});
	}

	@Override
	public void connectionLost(Throwable cause) {
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void close() throws Exception {
		sender.shutdown();
		try {
			cloud.disconnect();
			cloud.close();
		} finally {
			broker.stopServer();
		}
	}
}
