/*
 * Publishes device facts through static fields and static getters, and carries out every request
 * posted to one main-thread Handler, which onCreate hands to PlatformUtils and BluetoothUtils.
 * Each message carries its arguments in a Bundle under named keys; GETPASTEBOARD also carries a
 * CountDownLatch in msg.obj. Results go back to the game through PlatformManager calls, and a
 * granted bluetooth request comes back through onActivityResult onto the GL thread.
 * INIT_LOGIN_DATA must be handled before PlatformNative.init or INIT_MIDAS read the ids. Downloads
 * run on a worker thread kept in downloadThread, so CANCELDOWNLOAD can interrupt it.
 */
package com.cybenix.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.cybenix.platform.BluetoothUtils;
import com.cybenix.platform.PlatformManager;
import com.cybenix.util.Views;
import com.tencent.midas.MidasPay;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.tmgp.sgzr.PlatformNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: fills the device facts that PlatformUtils reads and carries out each
 * request that PlatformUtils and BluetoothUtils post to its handler.
 */
public class ActivityBase extends Cocos2dxActivity {

	/**
	 * Written only by SET_SO_VERSION; 0 until that message is handled.
	 */
	public static int soVersion = 0;
	/**
	 * The GETPASTEBOARD case stores the clipboard text here before releasing its latch; it becomes
	 * "" when the clipboard is empty.
	 */
	public static String pasteboard = "";
	/**
	 * Holds the package name once onCreate has run.
	 */
	public static String FILENAME = "";
	/**
	 * Display density from onCreate, 1 before that; on a screen with 3 pixels per dp it holds 3.
	 */
	public static float DENSITY = 1;
	/**
	 * Set only on API 28 and above, once the window is attached; on older systems it stays false.
	 */
	public static boolean isNotchScreen = false;

	/** 登录与支付的id, 由INIT_LOGIN_DATA设置 **/
	public static String offerId = "";
	/**
	 * These six stay empty until INIT_LOGIN_DATA arrives; PlatformNative.init and INIT_MIDAS read
	 * them, so that message has to come first.
	 */
	public static String QQAppId = "";
	public static String QQAppKey = "";
	public static String WXAppId = "";
	public static String WXAppKey = "";
	public static String MSDKKey = "";

	/**
	 * Only the latest download is kept, so a new download replaces the reference and
	 * CANCELDOWNLOAD reaches only that one.
	 */
	private Thread downloadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FILENAME = getPackageName();
		DENSITY = getResources().getDisplayMetrics().density;
		// The handler was created on the main thread, so every request posted from here on runs
		// there, whatever thread posts it.
		PlatformUtils.init(handler);
		BluetoothUtils.init(handler);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (Build.VERSION.SDK_INT >= 28) {
			// Root insets exist only after attachment and can still be null; a display cutout
			// marks the screen as notched.
			WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
			isNotchScreen = insets != null && insets.getDisplayCutout() != null;
		}
	}

	// -1 without a network, else the active network's type
	public static int getAPNType() {
		ConnectivityManager cm = (ConnectivityManager) Views.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The type is the ConnectivityManager constant, e.g. TYPE_MOBILE (0) or TYPE_WIFI (1), so
		// -1 cannot collide with a real type.
		return info == null ? -1 : info.getType();
	}

	public static String getAppVersion() {
		Context context = Views.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSDCardPath() {
		return Views.getContext().getExternalFilesDir(null).getPath();
	}

	public static String getSDCardZipPath() {
		// getExternalFilesDir creates the "zip" subfolder when it is missing, so the path names an
		// existing directory.
		return Views.getContext().getExternalFilesDir("zip").getPath();
	}

	public static String getDataPath() {
		return Views.getContext().getFilesDir().getPath();
	}

	// 剩余内部存储空间(MB)
	public static float getRomSpace() {
		StatFs stat = new StatFs(getDataPath());
		// Float division keeps fractions: 2147483648 free bytes gives 2048.0 MB.
		return stat.getAvailableBytes() / 1024f / 1024f;
	}

	public static String getTelecomOper() {
		TelephonyManager tm = (TelephonyManager) Views.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable request started by the ENABLE_BLUETOOTH case, and only when granted, is
		// passed on; a refusal reports nothing.
		if (requestCode == PlatformUtils.ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
			// BluetoothUtils.onBluetoothOpen is run on the GL thread rather than the main thread.
			runOnGLThread(new Runnable() {
				public void run() {
					BluetoothUtils.onBluetoothOpen();
				}
			});
		}
	}

	/**
	 * Shared by every payment kind: a paid result reports rechargeSuccess, anything else, cancel
	 * or failure alike, reports rechargeCancel.
	 */
	private final MidasPay.Callback payCallback = new MidasPay.Callback() {
		public void onResult(boolean paid) {
			if (paid) {
				PlatformManager.rechargeSuccess();
			} else {
				PlatformManager.rechargeCancel();
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case PlatformUtils.OPEN_URL:
			// Both kinds only open the URL in a viewer; the game is not told.
			case PlatformUtils.UPDATEBYOTHER:
				viewUrl(data.getString("url"));
				break;
			case PlatformUtils.UPDATE:
				showUpdate(data.getString("txt"), data.getBoolean("force"), data.getString("url"));
				break;
			case PlatformUtils.SETPASTEBOARD:
				clipboard().setPrimaryClip(ClipData.newPlainText("text", data.getString("strCont")));
				break;
			case PlatformUtils.GETPASTEBOARD: {
				ClipData clip = clipboard().getPrimaryClip();
				// An empty clip gives ""; coerceToText also turns a URI or intent item into text.
				pasteboard = clip == null || clip.getItemCount() == 0 ? ""
						: clip.getItemAt(0).coerceToText(ActivityBase.this).toString();
				((CountDownLatch) msg.obj).countDown();
				break;
			}
			case PlatformUtils.SENDMESSAGE:
				Views.showToast(data.getString("txt"));
				break;
			case PlatformUtils.GETQQPROFILE:
				WGPlatform.WGQueryQQMyInfo();
				break;
			case PlatformUtils.EXITGAME:
				// PlatformManager.exitGame runs only on the positive button; the negative button
				// just closes the dialog.
				new AlertDialog.Builder(ActivityBase.this).setMessage("确定退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								PlatformManager.exitGame();
							}
						}).setNegativeButton("取消", null).show();
				break;
			case PlatformUtils.LOCALNOTIFICATION: {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The notification id is always LOCALNOTIFICATION, so each new notice replaces the
				// one before it.
				nm.notify(PlatformUtils.LOCALNOTIFICATION, new Notification.Builder(ActivityBase.this)
						.setSmallIcon(android.R.drawable.ic_dialog_info)
						.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
						.setContentText(data.getString("messages")).setAutoCancel(true).build());
				break;
			}
			case PlatformUtils.ONQQ:
			case PlatformUtils.ONQQZONE:
				// The boolean picks QZone over a QQ chat; content and shareType pass through
				// unchanged.
				WGPlatform.WGSendToQQ(msg.what == PlatformUtils.ONQQZONE, data.getString("content"), data.getInt("shareType"));
				break;
			case PlatformUtils.ONWECHAT:
			case PlatformUtils.ONFRIENDCIRCLE:
				// The boolean picks the friend circle over a chat.
				WGPlatform.WGSendToWeixin(msg.what == PlatformUtils.ONFRIENDCIRCLE, data.getString("content"), data.getInt("shareType"));
				break;
			case PlatformUtils.INSTALLAPP:
			case PlatformUtils.INSTALLAPK: {
				// The two kinds carry the file path under different keys.
				String apk = msg.what == PlatformUtils.INSTALLAPP ? data.getString("fileName") : data.getString("apkName");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(apk)), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer start as a task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
			case PlatformUtils.ASYNCDOWNLOAD:
				download(data.getString("url"), data.getString("fileName"));
				break;
			case PlatformUtils.CANCELDOWNLOAD:
				if (downloadThread != null) {
					// Interrupting only flags the thread; it stops at its next check in the read
					// loop.
					downloadThread.interrupt();
				}
				break;
			case PlatformUtils.BACKGOUNDDOWNLOAD:
				moveTaskToBack(true);
				break;
			case PlatformUtils.SETIDLETIMERDISABLED:
				if (data.getBoolean("isDisabled")) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				break;
			case PlatformUtils.ENABLE_BLUETOOTH:
				// The answer comes back to onActivityResult under the same request code.
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), PlatformUtils.ENABLE_BLUETOOTH);
				break;
			case PlatformUtils.SCAN_BLUETOOTH: {
				IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				// The receiver stays registered until STOP_SCAN_BLUETOOTH.
				registerReceiver(BluetoothUtils.mReceiver, filter);
				break;
			}
			case PlatformUtils.CHANGE_DISCOVERY:
				startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
						.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300));
				break;
			case PlatformUtils.STOP_SCAN_BLUETOOTH:
				try {
					// unregisterReceiver throws IllegalArgumentException when the receiver is not
					// registered, so stopping twice or without a scan is ignored.
					unregisterReceiver(BluetoothUtils.mReceiver);
				} catch (IllegalArgumentException e) {
					// 未注册
				}
				break;
			case PlatformUtils.BLUE_UNKNOW:
				Views.showToast("您的设备不支持蓝牙");
				break;
			case PlatformUtils.INIT_LOGIN_DATA:
				offerId = data.getString("offerId");
				QQAppId = data.getString("QQAppId");
				QQAppKey = data.getString("QQAppKey");
				WXAppId = data.getString("WXAppId");
				WXAppKey = data.getString("WXAppKey");
				MSDKKey = data.getString("MSDKKey");
				break;
			case PlatformUtils.SET_SO_VERSION:
				soVersion = data.getInt("version");
				break;
			case PlatformUtils.QRLOGIN:
				WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
				break;
			case PlatformUtils.INIT_MIDAS: {
				// The session is read from PlatformNative's fields when the message is handled, so
				// INIT_MIDAS only carries a session once login has filled them.
				Bundle session = new Bundle();
				session.putString("userId", PlatformNative.userId);
				session.putString("userKey", PlatformNative.userKey);
				session.putString("sessionId", PlatformNative.sessionId);
				session.putString("sessionType", PlatformNative.sessionType);
				session.putString("pf", PlatformNative.pf);
				session.putString("pfKey", PlatformNative.pfKey);
				MidasPay.init(ActivityBase.this, offerId, session);
				break;
			}
			case PlatformUtils.UNIPAY:
				MidasPay.pay(data, payCallback);
				break;
			case PlatformUtils.MOUTHPAY:
				MidasPay.payMonth(data, payCallback);
				break;
			case PlatformUtils.OPENSERVICE:
				// The first argument names the service kind; all three share payCallback.
				MidasPay.openService("service", data, payCallback);
				break;
			case PlatformUtils.OPENSUPERSERVICE:
				MidasPay.openService("superService", data, payCallback);
				break;
			case PlatformUtils.UPDATESUPERSERVICE:
				MidasPay.openService("updateSuperService", data, payCallback);
				break;
			default:
				break;
			}
		}
	};

	private ClipboardManager clipboard() {
		return (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}

	private void viewUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void showUpdate(String txt, boolean force, final String url) {
		// The dialog cannot be dismissed with Back, so the player has to press a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(txt).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The update URL opens before the game is told about the APK update.
						viewUrl(url);
						PlatformManager.updateApk();
					}
				});
		// A forced update gets no second button, leaving only the update path.
		if (!force) {
			builder.setNegativeButton("进入游戏", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PlatformManager.updateGame();
				}
			});
		}
		builder.show();
	}

	/**
	 * Downloads on a worker thread, reporting the bytes written so far against the total, then
	 * success or failure with the HTTP status (0 when no answer came). A cancelled download
	 * reports nothing more.
	 */
	private void download(final String url, final String fileName) {
		downloadThread = new Thread() {
			public void run() {
				// Stays 0 when the request fails before any status arrives, so sendFailure(0)
				// means no answer.
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						// getContentLength gives -1 when the server sends no length, and progress
						// then reports -1 as the total.
						int totalSize = conn.getContentLength();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(fileName);
						byte[] buffer = new byte[4096];
						int len;
						int bytesWritten = 0;
						// Interruption is checked before and after each read, so a read that
						// finishes after a cancel writes nothing and reports nothing.
						while (!isInterrupted() && (len = in.read(buffer)) != -1 && !isInterrupted()) {
							out.write(buffer, 0, len);
							bytesWritten += len;
							// Reports the running total: a 20000-byte body read 4096 bytes at a
							// time gives 4096, 8192, 12288, 16384, 20000, each against 20000.
							PlatformManager.sendProgress(bytesWritten, totalSize);
						}
						out.close();
						in.close();
						if (!isInterrupted()) {
							PlatformManager.sendSuccess(code);
						}
						// The early return keeps a finished or cancelled download from also
						// reporting failure.
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached for a status other than 200 or after an IOException: a 404 gives
				// sendFailure(404), a refused connection sendFailure(0).
				if (!isInterrupted()) {
					PlatformManager.sendFailure(code);
				}
			}
		};
		downloadThread.start();
	}
}
