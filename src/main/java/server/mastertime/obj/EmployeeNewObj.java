package server.mastertime.obj;

import java.util.Map;

//ข้อมูลพนักงานใหม่สำหรับ masterTime (Gson)
public class EmployeeNewObj {

	private String employee_code = "";
	private String firstname_th = "";
	private String lastname_th = "";
	private String firstname_en = "";
	private String lastname_en = "";
	private String identification_number = "";
	private String identification_type = "";
	private String organization_code = "";
	private String position_code = "";
	private String employee_type_code = "";
	private String shift_code = "";
	private String role_code = "";
	private Map<String, Object> optional_information = null;

	public String getEmployee_code() {
		return employee_code;
	}

	public String getFirstname_th() {
		return firstname_th;
	}

	public String getLastname_th() {
		return lastname_th;
	}

	public String getFirstname_en() {
		return firstname_en;
	}

	public String getLastname_en() {
		return lastname_en;
	}

	public String getIdentification_number() {
		return identification_number;
	}

	public String getIdentification_type() {
		return identification_type;
	}

	public String getOrganization_code() {
		return organization_code;
	}

	public String getPosition_code() {
		return position_code;
	}

	public String getEmployee_type_code() {
		return employee_type_code;
	}

	public String getShift_code() {
		return shift_code;
	}

	public String getRole_code() {
		return role_code;
	}

	public Map<String, Object> getOptional_information() {
		return optional_information;
	}
}
