package server.utility.util;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DatetimeUtil {

	public static SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	//รูปแบบวันเวลาของเครื่อง Hanvon
	public static SimpleDateFormat formatDateTimeBase = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public static String getCurrentDateTimeMsLog() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	//ISO-8601 ตาม Timezone ที่กำหนด เช่น 2026-12-10T03:00:00Z
	public static String getDateTimeTZ(Date date, String timezone) {
		return date.toInstant().atZone(ZoneId.of(timezone)).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	//Offset ของ Timezone เครื่อง เช่น +07:00
	public static String getOffSetTimezoneDefault(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("xxx"));
	}
}
