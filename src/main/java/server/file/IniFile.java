package server.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import server.util.LabelUtil;

//ไฟล์ตั้งค่าโปรแกรม (server.ini)
public class IniFile {

	private Path path = null;
	private Properties properties = new Properties();

	public IniFile(String path) throws IOException {
		this.path = Paths.get(path);
		Reader reader = null;
		try {
			reader = Files.newBufferedReader(this.path, StandardCharsets.UTF_8);
			properties.load(reader);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	public String getValue(String key) {
		return properties.getProperty(key, "").trim();
	}

	//บันทึก Version ของโปรแกรมลงไฟล์
	public synchronized void setSoftwareNewVersion() {
		try {
			List<String> lines = new ArrayList<>();
			for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
				if (!line.startsWith("SoftwareVersion=")) {
					lines.add(line);
				}
			}
			lines.add("SoftwareVersion=" + LabelUtil.SoftwareVersion);
			Files.write(path, lines, StandardCharsets.UTF_8);
			properties.setProperty("SoftwareVersion", LabelUtil.SoftwareVersion);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
