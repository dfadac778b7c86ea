// Stand-in for the app's servers: the code-library/account server (YkanCtrlImpl, /yk/*), the
// TV-guide server (com.norvelor.live.http.impl, /live/*), the learned-code upload
// (/mob2012/l4.php), the Gizwits OpenAPI scheduler calls (/app/devices/*) and the files they link
// to (/files/*, /pages/*). One HTTPS server on loopback with a self-signed certificate made at
// start and trusted by this JVM. It answers from the seed file standin/server-seed.json and keeps
// what the clients send in memory (see state()).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

	private static final String PASS = "standin";
	/** The share host of the app's links (UploadKeyService, UiUtility.getQRCodes); only ever read from a QR code. */
	private static final String SHARE = "https://remote-share.example/irs/";
	private static final TimeZone ZONE = TimeZone.getDefault();
	private static StandInServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject seed;
	private final Map<String, JsonObject> library = new LinkedHashMap<String, JsonObject>();
	private final JsonObject state = new JsonObject();
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;
	private HttpServer plain;
	private String base;
	private String plainBase;
	private int nextId = 500000;

	private StandInServer(JsonObject seed) {
		this.seed = seed;
		for (String k : new String[]{"accounts", "smsCodes", "devices", "scenes", "uploads", "remoteUpdates",
				"bindings", "schedules", "stats", "resetMails", "requests"}) {
			state.add(k, k.equals("smsCodes") || k.equals("bindings") || k.equals("schedules")
					? new JsonObject() : new JsonArray());
		}
		for (JsonElement a : seed.getAsJsonArray("accounts")) {
			JsonObject acc = a.getAsJsonObject().deepCopy();
			acc.addProperty("cookId", token());
			acc.addProperty("setPsw", 1);
			state.getAsJsonArray("accounts").add(acc);
		}
		for (JsonElement e : seed.getAsJsonArray("remotes")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject keys = r.getAsJsonObject("keys");
			if (r.has("ac")) {
				acKeys(r.getAsJsonObject("ac"), keys);
			}
			for (Map.Entry<String, JsonElement> k : keys.entrySet()) {
				JsonObject key = k.getValue().getAsJsonObject();
				key.addProperty("plain", IrCodes.plain(key.get("code").getAsString()));
			}
			library.put(r.get("rid").getAsString(), r);
		}
	}

	/**
	 * Air-conditioner states "mode_s0_temp_u0_l0" with the frame addr, mode, temp, checksum, and the
	 * same frames as the standard controllers' presets: "a" + mode + temp, or "aa", "ad", "aw" at 26.
	 */
	private static void acKeys(JsonObject ac, JsonObject keys) {
		int addr = ac.get("addr").getAsInt();
		JsonArray temps = ac.getAsJsonArray("temps");
		JsonArray modes = ac.getAsJsonArray("modes");
		for (int m = 0; m < modes.size(); m++) {
			String mode = modes.get(m).getAsString();
			boolean noTemp = "adw".contains(mode);
			for (int t = temps.get(0).getAsInt(); t <= temps.get(1).getAsInt(); t++) {
				int b1 = 0x21 | (m << 2);
				int b2 = t - 16;
				String code = String.format("pwm:%02X%02X%02X00%02X", addr, b1, b2, (addr + b1 + b2) & 0xFF);
				JsonObject key = new JsonObject();
				key.addProperty("code", code);
				key.addProperty("kn", mode + " " + t + "℃");
				keys.add(mode + "_s0_" + t + "_u0_l0", key);
				if (!noTemp || t == 26) {
					keys.add("a" + mode + (noTemp ? "" : String.valueOf(t)), key.deepCopy());
				}
			}
		}
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0: any free port); returns "https://127.0.0.1:port".
	 * The same calls are answered over plain HTTP on a second free port (httpBaseUrl()). It also
	 * points the app's settings here: remote.server (RequestUrl.DOMAIN, read again by
	 * RequestUrl.initBaseUrl) and gizwits.openapi.url (TaskSchedulerUtils.GIZ_URL, plain HTTP: the
	 * Apache client of its DELETE cannot open TLS under Robolectric's android-all).
	 */
	public static synchronized String start(int port) throws Exception {
		return start(port, 0);
	}

	public static synchronized String start(int port, int httpPort) throws Exception {
		if (running != null) {
			running.stop();
		}
		StandInServer s = new StandInServer(loadSeed());
		s.listen(port, httpPort);
		running = s;
		System.setProperty("remote.server", s.domain());
		System.setProperty("gizwits.openapi.url", s.plainBase + "/app/devices/");
		return s.base;
	}

	public static synchronized StandInServer get() {
		return running;
	}

	/** "127.0.0.1:port", the value RequestUrl.DOMAIN takes to reach this server. */
	public String domain() {
		return base.substring("https://".length());
	}

	public String baseUrl() {
		return base;
	}

	/** "http://127.0.0.1:port" of the plain-HTTP listener. */
	public String httpBaseUrl() {
		return plainBase;
	}

	/** What the clients sent: accounts, smsCodes, devices, scenes, uploads, schedules, stats, ... */
	public JsonObject state() {
		return state;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			plain.stop(0);
			server = null;
		}
		if (running == this) {
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("stand-in server at " + url + " and " + running.plainBase);
		System.out.println("trust store: " + System.getProperty("javax.net.ssl.trustStore") + " (password " + PASS + ")");
	}

	private static JsonObject loadSeed() throws IOException {
		InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin/server-seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/data/standin/server-seed.json");
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private void listen(int port, int httpPort) throws Exception {
		SSLContext ssl = selfSigned();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
		for (HttpServer h : new HttpServer[]{server, plain}) {
			h.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}));
			h.createContext("/", this::handle);
			h.start();
		}
		base = "https://127.0.0.1:" + server.getAddress().getPort();
		plainBase = "http://127.0.0.1:" + plain.getAddress().getPort();
	}

	/**
	 * A new RSA key and certificate for localhost/127.0.0.1 (made with the JDK's keytool), put in
	 * a key store for the server and a trust store that this JVM's default SSL settings then use.
	 */
	private static SSLContext selfSigned() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "standin-tls");
		dir.mkdirs();
		File keys = new File(dir, "server.p12");
		File trust = new File(dir, "trust.p12");
		if (!keys.exists() || !trust.exists()) {
			keys.delete();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext",
					"SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.getPath(),
					"-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
			Req.readAll(p.getInputStream());
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keys)) {
				ks.load(in, PASS.toCharArray());
			}
			Certificate cert = ks.getCertificate("standin");
			KeyStore ts = KeyStore.getInstance("PKCS12");
			ts.load(null, null);
			ts.setCertificateEntry("standin", cert);
			try (OutputStream out = new FileOutputStream(trust)) {
				ts.store(out, PASS.toCharArray());
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);

		System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore ts = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(trust)) {
			ts.load(in, PASS.toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ts);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		return ctx;
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			synchronized (this) {
				JsonObject log = new JsonObject();
				log.addProperty("method", r.method);
				log.addProperty("path", r.path);
				log.add("params", gson.toJsonTree(r.params));
				state.getAsJsonArray("requests").add(log);
			}
			if (r.path.startsWith("/yk/")) {
				Object answer;
				synchronized (this) {
					answer = yk(r.path.substring(4), r);
				}
				send(ex, 200, answer instanceof String ? (String) answer : gson.toJson(answer), "application/json");
			} else if (r.path.startsWith("/live/")) {
				Object answer;
				synchronized (this) {
					answer = live(r.path.substring(6), r);
				}
				if (answer == null) {
					send(ex, 404, "{\"error\":\"没有数据\"}", "application/json");
				} else {
					send(ex, 200, answer instanceof String ? (String) answer : gson.toJson(answer), "application/json");
				}
			} else if (r.path.equals("/mob2012/l4.php")) {
				synchronized (this) {
					send(ex, 200, gson.toJson(upload(r, false)), "application/json");
				}
			} else if (r.path.startsWith("/app/devices/")) {
				synchronized (this) {
					gizwits(r);
				}
			} else if (r.path.startsWith("/files/")) {
				file(ex, r.path.substring(7));
			} else if (r.path.startsWith("/pages/") || r.path.startsWith("/help/") || r.path.startsWith("/shop/")
					|| r.path.startsWith("/irs/") || r.path.equals("/app/download")) {
				send(ex, 200, "<html><body><h1>" + r.path + "</h1></body></html>", "text/html");
			} else {
				send(ex, 404, "{\"error\":\"not found\"}", "application/json");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "{\"error\":" + gson.toJson(String.valueOf(e)) + "}", "application/json");
		}
	}

	private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private String url(String path) {
		return path.startsWith("/") ? base + path : path;
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static JsonObject result(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret_code", code);
		o.addProperty("ret_msg", msg);
		if (code != 1) {
			o.addProperty("error", msg);
		}
		return o;
	}

	private static JsonObject error(String msg) {
		return result(0, msg);
	}

	// ---------------------------------------------------------------- code library and accounts

	private Object yk(String name, Req r) {
		switch (name) {
			case "token": {
				JsonObject o = new JsonObject();
				o.addProperty("token", token());
				o.addProperty("expires", System.currentTimeMillis() / 1000 + 7200);
				return o;
			}
			case "connect_types": {
				JsonObject o = seed.getAsJsonObject("connectTypes").deepCopy();
				o.addProperty("shopUrl", url(o.get("shopUrl").getAsString()));
				for (JsonElement e : o.getAsJsonArray("result")) {
					JsonObject c = e.getAsJsonObject();
					c.addProperty("picUrl", url(c.get("picUrl").getAsString()));
					c.addProperty("KJShopUrl", url(c.get("KJShopUrl").getAsString()));
					JsonObject help = c.getAsJsonObject("help");
					help.addProperty("desc_img", url(help.get("desc_img").getAsString()));
				}
				return o;
			}
			case "device_types": {
				JsonObject o = new JsonObject();
				o.add("allType", seed.getAsJsonArray("deviceTypes"));
				return o;
			}
			case "enter_params": {
				JsonArray out = new JsonArray();
				for (JsonObject rc : library.values()) {
					if (rc.get("be_rc_type").getAsString().equals(r.get("type"))) {
						JsonObject e = new JsonObject();
						e.addProperty("enterid", "_rc@" + r.get("type") + "@" + rc.get("name").getAsString() + "@" + rc.get("rid").getAsString());
						e.addProperty("name", rc.get("name").getAsString() + " " + rc.get("rmodel").getAsString());
						out.add(e);
					}
				}
				return out;
			}
			case "model_params":
				return modelParams(r);
			case "ads":
				return ads(r.get("pn"));
			case "system_init":
				return live("system_init", r);
			case "brands":
				return brands(r.getInt("type", 0));
			case "remote": {
				JsonObject rc = remoteById(r.get("rid"), r.getInt("zip", 0));
				return rc == null ? error("遥控器不存在") : rc;
			}
			case "remote_update": {
				JsonObject u = new JsonObject();
				u.addProperty("uid", r.get("uid"));
				u.addProperty("rid", r.get("rid"));
				u.addProperty("device_id", r.get("device_id"));
				u.add("rc_command", parseOr(r.get("rc_command")));
				state.getAsJsonArray("remoteUpdates").add(u);
				return result(1, r.get("rid"));
			}
			case "brand_remotes":
				return brandRemotes(r.getInt("bid", 0), r.getInt("type", 0), r.getInt("zip", 0), "1".equals(r.get("osm")));
			case "one_key_match":
				return oneKeyMatch(r.get("code"), r.getInt("tid", 0), r.getInt("bid", 0), r.get("key"));
			case "sms_code":
				return smsCode(r.get("area"), r.get("phone"));
			case "login_sms":
				return loginSms(r.get("area"), r.get("phone"), r.get("mac"));
			case "login_pwd":
				return loginPassword(account("phone", r.get("name")), r.get("password"));
			case "login_email":
				return loginPassword(account("email", r.get("email")), r.get("password"));
			case "reset_pwd":
				return resetPassword(r);
			case "set_pwd": {
				JsonObject acc = account("phone", r.get("phone"));
				if (acc == null || !r.get("auth").equals(acc.get("cookId").getAsString())) {
					return error("授权无效");
				}
				acc.addProperty("password", r.get("password"));
				acc.addProperty("setPsw", 1);
				return result(1, "密码已设置");
			}
			case "email_register":
				return emailRegister(r);
			case "email_reset": {
				if (account("email", r.get("email")) == null) {
					return error("邮箱未注册");
				}
				state.getAsJsonArray("resetMails").add(r.get("email"));
				return result(1, "重置邮件已发送");
			}
			case "giz_info": {
				JsonObject acc = account("uid", r.get("uid"));
				if (acc == null) {
					return error("用户不存在");
				}
				JsonObject o = new JsonObject();
				o.addProperty("username", "yk" + acc.get("uid").getAsString());
				o.addProperty("password", Integer.toHexString(acc.get("uid").getAsString().hashCode() ^ 0x5a5a5a5a));
				return o;
			}
			case "user_remotes":
				return userRemotes(r.get("uid"));
			case "user_remote_sync":
				return syncDevice(r);
			case "user_remote_rank":
				return rank(r.get("uid"), r.get("body"));
			case "user_remote_delete": {
				JsonObject d = device(r.get("uid"), r.get("device_id"));
				if (d == null) {
					return error("设备不存在");
				}
				state.getAsJsonArray("devices").remove(d);
				return result(1, r.get("device_id"));
			}
			case "scenes":
				return scenes(r.get("uid"));
			case "scene_sync":
				return syncScene(r);
			case "scene_delete": {
				JsonObject s = scene(r.get("uid"), r.get("id"));
				if (s == null) {
					return error("场景不存在");
				}
				state.getAsJsonArray("scenes").remove(s);
				return result(1, r.get("id"));
			}
			case "remotes_by_codes": {
				JsonArray out = new JsonArray();
				for (String cid : r.get("cid").split(",")) {
					JsonObject rc = remoteByCodeset(cid.trim(), r.getInt("zip", 0), r.getInt("type", 0));
					if (rc != null) {
						out.add(rc);
					}
				}
				return out;
			}
			case "places": {
				JsonObject o = new JsonObject();
				JsonArray list = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("places")) {
					JsonObject p = e.getAsJsonObject().deepCopy();
					p.addProperty("icon", url(p.get("icon").getAsString()));
					list.add(p);
				}
				o.add("list", list);
				return o;
			}
			case "genie": {
				JsonObject o = new JsonObject();
				JsonObject g = seed.getAsJsonObject("genie").getAsJsonObject(r.get("type"));
				if (g != null) {
					for (Map.Entry<String, JsonElement> e : g.entrySet()) {
						JsonObject kv = new JsonObject();
						kv.addProperty("key", e.getKey());
						kv.add("value", e.getValue());
						o.add(e.getKey(), kv);
					}
				}
				return o;
			}
			case "upload":
				return upload(r, false);
			case "upload_auth":
				return upload(r, true);
			case "tv_contents":
				return tvContents(r.getInt("cid", 0), r.getInt("appid", 0), r.getInt("page", 1), r.getInt("size", 20));
			case "action_log": {
				try {
					JsonArray logs = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(r.get("logs")),
							StandardCharsets.UTF_8)).getAsJsonArray();
					state.getAsJsonArray("stats").addAll(logs);
					return result(1, String.valueOf(logs.size()));
				} catch (RuntimeException e) {
					return error("日志格式错误");
				}
			}
			default:
				return error("unknown call " + name);
		}
	}

	private JsonElement parseOr(String s) {
		try {
			return JsonParser.parseString(s);
		} catch (RuntimeException e) {
			return gson.toJsonTree(s);
		}
	}

	/** enterid "_rc@type@brand@rid": the modules of the remote's type, keyed by the enterid. */
	private JsonObject modelParams(Req r) {
		String enterid = r.get("enterid").isEmpty() ? r.get("type") : r.get("enterid");
		String[] parts = enterid.split("@");
		String type = parts.length > 1 ? parts[1] : enterid;
		JsonObject o = new JsonObject();
		JsonArray mods = seed.getAsJsonObject("modelParams").getAsJsonArray(type);
		// standard modules: the channel guide for a set-top box, the content push for a network box
		String standard = "1".equals(type) ? "module_channel" : "10".equals(type) ? "module_content" : null;
		if (standard != null) {
			JsonObject s = new JsonObject();
			s.addProperty("mod_type", 1);
			s.addProperty("mod_name", standard);
			mods = mods == null ? new JsonArray() : mods.deepCopy();
			mods.add(s);
		}
		if (mods != null) {
			JsonArray list = new JsonArray();
			for (JsonElement e : mods) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				if (m.get("mod_type").getAsInt() == 2) {
					m.addProperty("mod_link", url(m.get("mod_link").getAsString()));
				}
				list.add(m);
			}
			o.add(enterid, list);
		}
		return o;
	}

	private JsonObject ads(String positions) {
		JsonObject o = new JsonObject();
		for (String pos : positions.split(",")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("ads")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("pos").getAsString().equals(pos.trim())) {
					JsonObject c = a.deepCopy();
					c.remove("pos");
					for (String k : new String[]{"ad_pic", "ad_pic_selected", "linkurl"}) {
						c.addProperty(k, url(c.get(k).getAsString()));
					}
					list.add(c);
				}
			}
			if (list.size() > 0) {
				o.add(pos.trim(), list);
			}
		}
		return o;
	}

	private JsonObject brands(int type) {
		JsonArray results = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("brands")) {
			JsonObject b = e.getAsJsonObject();
			for (JsonObject rc : library.values()) {
				if (rc.get("bid").getAsInt() == b.get("bid").getAsInt() && rc.get("be_rc_type").getAsInt() == type) {
					JsonObject res = new JsonObject();
					res.addProperty("bid", b.get("bid").getAsInt());
					res.addProperty("name", b.get("name").getAsString());
					res.addProperty("common", b.get("common").getAsInt());
					results.add(res);
					break;
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("results", results);
		return o;
	}

	private JsonArray brandRemotes(int bid, int type, int zip, boolean osm) {
		JsonArray out = new JsonArray();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject rc : library.values()) {
			if (rc.get("be_rc_type").getAsInt() == type && (bid == 0 || rc.get("bid").getAsInt() == bid)) {
				found.add(rc);
			}
		}
		if (osm) {
			found.sort((a, b) -> b.getAsJsonObject("keys").size() - a.getAsJsonObject("keys").size());
		}
		for (JsonObject rc : found) {
			JsonObject o = remoteJson(rc, zip);
			o.addProperty("rc_name", rc.get("rmodel").getAsString()); // the model's name in the list (rcModel)
			out.add(o);
		}
		return out;
	}

	private static int codeset(String rid) {
		try {
			return Integer.parseInt(rid);
		} catch (NumberFormatException e) {
			return Math.abs(rid.hashCode() % 1000000);
		}
	}

	/** A library remote as the app parses it, its key codes encoded for zip (1 Adv, 2 Ordy). */
	private JsonObject remoteJson(JsonObject rc, int zip) {
		if (zip != 1 && zip != 2) {
			zip = rc.get("zip").getAsInt();
		}
		String rid = rc.get("rid").getAsString();
		JsonObject o = new JsonObject();
		o.addProperty("rid", rid);
		o.addProperty("v", 1);
		o.addProperty("codeset", codeset(rid));
		o.addProperty("name", rc.get("name").getAsString());
		o.addProperty("rmodel", rc.get("rmodel").getAsString());
		o.addProperty("be_rc_type", rc.get("be_rc_type").getAsString());
		o.addProperty("be_rmodel", rc.get("rmodel").getAsString());
		o.addProperty("bid", rc.get("bid").getAsInt());
		o.addProperty("rdesc", rc.get("name").getAsString() + " " + rc.get("rmodel").getAsString());
		o.addProperty("order_no", 0);
		o.addProperty("shared_link", SHARE + codeset(rid));
		o.addProperty("zip", zip);
		o.addProperty("encode", zip);
		o.addProperty("ui", rc.has("ui") ? rc.get("ui").getAsInt() : 0);
		JsonObject cmd = new JsonObject();
		int order = 0;
		for (Map.Entry<String, JsonElement> k : rc.getAsJsonObject("keys").entrySet()) {
			JsonObject key = k.getValue().getAsJsonObject();
			JsonObject out = new JsonObject();
			out.addProperty("kn", key.get("kn").getAsString());
			out.addProperty("src", IrCodes.encode(key.get("plain").getAsString(), zip));
			out.addProperty("short", "");
			out.addProperty("order", order++);
			out.addProperty("tip", "");
			out.addProperty("group", "");
			cmd.add(k.getKey(), out);
		}
		o.add("rc_command", cmd);
		return o;
	}

	private JsonObject upload(String id) {
		for (JsonElement e : state.getAsJsonArray("uploads")) {
			if (e.getAsJsonObject().get("rid").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A learned (uploaded) remote as the app parses it; its codes as they were uploaded. */
	private JsonObject learnedJson(JsonObject up) {
		JsonObject o = new JsonObject();
		String rid = up.get("rid").getAsString();
		int zip = 2;
		JsonObject cmd = new JsonObject();
		int order = 0;
		for (Map.Entry<String, JsonElement> k : up.getAsJsonObject("keys").entrySet()) {
			JsonObject key = k.getValue().getAsJsonObject();
			zip = key.has("encode") ? key.get("encode").getAsInt() : zip;
			JsonObject out = new JsonObject();
			out.addProperty("kn", k.getKey());
			out.addProperty("src", key.get("code").getAsString());
			out.addProperty("order", ++order);
			cmd.add(k.getKey(), out);
		}
		o.addProperty("rid", rid);
		o.addProperty("v", 1);
		o.addProperty("codeset", codeset(rid));
		o.addProperty("name", up.get("brand").getAsString());
		o.addProperty("rmodel", up.get("rc_model").getAsString());
		o.addProperty("be_rc_type", up.get("be_rc_type").getAsString());
		o.addProperty("bid", up.get("bid").getAsInt());
		o.addProperty("ui", up.get("ui").getAsInt());
		o.addProperty("shared_link", SHARE + rid);
		o.addProperty("zip", zip);
		o.addProperty("encode", zip);
		o.addProperty("rc_command_type", "2");
		o.addProperty("remote_control_id", codeset(rid));
		o.add("rc_command", cmd);
		return o;
	}

	private JsonObject remoteById(String rid, int zip) {
		JsonObject rc = library.get(rid);
		if (rc != null) {
			return remoteJson(rc, zip);
		}
		JsonObject up = upload(rid);
		return up == null ? null : learnedJson(up);
	}

	/** QR codes carry code-set numbers; type 1 looks among the learned remotes first. */
	private JsonObject remoteByCodeset(String cid, int zip, int type) {
		if (type == 1 && upload(cid) != null) {
			return learnedJson(upload(cid));
		}
		for (JsonObject rc : library.values()) {
			if (String.valueOf(codeset(rc.get("rid").getAsString())).equals(cid)) {
				return remoteJson(rc, zip);
			}
		}
		JsonObject up = upload(cid);
		return up == null ? null : learnedJson(up);
	}

	/**
	 * The learned signal is compared with the library's code of key cmpKey of every remote of the
	 * type (and brand, when given). None: code 10001. One: sm 1. Several: sm 0, the user picks.
	 */
	private JsonObject oneKeyMatch(String code, int tid, int bid, String cmpKey) {
		List<int[]> learned = IrCodes.readings(code);
		JsonArray rs = new JsonArray();
		for (JsonObject rc : library.values()) {
			if (rc.get("be_rc_type").getAsInt() != tid || (bid != 0 && rc.get("bid").getAsInt() != bid)) {
				continue;
			}
			JsonObject key = rc.getAsJsonObject("keys").getAsJsonObject(cmpKey);
			if (key == null || !IrCodes.matches(learned, key.get("plain").getAsString())) {
				continue;
			}
			JsonObject full = remoteJson(rc, 0);
			JsonObject m = new JsonObject();
			m.addProperty("rid", full.get("rid").getAsString());
			m.addProperty("name", full.get("name").getAsString());
			m.addProperty("rmodel", full.get("rmodel").getAsString());
			m.addProperty("be_rc_type", full.get("be_rc_type").getAsString());
			m.addProperty("zip", full.get("zip").getAsInt());
			m.add("rc_command", full.get("rc_command"));
			rs.add(m);
		}
		JsonObject o = new JsonObject();
		if (rs.size() == 0) {
			o.addProperty("code", 10001);
			o.addProperty("rid", "");
			o.addProperty("next_cmp_key", cmpKey);
			o.addProperty("ret_msg", "未匹配到遥控器");
			return o;
		}
		o.addProperty("sm", rs.size() == 1 ? 1 : 0);
		o.add("rs", rs);
		return o;
	}

	// accounts

	private JsonObject account(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonElement e : state.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (a.has(field) && value.equalsIgnoreCase(a.get(field).getAsString())) {
				return a;
			}
		}
		return null;
	}

	private JsonObject newAccount() {
		JsonObject a = new JsonObject();
		a.addProperty("uid", String.valueOf(10001 + state.getAsJsonArray("accounts").size()));
		a.addProperty("cookId", token());
		a.addProperty("setPsw", 0);
		state.getAsJsonArray("accounts").add(a);
		return a;
	}

	private JsonObject userInfo(JsonObject a) {
		a.addProperty("cookId", token());
		JsonObject u = new JsonObject();
		u.addProperty("uid", a.get("uid").getAsString());
		u.addProperty("cookId", a.get("cookId").getAsString());
		String name = a.has("phone") ? a.get("phone").getAsString() : a.get("email").getAsString();
		u.addProperty("userName", name);
		u.addProperty("nickname", a.has("nickname") ? a.get("nickname").getAsString() : name);
		u.addProperty("face", base + "/files/face_" + a.get("uid").getAsString() + ".png");
		u.addProperty("password", a.has("password") ? a.get("password").getAsString() : "");
		u.addProperty("setPsw", a.get("setPsw").getAsInt());
		return u;
	}

	private JsonObject smsCode(String area, String phone) {
		if (!phone.matches("[0-9]{5,15}")) {
			return error("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.getAsJsonObject("smsCodes").addProperty(area + "-" + phone, code);
		return result(1, "验证码已发送");
	}

	private boolean takeSmsCode(String area, String phone, String code) {
		JsonObject codes = state.getAsJsonObject("smsCodes");
		JsonElement issued = codes.get(area + "-" + phone);
		if (issued == null || !issued.getAsString().equals(code)) {
			return false;
		}
		codes.remove(area + "-" + phone);
		return true;
	}

	private JsonObject loginSms(String area, String phone, String code) {
		if (!takeSmsCode(area, phone, code)) {
			return error("验证码错误");
		}
		JsonObject a = account("phone", phone);
		if (a == null) {
			a = newAccount();
			a.addProperty("phone", phone);
			a.addProperty("area", area);
		}
		return userInfo(a);
	}

	private JsonObject loginPassword(JsonObject a, String password) {
		if (a == null || !a.has("password") || !a.get("password").getAsString().equals(password)) {
			JsonObject o = new JsonObject();
			o.addProperty("error", "用户名或密码错误");
			return o;
		}
		return userInfo(a);
	}

	private JsonObject resetPassword(Req r) {
		JsonObject a = account("phone", r.get("phone"));
		if (a == null) {
			return error("手机号未注册");
		}
		if (!takeSmsCode(r.get("area"), r.get("phone"), r.get("mac"))) {
			return error("验证码错误");
		}
		a.addProperty("password", r.get("password"));
		a.addProperty("setPsw", 1);
		return result(1, "密码已修改");
	}

	private JsonObject emailRegister(Req r) {
		String email = r.get("email");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return error("邮箱格式不正确");
		}
		if (account("email", email) != null) {
			return error("邮箱已注册");
		}
		if (r.get("password").length() < 6) {
			return error("密码至少6位");
		}
		JsonObject a = newAccount();
		a.addProperty("email", email);
		a.addProperty("nickname", r.get("nickname"));
		a.addProperty("password", r.get("password"));
		a.addProperty("setPsw", 1);
		return result(1, a.get("uid").getAsString());
	}

	// remotes and scenes of a user

	private JsonObject device(String uid, String deviceId) {
		for (JsonElement e : state.getAsJsonArray("devices")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("uid").getAsString().equals(uid) && d.get("device_id").getAsString().equals(deviceId)) {
				return d;
			}
		}
		return null;
	}

	private JsonElement userRemotes(String uid) {
		if (account("uid", uid) == null) {
			return error("用户不存在");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : state.getAsJsonArray("devices")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort((a, b) -> a.get("order_no").getAsInt() - b.get("order_no").getAsInt());
		JsonArray out = new JsonArray();
		for (JsonObject d : mine) {
			JsonObject rc = remoteById(d.get("rc_id").getAsString(), 0);
			JsonObject o = rc == null ? new JsonObject() : rc;
			for (Map.Entry<String, JsonElement> f : d.entrySet()) {
				o.add(f.getKey(), f.getValue());
			}
			if (!"2".equals(d.get("rc_command_type").getAsString())) {
				o.remove("remote_control_id");
			} else {
				o.addProperty("remote_control_id", codeset(d.get("rc_id").getAsString()));
			}
			out.add(o);
		}
		return out;
	}

	/** device_id "0" (or unknown) adds the remote to the user's cloud list, otherwise updates it. */
	private JsonObject syncDevice(Req r) {
		String uid = r.get("uid");
		if (account("uid", uid) == null) {
			return error("用户不存在");
		}
		String rcId = r.get("rc_id");
		if (remoteById(rcId, 0) == null) {
			return error("遥控器不存在");
		}
		JsonObject d = device(uid, r.get("device_id"));
		if (d == null) {
			d = new JsonObject();
			d.addProperty("device_id", "cd" + (++nextId));
			d.addProperty("uid", uid);
			int order = 0;
			for (JsonElement e : state.getAsJsonArray("devices")) {
				if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
					order = Math.max(order, e.getAsJsonObject().get("order_no").getAsInt());
				}
			}
			d.addProperty("order_no", order + 1);
			state.getAsJsonArray("devices").add(d);
		}
		d.addProperty("rc_id", rcId);
		for (String k : new String[]{"rc_name", "ir_device_id", "rc_command_type", "provider", "sub_type"}) {
			d.addProperty(k, r.get(k));
		}
		d.addProperty("ir_device_type", r.getInt("ir_device_type", 0));
		d.addProperty("zone", r.getInt("zone", 0));
		return result(1, d.get("device_id").getAsString());
	}

	private JsonObject rank(String uid, String body) {
		JsonArray order;
		try {
			order = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8))
					.getAsJsonArray();
		} catch (RuntimeException e) {
			return error("排序数据错误");
		}
		int n = 0;
		for (JsonElement e : order) {
			JsonObject item = e.getAsJsonObject();
			JsonObject d = device(uid, item.get("device_id").getAsString());
			if (d != null) {
				d.addProperty("order_no", item.get("order_no").getAsInt());
				n++;
			}
		}
		return result(1, String.valueOf(n));
	}

	private JsonObject scene(String uid, String id) {
		for (JsonElement e : state.getAsJsonArray("scenes")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("uid").getAsString().equals(uid) && s.get("id").getAsString().equals(id)) {
				return s;
			}
		}
		return null;
	}

	private JsonObject scenes(String uid) {
		JsonArray list = new JsonArray();
		for (JsonElement e : state.getAsJsonArray("scenes")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("uid").getAsString().equals(uid)) {
				JsonObject c = s.deepCopy();
				c.remove("uid");
				list.add(c);
			}
		}
		JsonObject o = new JsonObject();
		o.add("result", list);
		return o;
	}

	private JsonObject syncScene(Req r) {
		String uid = r.get("uid");
		if (account("uid", uid) == null) {
			return error("用户不存在");
		}
		JsonObject s = scene(uid, r.get("id"));
		if (s == null) {
			s = new JsonObject();
			s.addProperty("id", String.valueOf(++nextId));
			s.addProperty("uid", uid);
			state.getAsJsonArray("scenes").add(s);
		}
		for (String k : new String[]{"name", "cmds", "category_id", "app_id"}) {
			s.addProperty(k, r.get(k));
		}
		return result(1, s.get("id").getAsString());
	}

	/**
	 * A learned remote: rc_command is Base64 of {key: {encode, src}} with src AES-encrypted by the
	 * app; an rc_id or remote_control_id of an earlier upload updates it. With auth, a valid
	 * invite code is required.
	 */
	private JsonObject upload(Req r, boolean auth) {
		if (auth && inviteCode(r.get("auth_code")) == null) {
			return error("授权码错误");
		}
		JsonObject keys;
		try {
			keys = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.get("rc_command")),
					StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			return error("按键数据错误");
		}
		if (keys.size() == 0) {
			return error("没有按键");
		}
		JsonObject up = upload(r.get("remote_control_id"));
		boolean isNew = up == null; // a new upload is listed once it is whole (clients poll the list)
		if (isNew) {
			up = new JsonObject();
			up.addProperty("rid", String.valueOf(++nextId));
		}
		JsonObject stored = up.has("keys") ? up.getAsJsonObject("keys") : new JsonObject();
		for (Map.Entry<String, JsonElement> k : keys.entrySet()) {
			JsonObject in = k.getValue().getAsJsonObject();
			JsonObject key = new JsonObject();
			key.addProperty("encode", in.has("encode") ? in.get("encode").getAsInt() : 2);
			key.addProperty("code", AppAes.decrypt(in.get("src").getAsString()));
			stored.add(k.getKey(), key);
		}
		up.add("keys", stored);
		if (!up.has("be_rc_type")) {
			up.addProperty("be_rc_type", "2");
			up.addProperty("bid", 0);
			up.addProperty("ui", 0);
			up.addProperty("rc_model", "");
			up.addProperty("brand", "");
		}
		if (r.get("brand").isEmpty() && !r.get("rc_name").isEmpty()) {
			r.params.put("brand", r.get("rc_name"));
		}
		for (String k : new String[]{"be_rc_type", "rc_model", "brand", "rc_id", "ir_device_id", "ir_device_type",
				"be_rc_model", "rc_name", "auth_code", "f", "m", "c"}) {
			if (!r.get(k).isEmpty()) {
				up.addProperty(k, r.get(k));
			}
		}
		for (String k : new String[]{"bid", "ui"}) {
			if (!r.get(k).isEmpty()) {
				up.addProperty(k, r.getInt(k, 0));
			}
		}
		JsonArray files = new JsonArray();
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			CRC32 crc = new CRC32();
			crc.update(f.getValue());
			JsonObject file = new JsonObject();
			file.addProperty("name", f.getKey());
			file.addProperty("size", f.getValue().length);
			file.addProperty("crc", Long.toHexString(crc.getValue()));
			files.add(file);
		}
		if (files.size() > 0) {
			up.add("files", files);
		}
		if (isNew) {
			state.getAsJsonArray("uploads").add(up);
		}
		return result(1, up.get("rid").getAsString());
	}

	private JsonObject inviteCode(String code) {
		for (JsonElement e : seed.getAsJsonArray("inviteCodes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("code").getAsString().equalsIgnoreCase(code.trim())) {
				return c;
			}
		}
		return null;
	}

	private JsonArray tvContents(int cid, int appid, int page, int size) {
		JsonArray all = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("tvContents")) {
			if ((cid == 0 || e.getAsJsonObject().get("cid").getAsInt() == cid) // 0: every category
					&& (appid == 0 || e.getAsJsonObject().get("appid").getAsInt() == appid)) { // 0: every TV app
				JsonObject c = e.getAsJsonObject().deepCopy();
				JsonObject thumb = new JsonObject();
				thumb.addProperty("thumb_url", base + "/files/thumb_" + c.get("vid").getAsInt() + ".png");
				c.add("thumb_img", thumb);
				c.addProperty("baidu_url", base + "/pages/video/" + c.get("vid").getAsInt());
				JsonObject app = new JsonObject();
				app.addProperty("app_name", "TV player");
				app.addProperty("package_name", "standin.tv.player");
				app.addProperty("play_url", c.get("baidu_url").getAsString());
				c.add("tv_app", app);
				all.add(c);
			}
		}
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	// ---------------------------------------------------------------- TV guide

	private Object live(String name, Req r) {
		switch (name) {
			case "channels": {
				JsonArray out = new JsonArray();
				String keyword = r.get("keyword").toLowerCase(Locale.ROOT);
				List<String> ids = r.get("ids").isEmpty() ? null : List.of(r.get("ids").split(","));
				for (JsonElement e : seed.getAsJsonArray("channels")) {
					JsonObject c = e.getAsJsonObject();
					boolean take;
					if (!keyword.isEmpty()) {
						take = c.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
								|| c.get("alias").getAsString().contains(keyword);
					} else if (ids != null) {
						take = ids.contains(c.get("id").getAsString());
					} else {
						take = c.get("areaId").getAsString().equals(r.get("area").isEmpty() ? "0" : r.get("area"));
					}
					if (take) {
						out.add(channel(c));
					}
				}
				return out;
			}
			case "now_playing": {
				JsonArray out = new JsonArray();
				int tag = r.getInt("tag", 0);
				List<String> ids = r.get("ids").isEmpty() ? null : List.of(r.get("ids").split(","));
				for (JsonElement e : seed.getAsJsonArray("channels")) {
					JsonObject c = e.getAsJsonObject();
					String n = c.get("name").getAsString();
					boolean cctv = n.startsWith("CCTV");
					boolean star = n.contains("卫视");
					boolean local = c.get("areaId").getAsInt() > 0;
					// The guide's tags: 1 CCTV, 2 satellite, 3 local, 4 other, 5 HD.
					boolean take = ids != null ? ids.contains(c.get("id").getAsString())
							: tag == 1 ? cctv : tag == 2 ? star : tag == 3 ? local
							: tag == 4 ? !cctv && !star && !local : tag == 5 && c.get("hd").getAsBoolean();
					if (take) {
						out.add(channel(c));
					}
				}
				return out;
			}
			case "guessing": {
				JsonArray out = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("guessing")) {
					JsonObject g = e.getAsJsonObject().deepCopy();
					g.addProperty("img", url(g.get("img").getAsString()));
					g.addProperty("links", url(g.get("links").getAsString()));
					out.add(g);
				}
				return out;
			}
			case "recommend": {
				JsonArray out = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("recommend")) {
					JsonObject s = e.getAsJsonObject();
					if (s.get("catid").getAsInt() == r.getInt("catid", 0)) {
						JsonObject o = new JsonObject();
						o.addProperty("id", s.get("id").getAsInt());
						o.addProperty("lanmuName", s.get("lanmuName").getAsString());
						o.addProperty("currColumnName", s.get("currColumnName").getAsString());
						o.addProperty("currColumnTime", s.get("currColumnTime").getAsString());
						JsonArray imgs = new JsonArray();
						JsonObject img = new JsonObject();
						img.addProperty("imgTag", 1);
						img.addProperty("imgBig", url(s.get("img").getAsString()));
						imgs.add(img);
						o.add("currColumnImg", imgs);
						out.add(o);
					}
				}
				return out;
			}
			case "system_init": {
				JsonObject sys = seed.getAsJsonObject("system");
				JsonObject o = new JsonObject();
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				f.setTimeZone(ZONE);
				o.addProperty("serviceTime", f.format(new Date()));
				o.addProperty("lanmuId", sys.get("lanmuId").getAsString());
				o.add("ftpUser", sys.get("ftpUser"));
				o.addProperty("status", sys.get("status").getAsString());
				o.addProperty("configUrl", base + "/files/driver_config.json");
				JsonElement shopName = state.getAsJsonObject("bindings").get("device:" + r.get("device"));
				if (shopName != null && seed.getAsJsonObject("shops").has(shopName.getAsString())) {
					JsonObject shop = seed.getAsJsonObject("shops").getAsJsonObject(shopName.getAsString()).deepCopy();
					for (String k : new String[]{"shopUrl", "shopLogo", "helpUrl", "bgPic", "eqshowUrl"}) {
						shop.addProperty(k, url(shop.get(k).getAsString()));
					}
					o.add("shop", shop);
				}
				return o;
			}
			case "system_about": {
				JsonObject o = new JsonObject();
				o.addProperty("appAbout", seed.getAsJsonObject("system").get("appAbout").getAsString());
				return o;
			}
			case "lanmu_channel": {
				JsonObject l = lanmu(r.getInt("id", 0));
				return l == null ? null : l.get("channelId").getAsString();
			}
			case "lanmu": {
				JsonObject l = lanmu(r.getInt("id", 0));
				if (l == null) {
					return null;
				}
				JsonObject o = l.deepCopy();
				o.remove("channelId");
				o.addProperty("img", url(o.get("img").getAsString()));
				return o;
			}
			case "operators": {
				JsonArray out = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("providers")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("areaId").getAsString().equals(r.get("area_id"))) {
						JsonObject o = new JsonObject();
						o.addProperty("name", p.get("name").getAsString());
						o.addProperty("bid", library.get(p.get("rid").getAsString()).get("bid").getAsInt());
						out.add(o);
					}
				}
				return out;
			}
			case "programs":
				return programs(r.getInt("channel_id", 0));
			case "provider_remotes": {
				JsonArray out = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("providers")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("name").getAsString().equals(r.get("provider"))
							&& (r.get("city").isEmpty() || r.get("city").equals("-1") || p.get("areaId").getAsString().equals(r.get("city")))) {
						JsonObject rc = remoteById(p.get("rid").getAsString(), 0);
						rc.addProperty("provider", p.get("name").getAsString());
						out.add(rc);
					}
				}
				return out;
			}
			case "area": {
				String city = r.get("name");
				JsonObject best = null;
				for (JsonElement e : seed.getAsJsonArray("areas")) {
					JsonObject a = e.getAsJsonObject();
					String n = a.get("areaName").getAsString();
					String stem = n.endsWith("市") || n.endsWith("省") ? n.substring(0, n.length() - 1) : n;
					if (city.startsWith(stem) && (best == null || a.get("areaParent").getAsInt() != 0)) {
						best = a;
					}
				}
				return best;
			}
			case "business_auth":
				return businessAuth(r.get("auth_code"), r.get("auth_name"), r.get("device"));
			case "user_info": {
				JsonObject a = account("cookId", r.get("cookie"));
				if (a == null) {
					a = account("uid", r.get("cookie"));
				}
				if (a == null) {
					return null;
				}
				JsonObject o = new JsonObject();
				for (String k : new String[]{"nickname", "phone", "email", "truename", "address", "postcode"}) {
					o.addProperty(k, a.has(k) ? a.get(k).getAsString() : "");
				}
				return o;
			}
			case "user_info_update": {
				JsonObject a = account("cookId", r.get("cookie"));
				if (a == null) {
					a = account("uid", r.get("cookie"));
				}
				if (a == null) {
					return result(0, "请重新登录");
				}
				for (String k : new String[]{"nickname", "phone", "email", "truename", "address", "postcode"}) {
					if (r.params.containsKey(k)) {
						a.addProperty(k, r.get(k));
					}
				}
				return result(1, "保存成功");
			}
			case "start_images": {
				JsonArray out = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("startImages")) {
					JsonObject i = e.getAsJsonObject();
					if (i.get("type").getAsString().equals(r.get("type"))) {
						JsonObject o = new JsonObject();
						o.addProperty("picUrl", url(i.get("picUrl").getAsString()));
						o.addProperty("link", url(i.get("link").getAsString()));
						out.add(o);
					}
				}
				return out;
			}
			case "version": {
				int code = r.getInt("code", 0);
				JsonObject newest = null;
				for (JsonElement e : seed.getAsJsonArray("versions")) {
					JsonObject v = e.getAsJsonObject();
					if (v.get("code").getAsInt() > code && (newest == null || v.get("code").getAsInt() > newest.get("code").getAsInt())) {
						newest = v;
					}
				}
				JsonObject o = new JsonObject();
				if (newest == null) {
					o.addProperty("url", "");
					o.addProperty("code", code);
					return o;
				}
				o.addProperty("url", base + "/files/" + newest.get("apk").getAsString());
				o.addProperty("code", newest.get("code").getAsInt());
				o.addProperty("version", newest.get("version").getAsString());
				o.addProperty("desc", newest.get("desc").getAsString());
				o.addProperty("force_update", newest.get("force_update").getAsInt());
				return o;
			}
			default:
				return null;
		}
	}

	private JsonObject lanmu(int id) {
		for (JsonElement e : seed.getAsJsonArray("lanmu")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A channel with what is on now and next, from the programme table at the time of asking. */
	private JsonObject channel(JsonObject c) {
		int id = c.get("id").getAsInt();
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", c.get("name").getAsString());
		o.addProperty("alias", c.get("alias").getAsString());
		o.addProperty("icon", base + "/files/channel_" + id + ".png");
		o.addProperty("control", c.get("control").getAsInt());
		o.addProperty("areaId", c.get("areaId").getAsInt());
		o.addProperty("provider", c.get("provider").getAsString());
		o.addProperty("hd", c.get("hd").getAsBoolean());
		o.addProperty("and_play_url", base + "/pages/live/" + id);
		JsonObject progs = seed.getAsJsonObject("programmes");
		JsonArray table = progs.has(String.valueOf(id)) ? progs.getAsJsonArray(String.valueOf(id)) : progs.getAsJsonArray("default");
		Calendar now = Calendar.getInstance(ZONE);
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int cur = 0;
		for (int i = 0; i < table.size(); i++) {
			if (minutes(table.get(i).getAsJsonArray().get(0).getAsString()) <= minute) {
				cur = i;
			}
		}
		JsonArray now0 = table.get(cur).getAsJsonArray();
		JsonArray next = table.get((cur + 1) % table.size()).getAsJsonArray();
		o.addProperty("pid", id * 100 + cur + 1);
		o.addProperty("epgId", id * 100 + cur + 1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);
		day.setTimeZone(ZONE);
		String today = day.format(now.getTime());
		now.add(Calendar.DATE, 1);
		String nextDay = cur + 1 < table.size() ? today : day.format(now.getTime());
		o.addProperty("currTime", today + now0.get(0).getAsString() + ":00");
		o.addProperty("currTitle", now0.get(1).getAsString());
		o.addProperty("currDuration", now0.get(2).getAsInt());
		o.addProperty("nextTime", nextDay + next.get(0).getAsString() + ":00");
		o.addProperty("nextTitle", next.get(1).getAsString());
		JsonArray plays = new JsonArray();
		JsonObject play = new JsonObject();
		play.addProperty("title", now0.get(1).getAsString());
		play.addProperty("styleImg", base + "/files/poster_" + (id * 100 + cur + 1) + ".png");
		plays.add(play);
		o.add("channleNowPlays", plays);
		return o;
	}

	/** Today's programme table of the channel; the one on now is marked playing. */
	private JsonArray programs(int id) {
		JsonObject progs = seed.getAsJsonObject("programmes");
		JsonArray table = progs.has(String.valueOf(id)) ? progs.getAsJsonArray(String.valueOf(id)) : progs.getAsJsonArray("default");
		Calendar now = Calendar.getInstance(ZONE);
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);
		day.setTimeZone(ZONE);
		JsonArray out = new JsonArray();
		for (int i = 0; i < table.size(); i++) {
			JsonArray slot = table.get(i).getAsJsonArray();
			int start = minutes(slot.get(0).getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("id", id * 100 + i + 1);
			o.addProperty("channelId", id);
			o.addProperty("programName", slot.get(1).getAsString());
			o.addProperty("programPlayTime", day.format(now.getTime()) + slot.get(0).getAsString() + ":00");
			o.addProperty("playing", start <= minute && minute < start + slot.get(2).getAsInt());
			out.add(o);
		}
		return out;
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	/** 1: accepted (now bound to the device); 0: unknown code; -1: bound to another device. */
	private JsonObject businessAuth(String code, String name, String device) {
		JsonObject found = null;
		for (JsonElement e : seed.getAsJsonArray("inviteCodes")) {
			JsonObject c = e.getAsJsonObject();
			if ((!code.isEmpty() && c.get("code").getAsString().equalsIgnoreCase(code.trim()))
					|| (!name.isEmpty() && c.get("name").getAsString().equals(name.trim()))) {
				found = c;
			}
		}
		int status;
		JsonObject bindings = state.getAsJsonObject("bindings");
		if (found == null) {
			status = 0;
		} else {
			String key = "code:" + found.get("code").getAsString();
			JsonElement bound = bindings.get(key);
			if (bound != null && !bound.getAsString().equals(device)) {
				status = -1;
			} else {
				bindings.addProperty(key, device);
				bindings.addProperty("device:" + device, found.get("name").getAsString());
				status = 1;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	// ---------------------------------------------------------------- Gizwits OpenAPI schedulers

	private void gizwits(Req r) throws IOException {
		String[] p = r.path.substring("/app/devices/".length()).split("/");
		// Only checks that the application-id and user-token headers are present, so any non-empty
		// values pass. The Gizwits OpenAPI, by contrast, rejects a user token it did not issue.
		if (r.header("X-Gizwits-Application-Id").isEmpty() || r.header("X-Gizwits-User-token").isEmpty()) {
			send(r.exchange, 400, "{\"error_code\":9004,\"error_message\":\"token invalid\"}", "application/json");
			return;
		}
		if (p.length < 2 || !p[1].equals("scheduler")) {
			send(r.exchange, 404, "{\"error_message\":\"not found\"}", "application/json");
			return;
		}
		JsonObject schedules = state.getAsJsonObject("schedules");
		if (!schedules.has(p[0])) {
			schedules.add(p[0], new JsonObject());
		}
		JsonObject device = schedules.getAsJsonObject(p[0]);
		if (p.length == 2 && r.method.equals("POST")) {
			JsonObject task = JsonParser.parseString(r.body).getAsJsonObject();
			String id = token().substring(0, 16);
			task.addProperty("id", id);
			device.add(id, task);
			send(r.exchange, 201, "{\"id\":\"" + id + "\"}", "application/json");
		} else if (p.length == 2 && r.method.equals("GET")) {
			JsonArray list = new JsonArray();
			for (Map.Entry<String, JsonElement> e : device.entrySet()) {
				list.add(e.getValue());
			}
			send(r.exchange, 200, gson.toJson(list), "application/json");
		} else if (p.length == 3 && device.has(p[2]) && r.method.equals("PUT")) {
			JsonObject task = JsonParser.parseString(r.body).getAsJsonObject();
			task.addProperty("id", p[2]);
			device.add(p[2], task);
			send(r.exchange, 200, "{\"id\":\"" + p[2] + "\"}", "application/json");
		} else if (p.length == 3 && device.has(p[2]) && r.method.equals("DELETE")) {
			device.remove(p[2]);
			send(r.exchange, 200, "{}", "application/json");
		} else {
			send(r.exchange, 404, "{\"error_code\":9024,\"error_message\":\"scheduler not found\"}", "application/json");
		}
	}

	// ---------------------------------------------------------------- files

	private void file(HttpExchange ex, String name) throws IOException {
		if (name.endsWith(".png")) {
			send(ex, 200, Png.solid(64, 64, 0xFF000000 | (name.hashCode() & 0xFFFFFF)), "image/png");
		} else if (name.equals("driver_config.json")) {
			send(ex, 200, gson.toJson(seed.get("driverConfig")), "application/json");
		} else if (name.endsWith(".apk")) {
			send(ex, 200, ("stand-in package " + name).getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
		} else {
			send(ex, 404, "{\"error\":\"not found\"}", "application/json");
		}
	}
}
