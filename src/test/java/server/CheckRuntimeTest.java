package server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.gui.GuiCenter;
import server.mastertime.obj.SyncJobInfoObj;
import server.obj.DBResultInfo;

public class CheckRuntimeTest {

	@Test
	public void connectThenDisconnect(@TempDir Path dir) throws Exception {
		File logs = Files.createDirectories(dir.resolve("PathLog")).toFile();
		File oldLog = new File(logs, "old.log");
		File newLog = new File(logs, "new.log");
		oldLog.createNewFile();
		newLog.createNewFile();
		oldLog.setLastModified(System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000);

		GuiCenter guiCenter = TestServer.start(dir);
		int comPort = guiCenter.getFileIO().getServerPort();
		int taffPort = guiCenter.getFileIO().getTAFFPort();
		assertTrue(guiCenter.isConnect());
		new Socket("127.0.0.1", comPort).close();
		new Socket("127.0.0.1", taffPort).close();
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("local.db"))) {
			assertNotNull(TestServer.query(conn, "SELECT name FROM sqlite_master WHERE name = 'sync_job_info'"));
		}
		TestServer.waitFor(() -> !oldLog.exists());
		assertTrue(newLog.exists());

		new CheckRuntime(guiCenter, null, false).run();
		assertFalse(guiCenter.isConnect());
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", comPort));
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", taffPort));
		assertFalse(guiCenter.getSqLite().insertSyncJobInfo(new SyncJobInfoObj()));
		assertFalse(guiCenter.getDb().insertRequestToDbResult(new DBResultInfo()));
	}

	@Test
	public void wrongDatabasePasswordDoesNotConnect(@TempDir Path dir) throws Exception {
		GuiCenter guiCenter = TestServer.start(dir, "DBPassword", "wrong");
		assertFalse(guiCenter.isConnect());
		assertTrue(guiCenter.getDb().getResultMsg().contains("Access denied"));
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", guiCenter.getFileIO().getServerPort()));
	}
}
