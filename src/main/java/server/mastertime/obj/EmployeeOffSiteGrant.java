package server.mastertime.obj;

//สิทธิ์ลงเวลานอกสถานที่ของพนักงาน (Gson)
public class EmployeeOffSiteGrant {

	private String employee_code = "";
	private String title_th = "";
	private String title_en = "";
	private String latitude = "";
	private String longitude = "";
	private String timezone = "";
	private String location_code = "";
	private int radius_meter = 0;
	private String start_time = "";
	private String end_time = "";

	public String getEmployee_code() {
		return employee_code;
	}

	public String getTitle_th() {
		return title_th;
	}

	public String getTitle_en() {
		return title_en;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getLocation_code() {
		return location_code;
	}

	public int getRadius_meter() {
		return radius_meter;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
