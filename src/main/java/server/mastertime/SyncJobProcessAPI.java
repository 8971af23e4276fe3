/*
 * Runs as a background thread that polls a remote sync-job API for one company and records each
 * job it receives. run logs in by the company uuid, then loops while isDone stays true: it fetches
 * pending jobs, and passes any response containing "data" to getSyncJobObjectClass. Error
 * responses set a back-off by their status prefix instead. getSyncJobObjectClass confirms each
 * job, stores it through SQLiteManager and starts device handling through GuiCenter, and it sets
 * timeIntervalSec, which run then sleeps for. setDone(false) ends both the polling loop and any
 * sleep in progress.
 */
package server.mastertime;

import com.alibaba.fastjson.JSON;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.base.SQLiteManager;
import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.mastertime.obj.SyncJobInfoObj;
import server.mastertime.obj.SyncJobMasterTimeObj;
import server.mastertime.util.APIMasterTime;
import server.mastertime.util.JSonUtil;
import server.mastertime.util.MasterTimeCommand;
import server.obj.ServerConfigInfo;
import server.util.LabelUtil;
import server.utility.util.StringUtil;

public class SyncJobProcessAPI extends Thread {

	private GuiCenter guiCenter = null;
	private FileIOManager fileIO = null;
	private ServerConfigInfo serverInfo = null;
	private SQLiteManager sqLite = null;
	private Logger log = null;
	/**
	 * Keeps the polling loop and every sleep running while true; setDone(false) is the stop
	 * signal.
	 */
	private boolean isDone = true;
    private APIMasterTime api = null;
    private String hardwareModel = LabelUtil.hwModelSync;
	/**
	 * Pause in seconds between polls; rewritten after each poll (1, 2 or the configured sync
	 * interval).
	 */
	private int timeIntervalSec = 1;
    
    public SyncJobProcessAPI(GuiCenter guiCenter, FileIOManager fileIO, ServerConfigInfo serverInfo, SQLiteManager sqLite) throws Exception {
    	this.guiCenter = guiCenter;
    	this.fileIO = fileIO;
    	this.serverInfo = serverInfo;
    	this.sqLite = sqLite;
    	this.log = LogManager.getLogger(getClass().getName());
    }

	public void run() {
		// If the uuid is empty or the first login fails, no polling happens and the thread goes
		// straight to its end message.
		String serverCode = serverInfo.getServer_code();
		String uuid = serverInfo.getCompany_uuid();
		
		guiCenter.AddSyncServer(this);
		String msg = serverCode + " Sync Job masterTime Start Process";
		guiCenter.ShowProcess(msg);
		log.info(msg);
		
		try {
			
	    	api = new APIMasterTime(fileIO.getApiURL(), fileIO.isAPILocalServer());
			
	    	if(!StringUtil.isEmpty(uuid)) {

				String accessToken ="", refreshToken = "";
				boolean loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
			
				if(loginOK) {
					accessToken = api.getAccessToken();
					refreshToken = api.getRefreshToken();
		        	
					while(isDone) {
						boolean is_notice = false, is_cancel = false;
						String response = "";
        		
						response = api.getListHardwareSyncJob(accessToken, uuid, hardwareModel, is_notice, is_cancel, fileIO.getSyncLimitRec());

						// Any response mentioning "data" counts as a job list; anything else is
						// treated as a status-prefixed error text.
						if(response.toLowerCase().indexOf("data")>-1) {
							// A false result means a job confirmation was refused, so the tokens
							// are refreshed before the next poll.
							if(!getSyncJobObjectClass(response, accessToken)) {
								loginOK = api.getAccessToken(refreshToken);
				        		if(loginOK) {
									accessToken = api.getAccessToken();
									refreshToken = api.getRefreshToken();
				        		}
							}
						}else {
							if(response.startsWith("400")) {
								setTimeSleepSecond(30);
			        		}else if(response.startsWith("401")) { // LOGIN FAIL
			        			// A 401 that mentions the access token is fixed with the refresh
			        			// token; any other 401 needs a full login again.
			        			if(response.toLowerCase().indexOf("access token")>-1) {
			        				loginOK = api.getAccessToken(refreshToken);
			        			}else {
			        				loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
			        			}			        				
			        			if(loginOK) {
									accessToken = api.getAccessToken();
									refreshToken = api.getRefreshToken();
			        			}
							}else if(response.startsWith("403")) {
								setTimeSleepSecond(60);
			        		}else if(response.startsWith("404") || response.startsWith("409")) {
			        			setTimeSleepSecond(30);
							}else if(response.startsWith("500") || response.startsWith("502") || response.startsWith("503") || response.startsWith("504")) {
								// Server-side errors back off longest: 300 seconds, plus the
								// 2-second interval below, so about 302 seconds before the next
								// poll.
								setTimeSleepSecond(300);
			        		}
			        		
			        		if(StringUtil.isEmpty(response)) response = "Not Found Job";

							log.info(serverCode + " Sync Job " + hardwareModel + " [" + response + "]");                        				
			        		guiCenter.ShowProcess(serverCode + " Sync Job " + hardwareModel + " [" + response + "]");
			        		
			        		// Error paths fall back to a 2-second pause so the loop does not spin.
			        		this.setTimeIntervalSec(2);// 2 Second
						}
						
						setTimeSleepSecond(this.getTimeIntervalSec());
					}
				}
	    	}
		}catch(Exception e) {
			log.error("Sync Job Process API Thread Exception: " + e.getMessage());
		}finally{
			// Always unregisters from the GUI, whether the loop stopped by setDone or by an
			// exception.
			guiCenter.RemoveSyncServer(this);
		}
		
		msg = serverCode + " Sync Job masterTime End Process";
		guiCenter.ShowProcess(msg);
		log.info(msg);
		
	}
	
	private synchronized JSONArray getListHardwareSerialNo(String locateID){
		JSONArray result = new JSONArray();
		if(!StringUtil.isEmpty(locateID)) {
			String hwSerial ="";
			if(!StringUtil.isEmpty(hwSerial)) {
				String[] listHwSerial = hwSerial.split(",");
				result = JSonUtil.getStringListToJsonArray(listHwSerial);
			}
		}
		return result;
	}

	/**
	 * Returns false only when a confirmation post answers with something other than a "200"
	 * prefix. In that case the job is still stored, a ConfirmJobProcessAPI thread is started for
	 * it, and the remaining jobs are left for the next poll. Parse errors are logged and return
	 * true.
	 */
	private synchronized boolean getSyncJobObjectClass(String response, String accessToken){
		boolean result = true;
		String msg = "";
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray jsonTransArray = jsonObj.getJSONArray("data");
			
			if(jsonTransArray.length()!=0){

				// Jobs were found, so the next poll comes after 1 second; an empty list uses the
				// configured interval instead.
				this.setTimeIntervalSec(1);// 1 Second
				
		    	for(int i=0; i< jsonTransArray.length(); i++) {
		    		String data = jsonTransArray.getString(i);
		    		SyncJobMasterTimeObj syncJob = JSON.parseObject(data, SyncJobMasterTimeObj.class);
		    		
		    		SyncJobInfoObj syncJobInfo = syncJob.getSyncJobInfo();
		    		
		    		msg = "Sync Job " + hardwareModel + " [ "+ (i+1) + " ] " + syncJobInfo.getSyncJobDescription();
		    		guiCenter.ShowProcess(msg);
		    		
		    		String sync_job_uuid = syncJobInfo.getSync_job_uuid();
		    		
		    		String device_ip = syncJobInfo.getDevice_ip();
		    		String command = syncJobInfo.getSync_code();

		    		// Jobs without a uuid cannot be confirmed and are skipped entirely.
		    		if(!sync_job_uuid.equals("")) {	    		
						JSONArray jsonSyncJobObj = new JSONArray();
						jsonSyncJobObj.put(sync_job_uuid);
						
						String job_response = api.postHardwareSyncJobConfirmNotice(accessToken, jsonSyncJobObj);
						if(job_response.startsWith("200")) {
							syncJobInfo.setIs_confirm_job(true);
							// A confirmed job with no device IP is stored as an already answered
							// failure, so no device handling is started for it below.
							if(StringUtil.isEmpty(device_ip)) {
								syncJobInfo.setResponse_json(JSonUtil.getResultMessageToJson("Invalid data", MasterTimeCommand.getCommandDescription(command) + " device_ip is null."));
								syncJobInfo.setIs_response_success(false);
								syncJobInfo.setIs_response_job(true);
								syncJobInfo.setCan_fail(true);
							}

		    				if(sqLite.insertSyncJobInfo(syncJobInfo)) {
			    				result = true;
		    				}

				    		guiCenter.ShowProcess("Confirm Job [ " + sync_job_uuid + " - " + command + " ] #" + device_ip + " [" + job_response + "]");
				    		// Device handling starts only for jobs that have not already been
				    		// answered, which leaves out the empty-IP case set above.
				    		if(!syncJobInfo.isIs_response_job()) guiCenter.StartHanvonServer(syncJobInfo.getCompany_uuid(), device_ip);
						}else {
							if(sqLite.insertSyncJobInfo(syncJobInfo)) {
								new ConfirmJobProcessAPI(guiCenter, fileIO, serverInfo, syncJobInfo).start();
								guiCenter.StartHanvonServer(syncJobInfo.getCompany_uuid(), device_ip);
							}
							result = false;
							break;
						}
		    		}
		    	}
			}else{
				this.setTimeIntervalSec(fileIO.getSyncIntervalSec());
			}
		}catch(JSONException e){
			log.error("getListHardwareSyncJob JSONException" + e.getMessage());
		}catch(Exception e){
			log.error("getListHardwareSyncJob Exception" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Sleeps one second per step so a stop request takes effect within about a second. For
	 * example, 30 gives up to 30 one-second sleeps; 0 or less returns at once. An interrupt is
	 * printed and the count continues.
	 */
	private synchronized void setTimeSleepSecond(int second) {
		int loop = 1;
		while(isDone) {
			if(loop <= second) {
				loop++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else {
				break;
			}
		}
	}

	
	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public ServerConfigInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerConfigInfo serverInfo) {
		this.serverInfo = serverInfo;
	}
	
	public int getTimeIntervalSec() {
		return timeIntervalSec;
	}

	public void setTimeIntervalSec(int timeIntervalSec) {
		this.timeIntervalSec = timeIntervalSec;
	}
}
