/*
 * Shows the app's bundled photos as a scrollable grid of thumbnails. A tap opens a detail screen
 * at the tapped position, and a long-press offers "set as wallpaper" and "share". For a wallpaper,
 * the asset is either streamed straight to WallpaperManager or copied into a public pictures
 * folder, registered in MediaStore and handed to a "set as" chooser; this runs only once
 * WRITE_EXTERNAL_STORAGE is granted. pendingItemId carries the chosen position across the
 * asynchronous permission callback. wallpaperSetPending links the direct wallpaper path to the
 * WALLPAPER_CHANGED receiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that also serves as the click listener passed to its own PhotoGridAdapter, so thumbnail
 * taps come back to onPhotoClick.
 */
public class Gallery129866 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it; nothing shown here changes it, so
     * the share action is always offered.
     */
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads; it gates the context-menu entry, the permission request and
     * setWallpaper itself.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();

    int galleryId = -1;
    PhotoGridAdapter adapter;

    int permissionRequestCode;
    /**
     * Adapter position chosen from the context menu, kept so setWallpaper can use it after the
     * permission dialog returns.
     */
    private int pendingItemId;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129866_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    private int lastIndex = -1;
    /**
     * True only while a wallpaper is being written directly through WallpaperManager; the chooser
     * path leaves it false, so only direct sets produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    private Uri copyAssetToPictures(int p, boolean isWallpaper) {
        Uri targetUri = null;
        File dstFile = null;
        String photoAssetPath = getPhotoPath(p);
        // getPhotoPath returns the "" literal for an empty array entry, and then nothing is copied
        // and null is returned.
        if (photoAssetPath != "") {
            Uri uri = Uri.parse(photoAssetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension is taken from the last dot, so "beach.jpg" gives ".jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));

                /* Wallpaper copies are named "wallpaper"; other copies keep the asset's file name */
                String fileNamePrefix;
                if (isWallpaper) {
                    fileNamePrefix = "wallpaper";
                    if (fileName == null || "".equals(fileName)) {
                        fileName = fileNamePrefix;
                        ext = ".jpg";
                    } else {
                        // Example: "beach.jpg" becomes base name "wallpaper" with ext ".jpg", so
                        // the target is wallpaper.jpg, or wallpaper1.jpg if that already exists.
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = fileNamePrefix;
                    }
                } else {
                    fileNamePrefix = "image";
                    if (fileName == null || "".equals(fileName)) {
                        fileName = fileNamePrefix;
                        ext = ".jpg";
                    }
                }
                File picturesDirectory;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // build the same Pictures path by hand under the storage root, and both end in the
                // same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri");

                }
                // Creates the folder and any missing parent folders when it is absent; the result
                // of mkdirs is not checked.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String targetPath = picturesDirectory.getAbsolutePath();
                if (targetPath != null) {
                    // Gets a name that is not taken yet, so earlier copies are never overwritten.
                    targetPath = uniqueFilePath(targetPath, fileName, ext);
                }
                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if (targetUri != null) {
                        dstFile = new File(targetUri.getPath());
                    }
                }

                if (dstFile != null) {
                    try {
                        // AssetManager.openFd only opens assets stored uncompressed and throws an
                        // IOException otherwise. The exception is logged, the partial file is
                        // deleted and the URI is still returned.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), dstFile);
                        // Asks the media scanner to index the new file so other apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstFile.delete();
                        // The same failure message is shown whether or not the copy was meant for
                        // a wallpaper.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return targetUri;
    }

    /**
     * Appends 1, 2, 3... to the base name until no file exists. Example: with wallpaper.jpg and
     * wallpaper1.jpg present, the result is wallpaper2.jpg.
     */
    private static String uniqueFilePath(String parentDir, String fileName, String fileExt) {
        String file = fileName + fileExt;
        File f = new File(parentDir, file);
        int index = 0;
        while (f.exists()) {
            index++;
            file = fileName + index + fileExt;
            f = new File(parentDir, file);
        }
        return "file://" + parentDir + File.separator + file;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks; any IOException is printed and rethrown so
     * the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dstFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dstFile));
            int count;
            // read returns -1 at the end of the stream, and only count bytes are written because
            // the last chunk is usually shorter than the buffer.
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown so copyAssetToPictures reaches its catch block and removes the incomplete
            // copy.
            throw ex;
        } finally {
            // Closing the buffered output flushes its last bytes to disk; an error while closing
            // is rethrown like a copy error.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder; p must be a valid index
     * into the photo_files array, and an empty entry gives "".
     */
    private String getPhotoPath(int p) {
        String photoPath = "";
        Resources r = getResources();
        String[] photos = r.getStringArray(R.array.Gallery129866_photo_files);
        if (!"".equals(photos[p])) {
            photoPath = "Gallery129866/gallery_750232_626560_129866/" + photos[p];
        }
        return photoPath;
    }

    /**
     * When the build is older than Gingerbread and WallpaperHelper does not ask for the chooser,
     * the asset is streamed directly. Otherwise it is published through MediaStore and offered to
     * a "set as" chooser, with fallbacks if no app handles it.
     */
    private void setWallpaper(int p) {
        /* Check that wallpaper setting is allowed for this app */
        if (wallpaperEnabled) {
            /* On Android 2.2 or earlier, unless WallpaperHelper asks for the set as chooser,
             * just set the wallpaper and be done with it.
             */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.useChooser()
            ) {
                String photoAssetPath = getPhotoPath(p);
                if (photoAssetPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that setStream
                        // causes finds it true and shows the success toast.
                        wallpaperSetPending = true;
                        /* Read the asset content as a stream */
                        try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                            /* .. and write it to wallpaper storage */
                            WallpaperManager wm = WallpaperManager.getInstance(Gallery129866.this);
                            wm.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ee) {
                        // Cleared on failure so a later, unrelated wallpaper change does not
                        // produce a success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so the chooser path below does not also run after a direct set.
                return;
            }

            /* Check again to be safe */
            if (wallpaperEnabled) {
                String photoAssetPath = getPhotoPath(p);
                if (photoAssetPath != "") {
                    // wallpaperEnabled is true at this point, so the copy is named as a wallpaper
                    // file.
                    Uri u = copyAssetToPictures(p, wallpaperEnabled);

                    File f = new File(u.getPath());

                    final String absPath = f.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so the same file is not inserted twice.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absPath}, null);

                    Uri targetUri = null;
                    if (c != null && c.moveToFirst()) {
                        /* File was found in MediaStore, just create a link to it for attaching */
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        // A found row becomes a content URI such as .../images/media/42 built from
                        // its _ID.
                        targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else {
                        // A new row is inserted only when the copy really exists on disk; if it
                        // does not, targetUri stays null and nothing is launched.
                        if (f.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);
                            targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // Closed after both branches because the cursor is used only for the lookup.
                    if (c != null) {
                        c.close();
                    }

                    /* If the file was successfully obtained and published, continue with setting the wallpaper */
                    if (targetUri != null) {
                        // ATTACH_DATA with an image MIME type lets the user pick an app to use the
                        // image, such as a wallpaper setter; the URI grants let that app open the
                        // content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(targetUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no app handles ATTACH_DATA, WallpaperHelper's fallback runs when
                            // it has one; otherwise the asset is streamed straight to
                            // WallpaperManager, as on old builds.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                /* Fall back to setting the wallpaper directly */
                                try {
                                    if (photoAssetPath != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            /* Read the asset content as a stream */
                                            try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                                                /* .. and write it to wallpaper storage */
                                                WallpaperManager wm = WallpaperManager.getInstance(Gallery129866.this);
                                                wm.setStream(is);
                                            }
                                            getActivityTitleForAnalytics();

                                        } catch (IOException ee) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException en) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; registration and removal follow the
        // activity's lifecycle.
        super.onDestroy();

        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen is reachable is decided by the shared checker using the
        // "material" theme key.
        return parentThemeChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Supplies the class names of possible parent activities from a string-array resource.
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mainMenu) {
        return super.onCreateOptionsMenu(mainMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selItem) {
        return super.onOptionsItemSelected(selItem);

    }

    @Override
    public boolean onContextItemSelected(MenuItem selItem) {
        // The view holder adds each menu item with the adapter position as its item id and the
        // action as its group id: 1 is wallpaper and 3 is share.
        int pos = selItem.getItemId();
        if (pos != RecyclerView.NO_POSITION) {
            switch (selItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Stored in a field so the rationale dialog's retry, which runs later,
                        // requests with the same code that onRequestPermissionsResult expects.
                        permissionRequestCode = 2;
                        pendingItemId = pos;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog is shown only when the platform says an
                            // explanation is due, usually after an earlier denial.
                            if (ActivityCompat
                                    .shouldShowRequestPermissionRationale(this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests again; cancel just
                                        // closes the dialog, and the wallpaper is not set.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                /* Re-try the request operation */
                                                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                ActivityCompat.requestPermissions(Gallery129866.this, perms, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).create().show();
                            } else {
                                // First request, or the user chose not to be asked again; the
                                // literal 2 matches the case in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set at once.
                            setWallpaper(pendingItemId);

                        }
                    }
                    return true;
                // The view holder never adds group 2 items; the event is still reported as
                // handled.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent share = null;
                        if (shareEnabled) {
                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            String photoAssetPath = getPhotoPath(pos);
                            // A position with no photo builds no intent, so nothing is launched.
                            if (photoAssetPath != "") {
                                // The stream is a content URI on the app's asset provider followed
                                // by the asset path, so the receiving app reads it without a copy
                                // on disk.
                                share.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev626560.app750232.provider.FileAssetProvider/" + photoAssetPath));
                                share = Intent.createChooser(share, getString(R.string.share_using));
                            } else {
                                share = null;
                            }
                        }
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    return true;
            }
        }
        // Items without a position and unknown groups go to the base class.
        return super.onContextItemSelected(selItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy; the receiver reacts only while
        // wallpaperSetPending is true.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        // -1 marks a gallery id not yet fetched, so AppConfig is queried once per instance.
        if (galleryId == -1) {
            galleryId = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Gallery129866_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, then fits whole columns. Example 1000x1500:
            // min(333,500)=333, 1000/333=3 with remainder, so 4 columns and
            // thumbnailSize=1000/4=250. For 1080x1920 it is exactly 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple, so the
            // thumbnails shrink to fill the full width.
            if ((double) display.getWidth() / thumbnailSize > columnCount) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode is 1 in this class, so the grid manager is used; any other value falls
            // back to a vertical list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            /* Construct and set up the adapter for loading the photos */
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);
            // Spacing is added only in grid mode, with 4.0F as the spacing value.
            if (layoutMode == 1) {
                /* Use extra margin between items in the grid layout mode */
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            /* Set the adapter to the RecyclerView to bind them. */
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into the content ad container; onDelayedAdLoad repeats this when the
        // base class triggers a later load.
        AdBanner.load(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    protected RecyclerView recyclerView;
    private int thumbnailSize = 0;

    protected RecyclerView.LayoutManager layoutManager;

    private int columnCount = 0;
    private int layoutMode = 1; /* 0 = list, 1 = grid */

    /**
     * Handles only request code 2; an empty grantResults (an interrupted request) or a denial
     * leaves the wallpaper unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Opens the detail activity at the tapped position through ActivityNavigator. The class is
     * looked up by name, and if it is not found the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class clz = Class.forName("com.mivorio.dev626560.app750232.Gallery129866_Content");

            Intent i = new Intent(this, clz);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the starting photo from the "index_position" extra.
            i.putExtra("index_position", position);
            ActivityNavigator.start(this, i);
        } catch (ClassNotFoundException cne) {
        }
    }

    /**
     * Adapter for photos
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        private PhotoClickListener itemClickListener;
        /**
         * Thumbnails come from a different string array than getPhotoPath, but both are indexed by
         * the same adapter position.
         */
        int photoArrayResId = R.array.Gallery129866_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbSize;
        /**
         * Shared cache taken from BitmapCache.getInstance; the adapter only reads it.
         */
        private BitmapCache bitmapCache = null;

        public PhotoGridAdapter(Context context, int thumbnailSize, PhotoClickListener itemListener) {
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbSize = thumbnailSize;
            // A null listener leaves the field null, and the view holders then ignore taps.
            if (itemListener != null) {
                itemClickListener = itemListener;
            }

        }

        @Override
		public final int getItemCount() {
            // One item per entry of the index array, including empty entries.
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v, thumbSize, itemClickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            // The tag records which path the view is waiting for. On a cache hit the drawable is
            // set now and the tag cleared; otherwise the view is left to the callback built with
            // the same view and path.
            if (vh != null && vh.thumbnail != null) {
                String imagePath = "Gallery129866/gallery_750232_626560_129866/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, imagePath);
                vh.thumbnail.setTag(imagePath);
                /* Check if the image is already in the memory cache */
                BitmapDrawable cachedDrawable = this.bitmapCache.getDrawable(imagePath, callback);
                if (cachedDrawable != null) {
                    /* The thumbnail was found in memory cache, set it to the view */
                    vh.thumbnail.setImageDrawable(cachedDrawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Holds one grid cell, sends taps to the listener and builds the long-press menu; it reads
         * the activity's static flags.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int thumbSize, PhotoClickListener itemClickListener) {
                super(v);
                clickListener = itemClickListener;
                v.setOnClickListener(this);
                // With both actions disabled, no context menu is attached and a long-press does
                // nothing special.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is a square of the size computed in onCreate, so the columns
                    // fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
			public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or rebound; it is passed on unchanged.
                    final int p = getAdapterPosition();
                    clickListener.onPhotoClick(p);
                }
            }

            @Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id and the action as its group, which
                // onContextItemSelected decodes.
                int p = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, p, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, p, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperSetPending field directly.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            // Ignores wallpaper changes that this activity did not start with a direct set, and
            // toasts at most once per set.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
