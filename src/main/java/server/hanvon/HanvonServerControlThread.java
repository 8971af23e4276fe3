/*
 * Runs one worker thread per device host that takes that host's pending sync jobs from SQLite one
 * at a time, sends the matching command to the device through DeviceHostControl, and waits for the
 * answer. The device control reports each outcome through notyfyEndofProcess, which fills the
 * shared syncJobInfo and actResponse and then sets isActionResult; run polls that flag every 100
 * ms under a Timer. A job that has a response is saved to SQLite, removed from the queue and
 * copied into the main database result, and employee set and delete jobs are also appended to a
 * per-device file. The loop ends when no job is left, the GUI reports no connection, or
 * setDone(false) is called; the device is then closed and the thread removes itself from the GUI.
 */
package server.hanvon;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;

import nida.vf1000.control.DeviceHostControl;
import nida.vf1000.infor.EmployeeInfo;
import nida.vf1000.infor.ProcessInfo;
import nida.vf1000.listerner.DeviceProcessListerner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.base.SQLiteManager;
import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.mastertime.obj.EmployeeObj;
import server.mastertime.obj.SyncJobInfoObj;
import server.mastertime.util.JSonUtil;
import server.mastertime.util.MasterTimeCommand;
import server.util.LabelUtil;
import server.utility.encrypt.Base64Utils;
import server.utility.file.FileUtility;
import server.utility.process.Timer;
import server.utility.util.DatetimeUtil;
import server.utility.util.StringUtil;

public class HanvonServerControlThread extends Thread implements DeviceProcessListerner {

	private GuiCenter guiCenter = null;
	/**
	 * Guards the main loop, the response wait loop and both sleep helpers; it turns false when the
	 * queue is empty, when guiCenter.isConnect() is false, or through setDone.
	 */
	private boolean isDone = true;
	private int port = 9922;
	private int timeout = 3000;// 3 Sec.
	/**
	 * Seconds to wait for a device answer; run recomputes it before each wait, so this starting
	 * value is only a default.
	 */
	private int timeOutResponse = 10;// 10 Sec.
	private String company_uuid = "";
	private String host = "";
	private String sync_job = "";
	private String command = "";
	private String request = "";
	private String jobDescription = "";
	/**
	 * Set when a job fails local checks, so it is answered without a device call or a wait.
	 */
	private boolean isDataRequestError = true;
	private boolean isNotSupportCommand = true;
	/**
	 * True means no job is in flight; it starts true so the first pass fetches a job, and
	 * notyfyEndofProcess sets it to end a wait.
	 */
	private boolean isActionResult = true;
	/**
	 * Shared by run and the notyfyEndofProcess callback, which writes the response fields into it.
	 */
	private SyncJobInfoObj syncJobInfo = null;
	private SQLiteManager sqLite = null;
	private Logger log = null;
	private DeviceHostControl device ;
	
	private String hardwareModel = LabelUtil.HanvonModel;
	/**
	 * Result code written to the database: "1" success, "0" failure or invalid data, "2" connect
	 * fail, "4" timeout, "11" unsupported command, "13" exception.
	 */
	private String actResponse = "0";
	
	/**
	 * Only reads settings; the device is opened later in run. With a configured timeout of 5 s,
	 * timeout becomes 5000 ms and timeOutResponse 10 s.
	 */
	public HanvonServerControlThread(GuiCenter guiCenter, FileIOManager fileIO, String company_uuid, String device_ip, SQLiteManager sqLite) throws UnknownHostException, IOException, Exception{
		this.guiCenter = guiCenter;
		this.company_uuid = company_uuid;
		this.host = device_ip;
		this.port = fileIO.getHanvonPortCommunicate();
		this.timeout = fileIO.getHanvonTimeOutCommunicate() * 1000;// config file is second tranfer to Miliscond
		this.timeOutResponse = fileIO.getHanvonTimeOutCommunicate() + 5;// Add 5 Sec for wait response
		this.sqLite = sqLite;
		this.log = LogManager.getLogger(this.getClass().getName());
	}
	
	public void run(){
		String msg = "";
		this.guiCenter.AddHanvonServer(this);
		// Passing this as the listener routes every device outcome to notyfyEndofProcess.
		this.device = new DeviceHostControl(this.port, this);
		msg = "Open Device "+this.host+":"+this.port;
		this.guiCenter.ShowProcess(msg);
		
		String msgDataRequestError = "";
		SyncJobInfoObj ckSyncJobInfo;
		Timer timer;
		String serviceMsg = "";
		
		//Process sync jobs of this device from SQLite
		while (this.isDone) {
			if (this.isActionResult) {
				// Returns the next pending job for this host and model, or null when none is left,
				// which ends the thread below.
				ckSyncJobInfo = this.sqLite.selectSyncJobInfoByDevice(this.company_uuid, this.host, this.hardwareModel, false, false);
				if (ckSyncJobInfo != null) {
					this.syncJobInfo = ckSyncJobInfo;
	
					this.sync_job = this.syncJobInfo.getSync_job_uuid();
					this.command = this.syncJobInfo.getSync_code();
					this.request = this.syncJobInfo.getData_request();
					this.jobDescription = this.host+": "+ MasterTimeCommand.getCommandDescription(this.command)+" ";
					try {
						msg = "Start Job [ "+this.sync_job+" - "+this.command+" ] #"+this.jobDescription;
						
						// Resets the per-job flags before dispatch; isActionResult false marks the
						// job as waiting for a device answer.
						this.isActionResult =false;
						this.isDataRequestError = false;
						this.isNotSupportCommand = false;
						msgDataRequestError = "";
						
						this.actResponse = "0";
						
						if (this.command.equals(MasterTimeCommand.hanvon_vf1000_get_device_info)) {
							this.guiCenter.ShowProcess(msg);
							// The result is not read here; it arrives through notyfyEndofProcess.
							this.device.getInformation(this.host, this.timeout);
						}else if(this.command.equals(MasterTimeCommand.hanvon_vf1000_set_device_info)) {
							// This command is never sent; both flags make it finish below as
							// "Command Not Support" with code "11".
							this.isDataRequestError = true;
							this.isNotSupportCommand = true;
							this.jobDescription += this.request;
							msg += this.request;
							this.guiCenter.ShowProcess(msg);
						}else if(this.command.equals(MasterTimeCommand.hanvon_vf1000_set_datetime)) {
							// The request is replaced by the current time, so the time sent is the
							// same value stored as the response for this job later on.
							this.request = DatetimeUtil.formatDateTimeBase.format(new Date());
							this.jobDescription += this.request;
							msg += this.request;
							this.guiCenter.ShowProcess(msg);
							this.device.setDateTime(this.host, this.request, this.timeout);
						} else if (this.command.equals(MasterTimeCommand.hanvon_vf1000_get_employee_list) || 
								this.command.equals(MasterTimeCommand.hanvon_vf1000_get_last_update)) {
							this.guiCenter.ShowProcess(msg);
	                        // Adds 60000 ms to the timeout, matching the extra 60 s of wait time
	                        // added before the timer starts.
	                        this.device.getEmployeeList(this.host, this.timeout+(1000*60));
						}else if(this.command.equals(MasterTimeCommand.hanvon_vf1000_get_employee)) {
							// An empty id rejects the job without contacting the device.
							if (this.request.isEmpty()) {
								this.isDataRequestError = true;
								msgDataRequestError = "ID is null.";
							}else if (this.request.isEmpty()) {
	                        	this.isDataRequestError = true;
	                        	msgDataRequestError = "ID is null.";
	                        }
							else {
								this.jobDescription += this.request;
		                        msg += this.request;
		                        this.guiCenter.ShowProcess(msg);
		                        this.device.getEmployeeInfor(this.host, this.request, this.timeout);
							}
						}
						else if(this.command.equals(MasterTimeCommand.hanvon_vf1000_delete_employee)) {
							if (this.request.isEmpty()) {
								this.isDataRequestError = true;
								msgDataRequestError = "ID is null.";
							}else if (this.request.isEmpty()) {
	                        	this.isDataRequestError = true;
	                        	msgDataRequestError = "ID is null.";
	                        }
							else {
								this.jobDescription += this.request;
		                        msg += this.request;
		                        this.log.info(msg);
		                        this.guiCenter.ShowProcess(msg);
		                        this.device.delEmployee(this.host, this.request, this.timeout);
							}
						}
						else if (this.command.equals(MasterTimeCommand.hanvon_vf1000_set_employee)) {
	                        if (this.request.isEmpty()) {
	                        	this.isDataRequestError = true;
	                        	msgDataRequestError = "Data is null.";
	                        }else if (this.request.isEmpty()) {
	                        	this.isDataRequestError = true;
	                        	msgDataRequestError = "ID is null.";
	                        }
	                        else {
	                        	this.jobDescription += this.request;
		                        msg += this.request;
		                        // The employee is looked up in the main database by device code
		                        // and id; a missing record, an empty name or an empty capture
		                        // photo each reject the job with its own message.
		                        EmployeeObj employeeObj = this.guiCenter.getDb().getDataEmployeeInfo(this.syncJobInfo.getDevice_code(), this.request);
		                        if (employeeObj == null) {
									this.isDataRequestError = true;
									msgDataRequestError = "ID not found.";
								}
								else {
									EmployeeInfo employeeInfo = new EmployeeInfo();
									// Both job number and id are set to the requested id.
									employeeInfo.setJob_num(this.request);
			                        employeeInfo.setId(this.request);
			                        if (employeeObj.getName().isEmpty()) {
			                        	this.isDataRequestError = true;
			                        	msgDataRequestError = "Name is null.";
			                        }
			                        else {
			                        	employeeInfo.setName(employeeObj.getName());
			                        	
			                        	if (employeeObj.getCard_serial_number().isEmpty()) {
			                        		employeeInfo.setIcCard("");
										}
			                        	else {
											employeeInfo.setIcCard(employeeObj.getCard_serial_number());
										}
			                        	employeeInfo.setIdcardjpg("");
			                        	
			                        	// The capture photo is loaded from file storage as Base64,
			                        	// keyed by employee code.
			                        	employeeObj.setCapture_jpeg_base64(this.guiCenter.getFileIO().getEmployeeCaptureBase64(employeeObj.getEmployee_code()));
			                        	if (employeeObj.getCapture_jpeg_base64().isEmpty()) {
			                        		this.isDataRequestError = true;
			                        		msgDataRequestError = "Capture JPG is null.";
										}
			                        	else {
			                        		employeeInfo.setCapturejpg(employeeObj.getCapture_jpeg_base64());
			                        		employeeInfo.setUserType(employeeObj.getUser_type());
			                        		employeeInfo.setRecogPermission(employeeObj.getIdentify_mode());
			                        		employeeInfo.setLast_Updated(employeeObj.getLast_updated());
			                        		employeeInfo.setPin(employeeObj.getPin());
			                        		
			                        		this.log.info(msg);
			        						this.guiCenter.ShowProcess(msg);
			                        		this.device.setEmployeeInfor(this.host, employeeInfo, this.timeout);
			                        	}
									}
								}
	                        }
	                    } 
						// Jobs rejected before any device call are finished here: isActionResult
						// true skips the wait, and is_response_job true makes them saved below.
						if (this.isDataRequestError) {
							msg += " "+msgDataRequestError;
							this.guiCenter.ShowProcess(msg);
							this.isActionResult = true;
							if (this.isNotSupportCommand) {
								this.syncJobInfo.setResponse_json(" Command Not Support");
								this.actResponse = "11";
							}
							else {
								this.syncJobInfo.setResponse_json(" Invalid data "+msgDataRequestError);
								this.actResponse = "0";
							}
							this.syncJobInfo.setIs_response_success(false);
							this.syncJobInfo.setIs_response_job(true);
							this.syncJobInfo.setCan_fail(true);
						}
					}
					catch (Exception e) {
						// Any exception during dispatch ends the job at once with code "13" and
						// the message in the response.
						this.isActionResult = true;
						this.syncJobInfo.setResponse_json(" Exception:"+ e.getMessage());
						this.actResponse = "13";
						this.syncJobInfo.setIs_response_success(false);
						this.syncJobInfo.setIs_response_job(true);
						this.syncJobInfo.setCan_fail(true);
						msg += " Exception:"+ e.getMessage();
						this.log.error(msg);
						e.printStackTrace();
					}
					
					// Still false means the device call was made but no callback has set a result
					// yet.
					if (!this.isActionResult) {
						//ถ้า ยังเป็น false หมายถึงไม่ได้รับผลลัพธ์ของ Action
	                    // Timer for wait response.
						serviceMsg = "Server ["+this.command+"] "+this.host+"-"+this.getName();
						if (this.command.equals(MasterTimeCommand.hanvon_vf1000_get_employee_list) ||
								this.command.equals(MasterTimeCommand.hanvon_vf1000_get_last_update)) {
							// Wait is the configured timeout plus 5 s, plus 60 s more for employee
							// lists; with 5 s configured that is 70 s for a list and 10 s
							// otherwise.
							this.timeOutResponse = this.guiCenter.getFileIO().getHanvonTimeOutCommunicate() + 5 + 60;// Add wait timeout EmployeeList
						}else {
							this.timeOutResponse = this.guiCenter.getFileIO().getHanvonTimeOutCommunicate() + 5;// Add wait timeout
						}
						
						timer = new Timer(this.timeOutResponse, serviceMsg);
						timer.start();
						// Loops while timer.isTimeout() is true; once the callback has set
						// isActionResult and a non-empty response, setTimeout(false) ends the loop
						// early.
						while (this.isDone && timer.isTimeout()) {
							//Check Response timeout!!
							if (this.isActionResult && !StringUtil.isEmpty(this.syncJobInfo.getResponse_json())) {
								//ได้รับข้อมูลจาก service
								timer.setTimeout(false);//Clear timeout
							}
							setTimeSleepMiliSecond(100);
						}
						// No answer before the timer ran out: the job is closed as "Wait Timeout"
						// with code "4".
						if (!this.isActionResult && StringUtil.isEmpty(this.syncJobInfo.getResponse_json())) {
	                        this.syncJobInfo.setResponse_json(" Wait Timeout");
	                        this.actResponse = "4";
	                        this.syncJobInfo.setIs_response_success(false);
	                        this.syncJobInfo.setIs_response_job(true);
	                        this.isActionResult = true;
	                    }
					}
					
					// Only jobs with is_response_job set are saved; deleting the row keeps the
					// next query from returning the same job.
					if (this.syncJobInfo.isIs_response_job()) {
						//บันทึกค่า ลง SQLite  และ Update DbResult ให้เรียบร้อย
						this.sqLite.updateResponseSyncJobInfo(this.syncJobInfo);
						this.sqLite.deleteSyncJobInfo(this.syncJobInfo.getSync_job_uuid());						
						
						if (this.command.equals(MasterTimeCommand.hanvon_vf1000_set_employee) || 
								this.command.equals(MasterTimeCommand.hanvon_vf1000_delete_employee)) {
							// For employee set or delete, code "2" or "11" is applied to every job
							// of the company: all are updated and removed from the queue, and the
							// result gets the code with "0".
							if (this.actResponse.equals("2") || this.actResponse.equals("11")) {
								this.sqLite.updateResponseSyncJobInfoByCompanyUUID(this.syncJobInfo);
								this.sqLite.deleteSyncJobInfoByCompanyUUID(this.syncJobInfo.getCompany_uuid());
								this.guiCenter.getDb().updateResponseToDbResult(this.syncJobInfo.getCompany_uuid(), this.syncJobInfo.getDevice_code(), this.actResponse,"0");
							}else {
								// Otherwise one line "request,response" is appended to
								// EMPLOYEES.txt in the device's data folder.
								String pathName = this.guiCenter.getFileIO().getPathDATA()+StringUtil.formatIpAddress(this.syncJobInfo.getDevice_ip());
								String fileName = "EMPLOYEES.txt";
								FileUtility.writeLineDataToFile(pathName, fileName, this.request+","+this.syncJobInfo.getResponse_json());//record one job
								// If this first lookup gives F8 or F9, only the act response code
								// is updated; else a second lookup decides, and F8 or F9 there
								// means nothing is written.
								String actRequest = this.guiCenter.getDb().getActRequestByDataResponseFromDbResult(this.syncJobInfo.getCompany_uuid(), this.syncJobInfo.getDevice_code());
								if (actRequest.equals("F8") || actRequest.equals("F9")) {
									this.guiCenter.getDb().updateActResponseToDbResult(this.syncJobInfo.getCompany_uuid(), this.syncJobInfo.getDevice_code(), this.actResponse);
								}
								else {
									actRequest = this.guiCenter.getDb().getActRequestByFromDbResult(this.syncJobInfo.getCompany_uuid(), this.syncJobInfo.getDevice_code());
									if (actRequest.equals("F8")|| actRequest.equals("F9")) {
										// Already respone result
									}else {
										this.guiCenter.getDb().updateResponseToDbResult(this.syncJobInfo.getCompany_uuid(), this.syncJobInfo.getDevice_code(), this.actResponse, this.syncJobInfo.getResponse_json());	
									}
								}
							}
						}
						else {
							
							// ถ้าเป็น SetDatetime ต้องใส่ datetime จริงๆลง db response
							if (this.command.equals(MasterTimeCommand.hanvon_vf1000_set_datetime)) {
								// For set_datetime the stored response is the timestamp that was
								// sent, not the device's text.
								this.syncJobInfo.setResponse_json(this.request);
							}
							
							this.guiCenter.getDb().updateResponseToDbResult(this.syncJobInfo.getCompany_uuid(), this.syncJobInfo.getDevice_code(), this.actResponse, this.syncJobInfo.getResponse_json());
						}
					}
				}
				else {
					// An empty queue ends the thread rather than idling.
					this.isDone = false;
				}
			}
			setTimeSleepMiliSecond(100);
			// Each pass rechecks the GUI connection, so a lost connection stops the thread after
			// the current job.
			if (this.isDone){
				// For check connected.
				this.isDone = this.guiCenter.isConnect();
			}
		}
		
		try {
			// The finally block deregisters the thread from the GUI even when closing the device
			// fails.
			this.device.closeDevice();
			msg = "Close Device "+this.host+":"+this.port;
			this.guiCenter.ShowProcess(msg);
		} catch (IOException e) {
			this.log.error("Close Device "+this.host+": IOException:"+ e.getMessage());
			e.printStackTrace();
		}finally{
			this.guiCenter.RemoveHanvonServer(this);
		}		
	}
	
	/**
	 * Called by the device control when a command ends; result 0 error, 1 success, 2 process
	 * timeout, 3 connect fail. Failure texts are appended to any response already stored. Other
	 * values change nothing but the final flag and the message.
	 */
	@Override
	public void notyfyEndofProcess(ProcessInfo processInfo) {
		String msg = "Result Job [ "+this.sync_job+" - "+this.command+" ] #"+this.host+": ";
		switch (processInfo.getProcessResult()) {
		case 0://Error
			this.syncJobInfo.setResponse_json(this.syncJobInfo.getResponse_json() + processInfo.getErrorMsg());
			this.syncJobInfo.setIs_response_success(false);				
			this.syncJobInfo.setIs_response_job(true);
			
			msg += "Fail : ";
			this.actResponse = "0";
			break;
			
		case 1://Success
			// The process id decides how the output buffer is stored; an id not listed keeps the
			// previous response but the job still counts as a success.
			switch (processInfo.getProcessId()) {
			case 1://get_device_info
				this.syncJobInfo.setResponse_json(JSonUtil.changeTimeFormatHanvonGetInfo(processInfo.getBufferOut()));
				break;
			case 2:
			case 5://set_employee
			case 6://delete_employee
				this.syncJobInfo.setResponse_json("Success");
				break;
			case 3://get last update ->> get_employee_list
				// The response holds only the file name; the list itself is written to a file
				// under a folder named from the device IP.
				String fileName = "EMPLOYEE_LIST.txt";
                this.syncJobInfo.setResponse_json(fileName);

                String employeeList = JSonUtil.getResponseEmployeeLastUpdateJsonToStringLine(processInfo.getBufferOut());
                this.guiCenter.getFileIO().writeDataToCFGFile(StringUtil.formatIpAddress(this.syncJobInfo.getDevice_ip()), fileName, employeeList.getBytes());
				break;
			case 4://get employeeInfo
				this.syncJobInfo.setResponse_json(JSonUtil.getResponseEmployeeInfo(processInfo.getBufferOut(), this.jobDescription));
				
				// The photo is decoded twice: into the device's data folder, created if missing,
				// and into the employee photos folder, both named after the requested id.
				String photoFileName = this.request+".jpg";
				String photo = JSonUtil.getCaptureJpegBase64EmployeeInfo(processInfo.getBufferOut());
				
				String pathName = this.guiCenter.getFileIO().getPathDATA()+StringUtil.formatIpAddress(this.syncJobInfo.getDevice_ip())+"\\";
				FileUtility.checkDirectory(pathName);
				Base64Utils.decodeBase64ToFile(photo, pathName+photoFileName);
				
				pathName = this.guiCenter.getFileIO().getPathEmpPhotos();
				Base64Utils.decodeBase64ToFile(photo, pathName+photoFileName);
				break;
			}	
			
			this.syncJobInfo.setIs_response_success(true);
			this.syncJobInfo.setIs_response_job(true);
			msg += "Success : ";
			this.actResponse = "1";
			break;
			
		case 2://Process Timeout
			this.syncJobInfo.setResponse_json(this.syncJobInfo.getResponse_json() +" Process Timeout");
			this.syncJobInfo.setIs_response_success(false);				
			this.syncJobInfo.setIs_response_job(true);
			msg += "Process Timeout : ";
			this.actResponse = "4";
			break;
			
		case 3://Connect Fail
			this.syncJobInfo.setResponse_json(this.syncJobInfo.getResponse_json() +" Connect Fail");
			this.syncJobInfo.setIs_response_success(false);				
			this.syncJobInfo.setIs_response_job(true);
			msg += "Connect Fail : ";
			this.actResponse = "2";
			break;
		}
		
		// Set last so run's wait loop sees the filled response before it sees the flag.
		this.isActionResult = this.syncJobInfo.isIs_response_job();
		msg += this.syncJobInfo.getResponse_json();
		this.guiCenter.ShowProcess(msg);
	}

	@Override
	public void notifyConnectedDevice(Socket deviceSocket, String ipAddress) {
		// DO NOTHING
	}

	@Override
	public void notifyDisConnectDevice(String ipAddress) {
		// DO NOTHING
	}
	
	/**
	 * Sleeps one second per step up to the given count, stopping early once isDone is false; a
	 * count of zero or less does not sleep.
	 */
	private synchronized void setTimeSleepSecond(int second) {
    	int loop = 1;
    	while (this.isDone && loop <= second) {
    		loop++;
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
    	}
    }
	
	/**
	 * Skips the sleep when isDone is false; an interruption is printed and the method returns.
	 */
	private synchronized void setTimeSleepMiliSecond(int milisecond) {
    	if (this.isDone) {
    		try {
                Thread.sleep(milisecond);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
    	}
    }
	
	public boolean isDone() {
		return this.isDone;
	}
	
	/**
	 * Passing false stops run after its current step, including an ongoing response wait.
	 */
	public void setDone(boolean flag) {
		this.isDone = flag;
	}
	
	public String getHost() {
		return this.host;
	}

	public String getCompany_uuid() {
		return this.company_uuid;
	}

	/**
	 * The new host is used for the next job query and for commands sent after that.
	 */
	public void setHost(String device_ip) {
		this.host = device_ip;
	}

}
