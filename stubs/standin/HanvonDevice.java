/*
 * STAND-IN for a Hanvon VF1000 face terminal (a device, not available here).
 * Usage: java -cp <jar> standin.HanvonDevice <ip> <port>   (ip such as 127.0.0.5)
 * Listens on ip:port; per connection reads one JSON command line and answers one line from
 * its state in memory (employees and clock), as nida.vf1000.control.DeviceHostControl sends:
 * get_device_info, set_datetime (time), get_employee_list, get_employee (id),
 * delete_employee (id), set_employee (employee). Failures answer {"result":"fail","reason":...}.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class HanvonDevice {

	private static final SimpleDateFormat deviceTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private final String ip;
	private final Map<String, JsonObject> employees = new LinkedHashMap<>();
	private long clockOffset = 0;

	private HanvonDevice(String ip) {
		this.ip = ip;
	}

	public static void main(String[] args) throws Exception {
		HanvonDevice device = new HanvonDevice(args[0]);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getByName(args[0]));
		System.out.println("HanvonDevice listening on " + args[0] + ":" + args[1]);
		new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
					String reply = device.answer(JsonParser.parseString(request).getAsJsonObject()).toString();
					System.out.println("<- " + request + "\n-> " + reply);
					OutputStream out = socket.getOutputStream();
					out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception e) {
					System.out.println("HanvonDevice: " + e);
				}
			}
		}).start();
	}

	private synchronized String now() {
		return deviceTime.format(new Date(System.currentTimeMillis() + clockOffset));
	}

	private static JsonObject result(String result, String reason) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", result);
		if (reason != null) {
			answer.addProperty("reason", reason);
		}
		return answer;
	}

	private synchronized JsonElement answer(JsonObject request) throws Exception {
		String cmd = request.get("cmd").getAsString();
		String id = request.has("id") ? request.get("id").getAsString() : "";
		switch (cmd) {
		case "get_device_info":
			JsonObject info = result("success", null);
			info.addProperty("ip", ip);
			info.addProperty("employee_count", employees.size());
			info.addProperty("time", now());
			return info;
		case "set_datetime":
			clockOffset = deviceTime.parse(request.get("time").getAsString()).getTime() - System.currentTimeMillis();
			return result("success", null);
		case "get_employee_list":
			JsonArray list = new JsonArray();
			for (JsonObject employee : employees.values()) {
				JsonObject item = new JsonObject();
				item.add("fid", employee.get("employee_code"));
				item.add("last_updated", employee.get("last_updated"));
				list.add(item);
			}
			return list;
		case "get_employee":
			if (!employees.containsKey(id)) {
				return result("fail", "employee not found");
			}
			JsonObject employee = employees.get(id).deepCopy();
			employee.addProperty("result", "success");
			return employee;
		case "delete_employee":
			return employees.remove(id) == null ? result("fail", "employee not found") : result("success", null);
		case "set_employee":
			JsonObject newEmployee = request.getAsJsonObject("employee");
			if (newEmployee == null || !newEmployee.has("employee_code")) {
				return result("fail", "employee_code is missing");
			}
			newEmployee.addProperty("last_updated", now());
			employees.put(newEmployee.get("employee_code").getAsString(), newEmployee);
			return result("success", null);
		default:
			return result("fail", "unknown command " + cmd);
		}
	}
}
