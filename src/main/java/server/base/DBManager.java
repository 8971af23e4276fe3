package server.base;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.file.FileIOManager;
import server.mastertime.obj.EmployeeObj;
import server.obj.DBResultInfo;
import server.obj.DeviceInfo;

//Database Server (MariaDB) : ตาราง device, employee, dbresult
public class DBManager {

	private FileIOManager fileIO = null;
	private Connection conn = null;
	private String resultMsg = "";
	private String ipLocalServer = "";
	private boolean isDuplicateIPModeLocal = false;
	private Logger log = null;

	public DBManager(FileIOManager fileIO) {
		this.fileIO = fileIO;
		this.log = LogManager.getLogger(getClass().getName());
	}

	public synchronized boolean ConnectDatabase() {
		boolean result = false;
		try {
			String url = "jdbc:mariadb://" + fileIO.getDBHost() + ":" + fileIO.getDBPort() + "/" + fileIO.getDBName();
			conn = DriverManager.getConnection(url, fileIO.getDBUser(), fileIO.getDBPassword());
			result = true;
		} catch (SQLException e) {
			resultMsg = e.getMessage();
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
			resultMsg = e.getMessage();
			log.error("DisconnectDatabase Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setIpLocalServer(String ipLocalServer) {
		this.ipLocalServer = ipLocalServer;
	}

	//IP ที่ซ้ำกับเครื่องอื่นจะไม่ถูกใช้
	public void setDuplicateIPModeLocal() {
		this.isDuplicateIPModeLocal = true;
	}

	private synchronized PreparedStatement prepare(String sql, String... params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			stmt.setString(i + 1, params[i]);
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

	//ค่าคอลัมน์แรกของแถวแรก, "" ถ้าไม่มี
	private synchronized String selectString(String method, String sql, String... params) {
		String result = "";
		PreparedStatement stmt = null;
		try {
			stmt = prepare(sql, params);
			ResultSet rs = stmt.executeQuery();
			if (rs.next() && rs.getString(1) != null) {
				result = rs.getString(1);
			}
		} catch (SQLException e) {
			resultMsg = e.getMessage();
			log.error(method + " Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	private synchronized boolean update(String method, String sql, String... params) {
		boolean result = false;
		PreparedStatement stmt = null;
		try {
			stmt = prepare(sql, params);
			result = stmt.executeUpdate() > 0;
		} catch (SQLException e) {
			resultMsg = e.getMessage();
			log.error(method + " Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	public String getIPByClient(String taffId) {
		String sql = "SELECT ip_address FROM device WHERE taff_id=?";
		if (isDuplicateIPModeLocal) {
			sql += " AND (SELECT COUNT(*) FROM device d WHERE d.ip_address = device.ip_address) = 1";
		}
		return selectString("getIPByClient", sql, taffId);
	}

	public synchronized DeviceInfo getDescriptionByTAFFID(String taffId) {
		DeviceInfo result = null;
		PreparedStatement stmt = null;
		try {
			stmt = prepare("SELECT hw_model, serial_rd FROM device WHERE taff_id=?", taffId);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = new DeviceInfo(rs.getString(1), rs.getString(2));
			}
		} catch (SQLException e) {
			resultMsg = e.getMessage();
			log.error("getDescriptionByTAFFID Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	public synchronized EmployeeObj getDataEmployeeInfo(String deviceCode, String employeeCode) {
		EmployeeObj result = null;
		PreparedStatement stmt = null;
		try {
			stmt = prepare("SELECT employee_code, name, card_serial_number, user_type, identify_mode, last_updated, pin FROM employee WHERE device_code=? AND employee_code=?", deviceCode, employeeCode);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = new EmployeeObj();
				result.setEmployee_code(rs.getString(1));
				result.setName(rs.getString(2));
				result.setCard_serial_number(rs.getString(3));
				result.setUser_type(rs.getString(4));
				result.setIdentify_mode(rs.getString(5));
				result.setLast_updated(rs.getString(6));
				result.setPin(rs.getString(7));
			}
		} catch (SQLException e) {
			resultMsg = e.getMessage();
			log.error("getDataEmployeeInfo Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			close(stmt);
		}
		return result;
	}

	public boolean insertRequestToDbResult(DBResultInfo result) {
		return update("insertRequestToDbResult", "INSERT INTO dbresult (running_code, door_id, ip_address, server_ip, act_request, data_request, act_response, data_response) VALUES (?, ?, ?, ?, ?, ?, ?, '')",
				result.getRunningCode(), result.getDoorID(), result.getIpAddress(), ipLocalServer, result.getActRequest(), result.getDataRequest(), result.getActResponse());
	}

	public boolean updateResponseToDbResult(String running, String doorId, String actResponse, String dataResponse) {
		return update("updateResponseToDbResult", "UPDATE dbresult SET act_response=?, data_response=? WHERE running_code=? AND door_id=?", actResponse, dataResponse, running, doorId);
	}

	//จำนวนรายการของงานชุด (F8) ลงใน data_response
	public boolean updateDataRequestToDbResult(String running, String doorId, String actResponse, String numRequest) {
		return updateResponseToDbResult(running, doorId, actResponse, numRequest);
	}

	public boolean updateActResponseToDbResult(String running, String doorId, String actResponse) {
		return update("updateActResponseToDbResult", "UPDATE dbresult SET act_response=? WHERE running_code=? AND door_id=?", actResponse, running, doorId);
	}

	public String getActRequestByFromDbResult(String running, String doorId) {
		return selectString("getActRequestByFromDbResult", "SELECT act_request FROM dbresult WHERE running_code=? AND door_id=?", running, doorId);
	}

	public String getActRequestByDataResponseFromDbResult(String running, String doorId) {
		return selectString("getActRequestByDataResponseFromDbResult", "SELECT act_request FROM dbresult WHERE running_code=? AND door_id=? AND data_response <> ''", running, doorId);
	}
}
