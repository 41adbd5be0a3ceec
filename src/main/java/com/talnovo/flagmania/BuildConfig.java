package com.talnovo.flagmania;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
