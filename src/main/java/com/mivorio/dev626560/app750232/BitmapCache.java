package com.mivorio.dev626560.app750232;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Memory cache of the bundled photos. A photo not yet cached is decoded off the main thread by
 * Glide (so GlideConfiguration applies) and handed to its callback on the main thread.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private final Context context;

    /**
     * Sized in kilobytes, an eighth of the heap.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount() / 1024;
        }
    };

    private BitmapCache(Context context) {
        this.context = context;
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting a load that ends in the
     * callback. Must be called on the main thread.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        final BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawables.put(assetPath, drawable);
                callback.onImageLoaded(drawable);
            }
        });
        return null;
    }
}
