/*
 * STAND-IN for the Hanvon VF1000 device library (nida.vf1000), which is not available here.
 * An employee as set on the device; sent under the JSON keys that the device answers with.
 */
package nida.vf1000.infor;

import com.google.gson.annotations.SerializedName;

public class EmployeeInfo {

	private String job_num;
	@SerializedName("employee_code")
	private String id;
	private String name;
	@SerializedName("card_serial_number")
	private String icCard;
	@SerializedName("idcard_jpg")
	private String idcardjpg;
	@SerializedName("capture_jpeg_base64")
	private String capturejpg;
	@SerializedName("user_type")
	private String userType;
	@SerializedName("identify_mode")
	private String recogPermission;
	private String last_updated;
	private String pin;

	public void setJob_num(String job_num) {
		this.job_num = job_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcCard(String icCard) {
		this.icCard = icCard;
	}

	public void setIdcardjpg(String idcardjpg) {
		this.idcardjpg = idcardjpg;
	}

	public void setCapturejpg(String capturejpg) {
		this.capturejpg = capturejpg;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setRecogPermission(String recogPermission) {
		this.recogPermission = recogPermission;
	}

	public void setLast_Updated(String last_updated) {
		this.last_updated = last_updated;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
