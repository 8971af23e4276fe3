package server.mastertime.obj;

import com.alibaba.fastjson.JSONObject;

import server.utility.util.DatetimeUtil;

//งาน Sync หนึ่งรายการใน data ของ masterTime API (fastjson)
public class SyncJobMasterTimeObj {

	private String sync_job_uuid = "";
	private String company_uuid = "";
	private String sync_code = "";
	private String hardware_model = "";
	private String device_code = "";
	private String device_ip = "";
	private String device_sn = "";
	private JSONObject request_json = null;

	public SyncJobInfoObj getSyncJobInfo() {
		SyncJobInfoObj syncJobInfo = new SyncJobInfoObj();
		syncJobInfo.setDatetimestamp(DatetimeUtil.getCurrentDateTimeMsLog());
		syncJobInfo.setSync_job_uuid(sync_job_uuid);
		syncJobInfo.setCompany_uuid(company_uuid);
		syncJobInfo.setSync_code(sync_code);
		syncJobInfo.setHardware_model(hardware_model);
		syncJobInfo.setDevice_code(device_code);
		syncJobInfo.setDevice_ip(device_ip);
		syncJobInfo.setDevice_sn(device_sn);
		JSONObject data = null;
		if (request_json != null) {
			data = request_json.getJSONObject("data");
		}
		if (data != null && data.getString("employee_code") != null) {
			syncJobInfo.setData_request(data.getString("employee_code"));
		}
		return syncJobInfo;
	}

	public void setSync_job_uuid(String sync_job_uuid) {
		this.sync_job_uuid = sync_job_uuid;
	}

	public void setCompany_uuid(String company_uuid) {
		this.company_uuid = company_uuid;
	}

	public void setSync_code(String sync_code) {
		this.sync_code = sync_code;
	}

	public void setHardware_model(String hardware_model) {
		this.hardware_model = hardware_model;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public void setDevice_ip(String device_ip) {
		this.device_ip = device_ip;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public void setRequest_json(JSONObject request_json) {
		this.request_json = request_json;
	}
}
