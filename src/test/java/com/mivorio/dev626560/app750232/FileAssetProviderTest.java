/*
 * Reads bundled photos through the content resolver from the provider at AUTHORITY, whose URI path
 * is the asset path. It checks the MIME type, the metadata row, both ways of opening the bytes,
 * and how a missing asset is reported.
 */
package com.mivorio.dev626560.app750232;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String AUTHORITY = "content://com.mivorio.dev626560.app750232.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesABundledPhoto() throws Exception {
        final String blue = "Gallery129864/gallery_750232_626560_129864/blue.jpg";
        final Uri uri = Uri.parse(AUTHORITY + blue);
        final byte[] photo = Photos.asset(blue);

        assertEquals("image/jpeg", resolver.getType(uri));
        final Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        // _display_name and _data both hold only the file name, not the asset path.
        assertEquals("blue.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(photo.length, row.getLong(row.getColumnIndex("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        assertEquals("blue.jpg", row.getString(row.getColumnIndex("_data")));
        row.close();

        assertArrayEquals(photo, Photos.bytes(resolver.openInputStream(uri)));
        assertArrayEquals(photo, Photos.bytes(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void aMissingPhotoHasNoSizeAndCannotBeOpened() {
        final Uri uri = Uri.parse(AUTHORITY + "Gallery129864/missing.jpg");
        // A missing asset still gives a cursor; only its _size column is absent, so getColumnIndex
        // returns -1.
        final Cursor row = resolver.query(uri, null, null, null, null);
        assertEquals(-1, row.getColumnIndex("_size"));
        row.close();
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message must be exactly this text followed by the full URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
