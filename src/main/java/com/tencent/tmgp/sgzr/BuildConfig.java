package com.tencent.tmgp.sgzr;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
