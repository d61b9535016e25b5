package com.mivorio.dev626560.app750232;

/**
 * Build-time switches for the photo actions.
 */
public final class FeatureFlags {
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
