// Stand-in for the app's cloud servers (the health API behind the url_perfix preference, the hospital
// server of APP.HOSPITAL_URL, the product-registration service, the language site and a user's own
// result server): a loopback HTTP or HTTPS server (com.sun.net.httpserver, 127.0.0.1, ephemeral port)
// that answers from its own state: users it creates on /users/_v1 and /hcm/user/{card}, data posted
// for them under a token it issued, backup accounts, registered customers, language packs it holds
// and results posted to it.
package devices.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

public class CloudServer {
	public final HttpServer http;
	private final boolean https;
	private final byte[] secret = "stand-in signing key".getBytes(StandardCharsets.UTF_8);

	/** Users by id: the request fields that created them. */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
	/** Readings posted for each user id. */
	public final Map<String, List<JSONObject>> data = new ConcurrentHashMap<>();
	/** Backup accounts by id: {"password", "firstName", "lastName", "gender", "height"}. */
	public final Map<String, JSONObject> backups = new ConcurrentHashMap<>();
	/** Registered customers by e-mail: element name to text. */
	public final Map<String, Map<String, String>> customers = new ConcurrentHashMap<>();
	/** Device model names the registration service knows. */
	public final List<String> models = new ArrayList<>();
	/** Language packs: code to {name, mode, flag png bytes, voice files (name to bytes), date}. */
	public final Map<String, Object[]> langs = new LinkedHashMap<>();
	/** Bodies posted to /result (a user's own result server). */
	public final List<String> results = new ArrayList<>();
	/** Push pairs by id: {id, secret, code, target {name, model, token}, source {name, model} once paired}. */
	public final Map<String, JSONObject> pairs = new ConcurrentHashMap<>();
	/** Push notifications posted, each with the pair id it was posted under. */
	public final List<JSONObject> notifications = new ArrayList<>();
	/** Every request line seen, "METHOD path". */
	public final List<String> requests = new ArrayList<>();

	private CloudServer(boolean https) throws Exception {
		this.https = https;
		InetSocketAddress at = new InetSocketAddress("127.0.0.1", 0);
		if (https) {
			HttpsServer s = HttpsServer.create(at, 0);
			s.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			http = s;
		} else http = HttpServer.create(at, 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static CloudServer start() throws Exception {
		return new CloudServer(false);
	}

	/**
	 * HTTPS with a key made at the first start in this JVM; the JVM's TLS clients (HttpsURLConnection and the
	 * default trust store) trust it, as a device would trust a CA.
	 */
	public static CloudServer startHttps() throws Exception {
		return new CloudServer(true);
	}

	public String url() {
		return (https ? "https" : "http") + "://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private SSLContext selfSigned() throws Exception {
		File ks = new File(System.getProperty("devices.server.key", ""));
		if (!ks.isFile()) { // one key for the JVM, as TLS clients keep the trust they first load
			ks = File.createTempFile("cloud", ".p12");
			ks.delete();
			ks.deleteOnExit();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
					ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit", "-alias", "s",
					"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			p.waitFor();
			System.setProperty("devices.server.key", ks.getPath());
			// the JVM's default trust, which clients that make their own TLS context (Apache HttpClient) load
			System.setProperty("javax.net.ssl.trustStore", ks.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		return server;
	}

	// --- state the tests may set up, as an operator of the server would ---

	public void addBackup(String id, String password, String firstName, String lastName, int gender, float height) {
		backups.put(id, new JSONObject(Map.of("password", password, "firstName", firstName, "lastName", lastName,
				"gender", gender, "height", height)));
	}

	public void addLanguage(String code, String name, String mode, byte[] flag, Map<String, byte[]> voices, String date) {
		langs.put(code, new Object[]{name, mode, flag, voices, date});
	}

	// --- requests ---

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		synchronized (requests) {
			requests.add(method + " " + path);
		}
		String[] seg = path.substring(1).split("/");
		try {
			if (method.equals("POST") && path.equals("/users/_v1")) {
				JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
				reply(ex, 200, ok(token(newUser(req.optString("cardId", req.optString("rocId")), req))));
			} else if (method.equals("GET") && seg.length == 3 && seg[0].equals("hcm") && seg[1].equals("user")) {
				JSONObject req = new JSONObject();
				for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
					String[] p = kv.split("=", 2);
					if (p.length == 2) req.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
				}
				req.put("cardId", seg[2]);
				reply(ex, 200, ok(token(newUser(seg[2], req))));
			} else if (method.equals("POST") && seg.length == 3 && seg[0].equals("users") && seg[2].equals("data")) {
				postData(ex, seg[1], new String(body, StandardCharsets.UTF_8));
			} else if (method.equals("POST") && path.equals("/backup/_v1")) {
				JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
				JSONObject b = backups.get(req.optString("id"));
				if (b == null || !b.getString("password").equals(req.optString("password")))
					reply(ex, 200, new JSONObject().put("status", "ERROR").toString());
				else {
					JSONObject d = new JSONObject(b.toString());
					d.remove("password");
					reply(ex, 200, new JSONObject().put("status", "OK").put("data", d).toString());
				}
			} else if (method.equals("GET") && seg.length == 2 && seg[0].equals("cards")) {
				JSONObject u = users.get(seg[1]);
				reply(ex, u == null ? 404 : 200, u == null ? "" : new JSONObject().put("status", "OK").put("data", u).toString());
			} else if (method.equals("POST") && seg.length == 2 && seg[0].equals("registration")) {
				registration(ex, seg[1], body);
			} else if (method.equals("POST") && path.equals("/result")) {
				String xml = new String(body, StandardCharsets.UTF_8);
				synchronized (results) {
					results.add(xml);
				}
				boolean good = xml.startsWith("<Request>") && xml.contains("</Request>");
				reply(ex, 200, "<Response><reason>" + (good ? "success" : "bad request") + "</reason></Response>");
			} else if (seg[0].equals("pushPairs") || seg[0].equals("pushNotification")) {
				push(ex, method, seg, new String(body, StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.equals("/download/version.txt")) {
				JSONObject dates = new JSONObject();
				for (Map.Entry<String, Object[]> l : langs.entrySet()) dates.put(l.getKey(), l.getValue()[4]);
				reply(ex, 200, dates.toString(), "text/plain");
			} else if (method.equals("GET") && seg.length == 2 && seg[0].equals("app") && path.endsWith(".html")) {
				StringBuilder html = new StringBuilder("<html><body>");
				for (Map.Entry<String, Object[]> l : langs.entrySet())
					html.append("<a id=\"").append(l.getValue()[1]).append("\" href=\"lang/").append(l.getKey()).append("\">")
							.append(l.getValue()[0]).append("</a><img src=\"flag/").append(l.getKey()).append(".png\" alt=\"")
							.append(l.getKey()).append("\"/>");
				reply(ex, 200, html.append("</body></html>").toString(), "text/html");
			} else if (method.equals("GET") && seg.length == 3 && seg[1].equals("flag") && langs.containsKey(seg[2].replace(".png", ""))) {
				reply(ex, 200, (byte[]) langs.get(seg[2].replace(".png", ""))[2], "image/png");
			} else if (method.equals("GET") && seg.length >= 3 && seg[1].equals("lang") && langs.containsKey(seg[2])) {
				@SuppressWarnings("unchecked")
				Map<String, byte[]> voices = (Map<String, byte[]>) langs.get(seg[2])[3];
				if (seg.length == 3) { // a directory index as a web server writes it: sort links, parent, then files
					StringBuilder html = new StringBuilder("<html><body><table>");
					for (String sort : new String[]{"?C=N;O=D", "?C=M;O=A", "?C=S;O=A", "?C=D;O=A"})
						html.append("<a href=\"").append(sort).append("\">sort</a>");
					html.append("<a href=\"/app/lang/\">Parent Directory</a>");
					for (String f : voices.keySet()) html.append("<a href=\"").append(f).append("\">").append(f).append("</a>");
					reply(ex, 200, html.append("</table></body></html>").toString(), "text/html");
				} else if (seg.length == 4 && voices.containsKey(seg[3])) reply(ex, 200, voices.get(seg[3]), "audio/mpeg");
				else reply(ex, 404, "");
			} else reply(ex, 404, "");
		} catch (Exception e) {
			reply(ex, 500, String.valueOf(e));
		}
	}

	private void push(HttpExchange ex, String method, String[] seg, String body) throws Exception {
		String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		if (override != null) method = override;
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (seg[0].equals("pushPairs") && seg.length == 1 && method.equals("POST")) {
			JSONObject req = new JSONObject(body);
			String id = "p" + (pairs.size() + 1);
			JSONObject p = new JSONObject().put("id", id).put("secret", Integer.toHexString((id + req.optString("token")).hashCode()))
					.put("code", String.valueOf(100000 + (id.hashCode() * 7919 & 0x7ffff) % 900000))
					.put("target", new JSONObject().put("name", req.optString("name")).put("model", req.optString("model"))
							.put("token", req.optString("token")));
			pairs.put(id, p);
			reply(ex, 200, new JSONObject().put("status", "OK").put("data", pairData(p)).toString());
		} else if (seg.length == 3 && seg[2].equals("source") && method.equals("PATCH")) {
			JSONObject p = byCode(seg[1]); // the other device pairs by the six-digit code
			if (p == null) reply(ex, 404, "");
			else {
				JSONObject req = new JSONObject(body);
				p.put("source", new JSONObject().put("name", req.optString("name")).put("model", req.optString("model")));
				reply(ex, 200, new JSONObject().put("status", "OK").put("data", pairData(p)).toString());
			}
		} else if (seg.length == 3 && seg[2].equals("target") && method.equals("GET")) {
			JSONObject p = byCode(seg[1]); // the device that pairs asks, by the code, who opened the pair
			if (p == null) reply(ex, 404, "");
			else {
				JSONObject t = p.getJSONObject("target");
				reply(ex, 200, new JSONObject().put("status", "OK")
						.put("data", new JSONObject().put("name", t.get("name")).put("model", t.get("model"))).toString());
			}
		} else if (seg.length == 3 && seg[2].equals("status") && method.equals("GET")) {
			JSONObject p = authorised(auth);
			if (p == null || !p.getString("id").equals(seg[1])) reply(ex, 401, "");
			else reply(ex, 200, new JSONObject().put("status", "OK")
					.put("data", new JSONObject().put("msg", p.has("source") ? "paired" : "waiting")).toString());
		} else if (seg[0].equals("pushNotification") && method.equals("POST")) {
			JSONObject p = authorised(auth);
			if (p == null) reply(ex, 401, "");
			else {
				synchronized (notifications) {
					notifications.add(new JSONObject(body).put("pair", p.getString("id")));
				}
				reply(ex, 200, new JSONObject().put("status", "OK").toString());
			}
		} else reply(ex, 404, "");
	}

	/** The pair the six-digit code was given for. */
	private JSONObject byCode(String code) throws Exception {
		for (JSONObject c : pairs.values()) if (c.getString("code").equals(code)) return c;
		return null;
	}

	private static JSONObject pairData(JSONObject p) throws Exception {
		return new JSONObject().put("id", p.get("id")).put("secret", p.get("secret")).put("code", p.get("code"));
	}

	/** The pair whose "id:secret" the Basic authorisation carries. */
	private JSONObject authorised(String auth) throws Exception {
		if (auth == null || !auth.startsWith("Basic ")) return null;
		String[] idSecret = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		JSONObject p = pairs.get(idSecret[0]);
		return p != null && idSecret.length == 2 && p.getString("secret").equals(idSecret[1]) ? p : null;
	}

	private String newUser(String key, JSONObject fields) {
		for (Map.Entry<String, JSONObject> u : users.entrySet())
			if (key.equals(u.getValue().optString("cardId", u.getValue().optString("rocId")))) return u.getKey();
		String id = "u" + (users.size() + 1);
		users.put(id, fields);
		data.put(id, new ArrayList<>());
		return id;
	}

	/** A JWT (HS256) whose payload names the user id. */
	private String token(String id) throws Exception {
		Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
		String signed = b.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ b.encodeToString(new JSONObject().put("id", id).toString().getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret, "HmacSHA256"));
		return signed + "." + b.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
	}

	private static String ok(String token) throws Exception {
		return new JSONObject().put("status", "OK").put("data", token).toString();
	}

	private void postData(HttpExchange ex, String id, String body) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (!users.containsKey(id) || auth == null || !auth.equals("Bearer " + token(id))) {
			reply(ex, 401, new JSONObject().put("status", "UNAUTHORIZED").toString());
			return;
		}
		JSONArray in = new JSONObject(body).getJSONArray("data"), out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject d = in.getJSONObject(i);
			boolean known = d.optString("dataType").matches("bpm|tmm|bmi|glu");
			if (known) data.get(id).add(d);
			out.put(new JSONObject().put("status", known ? "OK" : "INVALID_DATA_TYPE"));
		}
		reply(ex, 200, new JSONObject().put("status", "OK").put("data", out).toString());
	}

	/** Registration: the "customer" element of the posted XML, keyed by its e-mail. */
	private void registration(HttpExchange ex, String cmd, byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		NodeList cs = doc.getElementsByTagName("customer");
		Map<String, String> sent = new LinkedHashMap<>();
		if (cs.getLength() > 0)
			for (Node n = cs.item(0).getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) sent.put(n.getNodeName(), n.getTextContent());
		String email = sent.get("email");
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><registration>");
		switch (cmd) {
			case "register":
				if (email != null && !email.isEmpty()) {
					sent.put("email-confirmed", "false");
					customers.put(email, sent);
				}
				break;
			case "reg_confirm":
				if (customers.containsKey(email)) customers.get(email).put("email-confirmed", "true");
				break;
			case "query":
			case "resend":
				Map<String, String> c = email == null ? null : customers.get(email);
				if (c != null) {
					out.append("<customer>");
					for (Map.Entry<String, String> e : c.entrySet())
						out.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
					out.append("</customer>");
				}
				break;
			case "get_modeel_name":
				for (String m : models) out.append("<device-model-number>").append(m).append("</device-model-number>");
				break;
			default:
				reply(ex, 404, "");
				return;
		}
		reply(ex, 200, out.append("</registration>").toString(), "text/xml");
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		reply(ex, code, text, "application/json;charset=UTF-8");
	}

	private static void reply(HttpExchange ex, int code, String text, String type) throws IOException {
		reply(ex, code, text.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void reply(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(bytes);
		}
	}
}
