// Stand-in for the user-info endpoint that ObmerelSDKImpl.requestUserInfo names: an HTTPS server on
// 127.0.0.1:443 with a self-signed certificate for that host (stubs/userinfo.jks). The JVM reaches it
// through settings alone: -Djdk.net.hosts.file=stubs/hosts and the trust store stubs/trust.jks.
// A token is read as hex; the answer's id is its value in decimal, and a token it can't read gets no id.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UserInfoServer {

	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = "stubpass".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(new FileInputStream("stubs/userinfo.jks"), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/user/me.json", UserInfoServer::answer);
		server.start();
	}

	private static void answer(HttpExchange exchange) throws java.io.IOException {
		String token = UpdateServer.queryParam(exchange, "access_token");
		String body;
		if (token != null && token.matches("[0-9a-fA-F]{1,15}")) {
			body = "{\"id\":\"" + Long.parseLong(token, 16) + "\",\"name\":\"user" + token + "\"}";
		} else {
			body = "{\"error_code\":\"4010201\",\"error\":\"invalid access_token\"}";
		}
		UpdateServer.send(exchange, 200, body.getBytes("UTF-8"));
	}
}
