/*
 * Runs a background worker that posts queued transaction records from the local SQLite store to
 * the masterTime API. It logs in by company UUID, then polls for one command code while isDone is
 * true. Before each post it writes the configured branch code into the stored JSON and saves it.
 * After a counted failure it rewrites the JSON through JSonUtil before the next try. Records are
 * deleted on 2xx or 409, and moved to the fail table and Transaction.Tmp when empty or after ten
 * counted failures. The thread registers with GuiCenter at start and unregisters in finally.
 */
package server.mastertime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import server.base.SQLiteManager;
import server.file.FileIOManager;
import server.gui.GuiCenter;
import server.mastertime.obj.PostTransactionObj;
import server.mastertime.util.APIMasterTime;
import server.mastertime.util.JSonUtil;
import server.obj.ServerConfigInfo;
import server.util.LabelUtil;
import server.utility.file.FileUtility;
import server.utility.util.StringUtil;

public class AutoPostTransactionAPI extends Thread {
	
	private GuiCenter guiCenter		= null;
	private FileIOManager fileIO 	= null;
	private ServerConfigInfo serverInfo = null;
	private SQLiteManager sqLite = null;
	/**
	 * Keep-running flag, not a completion flag: setDone(false) stops the poll loop and any pending
	 * wait.
	 */
	private boolean isDone = true;
	private Logger log = null;
	
	public AutoPostTransactionAPI(GuiCenter guiCenter, FileIOManager fileIO, ServerConfigInfo serverInfo, SQLiteManager sqLite) throws Exception {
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
		// Read once at start, so a later setServerInfo does not change the branch code used by
		// this run.
		String branchCode = serverInfo.getBranch_code();
		this.guiCenter.AddPostServer(this);
		String msg = serverCode + " Post Transaction masterTime Start Process";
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
					// Shared by whichever records are fetched in turn. It resets only on 2xx, 409
					// or after the tenth failure.
					int countFail = 0;
					while (this.isDone) {
						String command = Integer.toString(83);
						PostTransactionObj postTrans = this.sqLite.selectPostTransaction(command);
						if (postTrans != null) {
							String trans = postTrans.getData_request();
							String data = postTrans.getResponse_json();
							if (StringUtil.isEmpty(data)) {
								// An empty body is dropped from the queue, kept in the fail table,
								// and its request data appended to Transaction.Tmp.
								this.sqLite.deletePostTransaction(postTrans);
								this.log.info("Delete Post Transaction data is empty " + trans);
								this.guiCenter.ShowProcess("Delete Post Transaction data is empty " + trans);
								// write file
								this.sqLite.insertPostTransactionFail(postTrans);
								FileUtility.writeLineDataToFile(this.fileIO.getPathRAW() + "TMP\\", "Transaction.Tmp", trans);
							} else {
								// An empty result means the branch key already matched, so the
								// stored JSON is sent unchanged. Otherwise the edited JSON is
								// saved first, so the queue keeps the version that was sent.
								data = checkBranchCode3rdParty(postTrans.getResponse_json(), branchCode);
								if(StringUtil.isEmpty(data)) {
									data = postTrans.getResponse_json();
								} else {
									postTrans.setResponse_json(data);
									this.sqLite.updatePostTransaction(postTrans);
								}
								String response = api.postTransactionTAFF(accessToken, uuid, data.getBytes(LabelUtil.fontUTF8));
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
											// A reply that mentions the access token is renewed
											// with the refresh token, and other 401s log in again.
											// No failure is counted and the record is retried next
											// pass.
											loginOK = api.getAccessToken(refreshToken);
										} else {
											loginOK = api.getLoginSoftware3rdPartyByUUID(uuid);
										}
										if (loginOK) {
											accessToken = api.getAccessToken();
											refreshToken = api.getRefreshToken();
										}
										// Cleared only to keep the payload out of the log line
										// below.
										data = "";
									} else if (response.startsWith("403")) {
										setTimeSleepSecond(60);
									} else if (response.startsWith("404")) {
										setTimeSleepSecond(30);
									} else if (response.startsWith("406") && response.toLowerCase().indexOf("time is more than") > -1) {
										setTimeSleepSecond(10);
										countFail++;
									} else if (response.startsWith("409")) {
										this.sqLite.deletePostTransaction(postTrans);
										countFail = 0;
									} else if (response.startsWith("500")
											|| response.startsWith("502")
											|| response.startsWith("503")
											|| response.startsWith("504")) {
										// Server errors wait 300 s and never count toward the
										// limit.
										setTimeSleepSecond(300);
									} else {
										setTimeSleepSecond(10);
										countFail++;
									}
									this.log.info(serverCode + " Post Transaction " + trans + " [" + response + " " + data + "]");
								}
								this.guiCenter.ShowProcess(serverCode + " Post Transaction " + trans + " [" + response + "]");
								// On the tenth counted failure, e.g. ten replies of 400, the
								// record is moved out the same way as an empty one.
								if (countFail == 10) {
									this.sqLite.deletePostTransaction(postTrans);
									this.log.info("Delete Post Transaction " + trans);
									this.guiCenter.ShowProcess("Delete Post Transaction " + trans);
									// write file
									this.sqLite.insertPostTransactionFail(postTrans);
									FileUtility.writeLineDataToFile(this.fileIO.getPathRAW() + "TMP\\", "Transaction.Tmp", trans);
									countFail = 0;
								} else if (countFail > 0) {
									String newJSon = JSonUtil.updateJSONKeyTransactionTimeAndTimezone(postTrans.getResponse_json(), trans);
									postTrans.setResponse_json(newJSon);
									this.sqLite.updatePostTransaction(postTrans);
								}
							}
						}
						if (this.isDone) {
							try {
								// A 200 ms gap between polls, skipped once stopped.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the thread, and finally still unregisters it from GuiCenter.
			this.log.error("Auto Post Transaction API Thread Exception: " + e.getMessage());
		} finally {
			this.guiCenter.RemovePostServer(this);
		}
		msg = serverCode + " Post Transaction masterTime End Process";
		this.guiCenter.ShowProcess(msg);
		this.log.info(msg);
	}

	/**
	 * This is a plain text search for the exact pair with no spaces. With newBranch "B01", data
	 * holding "branch_code_3rdparty":"B01" returns "" for no change, while the same pair written
	 * with a space after the colon is rewritten.
	 */
	private synchronized String checkBranchCode3rdParty(String data, String newBranch) {
		String result = "";
		String checkKeyJSON = "\"" + "branch_code_3rdparty" + "\":" + "\"" + newBranch+ "\"";
		if(data.indexOf(checkKeyJSON) > -1) {
			// No change
		} else {
			result = JSonUtil.updateJSONKey(data, "branch_code_3rdparty", newBranch).toString();
		}
		return result;
	}
	
	/**
	 * Waits up to the given seconds in one-second sleeps and returns early once isDone is false.
	 * For example, 10 gives ten sleeps before loop reaches 11.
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
