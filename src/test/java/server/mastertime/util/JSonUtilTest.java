package server.mastertime.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import server.mastertime.obj.EmployeeNewObj;
import server.mastertime.obj.EmployeeOffSiteGrant;

public class JSonUtilTest {

	private static void assertJson(String expected, String actual) {
		assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual), actual);
	}

	private static <T> T bean(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	//2026-12-10 08:30:15 of this machine's time zone, in UTC
	private static String utc() {
		return LocalDateTime.parse("2026-12-10T08:30:15").atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toString();
	}

	@Test
	public void employeeInformationWithAndWithoutOptionalFields() {
		assertJson("{\"employee\":{\"employee_code\":\"E1\",\"firstname_th\":\"ก\",\"lastname_th\":\"\",\"firstname_en\":\"A\",\"lastname_en\":\"\","
				+ "\"identification_number\":\"1234567890123\",\"identification_type\":\"citizen\",\"organization_code\":\"O\",\"position_code\":\"\","
				+ "\"employee_type_code\":\"\",\"shift_code\":\"\",\"role_code\":\"R\",\"optional_information\":{\"nickname\":\"da\"}},"
				+ "\"options\":{\"unique_field\":[\"identification_number\"]}}",
				JSonUtil.getEmployeeInformation(bean("{\"employee_code\":\"E1\",\"firstname_th\":\"ก\",\"firstname_en\":\"A\",\"identification_number\":\"1234567890123\","
						+ "\"identification_type\":\"citizen\",\"organization_code\":\"O\",\"role_code\":\"R\",\"optional_information\":{\"nickname\":\"da\"}}", EmployeeNewObj.class)));
		assertJson("{\"employee\":{\"employee_code\":\"E2\",\"firstname_th\":\"\",\"lastname_th\":\"\",\"firstname_en\":\"\",\"lastname_en\":\"\",\"identification_number\":\"12345\","
				+ "\"organization_code\":\"\",\"position_code\":\"\",\"employee_type_code\":\"\",\"shift_code\":\"\"},\"options\":{\"unique_field\":[\"identification_number\"]}}",
				JSonUtil.getEmployeeInformation(bean("{\"employee_code\":\"E2\",\"identification_number\":\"12345\",\"identification_type\":\"citizen\"}", EmployeeNewObj.class)));
		assertJson("{\"employee\":{\"employee_code\":\"E3\",\"firstname_th\":\"\",\"lastname_th\":\"\",\"firstname_en\":\"\",\"lastname_en\":\"\","
				+ "\"organization_code\":\"\",\"position_code\":\"\",\"employee_type_code\":\"\",\"shift_code\":\"\"}}",
				JSonUtil.getEmployeeInformation(bean("{\"employee_code\":\"E3\"}", EmployeeNewObj.class)));
	}

	@Test
	public void offSiteGrantWithAndWithoutLocation() {
		assertJson("{\"employee\":{\"employee_code\":\"E1\"},\"offsite_grant\":{\"location\":[{\"location_code\":\"L1\",\"radius_meter\":100,"
				+ "\"location_detail\":{\"title_th\":\"ที่\",\"latitude\":\"13.7\"}}],\"start_time\":\"08:00\"}}",
				JSonUtil.getEmployeeOffSiteGrant(bean("{\"employee_code\":\"E1\",\"location_code\":\"L1\",\"radius_meter\":100,\"title_th\":\"ที่\",\"latitude\":\"13.7\",\"start_time\":\"08:00\"}", EmployeeOffSiteGrant.class)));
		assertJson("{\"employee\":{\"employee_code\":\"E2\"},\"offsite_grant\":{\"location\":[{\"location_code\":\"L2\",\"radius_meter\":0}],\"end_time\":\"17:00\"}}",
				JSonUtil.getEmployeeOffSiteGrant(bean("{\"employee_code\":\"E2\",\"location_code\":\"L2\",\"end_time\":\"17:00\"}", EmployeeOffSiteGrant.class)));
		assertJson("{\"employee\":{\"employee_code\":\"E3\"},\"offsite_grant\":{\"location\":[]}}",
				JSonUtil.getEmployeeOffSiteGrant(bean("{\"employee_code\":\"E3\",\"title_th\":\"ที่\"}", EmployeeOffSiteGrant.class)));
	}

	@Test
	public void employeeLastUpdateListInBothShapes() {
		String withTime = "[{\"fid\":\"1001\",\"last_updated\":\"2026/12/10 08:30:15\"},{\"fid\":\"1002\",\"last_updated\":\"\"}]";
		assertEquals("1001            2026-12-10 08:30:15\r\n1002            *******************\r\n", JSonUtil.getResponseEmployeeLastUpdateJsonToStringLine(withTime));
		assertEquals("1001            *******************\r\n", JSonUtil.getResponseEmployeeLastUpdateJsonToStringLine("[\"1001\"]"));
		assertJson("{\"employee\":{\"data\":[{\"employee_code\":\"1001\",\"last_update_utc\":\"" + utc() + "\"},{\"employee_code\":\"1002\"}]}}",
				JSonUtil.getResponseEmployeeLastUpdate(withTime));
		assertJson("{\"employee\":{\"data\":[{\"employee_code\":\"1001\"},{\"employee_code\":\"1002\"}]}}", JSonUtil.getResponseEmployeeLastUpdate("[\"1001\",\"1002\"]"));
	}

	@Test
	public void transactionTimeIsTakenFromTransactionLine() {
		String line = "00000000000000001" + "10122026" + "083015" + "T01";
		String offset = ZoneId.systemDefault().getRules().getOffset(LocalDateTime.parse("2026-12-10T08:30:15")).getId().replace("Z", "+00:00");
		assertJson("{\"transaction_date_time\":\"2026-12-10 08:30:15\",\"transaction_time\":\"" + utc() + "\",\"timezone\":\"" + offset + "\",\"employee_code\":\"1\"}",
				JSonUtil.updateJSONKeyTransactionTimeAndTimezone("{\"transaction_date_time\":\"2026-12-10 08:00:00\",\"employee_code\":\"1\"}", line));
		assertJson("{\"transaction_date_time\":\"2026-12-10 08:30:15\"}", JSonUtil.updateJSONKeyTransactionTimeAndTimezone("{\"transaction_date_time\":\"2026-12-10 08:30:15\"}", line));
	}

	@Test
	public void capturePhotoIsReplacedByMark() {
		assertJson("{\"sync_job_uuid\":\"J1\",\"request_json\":{\"data\":{\"employee_code\":\"1\",\"capture_jpeg_base64\":\"have_capture_jpeg_base64\"}}}",
				JSonUtil.updateJSONKeyCapture_jpeg_base64("{\"sync_job_uuid\":\"J1\",\"request_json\":{\"data\":{\"employee_code\":\"1\",\"capture_jpeg_base64\":\"/9j/4AAQ\"}}}"));
		String noPhoto = "{\"request_json\":{\"data\":{\"employee_code\":\"1\"}}}";
		assertEquals(noPhoto, JSonUtil.updateJSONKeyCapture_jpeg_base64(noPhoto));
	}

	@Test
	public void commandMappingsBothWays() {
		String[][] table = { { "F1", "set_datetime_info", "70", "Set Date-Time" }, { "F2", "get_device_info", "76", "Get Device Info" },
				{ "F3", "set_device_info", "72", "Set Device Info" }, { "F4", "get_employee_list", "89", "Get Employee List" },
				{ "F5", "get_employee", "45", "Get Employee ID" }, { "F6", "set_employee", "44", "Set Employee ID" },
				{ "F7", "delete_employee", "79", "Delete Employee ID" }, { "F8", "set_employee", "44", "Set Employee ID" }, { "CS", "", "", "" } };
		for (String[] row : table) {
			assertEquals(row[1], MasterTimeCommand.getTAFFCommandToHanvon(row[0]));
			assertEquals(row[2], MasterTimeCommand.getMasterTimeCommandToTAFF(row[1]));
			assertEquals(row[3], MasterTimeCommand.getCommandDescription(row[1]));
		}
		assertEquals("89", MasterTimeCommand.getMasterTimeCommandToTAFF(MasterTimeCommand.hanvon_vf1000_get_last_update));
		assertEquals("39", MasterTimeCommand.getMasterTimeCommandToTAFF(MasterTimeCommand.taff_set_bell));
		assertEquals("Set Time On Output 4", MasterTimeCommand.getCommandDescription(MasterTimeCommand.taff_set_bell));
	}
}
