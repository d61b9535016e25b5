package com.mivorio.dev626560.app750232;

import android.app.Application;

/**
 * The application named in the manifest; gives code without a Context (FileAssetProvider's error
 * message) access to the running instance.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
