/*
 * Runs a worker that confirms one hardware sync job to the masterTime API. After a UUID login it
 * posts the job's sync_job_uuid in a one-element JSON array. It repeats until a 2xx reply sets
 * isDone to false or setDone(false) is called from outside. Failed replies either wait by status
 * or renew tokens on 401, with no failure limit.
 */
package server.mastertime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;

import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.mastertime.obj.SyncJobInfoObj;
import server.mastertime.util.APIMasterTime;
import server.obj.ServerConfigInfo;
import server.utility.util.StringUtil;

public class ConfirmJobProcessAPI extends Thread {
	
	private GuiCenter guiCenter		= null;
	private FileIOManager fileIO 	= null;
	private ServerConfigInfo serverInfo = null;
	private SyncJobInfoObj syncJobInfo = null;
	/**
	 * True means keep retrying. The worker sets it to false itself after a successful confirm.
	 */
	private boolean isDone = true;
	private Logger log = null;
	
	public ConfirmJobProcessAPI(GuiCenter guiCenter, FileIOManager fileIO, ServerConfigInfo serverInfo, SyncJobInfoObj syncJobInfo) throws Exception {
		this.guiCenter = guiCenter;
		this.fileIO = fileIO;
		this.serverInfo = serverInfo;
		this.syncJobInfo = syncJobInfo;
		this.log = LogManager.getLogger(getClass().getName());
	}
	
	@Override
	public void run() {
		String serverCode = this.serverInfo.getServer_code();
		String uuid = this.serverInfo.getCompany_uuid();
		String msg = serverCode + " Confirm Job masterTime Start Process";
		this.guiCenter.ShowProcess(msg);
		this.log.info(msg);
		try {
			APIMasterTime api = new APIMasterTime(this.fileIO.getApiURL(), this.fileIO.isAPILocalServer());
			if (!StringUtil.isEmpty(uuid)) {
				String accessToken = "";
				String refreshToken = "";
				boolean loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
				if (loginOK) {
					accessToken = api.getAccessToken();
					refreshToken = api.getRefreshToken();
					while (this.isDone) {
						// The job fields are read on each pass and sent the same way every time.
						String sync_job_uuid = this.syncJobInfo.getSync_job_uuid();
						String device_ip = this.syncJobInfo.getDevice_ip();
						String command = this.syncJobInfo.getSync_code();
						JSONArray jsonSyncJobObj = new JSONArray();
						jsonSyncJobObj.put(sync_job_uuid);
						String response = api.postHardwareSyncJobConfirmNotice(accessToken, jsonSyncJobObj);
						msg = "Confirm Job [ " + sync_job_uuid + " - " + command + " ] #" + device_ip + " [" + response + "]";
						if (response.startsWith("200")
								|| response.startsWith("201")
								|| response.startsWith("202")) {
							// Success ends the loop, and the 200 ms pause below is skipped.
							this.isDone = false;
						} else {
							// Statuses not matched below get no extra wait, so they are retried
							// after only the 200 ms pause.
							if (response.startsWith("400")) {
								setTimeSleepSecond(30);
							} else if (response.startsWith("401")) {
								// A reply that mentions the access token renews with the refresh
								// token, and other 401s log in again. The confirm is then retried
								// at once.
								if(response.toLowerCase().indexOf("access token") > -1) {
									loginOK = api.getAccessToken(refreshToken);
								} else {
									loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
								}
								if (loginOK) {
									accessToken = api.getAccessToken();
									refreshToken = api.getRefreshToken();
								}
							} else if (response.startsWith("403")) {
								setTimeSleepSecond(60);
							} else if (response.startsWith("404") || response.startsWith("409")) {
								setTimeSleepSecond(30);
							} else if (response.startsWith("500")
									|| response.startsWith("502")
									|| response.startsWith("503")
									|| response.startsWith("504")) {
								// Server errors wait up to five minutes before the next try.
								setTimeSleepSecond(300);
							}
							this.log.info(msg);
						}
						this.guiCenter.ShowProcess(msg);
						if (this.isDone) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the thread after logging its message.
			this.log.error("Confirm Job Process API Thread Exception: " + e.getMessage());
		}
		msg = serverCode + " Confirm Job masterTime End Process";
		this.guiCenter.ShowProcess(msg);
		this.log.info(msg);
	}
	
	/**
	 * Sleeps up to the given seconds, one second at a time, and stops early once isDone is false.
	 * For example, 60 gives sixty sleeps.
	 */
	private synchronized void setTimeSleepSecond(int second) {
		int loop = 1;
		while (this.isDone) {
			if (loop <= second) {
				loop++;
			} else {
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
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

}
