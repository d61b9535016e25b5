/*
 * Shows the photos bundled as assets in a swipeable pager, each with a title and caption, and lets
 * the user toggle captions, share the current photo or set it as wallpaper. The pager adapter
 * builds one viewer fragment per position from parallel string-array resources and keeps weak
 * references to them, so the shared captionsVisible flag can be pushed to live pages from the page
 * callbacks and the captions menu item. Sharing copies the asset into app-private storage and
 * hands it out through a file provider URI. Setting a wallpaper first checks the external-storage
 * write permission, copies the asset into a public pictures subfolder, finds or inserts its
 * media-store row and offers a "set as" chooser, falling back to writing the stream straight to
 * the WallpaperManager. A wallpaper-changed receiver, registered in onCreate and unregistered in
 * onDestroy, shows a success toast only while that direct path has marked a wallpaper as pending.
 */
package com.mivorio.dev626560.app750232;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev626560.app750232.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129865_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker is shared by every instance of this activity; it is read only by
     * isParentReachable.
     */
    private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * Set to 2 just before a permission request so that the dialog's positive button asks with the
     * same code that onRequestPermissionsResult handles in its case 2.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once when the activity object is built. It gates the wallpaper entries in both
     * menus and every path through applyWallpaper.
     */
    private boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    private boolean shareAllowed = true;
    /**
     * Gives the caption state when no saved state exists, and decides whether the captions toggle
     * stays in the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Created with the activity and final, so the instance registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true only by setWallpaperLegacy just before the stream is handed over. It is cleared
     * when that call fails or when the receiver reports the change.
     */
    private boolean wallpaperPending = false;
    /**
     * Read by getItem when a page is first built and by the scroll and selection callbacks. It is
     * flipped by the captions menu item and saved under "CaptionState".
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Filled in onCreate before the adapter exists, because getItem passes it to every fragment it
     * creates.
     */
    private BitmapCache bitmapCache = null;


    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129865_activity_title);
    }

    /**
     * Restores the caption state and gets the bitmap cache before the adapter is attached, so the
     * first pages getItem builds already see both values.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery129865_activity_title);

        if (savedInstanceState != null) {
            // A bundle without the key counts as captions shown.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        bitmapCache = BitmapCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver ignores broadcasts unless a
        // direct wallpaper set is pending.
        this.registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.pager = this.findViewById(R.id.pager);
        // Converts 16 dp to whole pixels for the gap between pages; at a display density of 2.0
        // this is 32 px, and any fraction is truncated by the cast.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(pageMargin);
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        // Show the indicated position in the pager
        if (restorePosition) {
            final Bundle extras = getIntent().getExtras();
            int pagerPosition = -1;
            if (extras != null) {
                // -1 means no position was passed, and the pager then stays on its first page. A
                // real position is shown without a smooth scroll.
                pagerPosition = extras.getInt("index_position", -1);
            }
            if (pagerPosition != -1) {
                pager.setCurrentItem(pagerPosition, false);
            }
        }

        // Content ad banner area
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The same banner load runs again from onDelayedAdLoad into the same layout.
        AdBanner.load(this, adLayout, AdPlacement.CONTENT);
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag, the page on the left (pageIndex) and the one coming in from the right
     * (pageIndex + 1) both get the current caption state without animation. On the last page,
     * pageIndex + 1 is dropped by updateFragment's range check.
     */
    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
        updateFragment(pageIndex, captionsVisible, false);
        updateFragment(pageIndex + 1, captionsVisible, false);
    }

    public void onPageSelected(final int pageIndex) {
        // Clears the pager's currentTarget on every selection before the newly selected page is
        // synced.
        pager.currentTarget = null;
        updateFragment(pageIndex, captionsVisible, false);
    }

    /**
     * Maps a pager position to an asset path by prefixing the gallery folder to that entry of the
     * photo files array. It returns "" for a negative or too large index and for an empty entry;
     * for example, index 0 with the entry "a.jpg" gives
     * "Gallery129865/gallery_750232_626560_129865/a.jpg". The prefix is the same one getItem uses,
     * so shared and displayed files match.
     */
    private String getPhotoAssetPath(final int index) {
        final String[] photos = getResources().getStringArray(R.array.Gallery129865_photo_files);
        String photoFileName = "";
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            photoFileName = "Gallery129865/gallery_750232_626560_129865/" + photos[index];
        }
        return photoFileName;
    }

    /**
     * Copies the photo asset at position into the public pictures subfolder and asks the media
     * scanner to index it. Returns null when the position has no asset path. Otherwise it returns
     * the destination URI even when the copy threw; the partial file is then deleted. With
     * asWallpaper the base name becomes "wallpaper" and the asset's extension is kept, so repeated
     * use gives wallpaper.jpg, wallpaper1.jpg and so on.
     */
    private Uri copyAssetToPictures(final int position, final boolean asWallpaper) {
        String photoFileName = getPhotoAssetPath(position);

        // An empty path means the position has no asset, so nothing is copied.
        if (photoFileName == "") {
            return null;
        }

        // Source uri is the asset
        final Uri srcUri = Uri.parse(photoFileName);

        if (srcUri == null) {
            return null;
        }

        String fileName = srcUri.getLastPathSegment();
        // The extension keeps its dot, so "sky.png" gives ".png".
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        if (asWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExt = ".jpg";
            } else {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        // ASSUMPTION: Just working with images so get and use the pictures directory
        File picDir;
        String picDirStr;
        // From API 8 on, the platform's public pictures directory is used. Older versions build
        // the same "Pictures" path under external storage by hand, and both end in the same fixed
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
        } else {
            picDirStr = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri";
            picDir = new File(picDirStr);
        }
        // Creates the subfolder and any missing parents before a file is written into it.
        if (!picDir.exists()) {
            picDir.mkdirs();
        }

        // Get the file uri in its destination
        String fPathDestStr = picDir.getAbsolutePath();
        if (fPathDestStr != null) {
            fPathDestStr = uniqueFilePath(fPathDestStr, fileName, fileExt);
        }

        final Uri destUri = fPathDestStr != null ? Uri.parse(fPathDestStr) : null;

        File f = null;
        if (destUri != null) {
            f = new File(destUri.getPath());
        }
        if (f != null) {
            try {
                AssetFileDescriptor fd = getResources().getAssets().openFd(photoFileName);
                copyStream(fd, f);
                // The scan request asks the media store to index the copy. If the copy is not
                // indexed yet when applyWallpaper queries for it, that method's insert branch adds
                // the row itself.
                final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                f.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return destUri;
    }

    private static String uniqueFilePath(final String fDir, final String fNameBase, final String fExt) {
        String fName = fNameBase + fExt;
        File f = new File(fDir, fName);

        int nxtNum = 0;
        while (f.exists()) {
            nxtNum++;
            fName = fNameBase + nxtNum + fExt;
            f = new File(fDir, fName);
        }

        return "file://" + fDir + File.separator + fName;
    }

    /**
     * Streams the asset through an 8 KB buffer until read returns -1. Copy errors are logged and
     * rethrown so copyAssetToPictures can delete the partial file, and both streams are closed in
     * the finally block, the input first.
     */
    private static final void copyStream(final AssetFileDescriptor src, final File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[8192];
            int inBytesRead;
            while ((inBytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, inBytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is off or the share intent could not be built; both callers check
     * for null before starting the chooser.
     */
    private Intent createShareChooser(final int index) {
        if (!shareAllowed) {
            return null;
        }

        final Intent sendIntent = buildShareIntent(index);

        if (sendIntent == null) {
            return null;
        }

        return Intent.createChooser(sendIntent, getString(R.string.share_using));
    }

    /**
     * Copies the asset into the app's files directory under a name made of the current millisecond
     * count plus the asset's extension, then exposes that file through FileProviderWrapper with
     * the authority "<package>.provider". Any exception during the copy or the URI lookup turns
     * into a null result.
     */
    private Intent buildShareIntent(final int index) {

        if (!shareAllowed) {
            return null;
        }

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        final String photoFileName = getPhotoAssetPath(index);

        if (photoFileName == "") {
            return null;
        }

        final String extension = photoFileName.substring(photoFileName.lastIndexOf("."));
        final String fileName = System.currentTimeMillis() + extension;
        final File output = new File(getFilesDir(), fileName);

        // Both streams are closed by try-with-resources whether or not the copy completes.
        try (final InputStream inStream = getAssets().open(photoFileName);
             final OutputStream outputStream = new FileOutputStream(output)) {
            final byte[] buffer = new byte[1024];
            int bytesRead;

            // The loop ends as soon as read returns 0 or -1.
            while ((bytesRead = inStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            final Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", output);
            // The read grant lets the receiving app open the provider URI it gets in EXTRA_STREAM.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        } catch (Exception e) {
            return null;
        }

        return sendIntent;
    }

    /**
     * Takes one of two paths. On API 9 and later, or when WallpaperHelper.useChooser is true, it
     * copies the asset to the pictures folder, gets a media-store URI for the copy and offers an
     * ACTION_ATTACH_DATA chooser. On other versions it writes the asset straight to the
     * WallpaperManager.
     */
    private void applyWallpaper(final int index) {

        if (!wallpaperAllowed) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            // This is always true here because of the early return above. Passing it makes
            // copyAssetToPictures name the copy "wallpaper".
            final boolean asWallpaper = wallpaperAllowed;
            if (!asWallpaper) {
                return;
            }

            final String photoFileName = getPhotoAssetPath(index);

            if (photoFileName == "") {
                return;
            }

            // Copy the photo to the pictures directory so that another app can be asked to set it
            final Uri destUri = copyAssetToPictures(index, asWallpaper);

            Uri sourceImageUri = null;
            File fDest = new File(destUri.getPath());
            final String fPathString = fDest.getAbsolutePath();
            // Looks up an existing media-store row whose _data column equals the copy's absolute
            // path.
            final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{fPathString}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Builds a content URI by appending the row id, so id 42 gives the images
                // collection URI followed by "/42".
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                sourceImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                // When no row is found, a new one pointing at the file is inserted, but only if
                // the file exists. If neither step gives a URI, no chooser is shown.
                if (fDest.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, fPathString);
                    sourceImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            if (sourceImageUri != null) {
                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setAsIntent.setDataAndType(sourceImageUri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the chooser, WallpaperHelper's fallback runs if it
                    // has one; otherwise the direct stream path is tried, and a
                    // NullPointerException from it is swallowed.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.runFallback(this);
                    } else {
                        try {
                            setWallpaperLegacy(photoFileName);
                        } catch (NullPointerException npe) {
                            // Nothing more can be done to set the wallpaper
                        }
                    }
                }
            }
        } else {

            if (wallpaperAllowed) {
                String photoFileName = getPhotoAssetPath(index);

                if (photoFileName == "") {
                    return;
                }

                setWallpaperLegacy(photoFileName);
            }
        }
    }

    /**
     * Marks the wallpaper as pending before setStream, so the wallpaper-changed broadcast that
     * follows produces the success toast. The asset stream is closed by try-with-resources. Only
     * an IOException is caught; it clears the pending flag and shows a failure toast.
     */
    private void setWallpaperLegacy(final String photoFileName) {
        if (photoFileName != "") {
            try {
                wallpaperPending = true;
                try (final InputStream wallpaperStream = getResources().getAssets().open(photoFileName)) {
                    WallpaperManager.getInstance(Gallery129865_Content.this).setStream(wallpaperStream);
                }
                getActivityTitleForAnalytics();
            } catch (final IOException e) {
                // Failed? That's ok, cancel the publish wait
                wallpaperPending = false;
                Toast.makeText(Gallery129865_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * If write permission is already granted, the wallpaper for the current page is applied at
     * once. Otherwise the platform is asked for it, after an OK/Cancel explanation dialog when the
     * system says a rationale should be shown. Cancel does nothing. A grant arrives later in
     * onRequestPermissionsResult under code 2, which then applies the wallpaper.
     */
    private void checkPermissionAndSetWallpaper() {

        this.permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permLabel = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129865_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case Dialog.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder diaBuild = new AlertDialog.Builder(this).setMessage(permLabel);

                diaBuild.setPositiveButton(android.R.string.ok, listener);
                diaBuild.setNegativeButton(android.R.string.cancel, listener);

                Dialog dialog = diaBuild.create();

                dialog.show();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }

    }

    /**
     * Positions outside the adapter range are ignored, which lets callers pass pageIndex + 1 past
     * the last page. instantiateItem may create the fragment if the adapter does not hold one yet.
     * animated is passed through unchanged.
     */
    private void updateFragment(final int position, final boolean captionsVisible, boolean animated) {
        // Skips positions outside 0 to getCount() - 1, such as pageIndex + 1 on the last page.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        // Going through the adapter's instantiateItem also refreshes the weak reference kept for
        // this position.
        final PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (frag != null) {
            frag.setCaptionVisible(captionsVisible, animated);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            // The group ids 1 (wallpaper) and 3 (share) are what onContextItemSelected switches
            // on; both items use item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // When captions start hidden by default, the captions toggle is taken out of the
            // inflated menu.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            // Added in code with the id R.id.share, which onOptionsItemSelected matches to start
            // the share chooser.
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                final Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                // The current page is updated with animation. Other live fragments reached
                // through fragmentRefs are updated without it. Pages not created yet pick up
                // captionsVisible in getItem.
                captionsVisible = !captionsVisible;
                int currentlySelectedPage = this.pager.getCurrentItem();
                updateFragment(currentlySelectedPage, captionsVisible, true);
                // Walks every position. Positions never instantiated have no map entry, and
                // cleared or collected references yield null, so only fragments still alive are
                // touched.
                for (int j = 0; j < pagerAdapter.getCount(); j++) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(j);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (j != currentlySelectedPage && frag != null) {
                        frag.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Group 2 is consumed without any action; other groups fall through to the superclass.
        int currentlySelectedPage = this.pager.getCurrentItem();
        if (currentlySelectedPage != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperAllowed) {
                        checkPermissionAndSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareAllowed) {
                        final Intent chooser = createShareChooser(currentlySelectedPage);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected boolean isParentReachable() {
        // Asks the shared checker, with the "material" key, whether the parent activity can be
        // reached.
        return parentThemeChecker.isParentReachable(this, "material");
    }

    protected int getDetailOverridesResId() {
        // Swaps the unpinned detail styles for their pinned versions, so UnpinnedNoImage becomes
        // PinnedNoImage. Any other style from the superclass is returned unchanged.
        int superVal = super.getDetailOverridesResId();
        if (superVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (superVal == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return superVal;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and the same default as onCreate, so both give the same value
            // after recreation.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        // Only request code 2 is handled here; any other code goes to the superclass. An empty
        // result array, as when the request is interrupted, applies nothing.
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int index = this.pager.getCurrentItem();
                    applyWallpaper(index);
                }
                return;
            }
        }
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Reloads the content banner into the same layout that onCreate used.
        AdBanner.load(this, adLayout, AdPlacement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate; unregistering a receiver that is not
        // registered would throw.
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Reads and clears the activity's wallpaperPending flag, so only a change started by
     * setWallpaperLegacy shows the success toast, and only once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by position. The references are weak so this map does not keep alive fragments
         * that the state adapter has destroyed; cleared references stay in the map as entries.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        public final int getCount() {
            // Read from the resource on every call, so the page count always equals the length of
            // the photo files array.
            return getResources().getStringArray(R.array.Gallery129865_photo_files).length;
        }

        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map entry, so later lookups for this position see
            // a null fragment.
            final WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        public final Object instantiateItem(final ViewGroup container,
                                            final int position) {
            // The superclass returns the fragment it already holds for this position or calls
            // getItem to build one.
            final Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                final PhotoViewerFragment frag = (PhotoViewerFragment) ret;
                // Keep only a weak reference to the fragment at this position
                final WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(frag));
            }
            return ret;
        }

        /**
         * Builds a viewer from the same index of three parallel arrays, so the titles and captions
         * arrays need at least as many entries as the photos array. The caption state passed is
         * the one at creation time; later changes reach the fragment through updateFragment or the
         * captions loop. It returns null when the resources or any array are null.
         */
        public final Fragment getItem(final int position) {
            final Resources resources = getResources();
            if (resources != null) {
                final String[] photos = resources.getStringArray(R.array.Gallery129865_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery129865_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery129865_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery129865/gallery_750232_626560_129865/" + photos[position], titles[position], captions[position], captionsVisible, bitmapCache);
                }
            }
            return null;
        }
    }

}
