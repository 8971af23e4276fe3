/*
 * Runs a background worker that moves queued employee-enrollment records from the local SQLite
 * store to the masterTime API. run() logs in once by company UUID. It then loops while isDone is
 * true: fetch a pending record for one command code, post its stored JSON, and delete it on 2xx or
 * 409. A record with empty data, or one reached at the tenth counted failure, goes to the fail
 * table and a TMP file. Other replies pause the loop through setTimeSleepSecond, which
 * setDone(false) cuts short.
 */
package server.mastertime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.base.SQLiteManager;
import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.mastertime.obj.PostTransactionObj;
import server.mastertime.util.APIMasterTime;
import server.obj.ServerConfigInfo;
import server.util.LabelUtil;
import server.utility.file.FileUtility;
import server.utility.util.StringUtil;

public class AutoPostEnrollEmployeeAPI extends Thread {
	
	private GuiCenter guiCenter		= null;
	private FileIOManager fileIO 	= null;
	private ServerConfigInfo serverInfo = null;
	private SQLiteManager sqLite = null;
	/**
	 * Despite its name this is the keep-running flag: true keeps run() and setTimeSleepSecond
	 * looping, and setDone(false) ends both.
	 */
	private boolean isDone = true;
	private Logger log = null;
	
	public AutoPostEnrollEmployeeAPI(GuiCenter guiCenter, FileIOManager fileIO, ServerConfigInfo serverInfo, SQLiteManager sqLite) throws Exception {
		this.guiCenter = guiCenter;
		this.fileIO = fileIO;
		this.serverInfo = serverInfo;
		this.sqLite = sqLite;
		this.log = LogManager.getLogger(getClass().getName());
	}
	
	@Override
	public void run() {
		String serverCode = serverInfo.getServer_code();
		String uuid = serverInfo.getCompany_uuid();
		// Registered before the try so that the finally block always has a matching
		// RemovePostEnrollServer call.
		this.guiCenter.AddPostEnrollServer(this);
		String msg = serverCode + " Post Enroll Employee masterTime Start Process";
		this.guiCenter.ShowProcess(msg);
		this.log.info(msg);
		try {
			APIMasterTime api = new APIMasterTime(this.fileIO.getApiURL(), this.fileIO.isAPILocalServer());
			// With an empty company UUID or a failed first login, nothing is polled and run() goes
			// straight to the end message.
			if (!StringUtil.isEmpty(uuid)) {
				String accessToken = "";
				String refreshToken = "";
				boolean loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
				if (loginOK) {
					accessToken = api.getAccessToken();
					refreshToken = api.getRefreshToken();
					// Counts failures in a row across iterations, not per record. Only 2xx, 409 or
					// the ten-failure move reset it, and 401, 403, 404 and 5xx replies leave it
					// unchanged.
					int countFail = 0;
					while (this.isDone) {
						String command = Integer.toString(85);
						PostTransactionObj postTrans = this.sqLite.selectPostTransaction(command);
						if (postTrans != null) {
							String trans = postTrans.getData_request();
							String data = postTrans.getResponse_json();
							if (StringUtil.isEmpty(data)) {
								// A record with no JSON body cannot be posted. It is removed from
								// the queue, copied to the fail table, and its request data is
								// appended as one line to EnrollEmployee.Tmp under the RAW path's
								// TMP folder.
								this.sqLite.deletePostTransaction(postTrans);
								this.log.info("Delete Post Enroll Employee data is empty" + trans);
								this.guiCenter.ShowProcess("Delete Post Enroll Employee data is empty " + trans);
								// write file
								this.sqLite.insertPostTransactionFail(postTrans);
								FileUtility.writeLineDataToFile(this.fileIO.getPathRAW() + "TMP\\", "EnrollEmployee.Tmp", trans);
								
							} else {
								String hwModel = postTrans.getHardware_model().toLowerCase();
								String response = api.postFunctionEnrollEmployee(accessToken, uuid, hwModel, data.getBytes(LabelUtil.fontUTF8));
								if (response.startsWith("200")
										|| response.startsWith("201")
										|| response.startsWith("202")) {
									this.sqLite.deletePostTransaction(postTrans);
									countFail = 0;
								} else {
									if (response.startsWith("400")) {
										setTimeSleepSecond(30);
										countFail++;
									} else if (response.startsWith("401")) {
										if(response.toLowerCase().indexOf("access token") > -1) {
											// A reply that mentions the access token tries the
											// refresh token first, and any other 401 does a full
											// UUID login. The record stays queued and is retried
											// on the next pass with the new tokens.
											loginOK = api.getAccessToken(refreshToken);
										} else {
											loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
										}
										if (loginOK) {
											accessToken = api.getAccessToken();
											refreshToken = api.getRefreshToken();
										}
										// Blanked so the log line below leaves out the payload
										// after an auth failure.
										data = "";
									} else if (response.startsWith("403")) {
										setTimeSleepSecond(60);
									} else if (response.startsWith("404")) {
										setTimeSleepSecond(30);
									} else if (response.startsWith("409")) {
										this.sqLite.deletePostTransaction(postTrans);
										countFail = 0;
									} else if (response.startsWith("500")
											|| response.startsWith("502")
											|| response.startsWith("503")
											|| response.startsWith("504")) {
										// Server errors wait up to five minutes and do not count
										// toward the ten-failure limit.
										setTimeSleepSecond(300);
									} else {
										setTimeSleepSecond(10);
										countFail++;
									}
									this.log.info(serverCode + " Post Enroll Employee " + trans + " [" + response + " " + data + "]");
								}
								this.guiCenter.ShowProcess(serverCode + " Post Enroll Employee " + trans + " [" + response + "]");
								// For example, ten 400 replies at 30 s each spend about five
								// minutes before the record is moved out of the queue.
								if (countFail == 10) {
									this.sqLite.deletePostTransaction(postTrans);
									this.log.info("Delete Post Enroll Employee " + trans);
									this.guiCenter.ShowProcess("Delete Post Enroll Employee " + trans);
									// write file
									this.sqLite.insertPostTransactionFail(postTrans);
									FileUtility.writeLineDataToFile(this.fileIO.getPathRAW() + "TMP\\", "EnrollEmployee.Tmp", trans);
									countFail = 0;
								}
							}
						}
						if (this.isDone) {
							try {
								// A 200 ms pause between polls, also when nothing is queued. It is
								// skipped once stopped.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								// An interrupt is only printed, and the loop keeps running until
								// isDone turns false.
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a failing database call or a null response, ends the thread
			// after logging just its message.
			this.log.error("Auto Post Enroll Employee API Thread Exception: " + e.getMessage());
		} finally {
			this.guiCenter.RemovePostEnrollServer(this);
		}
		msg = serverCode + " Post Enroll Employee masterTime End Process";
		this.guiCenter.ShowProcess(msg);
		this.log.info(msg);
	}

	/**
	 * Sleeps in one-second steps and checks isDone before each, so a stop cuts the wait short. For
	 * second = 30, loop counts 1 to 30 with one sleep each and breaks at 31, giving 30 s.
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
