package server.util;

public class LabelUtil {
	public static final String SoftwareVersion = "1.0";
	public static final int Network_Local = 1;
	public static final String HanvonModel = "hanvon_vf1000";
	public static final String hwModelSync = HanvonModel;
	public static final String fontUTF8 = "UTF-8";
}
