package server.gui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.ServerManagement;
import server.base.DBManager;
import server.base.SQLiteManager;
import server.file.FileIOManager;
import server.file.IniFile;
import server.hanvon.HanvonServerControlThread;
import server.mastertime.AutoPostEnrollEmployeeAPI;
import server.mastertime.AutoPostTransactionAPI;
import server.mastertime.SyncJobProcessAPI;

//ศูนย์กลางของโปรแกรม : ค่าตั้งค่า, Database, หน้าจอ และ Thread ที่ทำงานอยู่
public class GuiCenter {

	private IniFile iniFile = null;
	private FileIOManager fileIO = null;
	private SQLiteManager sqLite = null;
	private DBManager db = null;
	private MainGui mainGui = null;
	private ServerManagement servM = null;
	private SystemConfigPanel systemConfig = null;
	private volatile boolean isConnect = false;
	private CopyOnWriteArrayList<SyncJobProcessAPI> syncServers = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<AutoPostTransactionAPI> postServers = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<AutoPostEnrollEmployeeAPI> postEnrollServers = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<HanvonServerControlThread> hanvonServers = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<String> clientsForUploadID = new CopyOnWriteArrayList<>();
	private Logger log = null;

	public GuiCenter(String iniPath) throws Exception {
		this.iniFile = new IniFile(iniPath);
		this.fileIO = new FileIOManager(iniFile);
		//Folder ของไฟล์ Log (log4j2.xml)
		System.setProperty("PathLog", fileIO.getPathLog());
		this.log = LogManager.getLogger(getClass().getName());
		this.sqLite = new SQLiteManager(fileIO);
		this.db = new DBManager(fileIO);
		this.mainGui = new MainGui(this);
		this.mainGui.setVisible(true);
		this.servM = new ServerManagement(this);
	}

	public IniFile getIniFile() {
		return iniFile;
	}

	public FileIOManager getFileIO() {
		return fileIO;
	}

	public SQLiteManager getSqLite() {
		return sqLite;
	}

	public DBManager getDb() {
		return db;
	}

	public ServerManagement getServM() {
		return servM;
	}

	public MainGui getMainGui() {
		return mainGui;
	}

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public void ShowProcess(String msg) {
		mainGui.AddProcess(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg);
	}

	public void UpdateIconStatusBar(boolean isConnect) {
		if (isConnect) {
			mainGui.SetStatusBar("Connected");
		} else {
			mainGui.SetStatusBar("Disconnected");
		}
	}

	public synchronized SystemConfigPanel getSystemConfig(ServerManagement servM) {
		if (systemConfig == null) {
			systemConfig = new SystemConfigPanel(this, servM);
			mainGui.SetSystemConfig(systemConfig);
		}
		return systemConfig;
	}

	public void setTaffConnectTable(TAFFConnectionTablePanel taffConnectTable) {
		mainGui.SetTaffConnectTable(taffConnectTable);
	}

	public void AddSyncServer(SyncJobProcessAPI server) {
		syncServers.addIfAbsent(server);
	}

	public void RemoveSyncServer(SyncJobProcessAPI server) {
		syncServers.remove(server);
	}

	public void AddPostServer(AutoPostTransactionAPI server) {
		postServers.addIfAbsent(server);
	}

	public void RemovePostServer(AutoPostTransactionAPI server) {
		postServers.remove(server);
	}

	public void AddPostEnrollServer(AutoPostEnrollEmployeeAPI server) {
		postEnrollServers.addIfAbsent(server);
	}

	public void RemovePostEnrollServer(AutoPostEnrollEmployeeAPI server) {
		postEnrollServers.remove(server);
	}

	public void AddHanvonServer(HanvonServerControlThread server) {
		hanvonServers.addIfAbsent(server);
	}

	public void RemoveHanvonServer(HanvonServerControlThread server) {
		hanvonServers.remove(server);
	}

	//หยุด Thread ทั้งหมดที่ทำงานอยู่
	public void StopAllServer() {
		for (SyncJobProcessAPI server : syncServers) {
			server.setDone(false);
		}
		for (AutoPostTransactionAPI server : postServers) {
			server.setDone(false);
		}
		for (AutoPostEnrollEmployeeAPI server : postEnrollServers) {
			server.setDone(false);
		}
		for (HanvonServerControlThread server : hanvonServers) {
			server.setDone(false);
		}
	}

	//เริ่ม Thread ของเครื่อง Hanvon หากยังไม่มี Thread ของเครื่องนี้ สำหรับ company_uuid นี้
	public synchronized void StartHanvonServer(String company_uuid, String device_ip) {
		boolean isRunning = false;
		for (HanvonServerControlThread server : hanvonServers) {
			if (server.getHost().equals(device_ip) && server.getCompany_uuid().equals(company_uuid)) {
				isRunning = true;
			}
		}
		if (!isRunning) {
			try {
				HanvonServerControlThread hanvon = new HanvonServerControlThread(this, fileIO, company_uuid, device_ip, sqLite);
				AddHanvonServer(hanvon);
				hanvon.start();
			} catch (Exception e) {
				log.error("StartHanvonServer Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	//TAFF ที่กำลัง Upload ID
	public void AddClientForUploadID(String client) {
		clientsForUploadID.addIfAbsent(client);
	}
}
