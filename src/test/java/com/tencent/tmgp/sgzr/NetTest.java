package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybenix.util.YdNetAssistant;

import java.util.List;

import org.junit.Test;

public class NetTest extends GameTest {

	static void assertPingedAndTraced() {
		assertEquals("开始网络连接性测试", calls.get(0));
		for (int i = 1; i <= 5; i++) {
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
		Thread.sleep(1500);
		idle();
		assertFalse(called("路由到目标"));
		assertTrue(calls.size() < 6);
	}
}
