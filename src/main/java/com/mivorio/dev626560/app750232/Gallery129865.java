/*
 * Shows the photos bundled in the app's assets as a scrolling grid and lets the user open one,
 * share it, or set it as wallpaper from a long-press menu. onCreate sizes the columns from the
 * display and attaches GalleryAdapter, whose view holders report taps through onPhotoClick and
 * build the context menu whose group id picks the action in onContextItemSelected. Setting
 * wallpaper first asks for write-storage permission, and onRequestPermissionsResult resumes with
 * the position kept in selectedItemId. setAsWallpaper copies the asset to public storage, finds or
 * adds its MediaStore row and offers a chooser, or writes the wallpaper directly through
 * WallpaperManager; wallpaperPending links that direct write to the success toast shown by
 * WallpaperSetReceiver.
 */
package com.mivorio.dev626560.app750232;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery129865 extends MivorioActivity implements PhotoClickListener {
  /**
   * Holds -1 until onCreate resolves it from AppConfig.
   */
  int galleryId = -1;
  private int pendingIndex = -1;
  /**
   * Set true just before a direct WallpaperManager write and cleared on IOException, so
   * WallpaperSetReceiver shows its success toast only for a change that write caused.
   */
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  GalleryAdapter photoAdapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Computed in onCreate from the display size; the final column width is also passed to the
   * adapter as the square thumbnail size.
   */
  private int columnWidth = 0;
  private int columnCount = 0;
  /**
   * Picks the layout manager in onCreate: 0 is a list, 1 a grid with spacing decoration, and any
   * other value falls back to a list.
   */
  private int layoutType = 1;
  private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();

  /**
   * Static flags read by the view holders when they build listeners and menus; canSetWallpaper is
   * fixed once, when the class loads, from FeatureFlags.
   */
  private static boolean canShare = true;
  private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
  /**
   * Set to 2 before a permission request; onRequestPermissionsResult only resumes the wallpaper
   * action for code 2.
   */
  int permissionRequestCode;
  /**
   * Adapter position of the photo waiting on the permission result, since that result arrives in a
   * separate callback.
   */
  private int selectedItemId;

  private Uri copyImageToStorage(int imageIndex, boolean forWallpaper){
    String assetFileName = getPhotoPath(imageIndex);
    Uri storageFileNameUri = null;
    if(assetFileName != ""){
      Uri uri = Uri.parse(assetFileName);
      String fileName = null;
      File outputFile= null;
      File outputDirectory = null;
      String fileExtension = null;
      if(uri != null){
        fileName = uri.getLastPathSegment();
        // Takes the substring from the last dot onward, so "sea.jpg" gives ".jpg".
        fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // Wallpaper copies replace the name with "wallpaper" and keep the extension. Other copies
        // keep the asset's own name.
        if(forWallpaper){
          if(fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          }
          else{
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        }
        else{
          if(fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
          }
        }

        // Froyo and later ask the platform for the public Pictures directory; older builds
        // assemble the same path by hand, so both end in the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
        } else {
          outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri");
        }

        if (!outputDirectory.exists()) {
          // mkdirs also creates any missing parent folders.
          outputDirectory.mkdirs();
        }
        String outputPath = outputDirectory.getAbsolutePath();
        if(outputPath != null) {
          outputPath = uniqueFilePath(outputPath, fileName, fileExtension);
        }
        if(outputPath != null){
          storageFileNameUri = Uri.parse(outputPath);
        }

        if(storageFileNameUri != null){
          outputFile = new File(storageFileNameUri.getPath());
        }
        if(outputFile != null) {
          try {
            copyAssetToFile(getResources().getAssets().openFd(assetFileName), outputFile);
            // The scan broadcast lets gallery apps, and the MediaStore query in setAsWallpaper,
            // find the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, storageFileNameUri));
          } catch (IOException e) {
            e.printStackTrace();
            outputFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return storageFileNameUri;
  }

  private static String uniqueFilePath(String directory, String fileName, String fileExtension){
    String proposed = fileName + fileExtension;
    File file = new File(directory, proposed);
    int count = 0;

    while(file.exists()) {
      proposed = fileName + ++count + fileExtension;
      file = new File(directory, proposed);
    }
    return "file://" + directory + File.separator + proposed;
  }

  /**
   * Streams the asset into outputFile through an 8 KB buffer until read returns -1, then closes
   * the input before the output. Any IOException is printed and rethrown, so copyImageToStorage
   * can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileToCopy, File outputFile) throws IOException{
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(assetFileToCopy.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
      int read = 0;
      while((read = inputStream.read(buffer)) != -1){
        // Writes only the read count, so the last short chunk does not carry stale bytes from the
        // previous pass.
        outputStream.write(buffer, 0, read);
      }
    } catch(IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try{
        if(inputStream != null) {
          inputStream.close();
        }
        if(outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Looks up the full-size file name at index in the photo_files array and prefixes the asset
   * folder; an empty entry yields "". An index outside the array throws
   * ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(int index){
    String [] fileNames = getResources().getStringArray(R.array.Gallery129865_photo_files);
    String rc = "";
    if(!"".equals(fileNames[index])){
      rc = "Gallery129865/gallery_750232_626560_129865/" + fileNames[index];
    }
    return rc;
  }

  /**
   * On Gingerbread and later, or when WallpaperHelper asks for a chooser, copies the image to
   * storage and offers it through an ACTION_ATTACH_DATA chooser. If no activity can take it, the
   * helper's fallback runs, or else the asset is written directly. Older builds without the
   * chooser option write the asset directly through WallpaperManager.
   */
  private void setAsWallpaper(int index){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
      if(canSetWallpaper) {
        Intent intent = null;
          String assetFileName = getPhotoPath(index);
          if (assetFileName != "") {
            // canSetWallpaper is true inside this branch, so the copy is made with the wallpaper
            // name.
            Uri storageFileNameUri = copyImageToStorage(index, canSetWallpaper);
            File file = new File(storageFileNameUri.getPath());
            String filePath = file.getAbsolutePath();
            ContentResolver resolver = getContentResolver();
            // Matches the MediaStore row whose DATA column equals the copy's absolute path. If the
            // scanner has already indexed it, its id is reused; otherwise a row is inserted while
            // the file exists.
            Cursor cursor = resolver.
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                      MediaStore.Images.Media.DATA + "=? ",
                      new String[]{filePath}, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
              int imageID = cursor.getInt(
                  cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              // Builds the content Uri by appending the id, for example .../images/media/42 for id
              // 42.
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);
            }
            else if (file.exists()) {
              ContentValues value = new ContentValues();
              value.put(MediaStore.Images.Media.DATA, filePath);
              uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            }
            if (cursor != null) {
              cursor.close();
            }

            if (uri != null) {
              intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(uri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // The grant flags let the chosen app open the content Uri.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(intent);
              }
              catch (ActivityNotFoundException ex) {
                if(WallpaperHelper.hasFallback()) {
                  WallpaperHelper.runFallback(this);
                }
                else{
                  try {
                    if (assetFileName != "") {
                      InputStream assetFileStream = null;
                      try {
                        // Raised before the write so the wallpaper-changed broadcast that follows
                        // is reported as success.
                        wallpaperPending = true;
                        assetFileStream = getResources().getAssets().open(assetFileName);
                        try {
                          // Decodes straight from the asset stream, not from the storage copy; the
                          // stream is closed in finally even if setStream throws.
                          WallpaperManager.getInstance(this).setStream(assetFileStream);
                        } finally {
                          assetFileStream.close();
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException e1) {
                        // Cleared on failure so a later wallpaper change is not reported as this
                        // one's success.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  }
                  catch(NullPointerException e) {
                  }
                }
              }
            }
          }
      }
    } else {
      if(canSetWallpaper) {
        String assetFileName = getPhotoPath(index);
        if (assetFileName != "") {
          InputStream assetFileStream = null;
          try {
            wallpaperPending = true;
            assetFileStream = getResources().getAssets().open(assetFileName);
            try {
              WallpaperManager.getInstance(this).setStream(assetFileStream);
            } finally {
              assetFileStream.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Feeds the grid from the photo_index_files array, one item per entry, turning each name into an
   * asset path and loading it through the shared BitmapCache. Holders are sized to the square
   * thumbnailSize given by the activity and send taps back through the PhotoClickListener.
   */
  public static final class GalleryAdapter extends RecyclerView.Adapter {
    private BitmapCache bitmapCache = null;
    private final LayoutInflater inflater;
    Resources resources;
    int photoFilesArrayId = R.array.Gallery129865_photo_index_files;
    String[] photoFiles;
    private int thumbnailSize;
    private PhotoClickListener clickListener;

    public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      bitmapCache = BitmapCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
      ImageViewHolder viewHolder = (ImageViewHolder) holder;

      if (viewHolder != null) {
        if (viewHolder.thumbnail != null) {
          String assetFileName = "Gallery129865/gallery_750232_626560_129865/" + photoFiles[index];
          ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetFileName);
          // The tag marks the view as waiting for this asset path; it is cleared below when the
          // cache returns a drawable at once.
          viewHolder.thumbnail.setTag(assetFileName);

          // A null result leaves the image to be set later through the callback built above.
          BitmapDrawable bitmapDrawable = bitmapCache.getDrawable(assetFileName, callback);
          if (bitmapDrawable != null) {
            viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
            viewHolder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View photoIndexEntry = LayoutInflater.from(parent.getContext()).
            inflate(R.layout.index_grid_entry, parent, false);
      return new ImageViewHolder(photoIndexEntry, thumbnailSize, clickListener);
    }

    /**
     * Turns a tap into onPhotoClick with the holder's adapter position and builds the long-press
     * menu for whichever actions are enabled.
     */
    public static final class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoClickListener clickListener;

      public ImageViewHolder(View view, int size, PhotoClickListener listener) {
        super(view);
        clickListener = listener;
        view.setOnClickListener(this);
        // The context menu listener is attached only when at least one menu action is enabled.
        if(canSetWallpaper || canShare) {
          view.setOnCreateContextMenuListener(this);
        }
            thumbnail = view.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
                // Square layout params of size by size make each grid cell match the column width.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition can return NO_POSITION (-1) while the list is changing; the value
          // is passed on as is.
          int index = getAdapterPosition();
          clickListener.onPhotoClick(index);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int index = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(canSetWallpaper) {
          // The group id selects the action (1 wallpaper, 3 share) and the item id carries the
          // adapter position; onContextItemSelected reads both back.
          menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
        }
        if(canShare) {
          menu.add(3, index, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }


  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery129865_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
    public String[] getParentClassNamesArray() {
      return getResources().getStringArray(R.array.activity_000_classes);
      }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return parentThemeChecker.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
      int index = item.getItemId();

      // The item id is the adapter position from the holder; NO_POSITION is left to the
      // superclass.
      if (index != RecyclerView.NO_POSITION) {
        int type = item.getGroupId();
        Intent intent = null;

        switch (type) {
          case 2:
            /**We don't use this case.*/
            break;
          //Picture Saving with Permission Prompt
          case 1://wallpaper
            if (canSetWallpaper) {
              // Code and position are saved in fields because the permission result comes back
              // later in onRequestPermissionsResult.
              permissionRequestCode = 2;
              selectedItemId = index;
              int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
              if(writeStoragePermission != PackageManager.PERMISSION_GRANTED){
                // When the system says an explanation should be shown, a dialog asks first; OK
                // sends the request and Cancel does nothing.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                  String message = getString(R.string.file_save_permission_request);
                  DialogInterface.OnClickListener click = new DialogInterface.OnClickListener(){
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                      switch (which) {
                        case AlertDialog.BUTTON_NEGATIVE:
                          break;
                        case AlertDialog.BUTTON_POSITIVE:
                          ActivityCompat.requestPermissions(Gallery129865.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                          break;
                      }
                    }
                  };
                  AlertDialog.Builder builder = new AlertDialog.Builder(this);
                  builder.setMessage(message).setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).create().show();
                }
                else{
                  ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                }
                // Returns before setting the wallpaper; onRequestPermissionsResult continues once
                // permission is granted.
                return true;
              }
              // Permission is already granted, so the wallpaper is set at once.
              setAsWallpaper(selectedItemId);
            }
            break;
          case 3:
            if (canShare) {
              if (canShare) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetFileName = getPhotoPath(index);
                if (assetFileName != "") {
                  // Shares through a content Uri on the app's own asset provider with the asset
                  // path appended, so no copy to storage and no permission request is made here.
                  intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app750232.provider.FileAssetProvider/" + assetFileName));
                  intent = Intent.createChooser(intent, getString(R.string.share_using));
                }
                else{
                  intent = null;
                }
              }
              if (intent != null) {
                startActivity(intent);
                return true;
              }
            }
            break;
          default:
            return super.onContextItemSelected(item);
        }
        // Groups 1, 2 and 3 count as handled even when nothing was started.
        return true;
      }
      return super.onContextItemSelected(item);
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter wallpaperUpdateFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before anything else so a wallpaper change during this activity's life reaches
    // the receiver.
    registerReceiver(wallpaperReceiver, wallpaperUpdateFilter);

    // galleryId is resolved from AppConfig only while it still holds -1.
    if(galleryId == -1){
      galleryId = AppConfig.getGalleryId(this);
    }

    setToolbarTitle(R.string.Gallery129865_activity_title);

    recyclerView = findViewById(R.id.recycler);

    if(recyclerView != null){
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Starts from a third of the shorter side, then rounds the column count up. Example:
      // 1000x1800 gives min(333, 600) = 333, count 1000/333 = 3, 3 < 3.003 raises it to 4, and
      // width becomes 1000/4 = 250.
      columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / columnWidth;

      if(columnCount < (double)display.getWidth()/columnWidth){
        columnCount++;
      }

      // Recomputed so the columns split the display width evenly and are never wider than the
      // first estimate.
      columnWidth = display.getWidth() / columnCount;
      recyclerView.setHasFixedSize(true);

      // 0 = list, 1 = grid
      switch(layoutType){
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
      // The activity passes itself as the click listener and the final column width as the
      // thumbnail size.
      photoAdapter = new GalleryAdapter(this, columnWidth, this);
      if(layoutType == 1){
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(photoAdapter);
    }

    AdBanner.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Loads the banner again when the superclass reports a delayed ad load.
    AdBanner.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver registered in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only code 2 from the wallpaper request resumes setAsWallpaper; a denial does nothing, and
      // other codes go to the superclass.
      if(requestCode == 2){
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
          //we have a permission granted.
          setAsWallpaper(selectedItemId);
        }
      }
      else{
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public final void onPhotoClick(int index) {
    try {
      // The detail activity is looked up by name at run time; if it cannot be found the tap is
      // ignored.
      Class<?> contentActivityCls = Class.forName("com.mivorio.dev626560.app750232.Gallery129865_Content");
      Intent intent = new Intent(this, contentActivityCls);
      // CLEAR_TOP reuses an existing copy of the detail activity in the task, and index_position
      // tells it which photo to show.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      ActivityNavigator.start(this, intent);
    } catch (ClassNotFoundException e) {
    }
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
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Receives ACTION_WALLPAPER_CHANGED for any wallpaper change; the pending flag limits the
   * success toast to a change that follows a direct write here, and is cleared so it shows once.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if(wallpaperPending){
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
  }
