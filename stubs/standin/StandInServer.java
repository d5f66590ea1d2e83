/*
 * Stand-in for the server that both SDKs talk to (a game's server is not rebuilt here): plain
 * HTTP on 127.0.0.1, answering from what each request carries as shared/PROTOCOL.md says. It
 * never confirms a payment by itself: only a test's own markPaid does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public class StandInServer {
	public static final int PORT = 8888;
	private static final String BILLING = "/dordatec/services/product600/";

	private final HttpServer server;
	private final String host = "127.0.0.1:" + PORT;
	private final String key;
	private final Map<String, Integer> logins = new HashMap<>();
	private final Set<String> users = new HashSet<>();
	private final Set<String> paidCharges = new HashSet<>();
	private int charges = 0;
	/** The path of every request, in the order they came. */
	public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Starts the server for the channel whose api is given; its data files are read from stubs/.
	 */
	public StandInServer(String channelApi) throws IOException {
		key = channelApi.substring(8, 16);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** For a test only: the pop-center charge is paid from now on. */
	public synchronized void markPaid(String chargeId) {
		paidCharges.add(chargeId);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		paths.add(path);
		String answer;
		try {
			if (path.startsWith(BILLING))
				answer = billing(path.substring(BILLING.length()), decrypt(exchange.getRequestBody()));
			else
				answer = popCenter(path, query(exchange.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			answer = null;
		}
		byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String billing(String service, JSONObject request) throws Exception {
		String userId = request.optString("user_id");
		switch (service) {
		case "login":
			String imei = request.getString("imei");
			Integer number = logins.merge(imei, 1, Integer::sum);
			users.add("U" + imei);
			JSONObject profile = new JSONObject(read("profile.json"));
			profile.put("user_id", "U" + imei).put("name", "guest").put("number", number)
					.put("confirm", 1).put("fee_day", 0).put("fee_month", 0).put("limit_day", 50)
					.put("limit_month", 300).put("limit_interval", 10).put("no_message", 0)
					.put("extend", "").put("order_by", "0,2,-1");
			return base64(profile.toString());
		case "billing":
			JSONObject sms = new JSONObject();
			if (users.contains(userId))
				sms.put("port", "1065800").put("content", request.getString("billing_code") + "#"
						+ userId + "#" + request.optString("cp_param"));
			return base64(sms.toString());
		case "logout":
		case "aword":
			return users.contains(userId) ? "OK" : "ERROR";
		case "upgrader":
			String feature = request.getString("feature");
			int version = request.getInt("version") + 1;
			return base64(new JSONObject().put("info", "version " + version + " of " + feature)
					.put("distribute", "http://" + host + "/download").put("type", 3)
					.put("id", feature).put("version", version).toString());
		default:
			return null;
		}
	}

	private String popCenter(String path, Map<String, String> query) throws IOException {
		switch (path) {
		case "/ios/control":
			return read("ad.json");
		case "/bill/vb":
			String channel = query.get("a");
			if (channel == null || channel.isEmpty())
				return "1@0@none&00&0none&0the channel is missing&0none";
			charges++;
			return "0@0@C" + charges + "@0@http://" + host + "/bill/page#@@#" + host;
		case "/bill/vo":
			String chargeId = query.get("a");
			return (paidCharges.contains(chargeId) ? "2@0@" : "0@0@") + chargeId;
		case "/bill/pl":
			return "ok";
		default:
			return null;
		}
	}

	private JSONObject decrypt(InputStream body) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		byte[] data = Base64.getDecoder().decode(body.readAllBytes());
		return new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	private static String read(String dataFile) throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs", dataFile)), StandardCharsets.UTF_8);
	}

	private static String base64(String json) {
		return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}
}
