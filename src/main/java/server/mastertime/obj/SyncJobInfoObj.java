package server.mastertime.obj;

import server.mastertime.util.MasterTimeCommand;

//งาน Sync ของเครื่อง เก็บในตาราง sync_job_info (SQLite)
public class SyncJobInfoObj {

	private String datetimestamp = "";
	private String company_uuid = "";
	private String sync_job_uuid = "";
	private String sync_code = "";
	private String hardware_model = "";
	private String device_code = "";
	private String device_ip = "";
	private String device_sn = "";
	private String data_request = "";
	private boolean is_confirm_job;
	private String response_json = "";
	private boolean is_response_success;
	private boolean is_response_job;
	private boolean can_fail;

	public String getDatetimestamp() {
		return datetimestamp;
	}

	public void setDatetimestamp(String datetimestamp) {
		this.datetimestamp = datetimestamp;
	}

	public String getCompany_uuid() {
		return company_uuid;
	}

	public void setCompany_uuid(String company_uuid) {
		this.company_uuid = company_uuid;
	}

	public String getSync_job_uuid() {
		return sync_job_uuid;
	}

	public void setSync_job_uuid(String sync_job_uuid) {
		this.sync_job_uuid = sync_job_uuid;
	}

	public String getSync_code() {
		return sync_code;
	}

	public void setSync_code(String sync_code) {
		this.sync_code = sync_code;
	}

	public String getHardware_model() {
		return hardware_model;
	}

	public void setHardware_model(String hardware_model) {
		this.hardware_model = hardware_model;
	}

	public String getDevice_code() {
		return device_code;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public String getDevice_ip() {
		return device_ip;
	}

	public void setDevice_ip(String device_ip) {
		this.device_ip = device_ip;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public String getData_request() {
		return data_request;
	}

	public void setData_request(String data_request) {
		this.data_request = data_request;
	}

	public boolean isIs_confirm_job() {
		return is_confirm_job;
	}

	public void setIs_confirm_job(boolean is_confirm_job) {
		this.is_confirm_job = is_confirm_job;
	}

	public String getResponse_json() {
		return response_json;
	}

	public void setResponse_json(String response_json) {
		this.response_json = response_json;
	}

	public boolean isIs_response_success() {
		return is_response_success;
	}

	public void setIs_response_success(boolean is_response_success) {
		this.is_response_success = is_response_success;
	}

	public boolean isIs_response_job() {
		return is_response_job;
	}

	public void setIs_response_job(boolean is_response_job) {
		this.is_response_job = is_response_job;
	}

	public boolean isCan_fail() {
		return can_fail;
	}

	public void setCan_fail(boolean can_fail) {
		this.can_fail = can_fail;
	}

	public String getSyncJobDescription() {
		return "[ " + sync_job_uuid + " - " + sync_code + " ] #" + device_ip + " " + MasterTimeCommand.getCommandDescription(sync_code) + " " + data_request;
	}
}
