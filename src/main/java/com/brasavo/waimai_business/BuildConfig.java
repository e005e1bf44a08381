package com.brasavo.waimai_business;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
