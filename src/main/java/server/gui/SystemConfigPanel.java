package server.gui;

import javax.swing.JButton;
import javax.swing.JPanel;

import server.CheckRuntime;
import server.ServerManagement;

//ปุ่ม Connect / Disconnect
public class SystemConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private GuiCenter guiCenter = null;
	private JButton btnConnect = new JButton("Connect");
	private boolean isConnect = false;

	public SystemConfigPanel(GuiCenter guiCenter, ServerManagement servM) {
		this.guiCenter = guiCenter;
		btnConnect.addActionListener(e -> {
			SetButtonControl(false);
			try {
				new CheckRuntime(this.guiCenter, null, !isConnect).start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		add(btnConnect);
	}

	public void SetEnabledDefault(boolean isConnect) {
		this.isConnect = isConnect;
		btnConnect.setText(isConnect ? "Disconnect" : "Connect");
	}

	public void SetButtonControl(boolean enabled) {
		btnConnect.setEnabled(enabled);
	}
}
