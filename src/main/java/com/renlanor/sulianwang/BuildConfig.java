package com.renlanor.sulianwang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
