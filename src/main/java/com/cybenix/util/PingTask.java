/*
 * Runs a reachability check and then a hop-by-hop route trace off the UI thread by launching the
 * system ping command once per probe and scanning its text output. doInBackground pings the
 * resolved address a given number of times at a fixed TTL, then calls doTraceRoute on the same
 * worker thread. Every status line goes through publishProgress, and onProgressUpdate hands it to
 * YdNetAssistant.pushMsg. Cancellation is checked before each probe and after its output is read.
 */
package com.cybenix.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

class PingTask extends AsyncTask<String, String, String> {
	/**
	 * Hop limit of the trace; doubled to 64, it is also the fixed TTL of the ping series.
	 */
	private final int MAX_TTL = 32;



	// Traces the route by pinging the target with a growing TTL
	protected void doTraceRoute(String... params) {
		try {
			InetAddress adr = InetAddress.getByName(params[0]);
			String ip = adr.getHostAddress();
			String format = "ping -c 1 -t %d ";
			publishProgress("开始网络路由测试");
			for (int i = 1; i <= MAX_TTL; i++) {
				if (isCancelled())
					break;
				String command = String.format(format, i);
				long start = System.nanoTime();
				Process p = Runtime.getRuntime().exec(command + ip);
				int status = p.waitFor();
				// Exit 1 only means no reply came (a router's or none); an error exit ends the whole
				// trace after posting the error stream.
				if (status > 1) {
					BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					String result = "";
					String s;
					while ((s = stdInput.readLine()) != null) {
						result += s + '\n';
					}
					publishProgress("测试网络失败错误码:" + p.exitValue() + "," + result);
					break;
				}
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String result = "";
				String s;
				while ((s = stdInput.readLine()) != null) {
					result += s + '\n';
				}
				if (isCancelled()) {
					break;
				}
				// A replying address equal to the given name or to its resolved IP ends the trace;
				// any other address is reported as an intermediate hop.
				if (result.contains(YdNetAssistant.FROM_PING) || result.contains(YdNetAssistant.SMALL_FROM_PING)) {
					String fromip = YdNetAssistant.parseIpFromPing(result);
					if (fromip.equals(params[0]) || fromip.equals(ip)) {
						publishProgress("路由到目标");
						break;
					} else {
						// Elapsed time runs from process start to output read: 12,345,678 ns
						// prints as 12.346 ms.
						publishProgress(String.format("路由节点=%s 通讯耗时=%.3f 毫秒", fromip, (System.nanoTime() - start) / 1000000f));
					}
				} else {
					publishProgress(String.format("******", i));
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		} catch (UnknownHostException e) {
			publishProgress("域名解析失败");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// params[1] must be a decimal count; a non-number throws here, before the try, so no trace
		// runs.
		int count = Integer.valueOf(params[1]);
		try {
			InetAddress adr = InetAddress.getByName(params[0]);
			String ip = adr.getHostAddress();
			String format = "ping -c 1 -t %d ";
			String command = String.format(format, MAX_TTL * 2);
			publishProgress("开始网络连接性测试");
			for (int i = 1; i <= count; i++) {
				if (isCancelled())
					break;
				long start = System.nanoTime();
				Process p = Runtime.getRuntime().exec(command + ip);
				// cancel(true) interrupts this wait, which lands in the outer InterruptedException
				// catch and ends the series.
				int status = p.waitFor();
				if (status > 1) {
					BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					String result = "";
					String s;
					while ((s = stdInput.readLine()) != null) {
						result += s + '\n';
					}
					publishProgress("测试网络失败错误码:" + p.exitValue() + "," + result);
					break;
				}
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String result = "";
				String s;
				while ((s = stdInput.readLine()) != null) {
					result += s + '\n';
				}
				if (isCancelled())
					break;
				if (result.contains(YdNetAssistant.FROM_PING) || result.contains(YdNetAssistant.SMALL_FROM_PING)) {
					publishProgress(String.format("通讯序号=%d  通讯耗时=%.3f 毫秒", i, (System.nanoTime() - start) / 1000000f));
				} else {
					publishProgress(String.format("通讯序号= %d 请求超时", i));
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			publishProgress("域名解析失败");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Also runs after the series breaks early or is cancelled; a cancelled task leaves the
		// trace at its first isCancelled check.
		doTraceRoute(params);
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Runs on the UI thread; only values[0] is forwarded, and each publishProgress call in
		// this class passes one string.
		YdNetAssistant.pushMsg(values[0]);
	}
}
