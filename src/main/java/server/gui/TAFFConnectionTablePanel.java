package server.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

//ตาราง TAFF ที่ Connect อยู่ (ปรับทุก 1 วินาที)
public class TAFFConnectionTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "TAFF IP", "Product Code" }, 0);
	private Timer timer = null;

	public TAFFConnectionTablePanel(GuiCenter guiCenter) {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)));
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.setRowCount(0);
				for (String client : guiCenter.getServM().getClientList()) {
					model.addRow(new Object[] { client, guiCenter.getServM().getClientProductCode(client) });
				}
			}
		});
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}
}
