package server.hanvon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.TestServer;
import server.gui.GuiCenter;
import server.mastertime.obj.SyncJobInfoObj;
import server.mastertime.util.MasterTimeCommand;
import server.util.LabelUtil;
import standin.HanvonDevice;

//Browser packages F1..F8 for a Hanvon face terminal (the HanvonDevice stand-in)
public class HanvonServerControlThreadTest {

	private static final byte[] photo = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
	private static GuiCenter guiCenter;
	private static Path dir;

	@BeforeAll
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("hanvon");
		String port = TestServer.freePort();
		HanvonDevice.main(new String[] { "127.0.0.7", port });
		guiCenter = TestServer.start(dir, "HanvonPortCommunicate", port, "HanvonTimeOutCommunicate", "2");
		TestServer.sql("REPLACE INTO device VALUES ('HV1', '127.0.0.7', 'HANVON_VF1000', 'VF-1'), ('HX1', '127.0.0.6', 'HANVON_VF1000', 'VF-2')");
		TestServer.sql("REPLACE INTO employee (device_code, employee_code, name) VALUES ('HV1', 'E1', 'Somchai'), ('HV1', 'E2', 'Nok'), ('HX1', 'E3', 'Dang')");
		Files.createDirectories(dir.resolve("PathEmpPhotos"));
		Files.write(dir.resolve("PathEmpPhotos/E3.jpg"), photo);
	}

	private static String[] request(String doorId, String command, String data) throws Exception {
		String running = "R" + System.nanoTime();
		TestServer.send(guiCenter, "$" + running + "," + doorId + "," + command + "," + data + "#");
		return TestServer.result(running, doorId);
	}

	@Test
	public void deviceInfoDateTimeAndUnsupportedCommand() throws Exception {
		String[] result = request("HV1", "F2", "");
		assertEquals("1", result[0]);
		assertTrue(result[1].matches(".*\"time\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\".*"), result[1]);
		assertEquals("1", request("HV1", "F1", "")[0]);
		assertArrayEquals(new String[] { "11", " Command Not Support" }, request("HV1", "F3", "name"));
	}

	@Test
	public void employeeSetReadBackListedAndDeleted() throws Exception {
		Path empPhoto = dir.resolve("PathEmpPhotos/E1.jpg");
		Files.write(empPhoto, photo);
		assertArrayEquals(new String[] { "1", "Success" }, request("HV1", "F6", "E1"));
		Files.delete(empPhoto);

		String[] result = request("HV1", "F5", "E1");
		assertEquals("1", result[0]);
		assertTrue(result[1].contains("\"name\":\"Somchai\""), result[1]);
		assertArrayEquals(photo, Files.readAllBytes(empPhoto));
		assertArrayEquals(photo, Files.readAllBytes(dir.resolve("PathDATA/127.000.000.007/E1.jpg")));

		assertArrayEquals(new String[] { "1", "EMPLOYEE_LIST.txt" }, request("HV1", "F4", ""));
		assertTrue(Files.readString(dir.resolve("PathDATA/127.000.000.007/EMPLOYEE_LIST.txt")).startsWith("E1              20"));
		assertArrayEquals(new String[] { "1", "Success" }, request("HV1", "F7", "E1"));
	}

	@Test
	public void employeeWithoutPhotoIsNotSet() throws Exception {
		assertArrayEquals(new String[] { "0", " Invalid data Capture JPG is null." }, request("HV1", "F6", "E2"));
		assertArrayEquals(new String[] { "0", "employee not found" }, request("HV1", "F5", "E9"));
		assertArrayEquals(new String[] { "A", "" }, request("HV1", "F8", "222"));
	}

	private static HanvonServerControlThread deviceThread(String company_uuid) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HanvonServerControlThread && ((HanvonServerControlThread) thread).getCompany_uuid().equals(company_uuid)) {
				return (HanvonServerControlThread) thread;
			}
		}
		return null;
	}

	//a thread runs only its own company's jobs: a masterTime job for the device gets a thread of its own
	@Test
	public void unknownCommandTimesOutBesideMasterTimeJob() throws Exception {
		String running = "R" + System.nanoTime();
		TestServer.send(guiCenter, "$" + running + ",HV1,F9,#");
		TestServer.waitFor(() -> deviceThread(running) != null && deviceThread(running).getState() == Thread.State.TIMED_WAITING);

		SyncJobInfoObj job = new SyncJobInfoObj();
		job.setCompany_uuid("C" + running);
		job.setSync_job_uuid("job-" + running);
		job.setSync_code(MasterTimeCommand.hanvon_vf1000_get_device_info);
		job.setHardware_model(LabelUtil.HanvonModel);
		job.setDevice_code("HV1");
		job.setDevice_ip("127.0.0.7");
		TestServer.sql("INSERT INTO dbresult (running_code, door_id, act_response) VALUES (?, 'HV1', 'W')", job.getCompany_uuid());
		guiCenter.getSqLite().insertSyncJobInfo(job);
		guiCenter.StartHanvonServer(job.getCompany_uuid(), job.getDevice_ip());
		assertEquals("1", TestServer.result(job.getCompany_uuid(), "HV1")[0]);

		assertArrayEquals(new String[] { "4", " Wait Timeout" }, TestServer.result(running, "HV1"));
		TestServer.waitFor(() -> deviceThread(running) == null);
	}

	@Test
	public void unreachableDeviceEndsItsBatch() throws Exception {
		Path employees = dir.resolve("PathDATA/127.000.000.006/EMPLOYEES.txt");
		Files.createDirectories(employees.getParent());
		Files.writeString(employees, "old batch");
		String running = "R" + System.nanoTime();
		TestServer.send(guiCenter, "$" + running + ",HX1,F8,111E3,E8#");
		TestServer.result(running, "HX1");
		//E8 (not in the employee table) would give 0 and a line in EMPLOYEES.txt
		Thread.sleep(1000);
		assertArrayEquals(new String[] { "2", "0" }, TestServer.result(running, "HX1"));
		assertFalse(Files.exists(employees));
	}
}
