package server.mastertime.obj;

//ข้อมูลพนักงาน (Gson : ชื่อ field ตรงกับ key ของ JSON)
public class EmployeeObj {

	private String result = "";
	private String reason = "";
	private String employee_code = "";
	private String name = "";
	private String card_serial_number = "";
	private String capture_jpeg_base64 = "";
	private String user_type = "";
	private String identify_mode = "";
	private String last_updated = "";
	private String last_update_utc = "";
	private String job_num = "";
	private String pin = "";
	private String idcard_jpg = "";

	public String getResult() {
		return result;
	}

	public String getReason() {
		return reason;
	}

	public String getEmployee_code() {
		return employee_code;
	}

	public void setEmployee_code(String employee_code) {
		this.employee_code = employee_code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCard_serial_number() {
		return card_serial_number;
	}

	public void setCard_serial_number(String card_serial_number) {
		this.card_serial_number = card_serial_number;
	}

	public String getCapture_jpeg_base64() {
		return capture_jpeg_base64;
	}

	public void setCapture_jpeg_base64(String capture_jpeg_base64) {
		this.capture_jpeg_base64 = capture_jpeg_base64;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getIdentify_mode() {
		return identify_mode;
	}

	public void setIdentify_mode(String identify_mode) {
		this.identify_mode = identify_mode;
	}

	public String getLast_updated() {
		return last_updated;
	}

	public void setLast_updated(String last_updated) {
		this.last_updated = last_updated;
	}

	public String getLast_Update_UTC() {
		return last_update_utc;
	}

	public String getJob_num() {
		return job_num;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getIdcard_jpg() {
		return idcard_jpg;
	}
}
