/*
 * Drives ActivityBase through the public PlatformUtils and PlatformManager calls and checks what
 * the activity lszr did: activities it started, dialogs, clipboard, notifications, window flags
 * and device facts. Requests reach the activity as handler messages, so each test calls idle()
 * before checking anything. Game callbacks are checked by name with called.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformManager;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityBaseTest extends GameTest {

	@Test
	public void urlIsViewed() {
		PlatformUtils.onOpenURL("http://127.0.0.1/news");
		PlatformUtils.updateByOther("http://127.0.0.1/apk");
		idle();
		// getNextStartedActivity hands back the newest start first, so the URL opened second is
		// checked first.
		assertEquals("http://127.0.0.1/apk", viewed().getDataString());
		assertEquals("http://127.0.0.1/news", viewed().getDataString());
	}

	/**
	 * Fails unless the next started activity is a view intent, then returns it.
	 */
	private Intent viewed() {
		Intent intent = shadowOf(lszr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	/**
	 * force 0 gives the optional update and 1 the forced one; both dialogs show the text "v2".
	 */
	private AlertDialog update(int force) {
		PlatformManager.updata("v2", force, "http://127.0.0.1/v2.apk");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("v2", shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void updateDialogButtonsReachTheGame() {
		AlertDialog dialog = update(0);
		assertFalse(shadowOf(dialog).isCancelable());
		// The negative button exists only on an optional update and leads to updateGame.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(called("updateGame"));
		// On a forced update the positive button opens the APK URL and reports updateApk.
		update(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(called("updateApk"));
		assertEquals("http://127.0.0.1/v2.apk", viewed().getDataString());
	}

	@Test
	public void forcedUpdateHasNoWayOut() {
		AlertDialog dialog = update(1);
		// With force set, the dialog has no visible way back into the game.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void clipboardIsSetAndReadBack() throws Exception {
		PlatformUtils.setPasteboard("room 42");
		idle();
		// The read runs on a second thread because GETPASTEBOARD answers by releasing a
		// CountDownLatch that a waiting caller holds; the text travels back through
		// ActivityBase.pasteboard.
		FutureTask<String> read = new FutureTask<String>(PlatformUtils::getPasteboard);
		new Thread(read).start();
		await(read::isDone);
		assertEquals("room 42", read.get());
	}

	@Test
	public void exitIsConfirmedFirst() {
		PlatformUtils.exitGame();
		idle();
		// Nothing reaches the game before the positive button is pressed.
		assertFalse(called("exitGame"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(called("exitGame"));
	}

	@Test
	public void localNotificationIsPosted() {
		PlatformManager.localNotification("energy full");
		idle();
		NotificationManager nm = (NotificationManager) lszr.getSystemService(Context.NOTIFICATION_SERVICE);
		// setContentText stores the body under "android.text" in the notification extras.
		assertEquals("energy full", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void idleTimerFollowsTheCaller() {
		PlatformUtils.setIdleTimerDisabled(true);
		idle();
		assertTrue((lszr.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		PlatformUtils.setIdleTimerDisabled(false);
		idle();
		// Passing false clears the keep-screen-on flag again, so the flag follows the latest call.
		assertEquals(0, lszr.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void deviceFactsAnswerFromTheDevice() {
		// The version is set through a handler message, so idle() has to run before it is read
		// back.
		PlatformUtils.setVersion(7);
		idle();
		assertEquals(7, PlatformUtils.getVersion());
		ConnectivityManager cm = (ConnectivityManager) lszr.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(cm.getActiveNetworkInfo().getType(), PlatformUtils.getNetwork());
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the answer is -1.
		assertEquals(-1, PlatformUtils.getNetwork());
		assertEquals("1.0", PlatformUtils.getAppVersion());
		assertEquals("com.tencent.tmgp.sgzr", PlatformUtils.getPackageName());
		assertTrue(new File(PlatformUtils.getSDCardPath()).isDirectory());
		assertTrue(new File(PlatformUtils.getSDCardZipPath()).isDirectory());
		assertEquals(lszr.getFilesDir().getPath(), PlatformUtils.getDataPath());
		TelephonyManager tm = (TelephonyManager) lszr.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperatorName("CMCC");
		assertEquals("CMCC", PlatformUtils.getTelecomOper());
		assertEquals(lszr.getResources().getDisplayMetrics().density, PlatformUtils.getDensity(), 0);
		// The test screen has no display cutout, so 0 is expected.
		assertEquals(0, PlatformUtils.isNotchScreen());
		assertTrue(PlatformUtils.getRomSpace() >= 0);
	}
}
