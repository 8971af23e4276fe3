package server.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SetButtonControl(false);
				try {
					new CheckRuntime(SystemConfigPanel.this.guiCenter, null, !isConnect).start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		add(btnConnect);
	}

	public void SetEnabledDefault(boolean isConnect) {
		this.isConnect = isConnect;
		if (isConnect) {
			btnConnect.setText("Disconnect");
		} else {
			btnConnect.setText("Connect");
		}
	}

	public void SetButtonControl(boolean enabled) {
		btnConnect.setEnabled(enabled);
	}
}
