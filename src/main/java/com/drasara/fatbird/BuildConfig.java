package com.drasara.fatbird;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
