package server.util;

public class LabelUtil {
	public static String SoftwareVersion = "1.0";
	public static int Network_Local = 1;
	public static String HanvonModel = "hanvon_vf1000";
	public static String hwModelSync = HanvonModel;
	public static String fontUTF8 = "UTF-8";
}
