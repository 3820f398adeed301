package com.melvaza.qqmu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
