package server;

import server.gui.GuiCenter;

public class ServerMain {

	public static void main(String[] args) throws Exception {
		String iniPath = "server.ini";
		if (args.length > 0) {
			iniPath = args[0];
		}
		GuiCenter guiCenter = new GuiCenter(iniPath);
		new CheckRuntime(guiCenter, null, true).start();
	}
}
