package server.mastertime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.TestServer;
import server.gui.GuiCenter;
import standin.HanvonDevice;
import standin.MasterTimeServer;

//masterTime sync jobs and posts, through the MasterTimeServer and HanvonDevice stand-ins (which print what they receive)
public class MasterTimeTest {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static Path dir;

	@BeforeAll
	public static void startServer() throws Exception {
		System.setOut(new PrintStream(printed, true));
		dir = Files.createTempDirectory("mastertime");
		String apiPort = TestServer.freePort();
		String hanvonPort = TestServer.freePort();
		Path jobs = dir.resolve("jobs.json");
		Files.writeString(jobs, "[{\"sync_job_uuid\":\"job-t1\",\"company_uuid\":\"company-t\",\"sync_code\":\"set_employee\",\"hardware_model\":\"hanvon_vf1000\","
				+ "\"device_code\":\"MT1\",\"device_ip\":\"127.0.0.8\",\"request_json\":{\"data\":{\"employee_code\":\"E5\"}}}]");
		TestServer.sql("REPLACE INTO employee (device_code, employee_code, name) VALUES ('MT1', 'E5', 'Malee')");
		Files.createDirectories(dir.resolve("PathEmpPhotos"));
		Files.write(dir.resolve("PathEmpPhotos/E5.jpg"), new byte[] { 1, 2, 3 });
		//pending posts from before the start outlive it
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("local.db"))) {
			conn.createStatement().execute("CREATE TABLE post_transaction (id INTEGER PRIMARY KEY AUTOINCREMENT, command TEXT, data_request TEXT, response_json TEXT, hardware_model TEXT)");
			conn.createStatement().execute("INSERT INTO post_transaction (command, data_request, response_json, hardware_model) VALUES "
					+ "('83', 'TRANS-OK', '{\"transaction_date_time\":\"2026-12-10 08:00:00\"}', 'TAFF'), ('83', 'TRANS-EMPTY', '', 'TAFF'),"
					+ "('85', 'ENROLL-E5', '{\"employee\":{\"employee_code\":\"E5\"}}', 'HANVON_VF1000')");
		}
		MasterTimeServer.main(new String[] { apiPort, "company-t", jobs.toString() });
		HanvonDevice.main(new String[] { "127.0.0.8", hanvonPort });
		TestServer.start(dir, "CompanyUUID", "company-t", "ApiURL", "127.0.0.1:" + apiPort, "APILocalServer", "true",
				"SyncIntervalSec", "1", "HanvonPortCommunicate", hanvonPort, "PostStatusOnline", "true", "BranchCode", "B-T");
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

	@Test
	public void pendingPostsReachMasterTime() throws Exception {
		waitPrinted("POST /api/v1/transactions/taff?company_uuid=company-t {\"branch_code_3rdparty\":\"B-T\"");
		waitPrinted("POST /api/v1/functions/enroll-employee?company_uuid=company-t&hardware_model=hanvon_vf1000 {\"employee\":{\"employee_code\":\"E5\"}}\n-> 201");
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("local.db"))) {
			TestServer.waitFor(() -> TestServer.query(conn, "SELECT count(*) FROM post_transaction")[0].equals("0"));
			assertArrayEquals(new String[] { "83", "TRANS-EMPTY" }, TestServer.query(conn, "SELECT command, data_request FROM post_transaction_fail"));
		}
		assertEquals("TRANS-EMPTY\r\n", Files.readString(dir.resolve("PathRAW/TMP/Transaction.Tmp")));
	}
}
