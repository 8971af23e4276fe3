package server.obj;

public class ServerConfigInfo {

	private String server_code = "";
	private String company_uuid = "";
	private String branch_code = "";

	public ServerConfigInfo(String server_code, String company_uuid, String branch_code) {
		this.server_code = server_code;
		this.company_uuid = company_uuid;
		this.branch_code = branch_code;
	}

	public String getServer_code() {
		return server_code;
	}

	public String getCompany_uuid() {
		return company_uuid;
	}

	public String getBranch_code() {
		return branch_code;
	}
}
