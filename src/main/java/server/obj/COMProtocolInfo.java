package server.obj;

/*
 * Package จาก Browser : $RUNNING,CLIENTID,COMMAND,DATA#
 * */
public class COMProtocolInfo {

	private String dataPackege = null;
	private String running = null;
	private String clientID = null;
	private String command = null;
	private String dataRecive = null;
	private String client = null;
	private String clientIP = null;
	private String clientRef = null;

	public void verifyPCPackage(String dataPackege) throws Exception {
		String[] fields = dataPackege.substring(1, dataPackege.length() - 1).split(",", 4);
		if (fields.length < 3 || fields[2].length() != 2) {
			throw new Exception("Invalid package " + dataPackege);
		}
		this.dataPackege = dataPackege;
		this.running = fields[0];
		this.clientID = fields[1];
		this.command = fields[2];
		this.dataRecive = "";
		if (fields.length > 3) {
			this.dataRecive = fields[3];
		}
		//Network : Browser ส่ง IP ของ TAFF มาที่ CLIENTID
		this.client = this.clientID;
		this.clientIP = this.clientID;
		this.clientRef = this.clientID;
	}

	public String getDataPackege() {
		return dataPackege;
	}

	public String getRunning() {
		return running;
	}

	public String getClientID() {
		return clientID;
	}

	public String getCommand() {
		return command;
	}

	public String getDataRecive() {
		return dataRecive;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public void setClientRef(String clientRef) {
		this.clientRef = clientRef;
	}
}
