package com.mivorio.dev626560.app750232;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Test stand-in for the wallpaper service: Robolectric 4.18.1's own shadow names a class that
 * SDK 35 lacks, so WallpaperManager cannot load with it. Keeps the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {
    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = BitmapFactory.decodeStream(data);
        return 1;
    }
}
