package server.mastertime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import server.TestServer;
import standin.HanvonDevice;
import standin.MasterTimeServer;

//masterTime sync jobs and posts, through the MasterTimeServer and HanvonDevice stand-ins (which print what they receive)
public class MasterTimeTest {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static final AtomicBoolean confirmedApart = new AtomicBoolean();
	//the proxy's refusals of a request whose body holds the key, in order, before it hands it on
	private static final Map<String, List<Integer>> refusals = Map.of("[\"job-t2\"]", new ArrayList<>(List.of(401, 401)),
			"\"card\":\"C\"", new ArrayList<>(List.of(422, 401)), "\"card\":\"B\"", new ArrayList<>(List.of(401)),
			"\"employee_code\":\"E9\"", new ArrayList<>(Collections.nCopies(9, 422)), "\"employee_code\":\"E10\"", new ArrayList<>(List.of(422)));
	private static Path dir;

	@BeforeAll
	public static void startServer() throws Exception {
		System.setOut(new PrintStream(printed, true));
		dir = Files.createTempDirectory("mastertime");
		String apiPort = TestServer.freePort();
		String hanvonPort = TestServer.freePort();
		Path jobs = dir.resolve("jobs.json");
		Files.writeString(jobs, "[{\"sync_job_uuid\":\"job-t1\",\"company_uuid\":\"company-t\",\"sync_code\":\"set_employee\",\"hardware_model\":\"hanvon_vf1000\","
				+ "\"device_code\":\"MT1\",\"device_ip\":\"127.0.0.8\",\"request_json\":{\"data\":{\"employee_code\":\"E5\"}}},"
				+ "{\"sync_job_uuid\":\"job-t2\",\"company_uuid\":\"company-t\",\"sync_code\":\"get_device_info\",\"hardware_model\":\"hanvon_vf1000\","
				+ "\"device_code\":\"MT1\",\"device_ip\":\"127.0.0.8\"}]");
		TestServer.sql("REPLACE INTO employee (device_code, employee_code, name) VALUES ('MT1', 'E5', 'Malee')");
		Files.createDirectories(dir.resolve("PathEmpPhotos"));
		Files.write(dir.resolve("PathEmpPhotos/E5.jpg"), new byte[] { 1, 2, 3 });
		//pending posts from before the start outlive it
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("local.db"))) {
			conn.createStatement().execute("CREATE TABLE post_transaction (id INTEGER PRIMARY KEY AUTOINCREMENT, command TEXT, data_request TEXT, response_json TEXT, hardware_model TEXT)");
			conn.createStatement().execute("INSERT INTO post_transaction (command, data_request, response_json, hardware_model) VALUES "
					+ "('83', 'TRANS-OK', '{\"transaction_date_time\":\"2026-12-10 08:00:00\"}', 'TAFF'), ('83', 'TRANS-EMPTY', '', 'TAFF'),"
					+ "('85', 'ENROLL-E5', '{\"employee\":{\"employee_code\":\"E5\"}}', 'HANVON_VF1000'),"
					+ "('83', 'T010000000000100110122026083015', '{\"card\":\"C\",\"transaction_date_time\":\"2026-12-10 08:00:00\"}', 'TAFF'),"
					+ "('83', 'T010000000000100110122026083015', '{\"card\":\"B\",\"transaction_date_time\":\"2026-12-10 08:00:00\"}', 'TAFF'),"
					+ "('85', 'ENROLL-E9', '{\"employee\":{\"employee_code\":\"E9\"}}', 'HANVON_VF1000'),"
					+ "('85', 'ENROLL-E10', '{\"employee\":{\"employee_code\":\"E10\"}}', 'HANVON_VF1000')");
		}
		MasterTimeServer.main(new String[] { apiPort, "company-t", jobs.toString() });
		HanvonDevice.main(new String[] { "127.0.0.8", hanvonPort });
		TestServer.start(dir, "CompanyUUID", "company-t", "ApiURL", "127.0.0.1:" + startProxy(apiPort), "APILocalServer", "true",
				"SyncIntervalSec", "1", "HanvonPortCommunicate", hanvonPort, "PostStatusOnline", "true", "BranchCode", "B-T");
	}

	//in front of MasterTimeServer: answers the refusals, with a date and an id in the body, and hands on every other call;
	//notes when job-t2 is confirmed with a token that neither listed the jobs nor was refused (ConfirmJobProcessAPI after a new login)
	private static String startProxy(String apiPort) throws IOException {
		Set<String> oldTokens = ConcurrentHashMap.newKeySet();
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String token = exchange.getRequestHeaders().getFirst("Authorization");
			String text = new String(body);
			List<Integer> refusal = null;
			for (Map.Entry<String, List<Integer>> plan : refusals.entrySet()) {
				if (text.contains(plan.getKey()) && !plan.getValue().isEmpty()) {
					refusal = plan.getValue();
				}
			}
			if (exchange.getRequestMethod().equals("GET") || refusal != null) {
				oldTokens.add(token);
			}
			int status;
			byte[] answer;
			if (refusal != null) {
				status = refusal.remove(0);
				answer = "{\"message\":\"refused at 2026-12-10 08:00:00.200\",\"request_id\":4000}".getBytes();
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + apiPort + exchange.getRequestURI()).openConnection();
				conn.setRequestMethod(exchange.getRequestMethod());
				conn.setRequestProperty("Authorization", token);
				if (body.length > 0) {
					conn.setDoOutput(true);
					conn.getOutputStream().write(body);
				}
				status = conn.getResponseCode();
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				answer = in.readAllBytes();
			}
			if (text.equals("[\"job-t2\"]") && status == 200 && !oldTokens.contains(token)) {
				confirmedApart.set(true);
			}
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		proxy.start();
		return Integer.toString(proxy.getAddress().getPort());
	}

	private static void waitPrinted(String text) throws Exception {
		TestServer.waitFor(() -> printed.toString().contains(text));
	}

	@Test
	public void syncJobIsConfirmedAndRunOnDevice() throws Exception {
		waitPrinted("confirm-notice [\"job-t1\"]\n-> 200");
		waitPrinted("\"cmd\":\"set_employee\",\"employee\":{\"job_num\":\"E5\",\"employee_code\":\"E5\",\"name\":\"Malee\"");
		waitPrinted("-> {\"result\":\"success\"}");
	}

	//job-t2's confirm-notice is refused twice: ConfirmJobProcessAPI logs in again, sends it again, and the job runs all the same
	@Test
	public void refusedConfirmIsSentAgainAndJobRuns() throws Exception {
		TestServer.waitFor(() -> confirmedApart.get());
		waitPrinted("<- {\"cmd\":\"get_device_info\"}");
	}

	//the body of a post of the row with the mark that masterTime accepted
	private static String posted(String path, String mark, int seconds) throws Exception {
		Pattern post = Pattern.compile("POST /api/v1/" + path + "\\S* (\\{[^\\n]*" + Pattern.quote(mark) + "[^\\n]*)\\n-> 201");
		return TestServer.waitFor(seconds, () -> {
			Matcher found = post.matcher(printed.toString());
			return found.find() ? found.group(1) : null;
		});
	}

	@Test
	public void pendingPostsReachMasterTime() throws Exception {
		waitPrinted("POST /api/v1/transactions/taff?company_uuid=company-t {\"branch_code_3rdparty\":\"B-T\"");
		waitPrinted("POST /api/v1/functions/enroll-employee?company_uuid=company-t&hardware_model=hanvon_vf1000 {\"employee\":{\"employee_code\":\"E5\"}}\n-> 201");
		//a refused row stays until it is accepted, and C's refusals don't count for B, nor E9's nine for E10
		posted("transactions/taff", "\"card\":\"C\"", 20);
		assertFalse(posted("transactions/taff", "\"card\":\"B\"", 20).contains("transaction_time"));
		posted("functions/enroll-employee", "\"employee_code\":\"E10\"", 150);
		Path tmp = dir.resolve("PathRAW/TMP/Transaction.Tmp");
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("local.db"))) {
			TestServer.waitFor(() -> TestServer.query(conn, "SELECT count(*) FROM post_transaction")[0].equals("0"));
			//an empty row is deleted first, then stored in post_transaction_fail, then written to the file
			TestServer.waitFor(() -> Files.exists(tmp) && Files.readString(tmp).endsWith("\n"));
			assertArrayEquals(new String[] { "83", "TRANS-EMPTY" }, TestServer.query(conn, "SELECT command, data_request FROM post_transaction_fail"));
		}
		assertEquals("TRANS-EMPTY\r\n", Files.readString(tmp));
	}
}
