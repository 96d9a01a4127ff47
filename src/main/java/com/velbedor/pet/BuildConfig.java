package com.velbedor.pet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
