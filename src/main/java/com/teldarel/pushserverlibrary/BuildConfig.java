package com.teldarel.pushserverlibrary;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
