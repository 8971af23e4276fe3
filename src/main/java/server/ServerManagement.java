package server;

import golfz.mj.server.socketmanager.ServerSocketManager;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.mastertime.AutoPostEnrollEmployeeAPI;
import server.mastertime.AutoPostTransactionAPI;
import server.mastertime.SyncJobProcessAPI;
import server.obj.ServerConfigInfo;
import server.utility.util.StringUtil;

//ServerSocket ของ Browser (COM port) และ TAFF, และ Thread ของ masterTime
public class ServerManagement extends ServerSocketManager {

	private GuiCenter guiCenter = null;
	private ServerSocket comSocket = null;
	private Logger log = null;

	public ServerManagement(GuiCenter guiCenter) {
		this.guiCenter = guiCenter;
		this.log = LogManager.getLogger(getClass().getName());
	}

	public boolean CreateSocket() {
		boolean result = false;
		FileIOManager fileIO = guiCenter.getFileIO();
		String msgDisplay = "";
		try {
			comSocket = new ServerSocket(fileIO.getServerPort());
			startServer(fileIO.getTAFFPort());
			result = true;
		} catch (IOException e) {
			msgDisplay = "Create ServerSocket Fail : " + e.getMessage();
			guiCenter.ShowProcess(msgDisplay);
			log.error("CreateSocket Exception:" + e.getMessage());
			e.printStackTrace();
		}
		if (result) {
			ServerSocket server = comSocket;
			new Thread(new Runnable() {
				public void run() {
					while (!server.isClosed()) {
						try {
							new COMClientThread(true, server.accept(), guiCenter, fileIO, guiCenter.getDb(), ServerManagement.this).start();
						} catch (Exception e) {
							log.error("COM ServerSocket Accept Exception:" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}).start();
			msgDisplay = "Open ServerSocket Browser Port " + fileIO.getServerPort() + ", TAFF Port " + fileIO.getTAFFPort();
			guiCenter.ShowProcess(msgDisplay);
			log.info(msgDisplay);

			ServerConfigInfo serverInfo = fileIO.getServerConfigInfo();
			if (!StringUtil.isEmpty(serverInfo.getCompany_uuid())) {
				try {
					new SyncJobProcessAPI(guiCenter, fileIO, serverInfo, guiCenter.getSqLite()).start();
					if (fileIO.isPostStatusOnline()) {
						new AutoPostTransactionAPI(guiCenter, fileIO, serverInfo, guiCenter.getSqLite()).start();
						new AutoPostEnrollEmployeeAPI(guiCenter, fileIO, serverInfo, guiCenter.getSqLite()).start();
					}
				} catch (Exception e) {
					log.error("Start masterTime Process Exception:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public boolean CloseSocket() {
		try {
			if (comSocket != null) {
				comSocket.close();
			}
		} catch (IOException e) {
			log.error("Close ServerSocket Exception:" + e.getMessage());
			e.printStackTrace();
		}
		stopServer();
		guiCenter.StopAllServer();
		guiCenter.setConnect(false);
		return true;
	}
}
