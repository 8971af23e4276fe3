package server;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.Callable;

import server.gui.GuiCenter;

//Starts the program as ServerMain does, with server.ini's settings but its own ports and folders
public class TestServer {

	public static final Properties settings = new Properties();

	static {
		try (Reader reader = Files.newBufferedReader(Paths.get("server.ini"))) {
			settings.load(reader);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return Integer.toString(socket.getLocalPort());
		}
	}

	public static GuiCenter start(Path dir, String... overrides) throws Exception {
		Properties ini = new Properties();
		ini.putAll(settings);
		for (String key : new String[] { "ServerPort", "TAFFPort", "HanvonPortCommunicate" }) {
			ini.setProperty(key, freePort());
		}
		for (String key : new String[] { "PathDATA", "PathRAW", "PathEmpPhotos", "PathLog" }) {
			ini.setProperty(key, dir.resolve(key) + "/");
		}
		ini.setProperty("SQLiteFile", dir.resolve("local.db").toString());
		ini.setProperty("CompanyUUID", "");
		for (int i = 0; i < overrides.length; i += 2) {
			ini.setProperty(overrides[i], overrides[i + 1]);
		}
		Path file = dir.resolve("server.ini");
		try (Writer writer = Files.newBufferedWriter(file)) {
			ini.store(writer, null);
		}
		GuiCenter guiCenter = new GuiCenter(file.toString());
		new CheckRuntime(guiCenter, null, true).run();
		return guiCenter;
	}

	//a Browser's package to the COM port; returns once the server has read it and closed
	public static void send(GuiCenter guiCenter, String dataPackage) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", guiCenter.getFileIO().getServerPort())) {
			socket.getOutputStream().write(dataPackage.getBytes(StandardCharsets.UTF_8));
			socket.shutdownOutput();
			socket.getInputStream().read();
		}
	}

	public static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://" + settings.getProperty("DBHost") + ":" + settings.getProperty("DBPort") + "/"
				+ settings.getProperty("DBName"), settings.getProperty("DBUser"), settings.getProperty("DBPassword"));
	}

	public static String[] query(Connection conn, String sql, String... params) throws Exception {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			if (!stmt.execute()) {
				return null;
			}
			ResultSet rs = stmt.getResultSet();
			if (!rs.next()) {
				return null;
			}
			String[] row = new String[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getString(i + 1);
			}
			return row;
		}
	}

	public static void sql(String sql, String... params) throws Exception {
		try (Connection conn = db()) {
			query(conn, sql, params);
		}
	}

	//act_response and data_response of a request once it is answered
	public static String[] result(String running, String doorId) throws Exception {
		try (Connection conn = db()) {
			return waitFor(() -> query(conn, "SELECT act_response, data_response FROM dbresult WHERE running_code = ? AND door_id = ? AND act_response <> 'W'", running, doorId));
		}
	}

	public static <T> T waitFor(Callable<T> found) throws Exception {
		return waitFor(20, found);
	}

	public static <T> T waitFor(int seconds, Callable<T> found) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			T value = found.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
	}
}
