package com.mivorio.dev626560.app750232;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev626560.app750232.ads.AdPlacement;

/**
 * Stand-in for the ad network's banner. No ad network can be had here, so no ad is loaded and the
 * screens' ad space stays empty.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void load(Activity activity, LinearLayout adLayout, AdPlacement placement) {
    }
}
