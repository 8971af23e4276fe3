package server;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.gui.GuiCenter;

//ลบไฟล์ Log ที่เก่ากว่าจำนวนวันที่กำหนด
public class DeleteLogFileProcess extends Thread {

	private GuiCenter guiCenter = null;
	private Logger log = null;

	public DeleteLogFileProcess(GuiCenter guiCenter) {
		this.guiCenter = guiCenter;
		this.log = LogManager.getLogger(getClass().getName());
	}

	public void run() {
		int keepDays = guiCenter.getFileIO().getLogKeepDays();
		long oldest = System.currentTimeMillis() - keepDays * 24L * 60 * 60 * 1000;
		int count = 0;
		File[] files = new File(guiCenter.getFileIO().getPathLog()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.lastModified() < oldest && file.delete()) {
					count++;
				}
			}
		}
		String msgDisplay = "Delete Log Files older than " + keepDays + " days : " + count + " files";
		guiCenter.ShowProcess(msgDisplay);
		log.info(msgDisplay);
	}
}
