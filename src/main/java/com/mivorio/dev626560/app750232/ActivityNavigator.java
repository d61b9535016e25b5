package com.mivorio.dev626560.app750232;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the galleries open.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
