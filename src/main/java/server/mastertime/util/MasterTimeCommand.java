/*
 * Maps the server's command-name strings to display labels and to two-digit numeric code strings,
 * and maps the codes "F1" through "F8" back to command names. The sixteen public static strings
 * are the shared keys. Each lookup method compares its argument with equals along a fixed if-else
 * chain and returns an empty string when nothing matches. The methods are independent and need no
 * particular call order.
 */
package server.mastertime.util;

public class MasterTimeCommand {
	/**
	 * The lookups match on the string values, not the field names, and these fields are not final,
	 * so assigning a new value changes which input each method recognises.
	 */
	public static String hanvon_vf1000_set_datetime ="set_datetime_info";
	public static String hanvon_vf1000_get_device_info ="get_device_info";
	public static String hanvon_vf1000_set_device_info ="set_device_info";
	public static String hanvon_vf1000_get_employee_list ="get_employee_list";
	public static String hanvon_vf1000_get_last_update ="get_last_update";
	
	public static String hanvon_vf1000_get_employee ="get_employee";
	public static String hanvon_vf1000_set_employee ="set_employee";
	public static String hanvon_vf1000_delete_employee ="delete_employee";

	public static String taff_get_authority_list ="get_access_authority_list";
	public static String taff_set_authority_list ="set_access_authority_list";
	
	public static String taff_set_timezone_list ="set_timezone_list";
	public static String taff_set_holiday_list ="set_holiday_list";
	public static String taff_set_unlock ="set_unlock";
	public static String taff_set_lock ="set_lock";
	public static String taff_set_bell ="set_bell";
	public static String taff_set_firmware ="set_firmware";

	/**
	 * Returns the label for a command name by exact, case-sensitive comparison; an unrecognised
	 * name yields "" and a null argument throws NullPointerException from equals.
	 */
	public static String getCommandDescription(String command){
		String result ="";
		if(command.equals(hanvon_vf1000_set_datetime)){
			result = "Set Date-Time";
		}else if(command.equals(hanvon_vf1000_get_device_info)){
			result = "Get Device Info";
		}else if(command.equals(hanvon_vf1000_set_device_info)){
			result = "Set Device Info";
		}else if(command.equals(hanvon_vf1000_get_employee_list)){
			result = "Get Employee List";
		}else if(command.equals(hanvon_vf1000_get_last_update)){
			result = "Get Last Update";
		}else if(command.equals(hanvon_vf1000_get_employee)){
			result = "Get Employee ID";
		}else if(command.equals(hanvon_vf1000_set_employee)){
			result = "Set Employee ID";
		}else if(command.equals(hanvon_vf1000_delete_employee)){
			result = "Delete Employee ID";
		}else if(command.equals(taff_get_authority_list)){
			result = "Get Authority List";
		}else if(command.equals(taff_set_authority_list)){
			result = "Set Authority List";
		}else if(command.equals(taff_set_timezone_list)){
			result = "Set Timezone";
		}else if(command.equals(taff_set_holiday_list)){
			result = "Set Holiday";
		}else if(command.equals(taff_set_unlock)){
			result = "Set Unlock";
		}else if(command.equals(taff_set_lock)){
			result = "Set Lock";
		}else if(command.equals(taff_set_bell)){
			// Unlike the other labels, the text for taff_set_bell does not follow from the command
			// name.
			result = "Set Time On Output 4";
		}else if(command.equals(taff_set_firmware)){
			result = "Set Firmware";
		}
 		return result;
	}

	/**
	 * Translates a command name to its numeric code string, so "set_datetime_info" returns "70".
	 * Any name outside the chain returns "", so callers must check for the empty string to detect
	 * an unknown command.
	 */
	public static String getMasterTimeCommandToTAFF(String command){
		String result ="";
		if(command.equals(hanvon_vf1000_set_datetime)){
			result = "70";
		}else if(command.equals(hanvon_vf1000_get_device_info)){
			result = "76";
		}else if(command.equals(hanvon_vf1000_set_device_info)){
			result = "72";
		}else if(command.equals(hanvon_vf1000_get_employee_list)){
			result = "89";
		}else if(command.equals(hanvon_vf1000_get_last_update)){
			// Both the employee-list and last-update names produce "89", so that code alone cannot
			// tell which command was meant.
			result = "89";
		}else if(command.equals(hanvon_vf1000_get_employee)){
			result = "45";
		}else if(command.equals(hanvon_vf1000_set_employee)){
			result = "44";
		}else if(command.equals(hanvon_vf1000_delete_employee)){
			result = "79";
		}else if(command.equals(taff_get_authority_list)){
			result = "94";
		}else if(command.equals(taff_set_authority_list)){
			result = "95";
		}else if(command.equals(taff_set_timezone_list)){
			result = "32";
		}else if(command.equals(taff_set_holiday_list)){
			result = "34";
		}else if(command.equals(taff_set_unlock)){
			result = "33";
		}else if(command.equals(taff_set_lock)){
			result = "35";
		}else if(command.equals(taff_set_bell)){
			result = "39";
		}else if(command.equals(taff_set_firmware)){
			result = "37";
		}
 		return result;
	}
	
	/**
	 * Works in the opposite direction, from an F-prefixed code to a command name; only "F1" to
	 * "F8" in exact case match, so "f1" or any other value returns "".
	 */
	public static String getTAFFCommandToHanvon(String command){
		String result ="";
		if(command.equals("F1")){
			result = hanvon_vf1000_set_datetime;
		}else if(command.equals("F2")){
			result = hanvon_vf1000_get_device_info;
		}else if(command.equals("F3")){
			result = hanvon_vf1000_set_device_info;
		}else if(command.equals("F4")){
			result = hanvon_vf1000_get_employee_list;
		}else if(command.equals("F5")){
			result = hanvon_vf1000_get_employee;
		}else if(command.equals("F6")){
			result = hanvon_vf1000_set_employee;
		}else if(command.equals("F7")){
			result = hanvon_vf1000_delete_employee;
		}else if(command.equals("F8")){
			// "F8" yields the same name as "F6", so two codes lead to set_employee.
			result = hanvon_vf1000_set_employee;
		}
 		return result;
	}
}
