package com.lanlara.bijoylivewallpaper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
