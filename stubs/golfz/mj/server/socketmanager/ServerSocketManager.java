/*
 * STAND-IN for the maker's socket library (golfz.mj.server.socketmanager), which is not
 * available here. Written from its callers: ServerManagement, COMClientThread,
 * COMClientChildThread and TAFFConnectionTablePanel.
 * A TAFF terminal connects to startServer's port and sends its product code as its first
 * line; it is then known by its remote IP until it disconnects. sendCommand writes one line
 * to it and waits for its reply line.
 */
package golfz.mj.server.socketmanager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServerSocketManager {

	private static class Client {
		Socket socket;
		String productCode;
		BlockingQueue<String> replies = new LinkedBlockingQueue<>();
	}

	private ServerSocket serverSocket = null;
	private Map<String, Client> clients = new ConcurrentHashMap<>();

	public void startServer(int port) throws IOException {
		ServerSocket server = new ServerSocket(port);
		serverSocket = server;
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed by stopServer
				}
			}
		}).start();
	}

	private void serve(Socket socket) {
		String ip = socket.getInetAddress().getHostAddress();
		Client client = new Client();
		client.socket = socket;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			client.productCode = in.readLine();
			if (client.productCode == null) {
				return;
			}
			clients.put(ip, client);
			String line;
			while ((line = in.readLine()) != null) {
				client.replies.offer(line);
			}
		} catch (IOException e) {
			// the terminal went away
		} finally {
			clients.remove(ip, client);
			close(socket);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public void stopServer() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		clients.values().forEach(client -> close(client.socket));
		clients.clear();
	}

	public boolean isInClientThreadList(String client) {
		return clients.containsKey(client);
	}

	public String getClientProductCode(String client) {
		Client found = clients.get(client);
		return found == null ? "" : found.productCode;
	}

	public List<String> getClientList() {
		return new ArrayList<>(clients.keySet());
	}

	//the reply line, or null on timeout or for a client that is not connected
	public String sendCommand(String client, String line, int timeoutSecond) {
		Client found = clients.get(client);
		if (found == null) {
			return null;
		}
		synchronized (found) {
			try {
				found.replies.clear();
				OutputStream out = found.socket.getOutputStream();
				out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				return found.replies.poll(timeoutSecond, TimeUnit.SECONDS);
			} catch (IOException | InterruptedException e) {
				return null;
			}
		}
	}
}
