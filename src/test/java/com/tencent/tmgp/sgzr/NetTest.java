/*
 * Checks YdNetAssistant's network test through the messages it hands to pushMsg, which GameTest
 * records in order. ping works on another thread, so its tests wait for the final route message;
 * pingAndTrace and traceroute finish before returning. Each run is expected to lay its messages
 * out the same way: index 0 is the ping start, 1 to 5 hold one line per ping, 6 is the route
 * start, and the route lines follow.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybenix.util.YdNetAssistant;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class NetTest extends GameTest {

	static void assertPingedAndTraced() {
		assertEquals("开始网络连接性测试", calls.get(0));
		for (int i = 1; i <= 5; i++) {
			// A matching line is "通讯序号=3  通讯耗时=0.412 毫秒", with two spaces before the time label
			// and exactly three decimals.
			assertTrue(calls.get(i), calls.get(i).matches("通讯序号=" + i + "  通讯耗时=\\d+\\.\\d{3} 毫秒"));
		}
		assertEquals(List.of("开始网络路由测试", "路由到目标"), calls.subList(6, 8));
	}

	@Test
	public void pingReportsEachPingThenTheRoute() throws Exception {
		YdNetAssistant.ping("127.0.0.1");
		await(() -> called("路由到目标"));
		assertPingedAndTraced();
	}

	@Test
	public void pingAndTraceRunsOnTheCaller() {
		YdNetAssistant.pingAndTrace("127.0.0.1", "5");
		assertPingedAndTraced();
		calls.clear();
		YdNetAssistant.traceroute("127.0.0.1");
		assertEquals(List.of("开始网络路由测试", "路由到目标"), calls);
	}

	static void assertTimed(String prefix, String msg) {
		// The time is whatever lies between the prefix and the last three characters, which are a
		// space and the two-character unit. With prefix "通讯序号=2  通讯耗时=", the line "通讯序号=2
		// 通讯耗时=137.250 毫秒" parses to 137.25 and passes.
		assertTrue(msg, msg.startsWith(prefix) && Float.parseFloat(msg.substring(prefix.length(), msg.length() - 3)) >= 100);
	}

	/** Robolectric's clock stands still on its own; this one moves it on with the real one. */
	static Thread clock() {
		Thread clock = new Thread(() -> {
			try {
				// Adds the real nanoseconds measured since the last round rather than a fixed 10
				// ms, so oversleeping is not lost. The loop ends only when the thread is
				// interrupted.
				for (long last = System.nanoTime(), now;; last = now) {
					Thread.sleep(10);
					now = System.nanoTime();
					ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
				}
			} catch (InterruptedException e) {
			}
		});
		clock.start();
		return clock;
	}

	@Test
	public void lostRepliesAndRoutersOnTheWayAreReportedWithTheirTime() throws Exception {
		// Matched by the assertions below. The first "*" gives ping 1 a timeout and the next four
		// give timed pings. The last three give the route: a timed node at the other address,
		// "******" for the "*" hop, then the end message.
		List<String> route = List.of("*", "127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.2", "*", "127.0.0.1");
		Path routeFile = Paths.get(System.getenv("PING_ROUTE"));
		Thread clock = clock();
		try {
			Files.write(routeFile, route);
			YdNetAssistant.pingAndTrace("127.0.0.1", "5");
			List<String> blocking = new ArrayList<String>(calls);
			calls.clear();
			// Written again so the background run gets the same eight lines as the blocking one.
			Files.write(routeFile, route);
			YdNetAssistant.ping("127.0.0.1");
			await(() -> called("路由到目标"));
			for (List<String> run : List.of(blocking, calls)) {
				assertEquals(List.of("开始网络连接性测试", "通讯序号= 1 请求超时"), run.subList(0, 2));
				for (int i = 2; i <= 5; i++) assertTimed("通讯序号=" + i + "  通讯耗时=", run.get(i));
				assertEquals("开始网络路由测试", run.get(6));
				assertTimed("路由节点=127.0.0.2 通讯耗时=", run.get(7));
				assertEquals(List.of("******", "路由到目标"), run.subList(8, 10));
			}
		} finally {
			clock.interrupt();
			Files.deleteIfExists(routeFile);
		}
	}

	@Test
	public void unknownHostIsReported() {
		YdNetAssistant.pingAndTrace("no-such-host.invalid", "5");
		assertEquals(List.of("域名解析失败", "域名解析失败"), calls);
	}

	@Test
	public void stoptestCancelsARunningPing() throws Exception {
		YdNetAssistant.ping("127.0.0.1");
		await(() -> !calls.isEmpty());
		YdNetAssistant.stoptest();
		// Gives a run that was not stopped time to send more. Fewer than six messages means it
		// never reached the route start at index 6.
		Thread.sleep(1500);
		idle();
		assertFalse(called("路由到目标"));
		assertTrue(calls.size() < 6);
	}
}
