package server.utility.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtility {

	//Path แบบ Windows ("\\") ใช้ "/" แทน
	public static File checkDirectory(String path) {
		File dir = new File(path.replace('\\', '/'));
		dir.mkdirs();
		return dir;
	}

	public static synchronized void writeLineDataToFile(String path, String fileName, String line) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(checkDirectory(path), fileName), true);
			out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
