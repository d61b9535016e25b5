package com.mivorio.dev626560.app750232;

import android.content.Context;

import java.util.Arrays;

/**
 * Configuration that the gallery screens read about themselves.
 */
public final class AppConfig {
    private AppConfig() {
    }

    /**
     * The gallery's position in the start screen's list, or -1 for a context that is not a
     * gallery there.
     */
    public static int getGalleryId(Context context) {
        return Arrays.asList(MainActivity.GALLERIES).indexOf(context.getClass());
    }
}
