/*
 * Covers PlatformUtils helpers that touch files and the machine. These are MD5 digests; the
 * device-log capture and the tomb directory, each of which ends in a zip handed to uploadLog; and
 * queries answered from /proc, /sys and the file system. Uploads are seen only through the
 * uploadLog line in calls: uploaded reads the path and entries opens the zip.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.activity.RunningAppInfo;
import com.cybenix.platform.PlatformManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class PlatformUtilsTest extends GameTest {

	static String uploaded() {
		// "uploadLog " is 10 characters long, so substring(10) is the zip path. get throws when
		// nothing was uploaded.
		return calls.stream().filter(c -> c.startsWith("uploadLog ")).findFirst().get().substring(10);
	}

	static List<String> entries(String zip) throws Exception {
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// Each entry becomes "name=content", such as "log.txt=I/Game: boss\n"; content is
			// decoded with the default charset.
			for (ZipEntry e; (e = in.getNextEntry()) != null;) names.add(e.getName() + "=" + new String(in.readAllBytes()));
		}
		return names;
	}

	@Test
	public void digestsKeepTheirLeadingZero() throws Exception {
		// The MD5 of "a" starts with a 0 nibble, so this catches a hex conversion that drops
		// leading zeros and gives 31 characters.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", PlatformUtils.getFileMD5(new ByteArrayInputStream("a".getBytes())));
		assertEquals("0cc175b9c0f1b6a831c399e269772661", PlatformManager.platformMD5("a"));
		assertEquals("a625bcb7ecdad0ab78942935bbe76015", PlatformUtils.getDBMD5());
		File apk = new File(lszr.getApplicationInfo().sourceDir);
		// Null is expected when the APK path is not a file.
		assertEquals(apk.isFile() ? PlatformUtils.getFileMD5(new FileInputStream(apk)) : null, PlatformUtils.getAppMD5());
	}

	@Test
	public void logZipHoldsTheFilteredDeviceLog() throws Exception {
		PlatformUtils.endLog();
		idle();
		// endLog with no capture running must still upload a zip, an empty one.
		assertEquals(List.of(), entries(uploaded()));
		calls.clear();
		PlatformUtils.startLog();
		Thread.sleep(500);
		File device = new File(System.getenv("DEVICE_LOG"));
		Files.write(Paths.get(device.getPath() + ".new"), "I/Game: level up\nI/ActivityManager: start\nD/beacon: x\nI/Game: boss\n".getBytes());
		// Written to a side file and renamed into place, so the capture never reads half the text.
		new File(device.getPath() + ".new").renameTo(device);
		File log = new File(PlatformUtils.getSDCardPath(), "log.txt");
		// The test expects the capture to empty the device log after copying it. Of the four
		// lines, only the I/Game ones must reach log.txt.
		await(() -> log.length() > 0 && device.length() == 0);
		Thread.sleep(200);
		PlatformUtils.endLog();
		idle();
		assertEquals(List.of("log.txt=I/Game: level up\nI/Game: boss\n"), entries(uploaded()));
		Thread.sleep(300);
		Files.write(device.toPath(), "I/Game: after\n".getBytes());
		Thread.sleep(500);
		// The line written after endLog must leave the file in place to delete, which the
		// assertion message ties to the capture having ended.
		assertTrue("the capture ends with endLog", device.delete());
	}

	@Test
	public void tombZipHoldsTheTombsAndNotItself() throws Exception {
		File tomb = new File("/data/data/" + lszr.getPackageName() + "/app_tomb");
		tomb.mkdirs();
		Files.write(new File(tomb, "crash.txt").toPath(), "sig 11".getBytes());
		try {
			PlatformUtils.sendTomb();
			idle();
			assertEquals(tomb.getParent(), new File(uploaded()).getParent());
			// Only crash.txt is expected, named with the double slash as shown. The zip sits
			// beside app_tomb and must not list itself.
			assertEquals(List.of("app_tomb//crash.txt=sig 11"), entries(uploaded()));
		} finally {
			for (File f : tomb.listFiles()) f.delete();
			new File(uploaded()).delete();
		}
	}

	@Test
	public void deviceAnswersComeFromTheMachine() throws Exception {
		List<String> running = new ArrayList<String>();
		for (RunningAppInfo app : PlatformUtils.queryAllRunningAppInfo()) running.add(app.getPkgName());
		assertTrue(running.contains(lszr.getPackageName()));
		// A trailing newline is expected after the encoded text.
		assertEquals("YWJj\n", PlatformUtils.base64Encode("abc"));
		// Expects 1 when su exists at either path, else 0.
		assertEquals(new File("/system/bin/su").exists() || new File("/sbin/su").exists() ? 1 : 0, PlatformUtils.isJailBroken());
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			assertEquals(meminfo.readLine(), PlatformUtils.getMemory());
		}
		File freq = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
		assertEquals(freq.exists() ? Files.readString(freq.toPath()).trim() : "N/A", PlatformUtils.getCpuHardware());
	}
}
