// Stands in for the hospital servers the DCC screen uploads vitals to, over HTTPS on 127.0.0.1 (an ephemeral port,
// a self-signed certificate for 127.0.0.1 made with the JDK's keytool): GET /hcm/user/<card id>?gender&height&birthday
// and POST /users/_v1 (name, ROC id, birthday, gender) look the patient up, giving each card or ROC id one user id,
// and answer {"data": token} where the token is a three-part JWT whose payload is {"id": user id}, signed with the
// server's own key; POST /users/<id>/data with "Authorization: Bearer <token>" stores the readings of {"data": [...]}
// for that id and answers {"data": [{"status": "created"}...]}, one per reading; a token that is not the server's or
// not for that id gets 401. The app reaches it through its URL settings (ProductRef.URL_PREFIX, APP.HOSPITAL_URL).
package devices.dcc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HospitalServer implements AutoCloseable {
	private static final char[] PASS = "changeit".toCharArray();
	private static File keyStoreFile;

	private final HttpsServer server;
	private final byte[] secret = new byte[32];
	/** user ids by card id or ROC id */
	public final Map<String, String> users = new HashMap<>();
	/** the readings stored for each user id, as posted */
	public final Map<String, List<JsonObject>> readings = new HashMap<>();
	/** the patients looked up, with the query or body they came with */
	public final List<String> lookups = new ArrayList<>();

	public HospitalServer() throws Exception {
		new SecureRandom().nextBytes(secret);
		KeyStore ks = keyStore();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null); // not null: that would load, and fix, the JVM's default trust before trustInThisJvm
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The test's setup, as a phone trusts a CA: this JVM's TLS clients (HttpsURLConnection, and through the default
	 * trust store the contexts Apache HttpClient makes) trust the server's certificate. Call it before any client
	 * makes a TLS context with the default trust: Conscrypt loads that trust once per JVM.
	 */
	public static void trustInThisJvm() throws Exception {
		KeyStore ks = keyStore();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	private static synchronized KeyStore keyStore() throws Exception {
		if (keyStoreFile == null) {
			File f = File.createTempFile("hospital-server", ".p12");
			f.delete();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
					"-keystore", f.getAbsolutePath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0) throw new IOException("keytool failed");
			f.deleteOnExit();
			keyStoreFile = f;
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			ks.load(in, PASS);
		}
		return ks;
	}

	private static String b64(byte[] b) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	private String sign(String s) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret, "HmacSHA256"));
		return b64(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
	}

	private String token(String id) throws Exception {
		JsonObject payload = new JsonObject();
		payload.addProperty("id", id);
		String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ b64(payload.toString().getBytes(StandardCharsets.UTF_8));
		return body + "." + sign(body);
	}

	/** The user id the token was made for, or null when the token is not this server's. */
	private String tokenId(String token) throws Exception {
		String[] p = token.split("\\.");
		if (p.length != 3 || !sign(p[0] + "." + p[1]).equals(p[2])) return null;
		JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
		return payload.get("id").getAsString();
	}

	private synchronized String userFor(String key) {
		return users.computeIfAbsent(key, k -> String.valueOf(1000 + users.size()));
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
			byte[] in = x.getRequestBody().readAllBytes();
			String[] seg = path.split("/");
			if ("GET".equals(method) && seg.length == 4 && "hcm".equals(seg[1]) && "user".equals(seg[2])) {
				String cardId = URLDecoder.decode(seg[3], "UTF-8");
				lookups.add(cardId + "?" + x.getRequestURI().getQuery());
				reply(x, 200, "{\"data\":\"" + token(userFor(cardId)) + "\"}");
			} else if ("POST".equals(method) && "/users/_v1".equals(path)) {
				JsonObject body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
				String key = body.has("rocId") ? body.get("rocId").getAsString() : body.toString();
				lookups.add(body.toString());
				reply(x, 200, "{\"data\":\"" + token(userFor(key)) + "\"}");
			} else if ("POST".equals(method) && seg.length == 4 && "users".equals(seg[1]) && "data".equals(seg[3])) {
				String auth = x.getRequestHeaders().getFirst("Authorization");
				String id = auth != null && auth.startsWith("Bearer ") ? tokenId(auth.substring(7)) : null;
				if (id == null || !id.equals(seg[2])) {
					reply(x, 401, "{\"status\":\"unauthorized\"}");
					return;
				}
				JsonArray data = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
				JsonArray results = new JsonArray();
				synchronized (this) {
					List<JsonObject> stored = readings.computeIfAbsent(id, k -> new ArrayList<>());
					for (JsonElement e : data) {
						stored.add(e.getAsJsonObject());
						JsonObject r = new JsonObject();
						r.addProperty("status", "created");
						results.add(r);
					}
				}
				JsonObject res = new JsonObject();
				res.add("data", results);
				reply(x, 200, res.toString());
			} else {
				reply(x, 404, "{\"status\":\"not found\"}");
			}
		} catch (Exception e) {
			reply(x, 400, "{\"status\":\"bad request\"}");
		}
	}

	private static void reply(HttpExchange x, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		x.sendResponseHeaders(status, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
