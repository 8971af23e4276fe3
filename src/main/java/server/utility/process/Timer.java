package server.utility.process;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * isTimeout() เป็น true ระหว่างที่ยังนับเวลาอยู่
 * และเป็น false เมื่อหมดเวลา หรือเมื่อเรียก setTimeout(false)
 * */
public class Timer extends Thread {

	private int second = 0;
	private String serviceMsg = "";
	private volatile boolean isTimeout = true;
	private volatile long endTime = 0;
	private Logger log = null;

	public Timer(int second, String serviceMsg) {
		this.second = second;
		this.serviceMsg = serviceMsg;
		this.log = LogManager.getLogger(getClass().getName());
		reset();
	}

	public void run() {
		while (isTimeout && System.currentTimeMillis() < endTime) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (isTimeout) {
			isTimeout = false;
			log.info("Timeout " + second + " sec. : " + serviceMsg);
		}
	}

	public void reset() {
		this.endTime = System.currentTimeMillis() + second * 1000L;
	}

	public boolean isTimeout() {
		return isTimeout;
	}

	public void setTimeout(boolean isTimeout) {
		this.isTimeout = isTimeout;
	}
}
