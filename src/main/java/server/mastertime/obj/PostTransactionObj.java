package server.mastertime.obj;

//รายการที่รอ Post ไป masterTime เก็บในตาราง post_transaction (SQLite)
public class PostTransactionObj {

	private int id;
	private String command = "";
	private String data_request = "";
	private String response_json = "";
	private String hardware_model = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getData_request() {
		return data_request;
	}

	public void setData_request(String data_request) {
		this.data_request = data_request;
	}

	public String getResponse_json() {
		return response_json;
	}

	public void setResponse_json(String response_json) {
		this.response_json = response_json;
	}

	public String getHardware_model() {
		return hardware_model;
	}

	public void setHardware_model(String hardware_model) {
		this.hardware_model = hardware_model;
	}
}
