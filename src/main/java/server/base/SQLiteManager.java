package server.base;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.file.FileIOManager;
import server.mastertime.obj.PostTransactionObj;
import server.mastertime.obj.SyncJobInfoObj;

//Database Local (SQLite) : งาน Sync ของเครื่อง และรายการที่รอ Post ไป masterTime
public class SQLiteManager {

	private static String syncJobColumns = "datetimestamp, company_uuid, sync_job_uuid, sync_code, hardware_model, device_code, device_ip, device_sn, data_request, is_confirm_job, response_json, is_response_success, is_response_job, can_fail";
	private static String postColumns = "command, data_request, response_json, hardware_model";

	private FileIOManager fileIO = null;
	private Connection conn = null;
	private Logger log = null;

	public SQLiteManager(FileIOManager fileIO) {
		this.fileIO = fileIO;
		this.log = LogManager.getLogger(getClass().getName());
	}

	public synchronized boolean ConnectDatabase() {
		boolean result = false;
		try {
			File file = new File(fileIO.getSQLiteFile()).getAbsoluteFile();
			file.getParentFile().mkdirs();
			conn = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
			result = true;
		} catch (SQLException e) {
			log.error("ConnectDatabase Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	public synchronized boolean DisconnectDatabase() {
		boolean result = false;
		try {
			if (conn != null) {
				conn.close();
			}
			result = true;
		} catch (SQLException e) {
			log.error("DisconnectDatabase Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private synchronized PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	private void close(PreparedStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			log.error("Close Statement Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private synchronized boolean execute(String method, String sql, Object... params) {
		boolean result = false;
		PreparedStatement stmt = null;
		try {
			stmt = prepare(sql, params);
			stmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			log.error(method + " Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	public synchronized void createTableBySQLite() {
		execute("createTableBySQLite", "CREATE TABLE IF NOT EXISTS sync_job_info (datetimestamp TEXT, company_uuid TEXT, sync_job_uuid TEXT PRIMARY KEY, sync_code TEXT, hardware_model TEXT, device_code TEXT, device_ip TEXT, device_sn TEXT, data_request TEXT, is_confirm_job INTEGER, response_json TEXT, is_response_success INTEGER, is_response_job INTEGER, can_fail INTEGER)");
		for (String table : new String[] { "post_transaction", "post_transaction_fail" }) {
			execute("createTableBySQLite", "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, command TEXT, data_request TEXT, response_json TEXT, hardware_model TEXT)");
		}
	}

	//รายการที่รอ Post ยังเก็บไว้ ลบเฉพาะงาน Sync
	public void dropTableBySQLite() {
		execute("dropTableBySQLite", "DROP TABLE IF EXISTS sync_job_info");
	}

	public boolean insertSyncJobInfo(SyncJobInfoObj job) {
		return execute("insertSyncJobInfo", "INSERT INTO sync_job_info (" + syncJobColumns + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				job.getDatetimestamp(), job.getCompany_uuid(), job.getSync_job_uuid(), job.getSync_code(), job.getHardware_model(),
				job.getDevice_code(), job.getDevice_ip(), job.getDevice_sn(), job.getData_request(), job.isIs_confirm_job(),
				job.getResponse_json(), job.isIs_response_success(), job.isIs_response_job(), job.isCan_fail());
	}

	//งานที่เก่าที่สุดของเครื่อง
	public synchronized SyncJobInfoObj selectSyncJobInfoByDevice(String company_uuid, String device_ip, String hardware_model, boolean is_response_job, boolean can_fail) {
		SyncJobInfoObj result = null;
		PreparedStatement stmt = null;
		try {
			stmt = prepare("SELECT " + syncJobColumns + " FROM sync_job_info WHERE company_uuid=? AND device_ip=? AND hardware_model=? AND is_response_job=? AND can_fail=? ORDER BY rowid LIMIT 1",
					company_uuid, device_ip, hardware_model, is_response_job, can_fail);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = new SyncJobInfoObj();
				result.setDatetimestamp(rs.getString(1));
				result.setCompany_uuid(rs.getString(2));
				result.setSync_job_uuid(rs.getString(3));
				result.setSync_code(rs.getString(4));
				result.setHardware_model(rs.getString(5));
				result.setDevice_code(rs.getString(6));
				result.setDevice_ip(rs.getString(7));
				result.setDevice_sn(rs.getString(8));
				result.setData_request(rs.getString(9));
				result.setIs_confirm_job(rs.getBoolean(10));
				result.setResponse_json(rs.getString(11));
				result.setIs_response_success(rs.getBoolean(12));
				result.setIs_response_job(rs.getBoolean(13));
				result.setCan_fail(rs.getBoolean(14));
			}
		} catch (SQLException e) {
			log.error("selectSyncJobInfoByDevice Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	public boolean updateResponseSyncJobInfo(SyncJobInfoObj job) {
		return execute("updateResponseSyncJobInfo", "UPDATE sync_job_info SET response_json=?, is_response_success=?, is_response_job=?, can_fail=? WHERE sync_job_uuid=?",
				job.getResponse_json(), job.isIs_response_success(), job.isIs_response_job(), job.isCan_fail(), job.getSync_job_uuid());
	}

	public boolean deleteSyncJobInfo(String sync_job_uuid) {
		return execute("deleteSyncJobInfo", "DELETE FROM sync_job_info WHERE sync_job_uuid=?", sync_job_uuid);
	}

	public boolean updateResponseSyncJobInfoByCompanyUUID(SyncJobInfoObj job) {
		return execute("updateResponseSyncJobInfoByCompanyUUID", "UPDATE sync_job_info SET response_json=?, is_response_success=?, is_response_job=?, can_fail=? WHERE company_uuid=?",
				job.getResponse_json(), job.isIs_response_success(), job.isIs_response_job(), job.isCan_fail(), job.getCompany_uuid());
	}

	public boolean deleteSyncJobInfoByCompanyUUID(String company_uuid) {
		return execute("deleteSyncJobInfoByCompanyUUID", "DELETE FROM sync_job_info WHERE company_uuid=?", company_uuid);
	}

	//รายการที่เก่าที่สุดของ Command
	public synchronized PostTransactionObj selectPostTransaction(String command) {
		PostTransactionObj result = null;
		PreparedStatement stmt = null;
		try {
			stmt = prepare("SELECT id, " + postColumns + " FROM post_transaction WHERE command=? ORDER BY id LIMIT 1", command);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = new PostTransactionObj();
				result.setId(rs.getInt(1));
				result.setCommand(rs.getString(2));
				result.setData_request(rs.getString(3));
				result.setResponse_json(rs.getString(4));
				result.setHardware_model(rs.getString(5));
			}
		} catch (SQLException e) {
			log.error("selectPostTransaction Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	public boolean updatePostTransaction(PostTransactionObj post) {
		return execute("updatePostTransaction", "UPDATE post_transaction SET response_json=? WHERE id=?", post.getResponse_json(), post.getId());
	}

	public boolean deletePostTransaction(PostTransactionObj post) {
		return execute("deletePostTransaction", "DELETE FROM post_transaction WHERE id=?", post.getId());
	}

	public boolean insertPostTransactionFail(PostTransactionObj post) {
		return execute("insertPostTransactionFail", "INSERT INTO post_transaction_fail (" + postColumns + ") VALUES (?, ?, ?, ?)",
				post.getCommand(), post.getData_request(), post.getResponse_json(), post.getHardware_model());
	}

	public boolean deletePostTransactionByCommand(String command) {
		return execute("deletePostTransactionByCommand", "DELETE FROM post_transaction WHERE command=?", command);
	}
}
