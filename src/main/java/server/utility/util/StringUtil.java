package server.utility.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static String padStr(String str, int length, char ch, boolean left) {
		StringBuilder result = new StringBuilder();
		if (str != null) {
			result.append(str);
		}
		while (result.length() < length) {
			if (left) {
				result.insert(0, ch);
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}

	//192.168.001.010 -> 192.168.1.10
	public static String formatIpAddr(String ipAddr) {
		return formatOctets(ipAddr, false);
	}

	//192.168.1.10 -> 192.168.001.010 (ชื่อ Folder)
	public static String formatIpAddress(String ipAddr) {
		return formatOctets(ipAddr, true);
	}

	private static String formatOctets(String ipAddr, boolean pad) {
		String result = ipAddr;
		try {
			String[] octets = ipAddr.trim().split("\\.");
			for (int i = 0; i < octets.length; i++) {
				octets[i] = Integer.toString(Integer.parseInt(octets[i]));
				if (pad) {
					octets[i] = padStr(octets[i], 3, '0', true);
				}
			}
			result = String.join(".", octets);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//ddMMyyyy -> yyyy-MM-dd
	public static String subStrDMYToDate(String dmy) {
		return dmy.substring(4, 8) + "-" + dmy.substring(2, 4) + "-" + dmy.substring(0, 2);
	}

	//HHmmss -> HH:mm:ss
	public static String subStrToTime(String hms) {
		return hms.substring(0, 2) + ":" + hms.substring(2, 4) + ":" + hms.substring(4, 6);
	}
}
