package server.util;

import java.util.Arrays;

import server.mastertime.util.MasterTimeCommand;

public class TAFFCommand {

	private static String[] masterTimeCommands = {
		MasterTimeCommand.hanvon_vf1000_set_datetime, MasterTimeCommand.hanvon_vf1000_get_device_info,
		MasterTimeCommand.hanvon_vf1000_set_device_info, MasterTimeCommand.hanvon_vf1000_get_employee_list,
		MasterTimeCommand.hanvon_vf1000_get_last_update, MasterTimeCommand.hanvon_vf1000_get_employee,
		MasterTimeCommand.hanvon_vf1000_set_employee, MasterTimeCommand.hanvon_vf1000_delete_employee,
		MasterTimeCommand.taff_get_authority_list, MasterTimeCommand.taff_set_authority_list,
		MasterTimeCommand.taff_set_timezone_list, MasterTimeCommand.taff_set_holiday_list,
		MasterTimeCommand.taff_set_unlock, MasterTimeCommand.taff_set_lock,
		MasterTimeCommand.taff_set_bell, MasterTimeCommand.taff_set_firmware };

	//ชื่อของ Command (TAFF หรือ Hanvon F1..F8)
	public static String getCommandName(String code) {
		String result = "Unknown Command";
		String masterTime = getMasterTimeCommand(code);
		if (masterTime.isEmpty()) {
			masterTime = MasterTimeCommand.getTAFFCommandToHanvon(code);
		}
		if (code.equals("CS")) {
			result = "Check Connection";
		} else if (!masterTime.isEmpty()) {
			result = MasterTimeCommand.getCommandDescription(masterTime);
		} else if (isTAFFCommand(code)) {
			result = "TAFF Command";
		}
		return result;
	}

	public static boolean isTAFFCommand(String code) {
		return Arrays.asList("CS", "47", "48", "A0", "A1").contains(code) || !getMasterTimeCommand(code).isEmpty();
	}

	private static String getMasterTimeCommand(String code) {
		String result = "";
		for (String command : masterTimeCommands) {
			if (result.isEmpty() && MasterTimeCommand.getMasterTimeCommandToTAFF(command).equals(code)) {
				result = command;
			}
		}
		return result;
	}
}
