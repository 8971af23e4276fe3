package server.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import server.obj.ServerConfigInfo;
import server.utility.file.FileUtility;

//ค่าตั้งค่าของโปรแกรมจาก server.ini
public class FileIOManager {

	private IniFile iniFile = null;

	public FileIOManager(IniFile iniFile) {
		this.iniFile = iniFile;
	}

	private int getInt(String key) {
		return Integer.parseInt(iniFile.getValue(key));
	}

	private boolean getBoolean(String key) {
		return Boolean.parseBoolean(iniFile.getValue(key));
	}

	public int getRuntimeSet() {
		return getInt("RuntimeSet");
	}

	public boolean isAutoStart() {
		return getBoolean("AutoStart");
	}

	//1 = Local (IP ของ TAFF จาก Database), อื่นๆ = Network (Browser ส่ง IP มาเอง)
	public int getNetworkFeature() {
		return getInt("NetworkFeature");
	}

	public boolean isCkDuplicateIP() {
		return getBoolean("CkDuplicateIP");
	}

	public boolean isPostStatusOnline() {
		return getBoolean("PostStatusOnline");
	}

	public String getServerIPAddr() {
		return iniFile.getValue("ServerIPAddr");
	}

	//Port สำหรับ Browser
	public int getServerPort() {
		return getInt("ServerPort");
	}

	public int getTAFFPort() {
		return getInt("TAFFPort");
	}

	public int getHanvonPortCommunicate() {
		return getInt("HanvonPortCommunicate");
	}

	//วินาที
	public int getHanvonTimeOutCommunicate() {
		return getInt("HanvonTimeOutCommunicate");
	}

	public String getDBHost() {
		return iniFile.getValue("DBHost");
	}

	public int getDBPort() {
		return getInt("DBPort");
	}

	public String getDBName() {
		return iniFile.getValue("DBName");
	}

	public String getDBUser() {
		return iniFile.getValue("DBUser");
	}

	public String getDBPassword() {
		return iniFile.getValue("DBPassword");
	}

	public String getSQLiteFile() {
		return iniFile.getValue("SQLiteFile");
	}

	private String getPath(String key) {
		String path = iniFile.getValue(key).replace('\\', '/');
		if (!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	public String getPathDATA() {
		return getPath("PathDATA");
	}

	public String getPathRAW() {
		return getPath("PathRAW");
	}

	public String getPathEmpPhotos() {
		return getPath("PathEmpPhotos");
	}

	public String getPathLog() {
		return getPath("PathLog");
	}

	public int getLogKeepDays() {
		return getInt("LogKeepDays");
	}

	//host:port ไม่มี http://
	public String getApiURL() {
		return iniFile.getValue("ApiURL");
	}

	public boolean isAPILocalServer() {
		return getBoolean("APILocalServer");
	}

	public int getSyncLimitRec() {
		return getInt("SyncLimitRec");
	}

	public int getSyncIntervalSec() {
		return getInt("SyncIntervalSec");
	}

	public ServerConfigInfo getServerConfigInfo() {
		return new ServerConfigInfo(iniFile.getValue("ServerCode"), iniFile.getValue("CompanyUUID"), iniFile.getValue("BranchCode"));
	}

	//รูปพนักงาน (Base64) จาก Folder รูป, "" ถ้าไม่มี
	public String getEmployeeCaptureBase64(String employeeCode) {
		String result = "";
		File file = new File(getPathEmpPhotos() + employeeCode + ".jpg");
		if (file.exists()) {
			try {
				result = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void writeDataToCFGFile(String ipFolder, String fileName, byte[] data) {
		try {
			Files.write(new File(FileUtility.checkDirectory(getPathDATA() + ipFolder), fileName).toPath(), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void checkAndDeleteCFGFile(String ipFolder, String fileName) {
		new File(getPathDATA() + ipFolder + "/" + fileName).delete();
	}
}
