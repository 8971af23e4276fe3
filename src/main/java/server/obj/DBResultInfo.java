package server.obj;

//แถวของตาราง dbresult
public class DBResultInfo {

	private String runningCode = "";
	private String doorID = "";
	private String ipAddress = "";
	private String actRequest = "";
	private String dataRequest = "";
	private String actResponse = "";

	public String getRunningCode() {
		return runningCode;
	}

	public void setRunningCode(String runningCode) {
		this.runningCode = runningCode;
	}

	public String getDoorID() {
		return doorID;
	}

	public void setDoorID(String doorID) {
		this.doorID = doorID;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getActRequest() {
		return actRequest;
	}

	public void setActRequest(String actRequest) {
		this.actRequest = actRequest;
	}

	public String getDataRequest() {
		return dataRequest;
	}

	public void setDataRequest(String dataRequest) {
		this.dataRequest = dataRequest;
	}

	public String getActResponse() {
		return actResponse;
	}

	public void setActResponse(String actResponse) {
		this.actResponse = actResponse;
	}
}
