package server.utility.encrypt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

public class Base64Utils {

	//Path แบบ Windows ("\\") ใช้ "/" แทน
	public static void decodeBase64ToFile(String base64, String fileName) {
		try {
			File file = new File(fileName.replace('\\', '/')).getAbsoluteFile();
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getMimeDecoder().decode(base64));
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
