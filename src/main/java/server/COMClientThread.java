package server;

import golfz.mj.server.socketmanager.ServerSocketManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.base.DBManager;
import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.hanvon.HanvonServerControlThread;
import server.mastertime.obj.SyncJobInfoObj;
import server.mastertime.util.MasterTimeCommand;
import server.obj.COMProtocolInfo;
import server.obj.DBResultInfo;
import server.obj.DeviceInfo;
import server.util.LabelUtil;
import server.util.TAFFCommand;
import server.utility.process.Timer;
import server.utility.util.DatetimeUtil;
import server.utility.util.StringUtil;

public class COMClientThread extends Thread {

	private boolean 			isDone = true;
	private Socket 				clientSocket = null;	
	private GuiCenter 			guiCenter = null;
	private FileIOManager 		fileIO = null;
	private DBManager 			db = null;
	private ServerSocketManager ssMU = null;  
	private Logger 				log = null;

	public COMClientThread(boolean done, Socket clientsoc, GuiCenter guicenter, FileIOManager ioman, DBManager datab, ServerSocketManager servM) throws Exception{
		this.isDone = done;
		this.clientSocket = clientsoc; 
		this.guiCenter = guicenter;
		this.fileIO = ioman;
		this.db = datab;
		this.ssMU = servM;
		this.log = LogManager.getLogger(getClass().getName());
	}

	public void run(){
		String ipAddrCom = clientSocket.getInetAddress().getHostAddress();
		String msgDisplay = "***** Open COMClientThread IP : "+ipAddrCom+" Thread id = "+this.getId()+" Connected! *****";
		guiCenter.ShowProcess(msgDisplay);
		log.info(msgDisplay);

		InputStream in = null;
		Timer timer = null;

		try {
			in = clientSocket.getInputStream();
			int byteReceive = 0;
			byte[] inputByte = new byte[10000];
			String rdata = "";

			while(isDone){
				try {

					byteReceive = in.read(inputByte);
					if(byteReceive > 0){
						for(int i = 0; i < byteReceive ; i++){
							rdata = rdata+(char)inputByte[i];
						}				
					}  

					if(rdata.length() == 0 || byteReceive < 0){
						isDone = false;
						continue;
					}

					COMProtocolInfo recive = null;
					try {

						String dataPackege = ""; 
						int verify_start = rdata.indexOf('$'); 
						int verify_stop = rdata.indexOf('#');  

						if(verify_start>-1 && verify_stop>-1){
							if(verify_stop > verify_start){ 
								dataPackege = rdata.substring(verify_start, (verify_stop+1)); 
								recive = new COMProtocolInfo();
								recive.verifyPCPackage(dataPackege);
								rdata = rdata.substring((verify_stop+1), rdata.length());
								if(timer == null){
									int timeout = 35;
									if(recive.getCommand().equals("A0") || recive.getCommand().equals("47")){
										timeout = 240;
									}
									String serviceMsg = "Browser "+TAFFCommand.getCommandName(recive.getCommand())+"["+recive.getCommand()+"] "+ipAddrCom+"-"+this.getName();
									timer = new Timer(timeout,serviceMsg);
									timer.start();									

								}else{
									timer.reset();
								}
							}else{
								rdata = rdata.substring(verify_start, rdata.length());
							}													      				
						}    

					} catch (Exception e) {
						isDone = false;
						log.error("COMClientThread Run Exception:"+e.getMessage());
						e.printStackTrace();
					}

					if(timer != null){
						if(timer.isTimeout()){
						}else{
							isDone = false;
							timer.setTimeout(false);
						}
					}

					if(recive != null){

						//INSERT dbresult 				
						DBResultInfo resultObj = new DBResultInfo();
						resultObj.setRunningCode(recive.getRunning());
						resultObj.setActRequest(recive.getCommand());
						resultObj.setDoorID(recive.getClientID());

						if(fileIO.getNetworkFeature() == LabelUtil.Network_Local){
							String ipAddress = db.getIPByClient(recive.getClientID());
							recive.setClientIP(ipAddress);
							recive.setClient(StringUtil.formatIpAddr(ipAddress));
							recive.setClientRef(ipAddress);
							resultObj.setIpAddress(ipAddress);
						}else{
							resultObj.setIpAddress("");
						}						

						if(recive.getCommand().equals("47") ||
								recive.getCommand().equals("48") || 
								recive.getCommand().equals("A0") || 
								recive.getCommand().equals("A1")){
							resultObj.setDataRequest("");
						}else{
							resultObj.setDataRequest(recive.getDataRecive().trim());
						}												

						resultObj.setActResponse("W");

						//show browser request version taff
						String ckVer = ssMU.getClientProductCode(recive.getClient());						

						msgDisplay = "Browser "+ipAddrCom+" : "+TAFFCommand.getCommandName(recive.getCommand())+"["+recive.getCommand()+"] --> "+recive.getDataPackege()+" Data --> "+recive.getDataRecive().trim()+" [TAFF Ver."+ckVer+"]";
						guiCenter.ShowProcess(msgDisplay);
						log.info(msgDisplay);						

						if(TAFFCommand.isTAFFCommand(recive.getCommand())){
							boolean startThread = false;
							//ตรวจสอบว่า Connect อยู่หรือไม่				
							if(ssMU.isInClientThreadList(recive.getClient())){
								//ตรวจสอบ Command ที่ส่งเข้ามาว่าเป็น CS (ตรวจสอบการ Connect) หรือไม่									
								if(recive.getCommand().equals("CS")){
									resultObj.setActResponse("1");
								}else{
									startThread = true;
								}
							}else{
								resultObj.setActResponse("2");
							}		

							//INSERT dbresult 
							db.insertRequestToDbResult(resultObj);

							if(startThread){ 
								try {
									COMClientChildThread comClientChild = new COMClientChildThread(guiCenter,fileIO,db,ssMU,recive);
									comClientChild.start();
								} catch (Exception e) {
									log.error("COMClientChildThread Start Thread Exception:"+e.getMessage());
									e.printStackTrace();
								}
							}
						}else{
							//INSERT dbresult 
							db.insertRequestToDbResult(resultObj);

							DeviceInfo deviceInfo = db.getDescriptionByTAFFID(recive.getClientID());
							SyncJobInfoObj syncJobInfo = new SyncJobInfoObj();
							syncJobInfo.setDatetimestamp(DatetimeUtil.getCurrentDateTimeMsLog());
							syncJobInfo.setCompany_uuid(recive.getRunning());
							syncJobInfo.setSync_job_uuid(recive.getRunning()+":"+recive.getClientID());
							syncJobInfo.setSync_code(MasterTimeCommand.getTAFFCommandToHanvon(recive.getCommand()));
							syncJobInfo.setHardware_model(deviceInfo.getHwModel().toLowerCase());
							syncJobInfo.setDevice_code(recive.getClientID());
							syncJobInfo.setDevice_ip(StringUtil.formatIpAddr(recive.getClientIP())); 
							syncJobInfo.setDevice_sn(deviceInfo.getSerialRD());
							syncJobInfo.setData_request(recive.getDataRecive().trim());
							syncJobInfo.setIs_confirm_job(true);
							
							if(recive.getCommand().equals("F8")){
								fileIO.checkAndDeleteCFGFile(StringUtil.formatIpAddress(syncJobInfo.getDevice_ip()), "EMPLOYEES.txt");
								createSyncJobInfoForSetEmployees(syncJobInfo, recive.getDataRecive().trim(), "F8");
							}else{
								guiCenter.getSqLite().insertSyncJobInfo(syncJobInfo);
							}
							
							HanvonServerControlThread hanvon = new HanvonServerControlThread(guiCenter,fileIO,syncJobInfo.getCompany_uuid(),syncJobInfo.getDevice_ip(),guiCenter.getSqLite());
							hanvon.start();
						}

					}


				}catch (Exception e) {
					isDone = false;
					log.error("COMClientThread Run Exception:"+e.getMessage());
					e.printStackTrace();
				}
			} 
		} catch (IOException e) {
			isDone = false;
			log.error("COMClientThread Run IOException:"+e.getMessage());
			e.printStackTrace();
		} finally{
			if(timer != null){
				timer.setTimeout(false);
			}
			try {			
				if(in != null){
					in.close();
				}
				if(clientSocket != null){
					clientSocket.close();	  	
				}
				clientSocket = null;
			} catch (IOException e) {
				log.error("Close Client Socket Exception:"+e.getMessage());
				e.printStackTrace();
			}
			msgDisplay = "***** Close COMClientThread IP : "+ipAddrCom+" Thread id = "+this.getId()+" Disconnected! *****";
			guiCenter.ShowProcess(msgDisplay);
			log.info(msgDisplay);
		}
	}

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}
	
	public boolean createSyncJobInfoForSetEmployees(SyncJobInfoObj syncJobInfo,String dataIDRecive,String command){		
		boolean result = false; 		
		String client = syncJobInfo.getDevice_ip();
		String jobuuid = syncJobInfo.getSync_job_uuid();
		try {	
			if(dataIDRecive.substring(0, 3).equals("222")){
				command = "F7";
			}else if (dataIDRecive.substring(0, 3).equals("333")) {
				command = "F5";
			}else{
				command = "F8";
			} 
			
			String id = dataIDRecive.substring(3, dataIDRecive.length());	
			String[] idcards = id.split(",");  			
			guiCenter.ShowProcess("Wait for process "+TAFFCommand.getCommandName(command)+" of TAFF "+client+" ["+idcards.length+" ids]");			
			
			int numEmployee = 0;			
			for(int i=0;i < idcards.length;i++){
				if(idcards[i].isEmpty()) continue;
				syncJobInfo.setSync_code(MasterTimeCommand.getTAFFCommandToHanvon(command));
				syncJobInfo.setSync_job_uuid(jobuuid+":"+idcards[i]);
				syncJobInfo.setData_request(idcards[i]);
				guiCenter.getSqLite().insertSyncJobInfo(syncJobInfo);	
				numEmployee++;
			}
								
			if(numEmployee == 0){
				boolean dbOk = db.updateResponseToDbResult(syncJobInfo.getCompany_uuid(),syncJobInfo.getDevice_code(),"A", "");
				String msgDisplay = "Not Request : "+TAFFCommand.getCommandName(command)+"["+command+"] TAFF "+client+" [Because No Data ID] [Result : "+dbOk+"]";
				guiCenter.ShowProcess(msgDisplay);
			}else{				
				boolean dbOk = db.updateDataRequestToDbResult(syncJobInfo.getCompany_uuid(),syncJobInfo.getDevice_code(), "W",Integer.toString(numEmployee));
				String msgDisplay = "Request : "+TAFFCommand.getCommandName(command)+"["+command+"] TAFF "+client+" [Result : "+dbOk+"]";				
				guiCenter.ShowProcess(msgDisplay);
				
				guiCenter.AddClientForUploadID(client);	
				result = true;
			}			           		                            
			
		} catch (Exception e) {			
			log.error("Create SyncJobInfo For Set Employees Exception:"+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

}
