/*
 * Exercises BitmapCache and ImageLoadCallback on bundled assets: a first request misses and loads
 * through Glide, a second is answered from memory, and a view retagged while waiting is left
 * alone. getInstance keeps one cache in a static field, so what one test loads stays cached for
 * the next.
 */
package com.mivorio.dev626560.app750232;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    // No other test shows these two, so the shared cache meets them here first.
    private static final String BROWN = "Gallery129866/gallery_750232_626560_129866/brown.jpg";
    private static final String OLIVE = "Gallery129866/gallery_750232_626560_129866/olive.jpg";

    @Test
    public void decodesThroughGlideWithGlideConfigurationThenAnswersFromMemory() throws Exception {
        final BitmapCache cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(BROWN);
        // A miss returns null and starts the load; the view's tag matches the path, so the
        // callback will fill it.
        assertNull(cache.getDrawable(BROWN, new ImageLoadCallback(view, BROWN)));
        Photos.awaitImage(view);

        final Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Glide's own default decodes a JPEG as RGB_565; GlideConfiguration asks for ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertEquals(Photos.assetPixel(BROWN), Photos.shownPixel(view));
        // A hit returns the cached object without touching the callback, so null is accepted here.
        assertSame(view.getDrawable(), cache.getDrawable(BROWN, null));
    }

    @Test
    public void aViewBoundToAnotherPhotoMeanwhileKeepsIt() throws Exception {
        final BitmapCache cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());
        final ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        rebound.setTag(OLIVE);
        waiting.setTag(OLIVE);
        // Both calls miss, since each runs before any load has finished, so each starts a load
        // with its own callback.
        cache.getDrawable(OLIVE, new ImageLoadCallback(rebound, OLIVE));
        cache.getDrawable(OLIVE, new ImageLoadCallback(waiting, OLIVE));
        rebound.setTag(BROWN);

        Photos.awaitImage(waiting);
        // The rebound view's tag no longer equals OLIVE, so its callback leaves it without a
        // drawable and with the new tag.
        assertNull(rebound.getDrawable());
        assertEquals(BROWN, rebound.getTag());
    }
}
