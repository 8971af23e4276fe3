/*
 * STAND-IN for the masterTime cloud API (a server, not reachable here).
 * Usage: java -cp <jar> standin.MasterTimeServer <port> <company uuid> <jobs.json>
 * Serves on http://127.0.0.1:<port> the calls of server.mastertime.util.APIMasterTime:
 * login (for <company uuid> only) and refresh hand out random tokens; every other call needs
 * "Authorization: Bearer <access token>" (else 401 invalid access token). The sync jobs are
 * the JSON array in <jobs.json>, listed by company_uuid, hardware_model, is_notice, is_cancel
 * and limit; confirm-notice marks jobs noticed (404 for an unknown sync_job_uuid); posted
 * transactions and enrolled employees must be JSON objects (else 400), are printed and
 * answered 201.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MasterTimeServer {

	private final String companyUUID;
	private final JsonArray jobs;
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

	private MasterTimeServer(String companyUUID, JsonArray jobs) {
		this.companyUUID = companyUUID;
		this.jobs = jobs;
	}

	public static void main(String[] args) throws IOException {
		MasterTimeServer api = new MasterTimeServer(args[1], JsonParser.parseString(Files.readString(Paths.get(args[2]))).getAsJsonArray());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/api/v1/", exchange -> {
			try {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String[] answer = api.answer(exchange, body);
				System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + "\n-> " + answer[0] + " " + answer[1]);
				byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
				exchange.getResponseBody().write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("MasterTimeServer on 127.0.0.1:" + args[0] + " for company " + args[1]);
	}

	private static String[] message(String status, String message) {
		JsonObject body = new JsonObject();
		body.addProperty("message", message);
		return new String[] { status, body.toString() };
	}

	private String[] tokens() {
		JsonObject body = new JsonObject();
		body.addProperty("access_token", UUID.randomUUID().toString());
		body.addProperty("refresh_token", UUID.randomUUID().toString());
		accessTokens.add(body.get("access_token").getAsString());
		refreshTokens.add(body.get("refresh_token").getAsString());
		return new String[] { "200", body.toString() };
	}

	private static String field(String body, String key) {
		try {
			return JsonParser.parseString(body).getAsJsonObject().get(key).getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	private synchronized String[] answer(HttpExchange exchange, String body) {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		if (path.equals("/api/v1/auth/login-3rdparty")) {
			return field(body, "company_uuid").equals(companyUUID) ? tokens() : message("401", "invalid company_uuid");
		}
		if (path.equals("/api/v1/auth/refresh")) {
			return refreshTokens.remove(field(body, "refresh_token")) ? tokens() : message("401", "invalid refresh token");
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !accessTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
			return message("401", "invalid access token");
		}
		switch (path) {
		case "/api/v1/hardware/sync-jobs":
			JsonArray data = new JsonArray();
			int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
			for (JsonElement element : jobs) {
				JsonObject job = element.getAsJsonObject();
				if (data.size() < limit && companyUUID.equals(query.get("company_uuid"))
						&& job.get("company_uuid").getAsString().equals(query.get("company_uuid"))
						&& job.get("hardware_model").getAsString().equals(query.get("hardware_model"))
						&& flag(job, "is_notice").equals(query.get("is_notice"))
						&& flag(job, "is_cancel").equals(query.get("is_cancel"))) {
					data.add(job);
				}
			}
			JsonObject list = new JsonObject();
			list.add("data", data);
			return new String[] { "200", list.toString() };
		case "/api/v1/hardware/sync-jobs/confirm-notice":
			for (JsonElement uuid : JsonParser.parseString(body).getAsJsonArray()) {
				JsonObject job = findJob(uuid.getAsString());
				if (job == null) {
					return message("404", "sync job " + uuid.getAsString() + " not found");
				}
				job.addProperty("is_notice", true);
			}
			return message("200", "confirmed");
		case "/api/v1/transactions/taff":
		case "/api/v1/functions/enroll-employee":
			try {
				JsonParser.parseString(body).getAsJsonObject();
			} catch (Exception e) {
				return message("400", "body is not a JSON object");
			}
			return message("201", "created");
		default:
			return message("404", "not found");
		}
	}

	private static String flag(JsonObject job, String key) {
		return Boolean.toString(job.has(key) && job.get(key).getAsBoolean());
	}

	private JsonObject findJob(String uuid) {
		for (JsonElement element : jobs) {
			if (element.getAsJsonObject().get("sync_job_uuid").getAsString().equals(uuid)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}
