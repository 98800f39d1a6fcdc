/*
 * Part of the backend stand-in (see StubServer): one request, with its query, form, JSON and
 * multipart parameters merged under case-insensitive names, and the uploaded files.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Req {

	public final String path;
	public final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public JSONObject json;
	public final String token;

	Req(HttpExchange ex) throws Exception {
		path = ex.getRequestURI().getPath();
		token = ex.getRequestHeaders().getFirst("Authorization");
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String sent = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String type = sent.toLowerCase();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.contains("multipart/form-data")) {
			parseMultipart(body, sent.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
		} else if (text.startsWith("{")) {
			json = JSON.parseObject(text);
			for (String key : json.keySet()) {
				Object v = json.get(key);
				if (v != null && !(v instanceof Map) && !(v instanceof java.util.List)) {
					params.put(key, String.valueOf(v));
				}
			}
		} else if (text.contains("=")) {
			parseForm(text);
		}
	}

	public String get(String name) {
		return params.get(name);
	}

	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.length() == 0 ? def : v;
	}

	public int getInt(String name, int def) {
		try {
			return (int) Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public double getDouble(String name, double def) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * The caller: by the session token when one is sent (an unknown token means a dead session),
	 * otherwise by the userid parameter. Null when neither names a user.
	 */
	public JSONObject user() {
		if (token != null && token.length() > 0 && !"null".equals(token)) {
			JSONObject u = Store.userByToken(token);
			if (u == null) {
				throw new StubServer.Relogin();
			}
			return u;
		}
		return Store.userById(getInt("userid", -1));
	}

	private void parseForm(String raw) throws Exception {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) {
				continue;
			}
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.put(m.group(1), data);
			} else {
				params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
