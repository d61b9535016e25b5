/*
 * await checks a condition up to 300 times. Between checks it sleeps for 10 ms and idles the main
 * looper, so work posted back from background threads gets to run. awaitImage uses it to wait
 * until a view has a drawable. assetPixel and shownPixel read pixel (1,1) so a screen's image can
 * be compared with its source asset. bytes and asset read whole streams so that shared or copied
 * files can be compared with the bundled files byte for byte.
 */
package com.mivorio.dev626560.app750232;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: waiting for Glide's background decodes, and the bundled photos' own bytes. */
final class Photos {
    private Photos() {
    }

    static void await(Callable<Boolean> done) throws Exception {
        // The limit is 300 checks of 10 ms each, about three seconds, before giving up.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more check after the loop, so a condition that became true during the last idle
        // still passes.
        assertTrue("timed out", done.call());
    }

    static void awaitImage(final ImageView view) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
    }

    /** The pixel the asset itself decodes to, to compare with what a screen shows. */
    static int assetPixel(String assetPath) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(assetPath)).getPixel(1, 1);
    }

    static int shownPixel(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        final Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(1, 1);
    }

    static byte[] bytes(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream. A short read writes only its n bytes, so the
        // result never holds stale buffer contents.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String assetPath) throws IOException {
        return bytes(RuntimeEnvironment.getApplication().getAssets().open(assetPath));
    }
}
