package com.mivorio.dev626560.app750232;

import android.app.Activity;
import android.content.Intent;

/**
 * How the galleries hand a photo on to be set as wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether the "set as" chooser is used below API 9 too, where the wallpaper is otherwise set
     * straight from the asset.
     */
    public static boolean useChooser() {
        return false;
    }

    /**
     * Whether the system's wallpaper picker exists, for when no app takes the "set as" chooser.
     */
    public static boolean hasFallback() {
        return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
