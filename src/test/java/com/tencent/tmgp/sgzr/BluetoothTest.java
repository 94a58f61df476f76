/*
 * Exercises BluetoothUtils together with the activity's bluetooth cases: hosting a room, scanning
 * for players, joining a room and exchanging bytes, and a device without an adapter.
 * BluetoothUtils keeps its adapter, sockets and threads in static fields, so each test resets them
 * first. Work on socket threads is waited for with await before checking the recorded calls.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.cybenix.platform.BluetoothUtils;

import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BluetoothTest extends GameTest {
	BluetoothAdapter adapter;

	@Before
	public void adapter() {
		// The static adapter and socket are reset so nothing from an earlier test leaks in.
		adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothUtils.mBtAdapter = adapter;
		BluetoothUtils.socket = null;
	}

	/**
	 * Builds a device with the given address, name and bond state; player names use the form
	 * name|number|number.
	 */
	static BluetoothDevice device(String address, String name, int bondState) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	@Test
	public void hostingNamesTheAdapterOpensItAndAcceptsAPeer() throws Exception {
		// A disabled adapter makes hosting ask for the adapter to be turned on as well.
		shadowOf(adapter).setEnabled(false);
		BluetoothUtils.startService("", "Tom|3|12");
		idle();
		assertEquals("Tom|3|12", adapter.getName());
		// Newest start first: the discoverable request comes back before the enable request.
		Intent discoverable = shadowOf(lszr).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		Intent enable = shadowOf(lszr).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// Granting the enable request passes through onActivityResult, which reports
		// onBluetoothOpen.
		shadowOf(lszr).receiveResult(enable, Activity.RESULT_OK, null);
		idle();
		assertTrue(called("onBluetoothOpen"));

		await(() -> BluetoothUtils.mserverSocket != null);
		BluetoothDevice peer = device("00:11:22:33:44:55", "Ann|2|5", BluetoothDevice.BOND_NONE);
		// Connecting a peer to the server socket starts the read thread.
		shadowOf(BluetoothUtils.mserverSocket).deviceConnected(peer);
		await(() -> BluetoothUtils.readThread != null);
		assertEquals(peer, BluetoothUtils.socket.getRemoteDevice());
		BluetoothUtils.stopService();
		BluetoothUtils.disConnect();
		// Closing the connection ends the read thread, which reports the peer's address as
		// disconnected.
		await(() -> called("onPeerdisConnected 00:11:22:33:44:55"));
		assertTrue(called("onPeerdisConnected 00:11:22:33:44:55"));
	}

	@Test
	public void scanReportsPairedAndFoundPlayersUntilStopped() {
		shadowOf(adapter).setBondedDevices(Set.of(device("00:00:00:00:00:01", "Tom|3|12", BluetoothDevice.BOND_BONDED),
				device("00:00:00:00:00:02", "headset", BluetoothDevice.BOND_BONDED)));
		// Scanning reports the bonded devices first and registers the receiver for found devices.
		BluetoothUtils.scan("", "");
		idle();
		assertTrue(called("onDiscovered 00:00:00:00:00:01 Tom 3 12"));
		// The bonded device named headset gives no call, so only Tom is recorded.
		assertEquals(1, calls.size());
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:00:00:00:00:03", "Ann|2|5", BluetoothDevice.BOND_NONE));
		// Found devices are reported while the receiver is registered.
		lszr.sendBroadcast(found);
		idle();
		assertTrue(called("onDiscovered 00:00:00:00:00:03 Ann 2 5"));
		BluetoothUtils.stopScan();
		idle();
		calls.clear();
		lszr.sendBroadcast(found);
		idle();
		// After stopScan the receiver is gone, so the same broadcast reaches nothing.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void joiningARoomExchangesBytesUntilThePeerCloses() throws Exception {
		BluetoothDevice host = device("00:00:00:00:00:07", "Tom|3|12", BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Set.of(host));
		// Robolectric's device gives every client one socket with no remote device: give it one that has.
		BluetoothServerSocket server = adapter.listenUsingRfcommWithServiceRecord("room", UUID.randomUUID());
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", shadowOf(server).deviceConnected(host));
		BluetoothUtils.scan("", "");
		idle();
		// Joining connects to the bonded host by its address.
		assertTrue(BluetoothUtils.connectRoom("00:00:00:00:00:07"));
		await(() -> called("onPeerConnected 00:00:00:00:00:07"));
		assertTrue(called("onPeerConnected 00:00:00:00:00:07"));
		BluetoothSocket socket = BluetoothUtils.socket;

		shadowOf(socket).getInputStreamFeeder().write(new byte[] {0, -1, 7});
		// ReadThread passes the three bytes on exactly, including the negative one.
		await(() -> called("onReceiveData [0, -1, 7]"));
		assertTrue(called("onReceiveData [0, -1, 7]"));

		assertTrue(BluetoothUtils.sendData(new byte[] {9, 8}));
		// The bytes sent appear at the socket's output sink.
		InputStream peer = shadowOf(socket).getOutputStreamSink();
		byte[] sent = new byte[2];
		assertEquals(2, peer.read(sent));
		assertArrayEquals(new byte[] {9, 8}, sent);

		// Closing the input ends the read loop, which reports the disconnect.
		shadowOf(socket).getInputStreamFeeder().close();
		await(() -> called("onPeerdisConnected 00:00:00:00:00:07"));
		assertTrue(called("onPeerdisConnected 00:00:00:00:00:07"));

		BluetoothUtils.disConnect();
		assertNull(BluetoothUtils.socket);
		// disConnect clears the static socket and closes it.
		assertFalse(socket.isConnected());
	}

	@Test
	public void noAdapterSaysSo() {
		// With no adapter, both scan and startService show the same toast.
		BluetoothUtils.mBtAdapter = null;
		BluetoothUtils.scan("", "");
		BluetoothUtils.startService("", "Tom|3|12");
		idle();
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("您的设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
	}
}
