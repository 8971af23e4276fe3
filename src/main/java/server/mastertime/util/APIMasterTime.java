package server.mastertime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

//masterTime API : แต่ละคำสั่งตอบกลับเป็น "<status> <body>"
public class APIMasterTime {

	private String baseURL = "";
	private String accessToken = "";
	private String refreshToken = "";
	private Logger log = null;

	public APIMasterTime(String apiURL, boolean isLocalServer) {
		if (isLocalServer) {
			this.baseURL = "http://" + apiURL;
		} else {
			this.baseURL = "https://" + apiURL;
		}
		this.log = LogManager.getLogger(getClass().getName());
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public boolean getLoginSoftware3rdPartyByUUID(String uuid) {
		return keepTokens(request("POST", "/api/v1/auth/login-3rdparty", null, "company_uuid", uuid));
	}

	public boolean getAccessToken(String refreshToken) {
		return keepTokens(request("POST", "/api/v1/auth/refresh", null, "refresh_token", refreshToken));
	}

	//status 200 : body ของ API เท่านั้น
	public String getListHardwareSyncJob(String token, String uuid, String hardwareModel, boolean is_notice, boolean is_cancel, int limit) {
		String result = request("GET", "/api/v1/hardware/sync-jobs?company_uuid=" + encode(uuid) + "&hardware_model=" + encode(hardwareModel)
				+ "&is_notice=" + is_notice + "&is_cancel=" + is_cancel + "&limit=" + limit, token, null);
		if (result.startsWith("200 ")) {
			result = result.substring(4);
		}
		return result;
	}

	public String postHardwareSyncJobConfirmNotice(String token, JSONArray syncJobs) {
		return request("POST", "/api/v1/hardware/sync-jobs/confirm-notice", token, syncJobs.toString().getBytes(StandardCharsets.UTF_8));
	}

	public String postTransactionTAFF(String token, String uuid, byte[] data) {
		return request("POST", "/api/v1/transactions/taff?company_uuid=" + encode(uuid), token, data);
	}

	public String postFunctionEnrollEmployee(String token, String uuid, String hardwareModel, byte[] data) {
		return request("POST", "/api/v1/functions/enroll-employee?company_uuid=" + encode(uuid) + "&hardware_model=" + encode(hardwareModel), token, data);
	}

	private String request(String method, String path, String token, String key, String value) {
		String result = "";
		try {
			result = request(method, path, token, new JSONObject().put(key, value).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log.error(path + " Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private String request(String method, String path, String token, byte[] body) {
		String result = "";
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(baseURL + path).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (token != null) {
				conn.setRequestProperty("Authorization", "Bearer " + token);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status < 400) {
				in = conn.getInputStream();
			} else {
				in = conn.getErrorStream();
			}
			String text = "";
			if (in != null) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			result = status + " " + text;
		} catch (Exception e) {
			log.error(method + " " + path + " Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				log.error("Close Connection Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return result;
	}

	private boolean keepTokens(String response) {
		boolean result = false;
		try {
			if (response.startsWith("200 ")) {
				JSONObject tokens = new JSONObject(response.substring(4));
				accessToken = tokens.getString("access_token");
				refreshToken = tokens.getString("refresh_token");
				result = true;
			} else {
				log.info("Login masterTime [" + response + "]");
			}
		} catch (Exception e) {
			log.error("Login masterTime Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
