package server;

import golfz.mj.server.socketmanager.ServerSocketManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.base.DBManager;
import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.obj.COMProtocolInfo;
import server.util.TAFFCommand;

//ส่ง Package ของ Browser ไปที่ TAFF และบันทึกผลลง dbresult
public class COMClientChildThread extends Thread {

	private GuiCenter guiCenter = null;
	private DBManager db = null;
	private ServerSocketManager ssMU = null;
	private COMProtocolInfo recive = null;
	private Logger log = null;

	public COMClientChildThread(GuiCenter guiCenter, FileIOManager fileIO, DBManager db, ServerSocketManager ssMU, COMProtocolInfo recive) {
		this.guiCenter = guiCenter;
		this.db = db;
		this.ssMU = ssMU;
		this.recive = recive;
		this.log = LogManager.getLogger(getClass().getName());
	}

	public void run() {
		String reply = ssMU.sendCommand(recive.getClient(), recive.getDataPackege(), 30);
		//null = TAFF ไม่ตอบภายในเวลา (4), ได้รับผล (1)
		String actResponse = "1";
		String dataResponse = reply;
		String msgReply = reply;
		if (reply == null) {
			actResponse = "4";
			dataResponse = "";
			msgReply = "Timeout";
		}
		boolean dbOk = db.updateResponseToDbResult(recive.getRunning(), recive.getClientID(), actResponse, dataResponse);
		String msgDisplay = "Response : " + TAFFCommand.getCommandName(recive.getCommand()) + "[" + recive.getCommand() + "] TAFF " + recive.getClient()
				+ " --> " + msgReply + " [Result : " + dbOk + "]";
		guiCenter.ShowProcess(msgDisplay);
		log.info(msgDisplay);
	}
}
