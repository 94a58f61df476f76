/*
 * Checks the game's start paths and one widget. It follows the manifest's launcher activity
 * through its timed hand-off to Lszr, covers the case where MSDK opened the game with a platform
 * extra, and checks RoundImageView's drawing with real pixels.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformManager;
import com.cybenix.util.Views;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTest {

	/** The README's start command: the launcher from the manifest, the splash, then the game. */
	@Test
	public void launcherShowsTheSplashThenStartsTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Found from the manifest, so the test follows whatever activity the launcher entry names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity logo = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Back must not be consumed, and nothing may start before the delay.
		assertFalse(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(shadowOf(logo).getNextStartedActivity());
		// Two seconds of looper time must be enough: the activity then finishes and leaves the
		// game intent behind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logo.isFinishing());
		Intent next = shadowOf(logo).getNextStartedActivity();
		Lszr game = Robolectric.buildActivity(Lszr.class, next).setup().get();
		// Started from that intent, Lszr must be Views' context, with PlatformNative as the
		// platform.
		assertSame(game, Views.getContext());
		assertTrue(PlatformManager.getPlatform() instanceof PlatformNative);
		PlatformUtils.sendMessage("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		System.out.println(game.getLocalClassName() + " started from " + logo.getLocalClassName());
	}

	@Test
	public void intentOpenedByMsdkIsHandedOnAndTheSplashCloses() {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(WGPlatform.EXTRA_PLATFORM, "QQ");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
		// With the platform extra, WGPlatform.IsDifferentActivity is true. The test expects
		// LogoActivity to pass the intent to handleCallback and finish during setup.
		assertTrue(logo.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("MSDK").stream().anyMatch(l -> l.msg.equals("handleCallback QQ")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roundImageViewRoundsTheCorners() {
		// NATIVE graphics mode makes drawing set real pixels. The 10 by 10 drawable is laid out at
		// 200 by 200: the centre must be red, and corner pixel (1, 1) fully transparent, cut away
		// by the rounding.
		RoundImageView view = new RoundImageView(lszr, null);
		view.setImageDrawable(new ColorDrawable(Color.RED) {
			public int getIntrinsicWidth() { return 10; }
			public int getIntrinsicHeight() { return 10; }
		});
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(100, 100));
		assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
	}
}
