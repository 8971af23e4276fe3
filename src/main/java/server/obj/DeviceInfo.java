package server.obj;

//ข้อมูลเครื่องจากตาราง device
public class DeviceInfo {

	private String hwModel = "";
	private String serialRD = "";

	public DeviceInfo(String hwModel, String serialRD) {
		this.hwModel = hwModel;
		this.serialRD = serialRD;
	}

	public String getHwModel() {
		return hwModel;
	}

	public String getSerialRD() {
		return serialRD;
	}
}
