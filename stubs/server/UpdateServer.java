// Replacement for the update server: a JDK HttpServer on 127.0.0.1, at the port that the manifest's
// update_server_url names. Its catalogue holds, per package, the latest version, its update type and
// APK bytes. /update?pname=&vc= answers {"title", "data": [app]}: the app with its update type when
// the asked version code is older, with update type 0 when it is up to date, and no app for a package
// it doesn't know. /apk/<package> serves the APK bytes.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

	public static final int PORT = 18360;
	public static final Map<String, JSONObject> catalogue = new HashMap<String, JSONObject>();
	public static final Map<String, byte[]> apks = new HashMap<String, byte[]>();
	// how many times each APK was downloaded
	public static final Map<String, Integer> downloads = new HashMap<String, Integer>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/update", UpdateServer::check);
		server.createContext("/apk/", UpdateServer::download);
		server.start();
	}

	public static synchronized void publish(String packageName, int versionCode, String versionName, int updateType, byte[] apk) {
		JSONObject app = new JSONObject();
		app.put("apkid", packageName);
		app.put("name", packageName);
		app.put("version_code", versionCode);
		app.put("version_name", versionName);
		app.put("size", apk.length);
		app.put("down_url", "http://127.0.0.1:" + PORT + "/apk/" + packageName);
		app.put("update_title", "新版本 " + versionName);
		app.put("update_content", "修复问题，提升体验");
		app.put("update_time", System.currentTimeMillis());
		app.put("update_type", updateType);
		catalogue.put(packageName, app);
		apks.put(packageName, apk);
		downloads.put(packageName, 0);
	}

	private static synchronized void check(HttpExchange exchange) throws IOException {
		JSONArray data = new JSONArray();
		JSONObject app = catalogue.get(queryParam(exchange, "pname"));
		if (app != null) {
			app = (JSONObject) app.clone();
			if (Integer.parseInt(queryParam(exchange, "vc")) >= app.getIntValue("version_code")) {
				app.put("update_type", 0);
			}
			data.add(app);
		}
		JSONObject answer = new JSONObject();
		answer.put("title", "发现新版本");
		answer.put("data", data);
		send(exchange, 200, answer.toJSONString().getBytes("UTF-8"));
	}

	private static synchronized void download(HttpExchange exchange) throws IOException {
		String packageName = exchange.getRequestURI().getPath().substring("/apk/".length());
		byte[] apk = apks.get(packageName);
		if (apk == null) {
			send(exchange, 404, new byte[0]);
			return;
		}
		downloads.put(packageName, downloads.get(packageName) + 1);
		send(exchange, 200, apk);
	}

	static String queryParam(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
