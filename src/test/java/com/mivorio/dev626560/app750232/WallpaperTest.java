/*
 * Tests for "set as wallpaper". With storage permission, a screen copies the photo into a fixed
 * folder under public Pictures as wallpaper.jpg, or wallpaper1.jpg and so on once a name is taken.
 * It finds or adds the file's MediaStore row and starts a chooser around an ATTACH_DATA request
 * for that row. Without permission, it requests one with code 2, showing a rationale dialog first
 * when the system asks for it. When the chooser cannot start, it falls back to a wallpaper picker
 * or WallpaperManager. LegacyMediaStore is registered afresh before each test, so row numbering
 * starts over.
 */
package com.mivorio.dev626560.app750232;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The same array is used for granting and for faking permission results, so both match what
     * the screen requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private LegacyMediaStore mediaStore;
    private File pictures;

    @Before
    public void setUp() {
        // Registering under "media", the authority of MediaStore URIs, sends the screen's queries
        // and inserts here. As the asserts show, a row's id is its place in `paths` plus one.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kabe Resimleri");
    }

    /** The "set as" request inside the chooser that a screen started. */
    static Intent chosen(Intent chooser) {
        // The screen wraps its real request in ACTION_CHOOSER. The wrapped intent is returned from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void wallpaperFromContextMenu(MivorioActivity screen, int position) {
        // Group 1 is the wallpaper context item, and the item id carries the photo's position.
        screen.onContextItemSelected(new ContextMenuBuilder(screen).add(1, position, 0, "wallpaper"));
    }

    @Test
    public void theSetAsChooserGetsTheCopyByItsMediaStoreRow() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Pre-listing this path makes wallpaper.jpg already known as row 1. The screen must then
        // use that existing row rather than add a new one.
        mediaStore.paths.add(new File(pictures, "wallpaper.jpg").getAbsolutePath());
        final Gallery129863_Content screen = Robolectric.buildActivity(Gallery129863_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();

        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent setAs = chosen(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), setAs.getData());
        final int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both grants are needed so the chosen app can read and update the MediaStore row.
        assertEquals(grants, setAs.getFlags() & grants);
        final String orange = "Gallery129863/gallery_750232_626560_129863/orange.jpg";
        // Position 1 in Gallery129863 is orange.jpg, so the file written must hold exactly its
        // bytes.
        assertArrayEquals(Photos.asset(orange), Photos.bytes(new FileInputStream(new File(pictures, "wallpaper.jpg"))));

        // The name is taken now: the next copy is wallpaper1.jpg, new to MediaStore.
        wallpaperFromContextMenu(screen, 0);
        setAs = chosen(shadowOf(screen).getNextStartedActivity());
        // The new file becomes row 2, and its path is the second entry recorded.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), setAs.getData());
        assertEquals(new File(pictures, "wallpaper1.jpg").getAbsolutePath(), mediaStore.paths.get(1));
    }

    @Test
    public void withoutStorageItAsksFirstAndGoesOnOnlyWhenGranted() throws Exception {
        // No storage permission is granted here, so the wallpaper action must ask first.
        final Gallery129865 screen = Robolectric.buildActivity(Gallery129865.class).setup().get();
        wallpaperFromContextMenu(screen, 2);
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        // A denied result must start nothing.
        screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // A granted result carries on with the photo from the original request, position 2,
        // purple.jpg. The screen must keep that position across the permission round trip.
        screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        chosen(shadowOf(screen).getNextStartedActivity());
        assertArrayEquals(Photos.asset("Gallery129865/gallery_750232_626560_129865/purple.jpg"),
                Photos.bytes(new FileInputStream(new File(pictures, "wallpaper.jpg"))));
    }

    @Test
    public void theRationaleDialogAsksOnlyFromItsPositiveButton() {
        // With the rationale flag set, the screen shows an explanation dialog before requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        final Gallery129863 screen = Robolectric.buildActivity(Gallery129863.class).setup().get();

        wallpaperFromContextMenu(screen, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the dialog and requests nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getLastRequestedPermission());

        wallpaperFromContextMenu(screen, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button sends the request, with code 2 and the storage permission.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    @Config(shadows = WallpaperManagerStandIn.class)
    public void withNoAppForTheChooserThePickerOrWallpaperManagerTakesOver() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes starting an unresolvable intent throw, so the chooser fails
        // and the fallback path runs.
        shadowOf(app).checkActivities(true);
        final Gallery129864 screen = Robolectric.buildActivity(Gallery129864.class).setup().get();

        wallpaperFromContextMenu(screen, 0);
        final String blue = "Gallery129864/gallery_750232_626560_129864/blue.jpg";
        // With no picker registered, the photo goes straight to WallpaperManager. The bitmap the
        // shadow recorded must match the asset at pixel (1,1).
        assertEquals(Photos.assetPixel(blue), WallpaperManagerStandIn.wallpaper.getPixel(1, 1));
        // The success toast waits for the wallpaper-changed broadcast, not for the set call
        // itself.
        assertNull(ShadowToast.getLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "com.example.picker.Picker";
        // Once an activity resolves ACTION_SET_WALLPAPER, the fallback starts that picker instead
        // of setting the wallpaper directly.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        wallpaperFromContextMenu(screen, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
