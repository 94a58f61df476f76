/*
 * Listens for RFCOMM clients under the serial port UUID and reports status to handler as what 0
 * messages with text in obj. Each accepted socket replaces BluetoothUtils.socket and restarts the
 * shared read thread. The loop ends only when isFighting is set as an accept returns, or on an
 * IOException.
 */
package com.cybenix.platform.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cybenix.platform.BluetoothUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 开启服务器线程等待客户端的连接
 */
public class ServerThread extends Thread {
	
	private BluetoothAdapter mBtAdapter;		//本地蓝牙设备
	private Handler handler;
	
	public ServerThread(Handler handler){
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		this.handler = handler;
	}
	
	@Override
	public void run(){
		try {
			/**
			 * 建立一个BluetoothServerSocket监听客户端的接入
			 */
			BluetoothUtils.mserverSocket = mBtAdapter.listenUsingRfcommWithServiceRecord(BluetoothUtils.PROTOCOL_SCHEME_RFCOMM, 
					UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			
			
			Message msg=new Message();
			msg.obj = "请稍候，正在等待客户端的连接...";
			msg.what=0;
			handler.sendMessage(msg);
			
			/**
			 * 等待客户端的接入
			 * 接无限循环等待
			 */
			while(true){
				
				// Blocks until a client connects.
				BluetoothSocket tempSocket = BluetoothUtils.mserverSocket.accept();
				
				/**
				 * 如果已经进入战斗，结束监听线程
				 */
				if(BluetoothUtils.isFighting){
					// Once fighting has begun, both the new client and the listener are closed, so
					// no further peers can join.
					tempSocket.close();
					BluetoothUtils.mserverSocket.close();
					return ;
				}else if(BluetoothUtils.socket!=null){
					BluetoothUtils.socket.close();
					BluetoothUtils.socket = null;
				}
				
				
				BluetoothUtils.socket = tempSocket;

				Log.d("server", "accept success !");
				
				Message msg2 = new Message();
				msg2.obj = "客户端已经连接上！可以发送信息。";
				msg2.what = 0;
				handler.sendMessage(msg2);
				
				/**
				 * 开启读线程读取客户端发来的数据
				 */
				 
				if(BluetoothUtils.readThread!=null){
					// The old reader is interrupted before a new one starts, so the shared
					// readThread field always points at the reader for the current socket.
					BluetoothUtils.readThread.interrupt();
				    BluetoothUtils.readThread = null;
				}
				
				/**
				 * 重新连接后，重新开启读线程
				 */
				BluetoothUtils.readThread = new ReadThread(handler);
				BluetoothUtils.readThread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
