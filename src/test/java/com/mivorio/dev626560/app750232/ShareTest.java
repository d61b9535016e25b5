/*
 * Tests for the share action. An index screen shares a content URI that maps directly to the
 * bundled asset. A pager screen first copies the photo into the app's files folder and shares that
 * copy with a read grant. When the copy cannot be written, no share starts. Each shared URI is
 * opened through the content resolver and compared with the asset's bytes, and
 * WallpaperTest.chosen unwraps the chooser each screen starts.
 */
package com.mivorio.dev626560.app750232;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Used to open the shared URIs exactly as a receiving app would.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void anIndexScreenSharesTheBundledPhotoThroughFileAssetProvider() throws Exception {
        final Gallery129865 screen = Robolectric.buildActivity(Gallery129865.class).setup().get();
        // Group 3 is the share item, and the item id carries the photo's position. Position 1 in
        // this gallery is lime.jpg.
        screen.onContextItemSelected(new ContextMenuBuilder(screen).add(3, 1, 0, "share"));

        final Intent send = WallpaperTest.chosen(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final String lime = "Gallery129865/gallery_750232_626560_129865/lime.jpg";
        final Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the FileAssetProvider authority followed by the asset's path within the
        // assets folder.
        assertEquals("content://com.mivorio.dev626560.app750232.provider.FileAssetProvider/" + lime, photo.toString());
        assertArrayEquals(Photos.asset(lime), Photos.bytes(resolver.openInputStream(photo)));
    }

    @Test
    public void aPagerScreenSharesACopyInTheFilesFolder() throws Exception {
        final Gallery129863_Content screen = Robolectric.buildActivity(Gallery129863_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();
        shadowOf(screen).clickMenuItem(R.id.share);

        final Intent send = WallpaperTest.chosen(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant, the receiving app could not open the shared copy.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final Uri copy = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is served under the ".provider" authority, not the FileAssetProvider one used
        // by the index screens.
        assertEquals("com.mivorio.dev626560.app750232.provider", copy.getAuthority());
        assertArrayEquals(Photos.asset("Gallery129863/gallery_750232_626560_129863/yellow.jpg"), Photos.bytes(resolver.openInputStream(copy)));
    }

    @Test
    public void aPagerScreenWhoseCopyFailsStartsNoShare() throws Exception {
        // A plain file where the files folder should be: no copy can be written there.
        final File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Both steps must succeed for the test to mean anything: the folder is removed and a plain
        // file takes its path.
        assertTrue(files.delete() && files.createNewFile());
        for (Class<? extends MivorioActivity> pager : Arrays.asList(
                Gallery129863_Content.class, Gallery129864_Content.class, Gallery129865_Content.class)) {
            final MivorioActivity screen = Robolectric.buildActivity(pager).setup().get();
            shadowOf(screen).clickMenuItem(R.id.share);
            // A null next-started activity means neither a chooser nor a send was started.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
