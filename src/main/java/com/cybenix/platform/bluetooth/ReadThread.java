/*
 * Reads the connected bluetooth socket on a thread of its own and turns every chunk of received
 * bytes into a handler message, followed by one last disconnect message. The socket is taken from
 * BluetoothUtils.socket when the thread is built, so the connection has to exist before
 * construction, and a later change to that field does not affect a running thread.
 */
package com.cybenix.platform.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.BluetoothUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 读取对方发来的数据
 */
public class ReadThread extends Thread {

	private BluetoothSocket socket;
	private Handler handler;

	public ReadThread(Handler handler) {
		// The socket is captured here, not in run, so it has to be connected before this thread is
		// created.
		this.socket = BluetoothUtils.socket;
		this.handler = handler;
	}

	/**
	 * Each read goes to the handler as what 1 with exactly the bytes read. When the stream ends or
	 * fails, PEER_DISCONNECTED with the peer's address tells that the peer is gone, and the thread ends.
	 */
	@Override
	public void run() {
		// The address is read before any reading starts, so the disconnect message can still name
		// the peer after the stream has failed.
		String address = socket.getRemoteDevice().getAddress();
		try {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Copying exactly len bytes keeps a three-byte read from arriving as the whole
				// 1024-byte buffer.
				handler.obtainMessage(1, Arrays.copyOf(buffer, len)).sendToTarget();
			}
		} catch (IOException e) {
			Log.e("read", "", e);
		}
		handler.obtainMessage(PlatformUtils.PEER_DISCONNECTED, address).sendToTarget();
	}
}
