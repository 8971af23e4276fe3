/*
 * STAND-IN for a TAFF time-attendance terminal (a device, not available here).
 * Usage: java -cp <jar> standin.TAFFDevice <server> <port> <local ip> <product code>
 * Connects to the server's TAFF port from <local ip> (such as 127.0.0.2), sends its product
 * code as its first line, then answers each package line $RUNNING,CLIENTID,COMMAND,DATA#
 * with COMMAND,OK,DATA.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TAFFDevice {

	public static void main(String[] args) throws Exception {
		Socket socket = new Socket(args[0], Integer.parseInt(args[1]), InetAddress.getByName(args[2]), 0);
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out.println(args[3]);
		System.out.println("TAFFDevice " + args[2] + " [" + args[3] + "] connected to " + args[0] + ":" + args[1]);
		new Thread(() -> {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] fields = line.substring(line.indexOf('$') + 1, line.lastIndexOf('#')).split(",", 4);
					String reply = fields[2] + ",OK," + (fields.length > 3 ? fields[3] : "");
					System.out.println("<- " + line + "\n-> " + reply);
					out.println(reply);
				}
			} catch (Exception e) {
				System.out.println("TAFFDevice: " + e);
			}
			System.out.println("TAFFDevice disconnected");
		}).start();
	}
}
