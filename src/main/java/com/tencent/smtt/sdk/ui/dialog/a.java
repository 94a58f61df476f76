/*
 * Adds 0.5 and truncates, rounding to the nearest pixel: 10 dp at density 1.5 gives 15.5, then 15.
 */
package com.tencent.smtt.sdk.ui.dialog;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class a {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
