/*
 * Checks that login prepares billing with the player's session and that every payment and service
 * request reaches MidasPay with that session. Each test logs in through PlatformNativeTest first;
 * MidasPay keeps the last call and request for checking, and setPaid decides whether payCallback
 * hears paid or not.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformManager;
import com.tencent.midas.MidasPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BillingTest extends GameTest {

	@Before
	public void login() {
		// Initialising the platform and logging in through QQ fills the session fields that
		// INIT_MIDAS and the payment requests read.
		new PlatformNativeTest().initPlatform();
		PlatformNativeTest.qqLogin();
	}

	@After
	public void unpaid() {
		// Payment goes back to unpaid after each test, so the next test starts from the cancelling
		// default.
		MidasPay.setPaid(false);
	}

	@Test
	public void loginSetsBillingUpWithTheSession() {
		assertEquals("offer", MidasPay.offerId);
		assertEquals("open0", MidasPay.session.getString("userId"));
		assertEquals("token2-0", MidasPay.session.getString("userKey"));
		assertEquals("kp_actoken", MidasPay.session.getString("sessionType"));
	}

	@Test
	public void unpaidRechargeIsCancelled() {
		PlatformManager.recharge("order1", 3, "gems", "60 gems", 6f, 0, "zone9");
		idle();
		assertEquals("pay", MidasPay.lastCall);
		// A price of 6f is rounded by PlatformNative.recharge to "6".
		assertEquals("6", MidasPay.lastRequest.getString("saveValue"));
		assertEquals("zone9", MidasPay.lastRequest.getString("zoneId"));
		assertEquals("open0", MidasPay.lastRequest.getString("userId"));
		assertEquals("openid", MidasPay.lastRequest.getString("sessionId"));
		// An unpaid result reports a cancel, never a success.
		assertTrue(called("rechargeCancel"));
		assertFalse(called("rechargeSuccess"));
	}

	@Test
	public void paidRechargeSucceeds() {
		MidasPay.setPaid(true);
		PlatformManager.recharge("order2", 3, "gems", "60 gems", 6f, 0, "zone9");
		idle();
		PlatformUtils.onMouthpay("u", "k", "openid", "kp_actoken", "z", "pf", "pfKey", "30");
		idle();
		assertEquals("payMonth", MidasPay.lastCall);
		// Both the recharge and the monthly payment report a success, so rechargeSuccess is
		// counted twice.
		assertEquals(2, calls.stream().filter(c -> c.equals("rechargeSuccess")).count());
	}

	@Test
	public void servicesReachBillingWithTheSession() {
		PlatformManager.openService();
		idle();
		assertEquals("service", MidasPay.lastCall);
		PlatformManager.openSuperService();
		idle();
		assertEquals("superService", MidasPay.lastCall);
		PlatformManager.updateSuperService();
		idle();
		assertEquals("updateSuperService", MidasPay.lastCall);
		// The last request still carries the logged-in player's key and pfKey.
		assertEquals("token2-0", MidasPay.lastRequest.getString("userKey"));
		assertEquals("pfKey", MidasPay.lastRequest.getString("pfKey"));
	}
}
