package server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.base.DBManager;
import server.gui.GuiCenter;
import standin.TAFFDevice;

//Browser packages for TAFF terminals
public class COMClientThreadTest {

	private static GuiCenter guiCenter;

	@BeforeAll
	public static void startServer() throws Exception {
		guiCenter = TestServer.start(Files.createTempDirectory("com"));
		TestServer.sql("REPLACE INTO device VALUES ('TC1', '127.0.0.3', 'TAFF', 'S1'), ('TC2', '127.0.0.4', 'TAFF', 'S2')");
		TAFFDevice.main(new String[] { "127.0.0.1", Integer.toString(guiCenter.getFileIO().getTAFFPort()), "127.0.0.3", "PC-TEST" });
		TestServer.waitFor(() -> guiCenter.getServM().isInClientThreadList("127.0.0.3"));
	}

	private static String running() {
		return "R" + System.nanoTime();
	}

	@Test
	public void checkConnectionOfConnectedAndUnconnectedTerminal() throws Exception {
		String running = running();
		TestServer.send(guiCenter, "$" + running + ",TC1,CS,#");
		TestServer.send(guiCenter, "$" + running + ",TC2,CS,#");
		assertArrayEquals(new String[] { "1", "" }, TestServer.result(running, "TC1"));
		assertArrayEquals(new String[] { "2", "" }, TestServer.result(running, "TC2"));
	}

	@Test
	public void commandIsRelayedToTerminal() throws Exception {
		String running = running();
		TestServer.send(guiCenter, "$" + running + ",TC1,A1,data,with,commas#");
		assertArrayEquals(new String[] { "1", "A1,OK,data,with,commas" }, TestServer.result(running, "TC1"));
		try (Connection conn = TestServer.db()) {
			assertArrayEquals(new String[] { "127.0.0.3", "127.0.0.1", "" },
					TestServer.query(conn, "SELECT ip_address, server_ip, data_request FROM dbresult WHERE running_code = ?", running));
		}
	}

	@Test
	public void malformedPackageClosesConnectionWithoutResult() throws Exception {
		String running = running();
		//bytes with no '$' hold no package: the connection ends once the Browser closes its output
		for (String dataPackage : new String[] { "$" + running + ",TC1#", "$" + running + ",TC1,C,#", running + ",TC1,CS,#" }) {
			try (Socket socket = new Socket("127.0.0.1", guiCenter.getFileIO().getServerPort())) {
				socket.setSoTimeout(5000);
				socket.getOutputStream().write(dataPackage.getBytes());
				if (dataPackage.indexOf('$') < 0) {
					socket.shutdownOutput();
				}
				assertEquals(-1, socket.getInputStream().read());
			}
		}
		try (Connection conn = TestServer.db()) {
			assertNull(TestServer.query(conn, "SELECT id FROM dbresult WHERE running_code = ?", running));
		}
	}

	@Test
	public void duplicateIpIsNotUsedInDuplicateMode() throws Exception {
		TestServer.sql("REPLACE INTO device VALUES ('TD1', '127.0.0.9', 'TAFF', ''), ('TD2', '127.0.0.9', 'TAFF', '')");
		DBManager db = guiCenter.getDb();
		assertEquals("127.0.0.9", db.getIPByClient("TD1"));
		db.setDuplicateIPModeLocal();
		assertEquals("", db.getIPByClient("TD1"));
		assertEquals("127.0.0.3", db.getIPByClient("TC1"));
	}
}
