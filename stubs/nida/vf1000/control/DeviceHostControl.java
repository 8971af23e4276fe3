/*
 * STAND-IN for the Hanvon VF1000 device library (nida.vf1000), which is not available here.
 * Written from HanvonServerControlThread: each call opens host:port with the given timeout (ms),
 * sends one JSON line {"cmd":...}, reads one reply line and reports a ProcessInfo to the
 * listener before it returns. A reply {"result":"fail","reason":...} is an error.
 */
package nida.vf1000.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import nida.vf1000.infor.EmployeeInfo;
import nida.vf1000.infor.ProcessInfo;
import nida.vf1000.listerner.DeviceProcessListerner;

public class DeviceHostControl {

	private int port;
	private DeviceProcessListerner listener;
	private Socket socket = null;

	public DeviceHostControl(int port, DeviceProcessListerner listener) {
		this.port = port;
		this.listener = listener;
	}

	private static JsonObject command(String cmd) {
		JsonObject request = new JsonObject();
		request.addProperty("cmd", cmd);
		return request;
	}

	public void getInformation(String host, int timeout) {
		send(1, host, timeout, command("get_device_info"));
	}

	public void setDateTime(String host, String time, int timeout) {
		JsonObject request = command("set_datetime");
		request.addProperty("time", time);
		send(2, host, timeout, request);
	}

	public void getEmployeeList(String host, int timeout) {
		send(3, host, timeout, command("get_employee_list"));
	}

	public void getEmployeeInfor(String host, String id, int timeout) {
		JsonObject request = command("get_employee");
		request.addProperty("id", id);
		send(4, host, timeout, request);
	}

	public void setEmployeeInfor(String host, EmployeeInfo employee, int timeout) {
		JsonObject request = command("set_employee");
		request.add("employee", new Gson().toJsonTree(employee));
		send(5, host, timeout, request);
	}

	public void delEmployee(String host, String id, int timeout) {
		JsonObject request = command("delete_employee");
		request.addProperty("id", id);
		send(6, host, timeout, request);
	}

	public void closeDevice() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}

	private void send(int processId, String host, int timeout, JsonObject request) {
		ProcessInfo result;
		try (Socket device = new Socket()) {
			socket = device;
			try {
				device.connect(new InetSocketAddress(host, port), timeout);
			} catch (IOException e) {
				listener.notyfyEndofProcess(new ProcessInfo(processId, 3, "", e.getMessage()));
				return;
			}
			device.setSoTimeout(timeout);
			OutputStream out = device.getOutputStream();
			out.write((request + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			String reply = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8)).readLine();
			JsonElement json = reply == null ? null : JsonParser.parseString(reply);
			JsonObject answer = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
			if (reply == null) {
				result = new ProcessInfo(processId, 0, "", "no reply");
			} else if (answer.has("result") && answer.get("result").getAsString().equals("fail")) {
				result = new ProcessInfo(processId, 0, reply, answer.has("reason") ? answer.get("reason").getAsString() : "");
			} else {
				result = new ProcessInfo(processId, 1, reply, "");
			}
		} catch (SocketTimeoutException e) {
			result = new ProcessInfo(processId, 2, "", e.getMessage());
		} catch (Exception e) {
			result = new ProcessInfo(processId, 0, "", e.getMessage());
		}
		listener.notyfyEndofProcess(result);
	}
}
