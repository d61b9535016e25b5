/*
 * Shows the bundled photo assets in a swipeable pager, with captions, sharing and set-as-wallpaper
 * actions. PhotoPagerAdapter builds one PhotoViewerFragment per entry of the photo files array,
 * taking title and caption from the same index of two other arrays, and keeps weak references so a
 * caption toggle can reach pages that are alive. A wallpaper request first passes a storage
 * permission check. On old platforms it then streams the asset straight to WallpaperManager;
 * otherwise it copies the asset into the public pictures folder, finds a MediaStore uri and offers
 * an ATTACH_DATA chooser. Sharing copies the asset into private storage and sends it as a content
 * uri. wallpaperPending ties a direct wallpaper set to the WALLPAPER_CHANGED receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev626560.app750232;

import android.Manifest;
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

/**
 * Passes itself to the pager as page change listener in onCreate, so scrolling and selection
 * refresh caption visibility on the pages in view.
 */
public class Gallery129866_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key for caption visibility across recreation; read in both onCreate and
     * onRestoreInstanceState, defaulting to true when absent.
     */
    private static final String CaptionStateKey = "CaptionState";
    /**
     * Intent extra with the page to open on; when it is absent or -1, the pager stays on its first
     * page.
     */
    private static final String IndexPositionKey = "index_position";
    private static final boolean captionsDefault = true;
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 just before the rationale dialog can request; onRequestPermissionsResult compares
     * against the literal 2, so the two must agree.
     */
    private int permissionRequestCode;
    int currentPosition = -1;
    /**
     * Never changed in this class, so the start index from the intent is always applied in
     * onCreate.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once per instance; it gates the menu entries, the context menu and
     * setWallpaperFromPosition.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * True only while a direct WallpaperManager.setStream call is in flight, so the receiver
     * toasts success only for changes this activity made itself.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Filled in onCreate before the adapter exists and handed to every fragment getItem creates.
     */
    private BitmapCache bitmapCache = null;

    // Copies the photo asset into the public pictures folder and returns its file:// uri.
    private Uri saveImageToGallery(int index, boolean forWallpaper) {
        // Empty when the index is out of range or the array entry is blank, which ends the method
        // with null.
        String assetPath = getPhotoAssetPath(index);
        File file = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // For an asset path ending in "photo.jpg" this gives "photo.jpg", and the
                // extension below keeps its dot: ".jpg".
                String filename = assetUri.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));
                // For a wallpaper the base name is replaced and the extension kept, so "photo.png"
                // is saved as "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }
                File directory;
                // From FROYO on, the standard public pictures directory is used; earlier builds
                // compose the same Pictures subfolder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri");
                }
                // Creates any missing parent folders, so the first save works on a fresh device.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, filename, ext);
                }
                Uri fileUri;
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) {
                        // getPath drops the scheme and leaves a plain filesystem path for File.
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // openFd throws for assets stored compressed in the package; that
                        // IOException lands in the catch below like any copy failure.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore queries can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy, so later imgFile.exists() checks fail and no
                        // MediaStore row is inserted for it.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // On IOException the partial file is deleted and the uri is still returned;
                // callers decide from the file itself.
                return fileUri;
            }
        }
        return null;
    }

    // Returns a file:// path in the directory that does not collide with an existing file.
    private static String uniqueFilePath(String directoryPath, String filename, String ext) {
        // Tries the plain name first and then appends 1, 2, …: if wallpaper.jpg and wallpaper1.jpg
        // exist, the result ends in wallpaper2.jpg.
        File file = new File(directoryPath, filename + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(directoryPath, filename + i + ext);
        }
        // Built by concatenation with no encoding, so the caller's Uri.parse sees the raw
        // directory path.
        return "file://" + directoryPath + File.separator + file.getName();
    }

    /**
     * A granted permission sets the wallpaper at once. If a rationale is due, a dialog's OK button
     * requests it; otherwise it is requested directly. Both request paths use code 2, and
     * onRequestPermissionsResult answers that code by setting the current page as wallpaper.
     */
    private void checkPermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        // With the permission granted, the wallpaper is set at once without asking.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setWallpaperFromPosition(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Any other button dismisses without a request.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery129866_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery129866_Content.this.permissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            // Both buttons share one listener; the which argument tells them apart.
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * The bounds check drops positions such as the page after the last one, which onPageScrolled
     * passes. instantiateItem returns the live fragment for that position or creates one, and the
     * adapter override records it in fragmentRefs.
     */
    private void refreshPhotoFragment(int i, boolean showCaptions, boolean userToggled) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i);
            if (fragment != null) {
                // userToggled is true only for the options menu toggle and false for refreshes
                // caused by paging.
                fragment.setCaptionVisible(showCaptions, userToggled);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so the caller
     * can delete the partial file. The finally block closes input, then output, and closing the
     * buffered output flushes its last chunk.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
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
     * Returns null when sharing is off, the index has no asset or anything in the copy fails, so
     * callers only start an activity for a non-null intent.
     */
    private Intent createShareIntent(int index) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
            String ext = assetPath.substring(assetPath.lastIndexOf("."));
            // The name is the current millisecond count plus the asset's extension, for example
            // "12345.png", which keeps successive shares from overwriting each other.
            String filename = System.currentTimeMillis() + ext;
            File copyTo = new File(getFilesDir(), filename);
            // try-with-resources closes both streams whether the copy ends normally or by
            // exception.
            try (InputStream inputStream = getAssets().open(assetPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(copyTo)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = inputStream.read(buffer, 0, 1024);
                    // A read of zero or fewer bytes ends the copy loop.
                    if (len <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, len);
                }
                // Turns the private file into a content uri under the authority package name +
                // ".provider", since a bare file path in app storage is not shared with the
                // receiving app.
                Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", copyTo);
                // The read grant lets the receiving app open the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private Intent createShareChooser(int index) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = createShareIntent(index);
        if (intent == null) {
            return null;
        }
        // Wraps the share intent in a chooser titled with share_using; a null from
        // createShareIntent is passed on unchanged.
        return Intent.createChooser(intent, getString(R.string.share_using));
    }

    /**
     * Builds the pages from resource arrays and tracks each live page fragment by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. The references are weak so fragments the state adapter destroys
         * can be collected; the caption toggle in onOptionsItemSelected walks this map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the key stays, so a later lookup gets null from get()
            // and the caption loop skips it.
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Any earlier reference at this position is cleared and replaced, so the map holds
                // at most one fragment per page.
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return object;
        }

        @Override
        public final int getCount() {
            // The page count is the photo files array length; getItem reads titles and captions at
            // the same index, so those arrays must be at least as long.
            return getResources().getStringArray(R.array.Gallery129866_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = Gallery129866_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery129866_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery129866_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery129866_photo_captions);
                if (photoFiles != null && titles != null && captions != null) {
                    // The asset folder prefix matches the one in getPhotoAssetPath, so the two
                    // must change together. Passing the current caption flag makes new pages start
                    // with the caption state the user chose.
                    fragment = PhotoViewerFragment.newInstance("Gallery129866/gallery_750232_626560_129866/" + photoFiles[position], titles[position], captions[position], Gallery129866_Content.this.captionsVisible, Gallery129866_Content.this.bitmapCache);
                }
            }
            // Null when resources or any of the three arrays are unavailable.
            return fragment;
        }
    }

    /**
     * Maps a page index to its asset path, or to "" for an index outside the array or a blank
     * entry; every caller checks for "" before opening the asset.
     */
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery129866_photo_files);
        if (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index])) {
            return "";
        }
        return "Gallery129866/gallery_750232_626560_129866/" + photoFiles[index];
    }

    private void setWallpaperFromPosition(int position) {
        if (!this.wallpaperEnabled) {
            return;
        }
        // Before GINGERBREAD, unless WallpaperHelper asks for the chooser, the asset is streamed
        // straight into WallpaperManager with no copy or chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so the WALLPAPER_CHANGED broadcast that follows shows
                    // the success toast.
                    this.wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    // The returned title is not used here.
                    getActivityTitleForAnalytics();
                    return;
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }
        // wallpaperEnabled was already checked at the top, so this reduces to
        // getPhotoAssetPath(position).
        String assetPath2 = this.wallpaperEnabled ? getPhotoAssetPath(position) : "";
        if (this.wallpaperEnabled && assetPath2 != "") {
            // Passing true makes the saved copy named wallpaper, wallpaper1 and so on.
            Uri uri = saveImageToGallery(position, this.wallpaperEnabled);
            File imgFile = new File(uri.getPath());
            String imgPath = imgFile.getAbsolutePath();
            // Looks up the MediaStore row whose _data column equals the saved file's absolute
            // path.
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{imgPath}, null);
            Uri wallpaperUri = null;
            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                // With row id 42 this gives the images content uri followed by "/42".
                wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imgFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imgPath);
                wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (c != null) {
                c.close();
            }
            // A null uri here means the copy failed and was already reported by
            // saveImageToGallery, so nothing more happens.
            if (wallpaperUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(wallpaperUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Grants the receiving app read and write access to the uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException e2) {
                    // A fallback from WallpaperHelper takes priority over setting the wallpaper
                    // directly.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.runFallback(this);
                        return;
                    }
                    // No app handles ATTACH_DATA: set the wallpaper directly.
                    try {
                        if (assetPath2 != "") {
                            try {
                                this.wallpaperPending = true;
                                try (InputStream is2 = getResources().getAssets().open(assetPath2)) {
                                    WallpaperManager.getInstance(this).setStream(is2);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException wallpaperException) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e3) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Listens for WALLPAPER_CHANGED. It shows a toast only for changes set directly with
     * setStream; the chooser path never sets wallpaperPending, so it gets no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery129866_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129866_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Refreshes both the page being left and the next one during a drag, so a page sliding into
     * view already shows the current caption state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshPhotoFragment(position, this.captionsVisible, false);
        refreshPhotoFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.currentTarget = null;
        refreshPhotoFragment(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129866_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions; any other style passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesId = super.getDetailOverridesResId();
        if (detailOverridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesId;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker whether the parent can be reached, passing the theme name
        // "material".
        return parentThemeChecker.isParentReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key falls back to true, the same default onCreate uses.
            this.captionsVisible = savedInstanceState.getBoolean(CaptionStateKey, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first and the caption flag is added to the same bundle after it.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(CaptionStateKey, this.captionsVisible);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again once the delayed ad load fires; onCreate loads it too.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Order matters: caption state and bitmapCache are set before the adapter exists because
     * getItem reads both, and the adapter is attached before setCurrentItem. The receiver
     * registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery129866_activity_title);
        // Restores caption visibility before any fragment is created, so recreated pages do not
        // fall back to the default.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean(CaptionStateKey, true) : captionsDefault;
        this.bitmapCache = BitmapCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp at density 2.0 gives 32 px, and the cast truncates.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            int i = -1;
            Bundle b = getIntent().getExtras();
            if (b != null) {
                i = b.getInt(IndexPositionKey, -1);
            }
            if (i != -1) {
                // false jumps straight to the page without the scroll animation.
                this.pager.setCurrentItem(i, false);
            }
        }
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Items are told apart by group id only: 1 means wallpaper and 3 means share, and
            // every item has id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.pager.getCurrentItem();
        if (position != -1) {
            // Dispatches on the group id; group 2 is consumed with no action, and unknown groups
            // go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                        return true;
                    }
                    return true;
                case 2:
                    return true;
                default:
                    return super.onContextItemSelected(item);
                case 3:
                    if (this.shareEnabled) {
                        Intent shareChooser = createShareChooser(position);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                            return true;
                        }
                        return true;
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // captionsDefault is true, so the captions item is always kept.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Added in code with id R.id.share so onOptionsItemSelected handles it like an
            // inflated item.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                // Always shown as an action, which keeps share on the toolbar.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag, refreshes the current page as a user toggle, then pushes
                // the new state to every other live page through the weak references.
                this.captionsVisible = !this.captionsVisible;
                int position = this.pager.getCurrentItem();
                refreshPhotoFragment(position, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
                    // Cleared or collected references yield null and are skipped; pages created
                    // later read the flag in getItem.
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                    if (i != position && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
            case R.id.share:
                // Shares whichever page is showing; nothing starts if the copy fails or sharing is
                // off.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver is registered only while the
        // activity exists.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 covers both request paths in checkPermissionThenSetWallpaper; only the first
        // result is checked because a single permission is requested. A denial does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromPosition(this.pager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
