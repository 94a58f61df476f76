/*
 * Connects the game's native layer to Android Bluetooth for two-player linking. scan and the
 * broadcast receiver report nearby devices whose names parse as three pipe-separated fields.
 * startService hosts through a ServerThread, connectRoom dials a stored device through a
 * ClientThread, and sendData writes to the shared socket. Requests to enable Bluetooth, make the
 * device discoverable or show scanning go out as message codes to the Handler given to init. init
 * must therefore run before scan, startService or stopScan. Link events come back through
 * LinkDetectedHandler and reach native callbacks on the GL thread.
 */
package com.cybenix.platform;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.bluetooth.ClientThread;
import com.cybenix.platform.bluetooth.ReadThread;
import com.cybenix.platform.bluetooth.ServerThread;
import com.cybenix.util.Views;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class BluetoothUtils {
	public final static String PROTOCOL_SCHEME_RFCOMM = "btspp";

	public enum ServerOrCilent {
		NONE, SERVICE, CILENT
	};

	/**
	 * Holds devices keyed by address, filled by scan and the receiver. connectRoom looks its key
	 * up here, so a key that was never reported gives ClientThread a null device.
	 */
	private static Map<String, BluetoothDevice> devices = new HashMap<String, BluetoothDevice>();
	private static Handler mHandler;
	private static ServerThread startServerThread;
	public static ClientThread clientThread;
	public static ReadThread readThread;
	public static String BlueToothAddress = "";
	public static boolean isOpen = false;
	/**
	 * startService sets this to false and stopService sets it to true; nothing else here changes
	 * it.
	 */
	public static boolean isFighting = false;
	public static BluetoothSocket socket = null;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	@SuppressLint("NewApi")
	public static void scan(String strKey, String type) {
		// The message is sent before the adapter check, so mHandler must already be set even when
		// the device has no Bluetooth.
		Message msg = new Message();
		msg.what = PlatformUtils.SCAN_BLUETOOTH;
		mHandler.sendMessage(msg);
		if (mBtAdapter == null)
			return;
		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		// Report each paired device whose name is "name|roleId|level"
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				try {
					String strName = device.getName();
					// For example, "Ann|3|12" yields name Ann, roleId 3 and level 12. "Ann|x|12"
					// throws in parseInt, and a null name throws on split; both are caught and the
					// device is skipped.
					String[] nameFields = strName.split("\\|");
					if (nameFields.length == 3) {
						String name = nameFields[0];
						int roleId = Integer.parseInt(nameFields[1]);
						int level = Integer.parseInt(nameFields[2]);
						devices.put(device.getAddress(), device);
						onDiscovered(device.getAddress(), name, roleId, level);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Moves the native callback onto the Cocos2d-x GL thread, which requires Views.getContext() to
	 * return the Cocos2dxActivity.
	 */
	private static void onDiscovered(final String strKey,
			final String strName, final int roleId, final int level) {
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onDiscoveredCallback(strKey, strName, roleId, level);
			}
		});
	}

	public static void startService(String strKey, String strName) {
		isFighting = false;
		if (mBtAdapter == null) {
			// 不支持蓝牙设备
			Message msg = new Message();
			msg.what = PlatformUtils.BLUE_UNKNOW;
			mHandler.sendMessage(msg);
		} else {
			// Other devices list this one only if strName has the three-field form that scan and
			// the receiver parse.
			mBtAdapter.setName(strName);
			// 打开蓝牙设备
			if (!mBtAdapter.isEnabled()) {
				Message msg = new Message();
				msg.what = PlatformUtils.ENABLE_BLUETOOTH;
				mHandler.sendMessage(msg);
			} else {
				// 开始扫描属性
				mBtAdapter.startDiscovery();
			}

			// Discoverability is requested whether or not Bluetooth was already enabled.
			if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				// 蓝牙设备可见
				Message msg = new Message();
				msg.what = PlatformUtils.CHANGE_DISCOVERY;
				mHandler.sendMessage(msg);
			}

			// The server thread reports link events and received data to LinkDetectedHandler.
			startServerThread = new ServerThread(LinkDetectedHandler);
			startServerThread.start();
		}
	}

	/**
	 * Always returns true. Whether the link succeeds only shows up later through the handler
	 * passed to ClientThread.
	 */
	public static boolean connectRoom(String strKey) {
		clientThread = new ClientThread(devices.get(strKey),
				LinkDetectedHandler);
		clientThread.start();
		return true;
	}

	public static void stopScan() {
		if (mBtAdapter != null) {
			Message msg = new Message();
			msg.what = PlatformUtils.STOP_SCAN_BLUETOOTH;
			mHandler.sendMessage(msg);
			mBtAdapter.cancelDiscovery();
		}
	}

	public static void stopService() {
		if (startServerThread != null) {
			startServerThread.interrupt();
			startServerThread = null;
		}
		isFighting = true;
	}

	/**
	 * Returns true only when the socket exists, reports connected, and the write and flush both
	 * finish. It returns false for a null socket, a disconnected one, or an IOException.
	 */
	public static boolean sendData(byte[] pData) {
		boolean bRet = false;
		if (socket != null) {
			if (socket.isConnected()) {
				// 发送请求
				try {
					OutputStream os = socket.getOutputStream();
					os.write(pData);
					os.flush();
					bRet = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bRet;
	}

	/**
	 * Threads are interrupted before the streams and socket close. An IOException from any close
	 * skips the remaining steps, and socket is then not cleared.
	 */
	public static void disConnect() {
		try {
			if (clientThread != null) {
				clientThread.interrupt();
				clientThread = null;
			}

			if (readThread != null) {
				readThread.interrupt();
				readThread = null;
			}

			if (socket != null) {
				if (socket.getInputStream() != null) {
					socket.getInputStream().close();
				}

				if (socket.getOutputStream() != null) {
					socket.getOutputStream().close();
				}
				socket.close();
				socket = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null on devices without Bluetooth. scan, startService, stopScan and the receiver check for
	 * this.
	 */
	public static BluetoothAdapter mBtAdapter = BluetoothAdapter
			.getDefaultAdapter();
	public static BluetoothServerSocket mserverSocket = null;

	/**
	 * Created during class initialisation with the no-argument Handler constructor, so it binds to
	 * the Looper of the thread that first loads this class.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler LinkDetectedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 carries the received bytes, and the peer codes carry a peer id. Any other
			// what is logged, so its obj must be a String.
			if (msg.what == 1) {
				final byte[] socketData = (byte[]) msg.obj;
				onReceiveData(socketData);
			} else if (msg.what == PlatformUtils.PEER_CONNECTED) {
				final String peerId = (String) msg.obj;
				((Cocos2dxActivity) Views.getContext())
						.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								onPeerConnected(peerId);
							}
						});
			} else if (msg.what == PlatformUtils.PEER_DISCONNECTED) {
				final String peerId = (String) msg.obj;
				((Cocos2dxActivity) Views.getContext())
						.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								onPeerdisConnected(peerId);
							}
						});
			} else {
				Log.d("Bluetooth", (String) msg.obj);
			}
		}
	};

	private static void onReceiveData(final byte[] socketData) {

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onReceiveDataCallback(socketData);
			}
		});
	}

	/**
	 * These natives run on the GL thread when reached through runOnGLThread. onReceiveData
	 * delivers socket bytes the same way.
	 */
	public static native void onPeerConnected(final String peerId);

	public static native void onPeerdisConnected(final String peerId);

	public static native void onDiscoveredCallback(final String strKey,
			final String strName, final int roleId, final int level);

	public static native void onReceiveDataCallback(final byte[] socketData);

	public static native void onBluetoothOpen();

	/**
	 * Only devices that are not bonded are handled here, since scan already reports paired ones
	 * from the bonded set. Each finished discovery round starts another, so discovery repeats
	 * while this receiver is registered.
	 */
	public static final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 寻找蓝牙设备，android会将查找到的设备以广播形式发出去
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					try {
						String strName = device.getName();
						String[] nameFields = strName.split("\\|");
						if (nameFields.length == 3) {
							String name = nameFields[0];
							int roleId = Integer.parseInt(nameFields[1]);
							int level = Integer.parseInt(nameFields[2]);
							devices.put(device.getAddress(), device);
							onDiscovered(device.getAddress(), name, roleId,
									level);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) { // 扫描完成
				if (mBtAdapter != null) {
					mBtAdapter.startDiscovery();
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				System.out.println("蓝牙连接已断开");
			}
		}
	};

}
