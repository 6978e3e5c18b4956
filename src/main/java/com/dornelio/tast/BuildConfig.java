package com.dornelio.tast;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
