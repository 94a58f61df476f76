/*
 * Static entry points for network diagnostics built on the system ping command. ping starts a
 * PingTask in the background, while trace and pingAndTrace do the same probing synchronously on
 * the calling thread. All of them report through the native pushMsg. Output is scanned for From or
 * from, and parseIpFromPing extracts the replying address. The static pingTask field is the only
 * shared state.
 */
package com.cybenix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class YdNetAssistant {
	protected static final String TIME_PING = "time=";
	protected static final String FROM_PING = "From";
	protected static final String SMALL_FROM_PING = "from";
	protected static final String PARENTHESE_OPEN_PING = "(";
	protected static final String PARENTHESE_CLOSE_PING = ")";
	protected static final String EXCEED_PING = "exceed";
	protected static final String UNREACHABLE_PING = "100%";
	/**
	 * Replaced on every ping call, so stoptest only reaches the most recently started task.
	 */
	private static PingTask pingTask;
	private static final String PING = "PING";

	public static void ping(String ip) {
		pingTask = new PingTask();
		// Passes the host and a fixed count of five as doInBackground's params[0] and params[1].
		pingTask.execute(ip, "5");
	}

	public static void traceroute(String ip) {
		// Blocks the calling thread for up to 32 probes with 100 ms pauses between them.
		trace(ip);
	}

	public static void stoptest() {
		if (pingTask != null) {
			// Passing true interrupts the worker, which cuts short a waitFor or sleep in progress.
			pingTask.cancel(true);
		}
	}


	// Traces the route by pinging the target with a growing TTL
	public static void trace(String... params) {
		try {
			InetAddress adr = InetAddress.getByName(params[0]);
			String ip = adr.getHostAddress();
			String format = "ping -c 1 -t %d ";
			pushMsg("开始网络路由测试");
			// Same 32-hop bound as PingTask, but with no cancellation check: only reaching the
			// target, an error exit or an exception ends the loop early.
			for (int i = 1; i <= 32; i++) {
				String command = String.format(format, i);
				long start = System.nanoTime();
				Process p = Runtime.getRuntime().exec(command + ip);
				int status = p.waitFor();
				// Exit 1 only means no reply came (a router's or none).
				if (status > 1) {
					pushMsg("操作系统不支持网络测试:" + p.exitValue());
					break;
				}
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String result = "";
				String s;
				while ((s = stdInput.readLine()) != null) {
					result += s + '\n';
				}
				if (result.contains(YdNetAssistant.FROM_PING) || result.contains(YdNetAssistant.SMALL_FROM_PING)) {
					String fromip = parseIpFromPing(result);
					if (fromip.equals(params[0]) || fromip.equals(ip)) {
						pushMsg("路由到目标");
						break;
					} else {
						pushMsg(String.format("路由节点=%s 通讯耗时=%.3f 毫秒", fromip, (System.nanoTime() - start) / 1000000f));
					}
				} else {
					pushMsg(String.format("******", i));
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		} catch (UnknownHostException e) {
			pushMsg("域名解析失败");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void pingAndTrace(String... params) {
		int count = Integer.valueOf(params[1]);
		try {
			InetAddress adr = InetAddress.getByName(params[0]);
			String ip = adr.getHostAddress();
			String format = "ping -c 1 -t %d ";
			String command = String.format(format, 64);
			pushMsg("开始网络连接性测试");
			for (int i = 1; i <= count; i++) {
				long start = System.nanoTime();
				Process p = Runtime.getRuntime().exec(command + ip);
				int status = p.waitFor();
				if (status > 1) {
					pushMsg("操作系统不支持网络测试:" + p.exitValue());
					// Unlike the task version, an error exit here returns and skips the trace.
					return;
				}
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String result = "";
				String s;
				while ((s = stdInput.readLine()) != null) {
					result += s + '\n';
				}
				if (result.contains(YdNetAssistant.FROM_PING) || result.contains(YdNetAssistant.SMALL_FROM_PING)) {
					pushMsg(String.format("通讯序号=%d  通讯耗时=%.3f 毫秒", i, (System.nanoTime() - start) / 1000000f));
				} else {
					pushMsg(String.format("通讯序号= %d 请求超时", i));
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			pushMsg("域名解析失败");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached after the loop finishes or after an IOException or resolution failure, which
		// trace then reports again; an error exit returns above and skips it.
		trace(params);
	}

	public static native void pushMsg(String msg);


	protected static String parseIpFromPing(String ping) {
		String ip;
		int index;
		if (ping.contains(FROM_PING)) {
			index = ping.indexOf(FROM_PING);
			ip = ping.substring(index + 5);
			if (ip.contains(PARENTHESE_OPEN_PING)) {
				int indexOpen = ip.indexOf(PARENTHESE_OPEN_PING);
				int indexClose = ip.indexOf(PARENTHESE_CLOSE_PING);
				ip = ip.substring(indexOpen + 1, indexClose);
			} else {
				ip = ip.substring(0, ip.indexOf("\n"));
				if (ip.contains(":")) {
					index = ip.indexOf(":");
				} else {
					index = ip.indexOf(" ");
				}
				ip = ip.substring(0, index);
			}
		} else {
			// With only a lower-case from, the address is the text inside the first parentheses
			// anywhere in the output.
			int indexOpen = ping.indexOf(PARENTHESE_OPEN_PING);
			int indexClose = ping.indexOf(PARENTHESE_CLOSE_PING);
			ip = ping.substring(indexOpen + 1, indexClose);
		}
		return ip;
	}
}
