package server;

import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.base.DBManager;
import server.base.SQLiteManager;
import server.gui.GuiCenter;
import server.gui.TAFFConnectionTablePanel;
import server.util.LabelUtil;

/*
 * method run
 * 1. delete log files
 * 2. connect local database
 * 3. connect server database
 * 4. create server socket
 * */

public class CheckRuntime extends Thread {

	private GuiCenter 				guiCenter = null;
	private JDialog 				dlgImg = null;
	private boolean 				isConnect = false; 
	private ServerManagement 		servM = null;
	private SQLiteManager 			sqLite = null;
	private DBManager				db = null;
	private Logger 					log = null;

	public CheckRuntime(GuiCenter guiCenter,JDialog dlgImg,boolean isConnect) throws Exception{
		this.guiCenter = guiCenter;
		this.dlgImg = dlgImg;
		this.isConnect = isConnect;
		this.servM = guiCenter.getServM();		
		this.sqLite = guiCenter.getSqLite();
		this.db = guiCenter.getDb();
		this.log = LogManager.getLogger(getClass().getName());
	} 

	public void run(){ 
		String msgDisplay = "";
		if(!isConnect){
			while(servM == null){
				servM = guiCenter.getServM();
				if(servM == null){
					try {
						sleep(500);
					} catch (InterruptedException e) { 
						e.printStackTrace();
					}
				}
			}

			if(servM.CloseSocket()){	    	
				//ตรวจสอบการทำงานของ Thread Connect ของ Client 			
				while(guiCenter.isConnect()){
					try {				
						//ให้ Thread พัก 0.5 วินาที
						sleep(500);
					} catch (InterruptedException e) { 
						e.printStackTrace();
					}			
				}

				//หากทำงานเสร็จและ Disconnect Socket แล้วให้ Update Icon Connect เพื่อ Disconnect
				guiCenter.UpdateIconStatusBar(false);
				log.info("Disconnect Program");
			}			

			//Disconnect Database Local 
			boolean baseConnect = true;
			int tryConnect = 0;
			while(baseConnect && tryConnect < 3){			
				if(sqLite.DisconnectDatabase()){ 
					msgDisplay = "Disconnect Local Database Complete";
					guiCenter.ShowProcess(msgDisplay);
					log.info(msgDisplay);
					baseConnect = false;
				}else{
					msgDisplay = "Disconnect Local Database Fail";
					guiCenter.ShowProcess(msgDisplay);
					log.info(msgDisplay);
					tryConnect++;
				}
			}   			

			//Disconnect Database Server
			baseConnect = true;
			tryConnect = 0;
			while(baseConnect && tryConnect < 3){
				if(db.DisconnectDatabase()){
					msgDisplay = "Disconnect Server Database Complete";
					guiCenter.ShowProcess(msgDisplay);
					log.info(msgDisplay);
					baseConnect = false;
				}else{
					msgDisplay = "Disconnect Server Database Fail";
					guiCenter.ShowProcess(msgDisplay);
					log.info(msgDisplay);
					tryConnect++;
				}
			}			

		}else{

			try {
				DeleteLogFileProcess del = new DeleteLogFileProcess(guiCenter);
				del.start();
			} catch (Exception e) {
				msgDisplay = "Open DeleteLogFileProcess Fail";
				guiCenter.ShowProcess(msgDisplay);
				log.error(msgDisplay+" :: "+e.getMessage());
				e.printStackTrace();
			}

			//Connect Database Local
			boolean baseConnect = false;
			int tryConnect = 0;
			while(!baseConnect && tryConnect < 3){ 				
				baseConnect = sqLite.ConnectDatabase();

				if(baseConnect){
					msgDisplay = "Connect Local Database Complete";
					guiCenter.ShowProcess(msgDisplay);
					log.info(msgDisplay);	

					//Update Software New Version
					guiCenter.getIniFile().setSoftwareNewVersion();
					
					//ทำการ Drop Table Local Database
					sqLite.dropTableBySQLite();

					//ทำการสร้าง Table Local Database
					sqLite.createTableBySQLite();

					//ตรวจสอบ File กำหนดสถานะรายการ Post   			
					if(!guiCenter.getFileIO().isPostStatusOnline()){					
						sqLite.deletePostTransactionByCommand(Integer.toString(1));
					}
				}else{
					tryConnect++;
					try {
						sleep(500);
					} catch (InterruptedException e) {					
						e.printStackTrace();
					}
				}				
			}  

			if(guiCenter.getFileIO().getRuntimeSet() != 0){			

				//Connect Database Server Master Time
				baseConnect = false;
				tryConnect = 0;
				while(!baseConnect && tryConnect < 3){				
					baseConnect = db.ConnectDatabase();
					db.setIpLocalServer(guiCenter.getFileIO().getServerIPAddr());
					if(baseConnect){
						msgDisplay = "Connect Server Database Complete";					
						guiCenter.ShowProcess(msgDisplay);						
						log.info(msgDisplay);						 
					}else{					
						tryConnect++;
						try {
							sleep(500);
						} catch (InterruptedException e) { 
							e.printStackTrace();
						}
					}				
				}   


				// Panel Set Default Label
				guiCenter.setTaffConnectTable(new TAFFConnectionTablePanel(guiCenter));				
				guiCenter.getSystemConfig(servM).SetEnabledDefault(this.isConnect);
				guiCenter.getSystemConfig(servM).SetButtonControl(false);

				//Create ServerSocket Connect
				while(true){
					if(servM != null){
						if(baseConnect){
							if(guiCenter.getFileIO().isAutoStart()){	
								
								boolean isSocketOk = false;								
								if(servM != null){
									isSocketOk = servM.CreateSocket();	
								}
								
								if(isSocketOk){									
									//Update Icon Status Bar
									guiCenter.UpdateIconStatusBar(true);									
									guiCenter.setConnect(true);
									
									if(guiCenter.getFileIO().getNetworkFeature() == LabelUtil.Network_Local && guiCenter.getFileIO().isCkDuplicateIP()){
										db.setDuplicateIPModeLocal();									
									}									
								}else{									
									this.isConnect = isSocketOk;
									//Update Icon Status Bar
									guiCenter.UpdateIconStatusBar(false);									
									guiCenter.setConnect(false);	
									
									guiCenter.getMainGui().GetDlgWarningConnect("Create ServerSocket Fail,\nPlease setup IP Address & Port Connection");
									if(servM != null){	     
										servM.CloseSocket();
									}					
								}
							}else{								
								log.info("Serversocket isn't auto start, please set Automatic Start on System Configuration");
								//Update Icon Status Bar
								guiCenter.UpdateIconStatusBar(false);							
							}
						}else{	
							msgDisplay = "Connect Server Database Fail Exception : "+db.getResultMsg();
							guiCenter.ShowProcess(msgDisplay);
							log.info(msgDisplay);		
							//Update Icon Status Bar
							guiCenter.UpdateIconStatusBar(false);					
							guiCenter.setConnect(false);

							guiCenter.getMainGui().GetDlgWarningConnect("Connect Database Fail,\nPlease setup Database parameter.");
							if(servM != null){	     
								servM.CloseSocket();
							}
						}
						break;
					}else{
						servM = guiCenter.getServM();
						if(servM==null){
							try {
								sleep(500);
							} catch (InterruptedException e) { 
								e.printStackTrace();
							}
						}						
					}    			
				}

			}else{
				//Update Icon Status Bar
				guiCenter.UpdateIconStatusBar(false);		
				guiCenter.setConnect(false);
				guiCenter.getMainGui().GetDlgWarningSetDataConfig();
			}			
		}

		if(dlgImg != null){
			dlgImg.setVisible(false);
			dlgImg.dispose();
		}
		
		// Panel Set Default Label	
		guiCenter.getSystemConfig(servM).SetEnabledDefault(this.isConnect);
		guiCenter.getSystemConfig(servM).SetButtonControl(true);    	
	}
}
