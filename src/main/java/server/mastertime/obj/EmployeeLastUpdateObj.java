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
		try {
			return DatetimeUtil.formatDateTime.format(DatetimeUtil.formatDateTimeBase.parse(last_updated));
		} catch (Exception e) {
			return "";
		}
	}

	public String getLast_Updated_UTC() {
		try {
			return DatetimeUtil.getDateTimeTZ(DatetimeUtil.formatDateTimeBase.parse(last_updated), "UTC");
		} catch (Exception e) {
			return "";
		}
	}
}
