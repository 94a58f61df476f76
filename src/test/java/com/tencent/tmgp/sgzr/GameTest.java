/*
 * Base for the Robolectric tests of the game. Before each test it starts Lszr. Its shadow classes
 * take the place of the static callbacks on PlatformBase, BluetoothUtils and
 * YdNetAssistant.pushMsg, so each call lands as one line of text in the shared calls list.
 * Subclasses drive the game, run posted work with idle, wait with await for work finished on other
 * threads, then read calls.
 */
package com.tencent.tmgp.sgzr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybenix.platform.BluetoothUtils;
import com.cybenix.platform.PlatformBase;
import com.cybenix.util.YdNetAssistant;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Starts Lszr as the program does and records what reaches the game's native side. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameTest.Game.class, GameTest.Bluetooth.class, GameTest.Net.class})
public abstract class GameTest {
	// Static because the shadow methods are static. It is copy-on-write because some callbacks,
	// such as NetTest's background ping, arrive from worker threads while the test thread reads
	// and clears the list.
	static final List<String> calls = new CopyOnWriteArrayList<String>();
	Lszr lszr;

	@Before
	public void startGame() {
		// Cleared before setup, so whatever Lszr sends while starting stays in the list; NetTest's
		// index checks expect start-up to add nothing.
		calls.clear();
		lszr = Robolectric.buildActivity(Lszr.class).setup().get();
	}

	static void idle() {
		// Runs the main looper's tasks that are due now. It does not move the clock, so delayed
		// posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread until the condition holds, for work done on other threads. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds. On timeout it returns without failing,
		// so the assertions that follow are what report it.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		// Runs once more so that work posted after the condition became true still reaches the
		// list, as does work posted when the condition was already true at the first check.
		idle();
	}

	static boolean called(String call) {
		return calls.contains(call);
	}

	@Implements(PlatformBase.class)
	public static class Game {
		@Implementation protected static void loginSuccess() { calls.add("loginSuccess"); }
		@Implementation protected static void logoutSuccess() { calls.add("logoutSuccess"); }
		@Implementation protected static void rechargeSuccess() { calls.add("rechargeSuccess"); }
		@Implementation protected static void rechargeCancel() { calls.add("rechargeCancel"); }
		@Implementation protected static void updateApk() { calls.add("updateApk"); }
		@Implementation protected static void updateGame() { calls.add("updateGame"); }
		@Implementation protected static void exitGame() { calls.add("exitGame"); }
		@Implementation protected static void onShareSuccess() { calls.add("onShareSuccess"); }
		@Implementation protected static void autoLogin(int platform) { calls.add("autoLogin " + platform); }
		@Implementation protected static void uploadLog(String file) { calls.add("uploadLog " + file); }
		@Implementation protected static void sendSuccess(int code) { calls.add("sendSuccess " + code); }
		@Implementation protected static void sendFailure(int code) { calls.add("sendFailure " + code); }
		@Implementation protected static void sendProgress(int written, int total) { calls.add("sendProgress " + written + " " + total); }
		@Implementation protected static void bindGroupCallback(int flag, int code) { calls.add("bindGroup " + flag + " " + code); }
		@Implementation protected static void unbindGroupCallback(int flag, int code) { calls.add("unbindGroup " + flag + " " + code); }
		@Implementation protected static void queryQQGroupKeyCallback(int flag, String key) { calls.add("groupKey " + flag + " " + key); }
		/**
		 * Empty strings keep their separators: name "guild" with empty openId and key, flag 1 and
		 * code 2003, gives "groupInfo 1 2003 guild  " with two trailing spaces.
		 */
		@Implementation protected static void queryGroupInfoCallback(int flag, int code, String name, String openId, String key) {
			calls.add("groupInfo " + flag + " " + code + " " + name + " " + openId + " " + key);
		}
	}

	@Implements(BluetoothUtils.class)
	public static class Bluetooth {
		@Implementation protected static void onBluetoothOpen() { calls.add("onBluetoothOpen"); }
		@Implementation protected static void onPeerConnected(String peerId) { calls.add("onPeerConnected " + peerId); }
		@Implementation protected static void onPeerdisConnected(String peerId) { calls.add("onPeerdisConnected " + peerId); }
		/**
		 * A byte array {1, 2} is recorded as "onReceiveData [1, 2]".
		 */
		@Implementation protected static void onReceiveDataCallback(byte[] data) { calls.add("onReceiveData " + Arrays.toString(data)); }
		@Implementation protected static void onDiscoveredCallback(String key, String name, int roleId, int level) {
			calls.add("onDiscovered " + key + " " + name + " " + roleId + " " + level);
		}
	}

	@Implements(YdNetAssistant.class)
	public static class Net {
		/**
		 * Recorded bare, with no call name, so NetTest compares the messages themselves.
		 */
		@Implementation protected static void pushMsg(String msg) { calls.add(msg); }
	}
}
