/*
 * Stand-in for the app's web API, which no machine here has: a small HTTP(S) server on the JDK's
 * com.sun.net.httpserver. It routes on the path, case-insensitively and whatever the host, and
 * answers from the in-memory state in Store (seeded from seed.json). Each area registers its
 * calls in its own *Api class.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** Thrown by a handler to answer {"result":false,"data":"relogin"}. */
	public static class Relogin extends RuntimeException {
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static boolean started;

	/** A path ending in "/*" matches every path under it; a handler may answer bytes (an image). */
	public static void route(String path, Handler handler) {
		routes.put(path.toLowerCase(), handler);
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Store.load();
		route("img/*", req -> Store.image(req.path.substring(req.path.lastIndexOf('/') + 1)));
		HomeApi.register();
		AccountApi.register();
		StadiumApi.register();
		BookingApi.register();
		OrderApi.register();
		WalletApi.register();
		CardApi.register();
		SocialApi.register();
		TeamApi.register();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", StubServer::serve);
		http.start();

		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StubServer::serve);
		https.start();
		started = true;
	}

	private static void serve(HttpExchange ex) {
		try {
			Req req = new Req(ex);
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
			Handler handler = routes.get(path);
			for (int cut = path.lastIndexOf('/'); handler == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
				handler = routes.get(path.substring(0, cut) + "/*");
			}
			int status = 200;
			Object answer = null;
			try {
				answer = handler == null ? null : handler.handle(req);
			} catch (Relogin e) {
				answer = relogin();
			}
			if (answer == null) {
				status = 404;
				answer = fail("no such call: " + path);
			}
			byte[] body;
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			} else {
				body = (answer instanceof String ? (String) answer : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect))
						.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** {"result":true,"msg":"","data":data} */
	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("result", true);
		o.put("msg", "");
		o.put("data", data);
		return o;
	}

	/** {"result":true,"msg":"","total":n,"rows":rows} */
	public static JSONObject rows(java.util.List<?> rows) {
		JSONObject o = new JSONObject(true);
		o.put("result", true);
		o.put("msg", "");
		o.put("total", rows.size());
		o.put("rows", rows);
		return o;
	}

	public static JSONObject fail(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("result", false);
		o.put("msg", msg);
		return o;
	}

	public static JSONObject relogin() {
		JSONObject o = fail("登录已失效");
		o.put("data", "relogin");
		return o;
	}
}
