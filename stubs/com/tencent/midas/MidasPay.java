// Stand-in for Midas, Tencent's billing service, which is not rebuilt here. It keeps what it is
// set up with and the last request it gets, and answers unpaid: only a test's own call to setPaid
// makes it answer paid.
package com.tencent.midas;

import android.content.Context;
import android.os.Bundle;

public class MidasPay {

	public interface Callback {
		void onResult(boolean paid);
	}

	public static String offerId;
	public static Bundle session;
	public static String lastCall;
	public static Bundle lastRequest;
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Context context, String offerId, Bundle session) {
		MidasPay.offerId = offerId;
		MidasPay.session = session;
	}

	public static void pay(Bundle request, Callback callback) {
		answer("pay", request, callback);
	}

	public static void payMonth(Bundle request, Callback callback) {
		answer("payMonth", request, callback);
	}

	public static void openService(String serviceCode, Bundle request, Callback callback) {
		answer(serviceCode, request, callback);
	}

	private static void answer(String call, Bundle request, Callback callback) {
		lastCall = call;
		lastRequest = request;
		callback.onResult(paid);
	}
}
