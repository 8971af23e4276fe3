package server.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import server.util.LabelUtil;

//หน้าจอหลัก : ตั้งค่าระบบ, ตาราง TAFF ที่ Connect, Log การทำงาน และ Status Bar
public class MainGui extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel pnlSystemConfig = new JPanel(new BorderLayout());
	private JPanel pnlTaffConnect = new JPanel(new BorderLayout());
	private JTextArea txtProcess = new JTextArea();
	private JLabel lblStatusBar = new JLabel("Disconnected");

	public MainGui(GuiCenter guiCenter) {
		super("TAFF Server " + LabelUtil.SoftwareVersion);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		txtProcess.setEditable(false);
		pnlTaffConnect.setPreferredSize(new Dimension(900, 150));
		add(pnlSystemConfig, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlTaffConnect, new JScrollPane(txtProcess)), BorderLayout.CENTER);
		add(lblStatusBar, BorderLayout.SOUTH);
		setSize(900, 600);
	}

	private void SetPanel(JPanel panel, Component component) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.removeAll();
				panel.add(component);
				panel.revalidate();
			}
		});
	}

	public void SetSystemConfig(SystemConfigPanel systemConfig) {
		SetPanel(pnlSystemConfig, systemConfig);
	}

	public void SetTaffConnectTable(TAFFConnectionTablePanel taffConnectTable) {
		SetPanel(pnlTaffConnect, taffConnectTable);
	}

	public void AddProcess(String line) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				txtProcess.append(line + "\n");
			}
		});
	}

	public void SetStatusBar(String status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lblStatusBar.setText(status);
			}
		});
	}

	public void GetDlgWarningConnect(String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(MainGui.this, msg, "Warning", JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	public void GetDlgWarningSetDataConfig() {
		GetDlgWarningConnect("Please set data config");
	}
}
