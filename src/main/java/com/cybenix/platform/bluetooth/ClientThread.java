package com.cybenix.platform.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.BluetoothUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 客户端连接到服务器
 */
public class ClientThread extends Thread {
	
	private BluetoothDevice device;
	private Handler handler;
	private ReadThread readThread;	
	
	public ClientThread(BluetoothDevice device, Handler handler){
		this.device = device;
		this.handler = handler;
	}
	
	/**
	 * Creates the socket with the standard Serial Port Profile UUID, which ServerThread also
	 * listens on. If mBtAdapter is null, the socket is created but never connected, and no message
	 * is sent.
	 */
	@Override
	public void run(){
		try {
			
			/**
			 * 用串口服务UUID创建一个BluetoothSocket
			 */
			BluetoothUtils.socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			
			if (BluetoothUtils.mBtAdapter != null) {			//如果蓝牙设备存在
				
				/**
				 * 停止扫描设备
				 */
				BluetoothUtils.mBtAdapter.cancelDiscovery();
				
				BluetoothUtils.socket.connect();	//连接
				
				Message msg=new Message();
				msg.obj = device.getAddress();
				// PEER_CONNECTED tells the handler the connection succeeded, with the device address in
				// obj.
				msg.what=PlatformUtils.PEER_CONNECTED;	//已连接到服务器
				handler.sendMessage(msg);
				
				/**
				 * 开启读线程读取服务器发来的数据
				 */
				readThread = new ReadThread(handler);
				readThread.start();
			}
			
		} catch (IOException e) {
			// A failed connect is logged and its socket closed; the handler gets no message.
			Log.e("connect", "", e);
			BluetoothUtils.disConnect();
		}
	}
}
