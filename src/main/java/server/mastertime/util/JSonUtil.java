/*
 * Builds, reads and edits JSON text for employee records, device connection status and transaction
 * or send timestamps, using org.json for tree edits, Gson to bind and serialize employee objects,
 * and fastjson to read plain string arrays. Every method is static synchronized, so all callers
 * share the class lock and run one at a time. Most methods catch every exception, print the stack
 * trace and return their starting value: usually the empty string, null for the
 * JSONObject-returning ones. updateJSONKeyCapture_jpeg_base64 chains getJSONKey and updateJSONKey
 * to rewrite a field three levels deep, and the two employee-list methods share the same
 * input-shape test.
 */
package server.mastertime.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.mastertime.obj.EmployeeLastUpdateObj;
import server.mastertime.obj.EmployeeNewObj;
import server.mastertime.obj.EmployeeObj;
import server.mastertime.obj.EmployeeOffSiteGrant;
import server.utility.util.DatetimeUtil;
import server.utility.util.StringUtil;

public class JSonUtil {

	/**
	 * Parses the text, sets key to value, replacing any existing value, and re-serializes it;
	 * input that does not parse yields "" rather than the original text. For example {"a":1} with
	 * key "b" and value "x" gives an object holding both a and b.
	 */
	public static synchronized String addJSONKey(String jsonString, String key, String value) {
		String result = "";

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			jsonObj.put(key, value);

			result = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same edit, but returns the object itself so a caller can nest it in another object; null
	 * when the text does not parse.
	 */
	public static synchronized JSONObject updateJSONKey(String jsonString, String key, String value) {
		JSONObject result = null;

		try {
			result = new JSONObject(jsonString);
			result.put(key, value);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Taking a JSONObject makes the value nest as an object rather than as quoted JSON text, which
	 * updateJSONKeyCapture_jpeg_base64 relies on.
	 */
	public static synchronized JSONObject updateJSONKey(String jsonString, String key, JSONObject value) {
		JSONObject result = null;

		try {
			result = new JSONObject(jsonString);
			result.put(key, value);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removing a key that is absent leaves the object unchanged; only unparsable input returns "".
	 */
	public static synchronized String removeJSONKey(String jsonString, String key) {
		String result = "";

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			jsonObj.remove(key);

			result = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A missing key makes get throw, which is caught, so a missing key, a parse failure and an
	 * empty value all come back as "". A nested object or array comes back as its JSON text, so
	 * the result can be passed straight into another getJSONKey call.
	 */
	public static synchronized String getJSONKey(String jsonString, String key) {
		String result = "";

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			result = jsonObj.get(key).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The array is created before the loop, so a null input array is caught in the loop and yields
	 * an empty array, not null; elements keep their input order.
	 */
	public static synchronized JSONArray getStringListToJsonArray(String[] strList) {
		JSONArray result = null;

		try {
			result = new JSONArray();
			for (String list : strList) {
				result.put(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Not wrapped in a try, so any Gson failure reaches the caller.
	 */
	public static synchronized String getJsonObjectToString(Object src) {
		return new Gson().toJson(src);
	}

	/**
	 * With type "ok" and msg "saved" this gives {"result":"ok","message":"saved"}; org.json drops
	 * a key whose value is put as null, so a null msg leaves out message.
	 */
	public static synchronized String getResultMessageToJson(String type, String msg) {
		String result = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("result", type);
			jsonObj.put("message", msg);

			result = jsonObj.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The timestamp is taken from the current time at the call, rendered for the UTC zone.
	 */
	public static synchronized String getHardwareConnectionToJson(boolean is_connect, String real_employee) {
		String result = "";
		try {
			Date dateTimeShow = new Date();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("is_connect", is_connect);
			jsonObj.put("connection_datetime_utc", DatetimeUtil.getDateTimeTZ(dateTimeShow, "UTC"));
			// register_user is added only when real_employee is non-empty and parses as an int:
			// "0042" becomes 42, while "12a" fails silently and the key is left out.
			if (!StringUtil.isEmpty(real_employee)) {
				int realEmployee = 0;
				try {
					realEmployee = Integer.parseInt(real_employee);
					jsonObj.put("register_user", realEmployee);
				}catch(Exception e) {
					
				}
			}

			result = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * transString must be at least 31 characters: characters 17 to 24 go to subStrDMYToDate and 25
	 * to 30 to subStrToTime; a shorter string throws, is caught, and yields "".
	 */
	public static synchronized String updateJSONKeyTransactionTimeAndTimezone(String jsonString, String transString) {
		String result = "";				
		try {
								
			 String dateTime = StringUtil.subStrDMYToDate(transString.substring(17, 25)) +" "+ StringUtil.subStrToTime(transString.substring(25, 31));
			 
			 JSONObject jsonObj = new JSONObject(jsonString);
			 // The three fields are rewritten only when the composed value differs from
			 // transaction_date_time; if that key is missing, get throws and the whole result is
			 // "".
			 if(!dateTime.equals(jsonObj.get("transaction_date_time").toString())){
				 // Parsing and formatting again with the same formatter stores the value in that
				 // formatter's form; the UTC text and the default-zone offset are both derived
				 // from the same parsed Date.
				 Date dateTimeShow=DatetimeUtil.formatDateTime.parse(dateTime);
				 jsonObj.put("transaction_date_time", DatetimeUtil.formatDateTime.format(dateTimeShow));
				 jsonObj.put("transaction_time", DatetimeUtil.getDateTimeTZ(dateTimeShow, "UTC"));
				 jsonObj.put("timezone", DatetimeUtil.getOffSetTimezoneDefault(dateTimeShow));
			 }

			result = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Mirrors the transaction variant above, with the same 31-character precondition, but compares
	 * and rewrites send_date_time and writes send_datetime_utc.
	 */
	public static synchronized String updateJSONKeySendDateTimeAndTimezone(String jsonString, String transString) {
		String result = "";				
		try {
								
			 String dateTime = StringUtil.subStrDMYToDate(transString.substring(17, 25)) +" "+ StringUtil.subStrToTime(transString.substring(25, 31));
			 
			 JSONObject jsonObj = new JSONObject(jsonString);
			 if(!dateTime.equals(jsonObj.get("send_date_time").toString())){
				 Date dateTimeShow=DatetimeUtil.formatDateTime.parse(dateTime);
				 jsonObj.put("send_date_time", DatetimeUtil.formatDateTime.format(dateTimeShow));
				 jsonObj.put("send_datetime_utc", DatetimeUtil.getDateTimeTZ(dateTimeShow,"UTC"));
				 jsonObj.put("timezone", DatetimeUtil.getOffSetTimezoneDefault(dateTimeShow));
			 }

			result = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The employee value is read as a string and parsed again as its own object, so it must hold
	 * serialized object text; any other top-level keys of the input are dropped, since the output
	 * wraps only the edited employee object.
	 */
	public static synchronized String updateJSONIntegrationAPI_Employee(String jsonString, String OrganizeCode, String PositionCode,
			String TypeCode, String ShiftCode) {
		String result = "";
		try {

			JSONObject jsonObj = new JSONObject(jsonString);
			String newJson = jsonObj.getString("employee");
			jsonObj = new JSONObject(newJson);

			jsonObj.put("organization_code", OrganizeCode);
			jsonObj.put("position_code", PositionCode);
			jsonObj.put("employee_type_code", TypeCode);
			jsonObj.put("shift_code", ShiftCode);

			JSONObject employeeObj = new JSONObject();
			employeeObj.put("employee", jsonObj);

			result = employeeObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Starts from the input so it comes back unchanged when request_json, data or
	 * capture_jpeg_base64 is missing or empty, each level giving "" through getJSONKey.
	 */
	public static synchronized String updateJSONKeyCapture_jpeg_base64(String jsonString) {
		String result = jsonString;
		String request_json = getJSONKey(jsonString, "request_json");
        String data  = getJSONKey(request_json, "data");
        if(!StringUtil.isEmpty(getJSONKey(data, "capture_jpeg_base64"))){
	        // The image value is replaced by fixed marker text, and the edited objects are written
	        // back innermost first; a request_json that arrived as string text goes back as a
	        // nested object.
	        JSONObject dataObj = updateJSONKey(data, "capture_jpeg_base64", "have_capture_jpeg_base64");
	        JSONObject requestObj = updateJSONKey(request_json, "data", dataObj);
	        result = updateJSONKey(jsonString, "request_json", requestObj).toString();
        }
		return result;
	}
	
	/**
	 * Only the time value changes; other keys are kept.
	 */
	public static synchronized String changeTimeFormatHanvonGetInfo(String jsonString){
		String result = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			String oldTime = jsonObj.get("time").toString();
			// The inner catch keeps the original time when it does not match formatDateTimeBase,
			// so the object is still returned; a missing time key instead reaches the outer catch
			// and gives "".
			try {
				String newTime = DatetimeUtil.formatDateTime.format(DatetimeUtil.formatDateTimeBase.parse(oldTime));
				jsonObj.put("time", newTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * Fields come from the Gson-bound EmployeeObj, except message, which is jobDescript; any field
	 * the getter returns as null is left out by org.json's put.
	 */
	public static synchronized String getResponseEmployeeInfo(String jsonString, String jobDescript) {
		String result = "";
		try {

			EmployeeObj empObj = new Gson().fromJson(jsonString, EmployeeObj.class);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("result", empObj.getResult());
			jsonObj.put("message", jobDescript);
			jsonObj.put("reason", empObj.getReason());
			jsonObj.put("employee_code", empObj.getEmployee_code());
			jsonObj.put("name", empObj.getName());
			jsonObj.put("card_serial_number", empObj.getCard_serial_number());
			jsonObj.put("capture_jpeg_base64", empObj.getCapture_jpeg_base64().replaceAll("\\r\\n", ""));// ตัด JPG enter
			jsonObj.put("user_type", empObj.getUser_type());
			// identify_mode falls back to 8 when the bound value is null or not an integer.
			int identify=8;
			try{
				identify=Integer.parseInt(empObj.getIdentify_mode());
			}catch(Exception e){}
			jsonObj.put("identify_mode", identify);
			String newTime ="";
			// last_updated is reformatted from formatDateTimeBase to formatDateTime when it
			// parses; otherwise the raw bound value is passed through unchanged.
			try {
				newTime=DatetimeUtil.formatDateTime.format(DatetimeUtil.formatDateTimeBase.parse(empObj.getLast_updated()));				
			}catch(Exception e) {
				newTime=empObj.getLast_updated();
			} 			  
			jsonObj.put("last_updated", newTime);
			jsonObj.put("last_update_utc", empObj.getLast_Update_UTC());
			jsonObj.put("job_num", empObj.getJob_num());			
			jsonObj.put("pin", empObj.getPin());
			jsonObj.put("idcard_jpg", empObj.getIdcard_jpg());

			result = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The regex removes only CR followed by LF pairs, so a lone LF stays; a missing image field
	 * throws on replaceAll and yields "".
	 */
	public static synchronized String getCaptureJpegBase64EmployeeInfo(String jsonString) {
		String result = "";
		try {

			EmployeeObj empObj = new Gson().fromJson(jsonString, EmployeeObj.class);
			result = empObj.getCapture_jpeg_base64().replaceAll("\\r\\n", "");
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * Produces one text line per employee, each ended by CRLF; an empty array gives "".
	 */
	public static synchronized String getResponseEmployeeLastUpdateJsonToStringLine(String jsonString) {
		String result = "";
		try {			
			
			// Input shape is chosen by a case-insensitive search for "fid" anywhere in the text:
			// if found, the text is read as an array of employee objects; if not, as an array of
			// plain employee codes.
			if(jsonString.toLowerCase().indexOf("fid")>-1) {

				JSONArray jsonArray = new JSONArray(jsonString);			
				for( int i = 0; i < jsonArray.length(); i++ ) {
					String data = jsonArray.getString(i);
					EmployeeLastUpdateObj empObj = new Gson().fromJson(data, EmployeeLastUpdateObj.class);		
					// Each line is the code passed to padStr with width 16 and space fill, then
					// the display date with width 19 and '*' fill.
					result +=  StringUtil.padStr(empObj.getEmployee_code(), 16, ' ', false) + StringUtil.padStr(empObj.getLast_Updated_Show(), 19, '*', false) + "\r\n";
	
				}
			}else {
				String [] strList	 = JSON.parseObject(jsonString, String[].class);
				for(int i=0; i<strList.length; i++) {
					// Codes-only input has no date, so padStr is given an empty string for that
					// 19-wide '*' column.
					result +=  StringUtil.padStr(strList[i], 16, ' ', false) + StringUtil.padStr("", 19, '*', false) + "\r\n";
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}

	/**
	 * Output has the form {"employee":{"data":[...]}}, one entry per input element, in input
	 * order.
	 */
	public static synchronized String getResponseEmployeeLastUpdate(String jsonString) {
		String result = "";
		try {				
			JSONArray jsonNewArray = new JSONArray();
			
			// Uses the same "fid" search as the line-text variant to choose between object and
			// plain-code input.
			if(jsonString.toLowerCase().indexOf("fid")>-1) {	
	
				JSONArray jsonArray = new JSONArray(jsonString);			
				for( int i = 0; i < jsonArray.length(); i++ ) {
					String data = jsonArray.getString(i);
					EmployeeLastUpdateObj empObj = new Gson().fromJson(data, EmployeeLastUpdateObj.class);	
					JSONObject jsonObj = new JSONObject();					
					jsonObj.put("employee_code", empObj.getEmployee_code());	
					String last_updated_utc = empObj.getLast_Updated_UTC();
					// last_update_utc is added only when non-empty; plain-code input never gets
					// it.
					if( !StringUtil.isEmpty(last_updated_utc)) {
						jsonObj.put("last_update_utc", last_updated_utc);	 
					}
					jsonNewArray.put(jsonObj);
					
				}
			}else {
				String [] strList	 = JSON.parseObject(jsonString, String[].class);
				for(int i=0; i<strList.length; i++) {
					JSONObject jsonObj = new JSONObject();					
					jsonObj.put("employee_code", strList[i]);	
				    jsonNewArray.put(jsonObj);	
				}
			}
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("data", jsonNewArray);			

			JSONObject employeeObj = new JSONObject();
			employeeObj.put("employee", jsonObj);
			
			result = employeeObj.toString();			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * Builds {"employee":{...}} with an options object added only when it has content.
	 */
	public static synchronized String getEmployeeInformation(EmployeeNewObj empObj) {
		String result = "";
		try {
			  
			JSONObject jsonObjEmp = new JSONObject();
			jsonObjEmp.put("employee_code", empObj.getEmployee_code());
			jsonObjEmp.put("firstname_th", empObj.getFirstname_th());
			jsonObjEmp.put("lastname_th", empObj.getLastname_th());
			jsonObjEmp.put("firstname_en", empObj.getFirstname_en());
			jsonObjEmp.put("lastname_en", empObj.getLastname_en());	
			if( !StringUtil.isEmpty(empObj.getIdentification_number())) {
				jsonObjEmp.put("identification_number", empObj.getIdentification_number());	
				// identification_type is written only when the identification number is exactly 13
				// characters long.
				if(empObj.getIdentification_number().length()==13) {
					jsonObjEmp.put("identification_type", empObj.getIdentification_type());
				}
			}
			jsonObjEmp.put("organization_code", empObj.getOrganization_code());
			jsonObjEmp.put("position_code", empObj.getPosition_code());
			jsonObjEmp.put("employee_type_code", empObj.getEmployee_type_code());
			jsonObjEmp.put("shift_code", empObj.getShift_code());
			if( !StringUtil.isEmpty(empObj.getRole_code())) {
				jsonObjEmp.put("role_code", empObj.getRole_code());				
			}
			if(empObj.getOptional_information()!=null) {
				jsonObjEmp.put("optional_information", empObj.getOptional_information());				
			}	
			
			// identification_number is listed as a unique field only when present; the string
			// checks against "[]" and "{}" keep an empty unique_field list and an empty options
			// object out of the output.
			JSONArray jsonUniqueFieldArray = new JSONArray();
			if( !StringUtil.isEmpty(empObj.getIdentification_number())) {
				jsonUniqueFieldArray.put("identification_number");
			}
			JSONObject jsonObjObtions =new JSONObject();
			if(!StringUtil.isEmpty(jsonUniqueFieldArray.toString()) && !jsonUniqueFieldArray.toString().equals("[]") ) {
				jsonObjObtions.put("unique_field", jsonUniqueFieldArray);
			}
			
			JSONObject jsonObj = new JSONObject();			
			jsonObj.put("employee", jsonObjEmp);
			if(!StringUtil.isEmpty(jsonObjObtions.toString()) && !jsonObjObtions.toString().equals("{}")) {
				jsonObj.put("options", jsonObjObtions);				
			}
			result = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Only employee_code is taken from empObj; every other field is ignored.
	 */
	public static synchronized String getEmployeeUpdateFields(EmployeeNewObj empObj) {
		String result = "";
		try {			
			JSONObject jsonObjEmp = new JSONObject();
			jsonObjEmp.put("employee_code", empObj.getEmployee_code());
			
			JSONObject jsonObj = new JSONObject();	
			jsonObj.put("employee", jsonObjEmp);
			
			result = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The idcard argument is written as employee_code.
	 */
	public static synchronized String getDeleteEmployeeInformation(String idcard) { 
		String result = "";
		try {			

			JSONObject jsonObjEmp = new JSONObject();
			jsonObjEmp.put("employee_code", idcard);	
			JSONObject jsonObj = new JSONObject();	
			jsonObj.put("employee", jsonObjEmp);
			
			result = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds {"employee":{"employee_code":...},"offsite_grant":{...}}; each optional field is
	 * added only when non-empty.
	 */
	public static synchronized String getEmployeeOffSiteGrant(EmployeeOffSiteGrant empObj) {
		String result = "";
		try {			

			JSONObject jsonObjEmp = new JSONObject();
			jsonObjEmp.put("employee_code", empObj.getEmployee_code());			
			
			JSONObject jsonObjLocationDetail = new JSONObject();
			if( !StringUtil.isEmpty(empObj.getTitle_th())) {
				jsonObjLocationDetail.put("title_th", empObj.getTitle_th());				
			}
			if( !StringUtil.isEmpty(empObj.getTitle_en())) {
				jsonObjLocationDetail.put("title_en", empObj.getTitle_en());				
			}
			if( !StringUtil.isEmpty(empObj.getLatitude())) {
				jsonObjLocationDetail.put("latitude", empObj.getLatitude());				
			}	
			if( !StringUtil.isEmpty(empObj.getLongitude())) {
				jsonObjLocationDetail.put("longitude", empObj.getLongitude());				
			}	
			if( !StringUtil.isEmpty(empObj.getTimezone())) {
				jsonObjLocationDetail.put("timezone", empObj.getTimezone());				
			}	
						
			// The location array is always written, and is empty when location_code is empty;
			// radius_meter is written whenever a location entry exists.
			JSONArray jsonLocationArray = new JSONArray();
			if( !StringUtil.isEmpty(empObj.getLocation_code())) {
				JSONObject jsonLocation = new JSONObject();
				jsonLocation.put("location_code", empObj.getLocation_code());		
				jsonLocation.put("radius_meter", empObj.getRadius_meter());
				// location_detail is attached only when at least one of the five detail fields was
				// set.
				if(!StringUtil.isEmpty(jsonObjLocationDetail.toString()) && !jsonObjLocationDetail.toString().equals("{}") ) {
					jsonLocation.put("location_detail", jsonObjLocationDetail);
				}
				jsonLocationArray.put(jsonLocation);
			}
			
			JSONObject jsonObjGrant = new JSONObject();
			jsonObjGrant.put("location", jsonLocationArray);			
			// start_time and end_time are each optional and independent of the location entry.
			if( !StringUtil.isEmpty(empObj.getStart_time())) {
				jsonObjGrant.put("start_time", empObj.getStart_time());				
			}
			if( !StringUtil.isEmpty(empObj.getEnd_time())) {
				jsonObjGrant.put("end_time", empObj.getEnd_time());				
			}	

			JSONObject jsonObj = new JSONObject();	
			jsonObj.put("employee", jsonObjEmp);
			jsonObj.put("offsite_grant", jsonObjGrant);
			
			result = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds a new object holding the same two string values on every call, so callers may change
	 * it; null only if a put fails.
	 */
	public static synchronized JSONObject getOptionalInfoJSon() {
		JSONObject result  = null;		  
		try {	
			  
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("nickname", "da");
			jsonObj.put("age", "12");	
			result = jsonObj;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}



}
