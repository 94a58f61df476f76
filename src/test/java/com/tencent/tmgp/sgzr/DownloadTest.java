/*
 * Runs downloads against a local HTTP server to check that the file is written in full with
 * progress, that a 404 fails, and that a cancelled download stops reporting while moving the app
 * to the background. It also checks that both install calls start the package installer. The
 * server is started before each test and stopped after it.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybenix.activity.PlatformUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DownloadTest extends GameTest {
	/**
	 * The body is filled with i as a byte, a pattern repeating every 256 bytes, so a misplaced
	 * chunk shows up in the comparison.
	 */
	static final byte[] BODY = new byte[20000];
	HttpServer server;
	String base;
	File file;

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) i;
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean slow = exchange.getRequestURI().getPath().equals("/slow.zip");
			if (exchange.getRequestURI().getPath().equals("/missing.zip")) {
				// -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, BODY.length);
				try (OutputStream out = exchange.getResponseBody()) {
					for (int i = 0; i < BODY.length; i += 1000) {
						// The body goes out in 20 flushed chunks of 1000 bytes; /slow.zip sleeps
						// 100 ms after each, so it takes about 2 seconds.
						out.write(BODY, i, 1000);
						out.flush();
						if (slow) Thread.sleep(100);
					}
				} catch (Exception e) {
					// the client went away
				}
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		file = new File(PlatformUtils.getSDCardZipPath(), "game.zip");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void downloadWritesTheFileAndReportsProgress() throws Exception {
		PlatformUtils.asyncDownload(base + "game.zip", file.getPath());
		idle();
		await(() -> called("sendSuccess 200"));
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		List<String> progress = calls.stream().filter(c -> c.startsWith("sendProgress")).collect(Collectors.toList());
		// 20000 bytes need at least five reads of 4096, so several progress reports are expected.
		assertTrue(progress.size() > 1);
		assertEquals("sendProgress 20000 20000", progress.get(progress.size() - 1));
		// Success is the last call, after every progress report.
		assertEquals("sendSuccess 200", calls.get(calls.size() - 1));
	}

	@Test
	public void missingFileFails() throws Exception {
		PlatformUtils.asyncDownload(base + "missing.zip", file.getPath());
		idle();
		// A 404 is not 200, so the download reports failure with that status.
		await(() -> called("sendFailure 404"));
		assertTrue(called("sendFailure 404"));
	}

	@Test
	public void cancelStopsARunningDownloadInTheBackground() throws Exception {
		PlatformUtils.asyncDownload(base + "slow.zip", file.getPath());
		idle();
		await(() -> !calls.isEmpty());
		// Moving the task to the background must not stop the download: more calls still arrive
		// afterwards.
		PlatformUtils.backGroundDownload();
		idle();
		assertTrue(shadowOf(lszr).isTaskMovedToBack());
		int before = calls.size();
		await(() -> calls.size() > before);
		assertTrue(calls.size() > before);
		PlatformUtils.cancelDownload();
		idle();
		int cancelled = calls.size();
		// 2.5 seconds is longer than the slow body takes, so a late report would have arrived by
		// now.
		Thread.sleep(2500);
		idle();
		assertEquals(cancelled, calls.size());
		// The file stays shorter than the body, so the download stopped early.
		assertTrue(file.length() < BODY.length);
	}

	@Test
	public void installStartsThePackageInstaller() {
		PlatformUtils.installApk("/sdcard/a.apk");
		PlatformUtils.installApp("/sdcard/b.apk");
		idle();
		// Newest start first: installApp's file comes back before installApk's.
		for (String apk : new String[] {"file:///sdcard/b.apk", "file:///sdcard/a.apk"}) {
			Intent intent = shadowOf(lszr).getNextStartedActivity();
			assertEquals(apk, intent.getDataString());
			assertEquals("application/vnd.android.package-archive", intent.getType());
		}
	}
}
