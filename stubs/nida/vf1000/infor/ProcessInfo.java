/*
 * STAND-IN for the Hanvon VF1000 device library (nida.vf1000), which is not available here.
 * The result of one device command. processId: 1 device info, 2 set datetime, 3 employee list,
 * 4 get employee, 5 set employee, 6 delete employee. processResult: 1 success (bufferOut is the
 * device's reply), 0 error (errorMsg), 2 read timeout, 3 cannot connect.
 */
package nida.vf1000.infor;

public class ProcessInfo {

	private int processId;
	private int processResult;
	private String bufferOut;
	private String errorMsg;

	public ProcessInfo(int processId, int processResult, String bufferOut, String errorMsg) {
		this.processId = processId;
		this.processResult = processResult;
		this.bufferOut = bufferOut;
		this.errorMsg = errorMsg;
	}

	public int getProcessId() {
		return processId;
	}

	public int getProcessResult() {
		return processResult;
	}

	public String getBufferOut() {
		return bufferOut;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
