package server;

import server.gui.GuiCenter;

public class ServerMain {

	public static void main(String[] args) throws Exception {
		GuiCenter guiCenter = new GuiCenter(args.length > 0 ? args[0] : "server.ini");
		new CheckRuntime(guiCenter, null, true).start();
	}
}
