package server.mastertime.obj;

import server.utility.util.DatetimeUtil;

//รายการพนักงานในเครื่อง Hanvon : fid และ last_updated (รูปแบบวันเวลาของเครื่อง)
public class EmployeeLastUpdateObj {

	private String fid = "";
	private String last_updated = "";

	public String getEmployee_code() {
		return fid;
	}

	public String getLast_Updated_Show() {
		String result = "";
		try {
			result = DatetimeUtil.formatDateTime.format(DatetimeUtil.formatDateTimeBase.parse(last_updated));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getLast_Updated_UTC() {
		String result = "";
		try {
			result = DatetimeUtil.getDateTimeTZ(DatetimeUtil.formatDateTimeBase.parse(last_updated), "UTC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
