/*
 * STAND-IN for the Hanvon VF1000 device library (nida.vf1000), which is not available here.
 * The listener that DeviceHostControl reports to; written from HanvonServerControlThread.
 */
package nida.vf1000.listerner;

import java.net.Socket;

import nida.vf1000.infor.ProcessInfo;

public interface DeviceProcessListerner {

	void notyfyEndofProcess(ProcessInfo processInfo);

	void notifyConnectedDevice(Socket deviceSocket, String ipAddress);

	void notifyDisConnectDevice(String ipAddress);
}
