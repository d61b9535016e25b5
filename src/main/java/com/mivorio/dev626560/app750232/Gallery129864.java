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
 * Shows the photos of this gallery as a grid.
 */
@SuppressWarnings({ "UnusedDeclaration", "UnnecessaryLocalVariable" })
public class Gallery129864
extends MivorioActivity
implements PhotoClickListener {

	int galleryId = -1;
	
	/**
	 * Determines whether the "share" action is offered for the photos.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Determines whether the "set as wallpaper" action is offered for the photos.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

	private int cachedIndex = -1;

	private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoGridAdapter adapter;

	private int thumbnailSize = 0;
	private int columnCount = 0;
	// 1 selects the grid. 0 or any other value gives a single-column list, and the spacing
	// decoration is added only in grid mode.
	private int layoutMode = 1;

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Overide this to indicate whether the parent screen is reachable in the current
	 * app configuration.
	 * @return A value indicating whether the parent screen is reachable.
	 */
	@Override
	protected boolean isParentReachable() {
		return parentThemeChecker.isParentReachable(this, "material");
	}

	/**
	 * Override this to provide a string array holding the class path of this activity and
	 * its parent activities, beginning with the outermost parent.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Override this to indicate whether this activity shows details extracted from
	 * the application index.
	 * @return A value indicating whether this activity shows more detailed
	 * information as a further drill-down of some more general content.
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}


	/**
	 * Copies a photo out into the public share area so other applications can use it.
	 * @param position The position to copy.
	 * @return A URI for the shared resource.
	 */
	private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
		String filePath = getPhotoAssetPath(position);
		File outputFile = null;
		String outputFilename;
		Uri outputUri = null;

		if (filePath != "") {
			// Copy the photo to the pictures area (if possible)
			Uri fileUri = Uri.parse(filePath);
			if (fileUri != null) {
				String filename = fileUri.getLastPathSegment();
				String baseFilename = "image";
				String extension = ".jpg";

				// Parse out the filename for use in the new location
				if (forWallpaper) {
					baseFilename = "wallpaper";
					if (filename != null && !"".equals(filename)) {
						// The extension keeps its dot, so "photo.png" gives ".png".
						extension = filename.substring(filename.lastIndexOf("."));
					}
				} else {
					if (filename != null && !"".equals(filename)) {
						baseFilename = filename;
						extension = baseFilename.substring(baseFilename.lastIndexOf("."));
					}
				}

				// Determine the location on the external storage where we will put the picture.
				File pictureFileDir;
				// From Froyo on, uses the public Pictures directory. Earlier versions build the
				// same Pictures subfolder under the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictureFileDir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Kabe Resimleri");
				} else {
					pictureFileDir = new File(Environment.getExternalStorageDirectory() + File.separator +
							"Pictures" + File.separator + "Kabe Resimleri");
				}
				if (!pictureFileDir.exists()) {
					pictureFileDir.mkdirs();
				}

				outputFilename = pictureFileDir.getAbsolutePath();
				if (outputFilename != null) {
					outputFilename = findFreeFileUri(outputFilename, baseFilename, extension);
				}
				if (outputFilename != null) {
					outputUri = Uri.parse(outputFilename);
					if (outputUri != null) outputFile = new File(outputUri.getPath());
				}
			}
		}
		if (outputFile != null) {
			try {
				AssetFileDescriptor pictureFd = getResources().getAssets().openFd(filePath);
				copyAssetToFile(pictureFd, outputFile );
				// Asks the media scanner to index the new file so gallery apps and the MediaStore
				// lookup can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
			} catch (IOException ioe) {
				ioe.printStackTrace();
				outputFile.delete();
				Toast.makeText(Gallery129864.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		// This is null when the asset path is empty or no output file could be determined.
		return outputUri;
	}

	/**
	 * Finds an available output filename in a directory.
	 * @param directory The directory where the file should be found.
	 * @param baseFilename The first part of the filename.
	 * @param extension The extension to attach.
	 * @return A string containing the available filename.
	 */
	private static String findFreeFileUri(final String directory, final String baseFilename, final String extension) {
		String outputFilename = baseFilename + extension;
		File checkFile = new File(directory, outputFilename);
		int i = 0;
		// Appends 1, 2, ... to the base name until no file has that name. For example, if
		// "wallpaper.jpg" exists, the result is "wallpaper1.jpg", then "wallpaper2.jpg".
		while (checkFile.exists()) {
			i++;
			outputFilename = baseFilename + i + extension;
			checkFile = new File(directory, outputFilename);
		}
		return "file://" + directory + File.separator + outputFilename;
	}

	/**
	 * Copies data from an asset into a file.
	 * @param inputFile The file descriptor for the asset.
	 * @param outputFile The file to which the file should be copied.
	 * @throws IOException Thrown when an asset could not be opened for copying.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFile, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] scratch = new byte[8192];
			in = new BufferedInputStream(inputFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			int bytesRead;
			while ((bytesRead = in.read(scratch)) != -1) {
				out.write(scratch, 0, bytesRead);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Logs the error, then rethrows it so the caller's handler still sees the failure.
			throw ioe;
		} finally {
			try {
				if (in != null) in.close();
				// Closing the buffered output also flushes its last partial buffer to the file.
				if (out != null) out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Gets a string identifying the path to a particular photo.
	 */
	private String getPhotoAssetPath(int position) {
		String[] photoNames = getResources().getStringArray(R.array.Gallery129864_photo_files);
		// An empty entry in photo_files means the position has no photo, and callers check for the
		// empty string. A position outside the array throws.
		if (!"".equals(photoNames[position])) {
			return "Gallery129864/gallery_750232_626560_129864/" + photoNames[position];
		}
		return "";
	}

	private boolean wallpaperPending = false;

	/**
	 * Chooses a photo as the wallpaper.
	 */
	private void setPhotoAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// Sets the stream directly through WallpaperManager only below Gingerbread when the
			// helper reports no legacy fallback. Every other case copies the photo to public
			// storage and offers a chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				// Set the wallpaper
				String photoName = getPhotoAssetPath(position);
				if (photoName != "") {
					try {
						// Set before setStream so that the ACTION_WALLPAPER_CHANGED receiver shows
						// the success toast. It is reset on failure so a later unrelated change
						// shows nothing.
						wallpaperPending = true;
						try (InputStream wallpaperStream = getResources().getAssets().open(photoName)) {
							WallpaperManager wpm = WallpaperManager.getInstance(this);
							wpm.setStream(wallpaperStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException ioe) {
						wallpaperPending = false;
						Toast.makeText(Gallery129864.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {

				// When allowed, copy an image into public external storage where other packages can get to it
				if (wallpaperEnabled) {
					String photoName = getPhotoAssetPath(position);
					if (photoName != "") {
						// wallpaperEnabled is always true here, so the copy is named "wallpaper" plus
						// the source extension.
						Uri sharedUri = copyPhotoToPictures(position, wallpaperEnabled);

						// Look up the copy of the image to which we copied the content
						File dest = new File(sharedUri.getPath());
						String filePath = dest.getAbsolutePath();
						Uri mediaStoreUri;
						// Reuses the MediaStore row whose DATA column equals the copied file's
						// path. Otherwise it inserts a new row if the file exists. This way the
						// chooser receives a content URI rather than a file path.
						Cursor ch = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						if (ch != null && ch.moveToFirst()) {
							int id = ch.getInt(ch.getColumnIndex(MediaStore.Images.Media._ID));
							mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (dest.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							mediaStoreUri = null;
						}
						if (ch != null) {
							ch.close();
						}
						if (mediaStoreUri != null) {

							// Try to invoke an action to attach the data to the wallpaper
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(mediaStoreUri, "image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							// Lets whichever app the user picks open the media URI.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent setAsChooserIntent = Intent.createChooser(setAsIntent,
									getString(R.string.set_as_chooser_title));
							setAsChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							// Let the user pick the application that sets the image
							try {
								startActivity(setAsChooserIntent);
							} catch (ActivityNotFoundException anf) {

								// No application can take the image; let the wallpaper helper handle it when it can
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {

									// Fall back to set wallpaper
									try {
										if (photoName != "") {
											try {
												wallpaperPending = true;
												try (InputStream wallpaperStream = getResources().getAssets().open(photoName)) {
													WallpaperManager wpm = WallpaperManager.getInstance(this);
													wpm.setStream(wallpaperStream);
												}
												getActivityTitleForAnalytics();
											} catch (IOException ioe) {
												wallpaperPending = false;
												Toast.makeText(Gallery129864.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) { /* silent fail */ }
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a chooser intent for sharing a photo.
	 * @param position The position of the photo to share.
	 * @return The chooser intent, or null when the photo can't be shared.
	 */
	private Intent makeShareIntent(int position) {
		// Sharing is gated by shareEnabled, the same flag that adds the share menu item.
		if (!shareEnabled) {
			return null;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		String photoName = getPhotoAssetPath(position);
		if (photoName == "") {
			return null;
		}
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("content://com.mivorio.dev626560.app750232.provider.FileAssetProvider/" + photoName));
		return Intent.createChooser(shareIntent, getString(R.string.share_using));
	}

	/**
	 * The user has clicked on one of the photos.
	 * @param position The selected position.
	 */
	@Override
	public final void onPhotoClick(int position) {
		try {
			// Loaded by name, so a project without the details activity makes a click do nothing.
			Class<?> detailsActivityClass = Class.forName("com.mivorio.dev626560.app750232.Gallery129864_Content");
			Intent detailsIntent = new Intent(this, detailsActivityClass);
			// Brings an existing details screen to the top instead of stacking another one.
			detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailsIntent.putExtra("index_position", position);
			ActivityNavigator.start(this, detailsIntent);
		} catch (ClassNotFoundException cnfe) {
			// The project doesn't have a details activity, so there's nothing to open.
		}
	}

	/**
	 * The adapter for the photo grid.
	 */
	public final static class PhotoGridAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		int photoNamesResId = R.array.Gallery129864_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private BitmapCache imageLoader = null;
		private int thumbnailSize;

		private PhotoClickListener clickListener;

		/**
		 * Creates an adapter for the photo grid.
		 * @param ctx The current context for managing resources.
		 */
		@SuppressWarnings("deprecation")
		public PhotoGridAdapter(final Context ctx, int thumbnailSz, PhotoClickListener clickHandler) {
			inflater = LayoutInflater.from(ctx);
			imageLoader = BitmapCache.getInstance(ctx);
			resources = ctx.getResources();
			photoFiles = resources.getStringArray(photoNamesResId);
			thumbnailSize = thumbnailSz;
			clickListener = clickHandler;
		}

		/**
		 * Gets the number of entries in the photo index.
		 * @return A value indicating the count of photos.
		 */
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * Creates the widget that will hold the data to display one item.
		 * @param viewType The type of the view to create.
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			final View entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(entry, thumbnailSize, clickListener);
		}

		/**
		 * Fills in the data in one item within the grid.
		 * @param holder The place where the item data will be loaded.
		 * @param position The position of the data to load.
		 */
		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;

			if (viewHolder != null && viewHolder.thumbnail != null) {
				// This prefix must match the one in getPhotoAssetPath. The grid shows entries of
				// photo_index_files, but the context menu actions look up photo_files by the same
				// position, so the two arrays must line up entry for entry.
				String photoName = "Gallery129864/gallery_750232_626560_129864/" + photoFiles[position];
				ImageLoadCallback imageReady = new ImageLoadCallback(viewHolder.thumbnail, photoName);
				// The tag records which asset path this view is waiting for. It is cleared when
				// the cache returns a drawable at once, so no load stays recorded as pending.
				viewHolder.thumbnail.setTag(photoName);
				BitmapDrawable photoDrawable = imageLoader.getDrawable(photoName, imageReady);
				if (photoDrawable != null) {
					viewHolder.thumbnail.setImageDrawable(photoDrawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * View holder for the photo list.
		 */
		public final static class PhotoViewHolder
		extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener{

			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			/**
			 * Creates an instance with a container for a thumbnail image view.
			 * @param itemView The view to show the thumbnail.
			 */
			public PhotoViewHolder(final View itemView, int thumbnailSize, PhotoClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(
						new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View photoView) {
				if ( clickListener != null ) {
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// The item id carries the adapter position and the group id selects the action.
				// Group 1 is the wallpaper action and is gated by wallpaperEnabled. Group 3 is the
				// share action and is gated by shareEnabled. onContextItemSelected dispatches
				// on these same numbers.
				if (wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
                
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two must stay together.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
        
		// -1 means no gallery id was set before onCreate, so the configured one is used.
		if ( galleryId == -1 ) {
			galleryId = AppConfig.getGalleryId(this);
		}

		setToolbarTitle(R.string.Gallery129864_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

			// Picks a thumbnail no bigger than a third of the shorter display side, then adds a
			// column whenever the width doesn't divide evenly. The thumbnail is then recomputed so
			// the columns fill the width exactly. For example, 1000x1920 gives min(333, 640) = 333
			// and 1000 / 333 = 3. Since 3 < 3.003, there are 4 columns of 1000 / 4 = 250. A
			// 1080x1920 display gives 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// The double division exposes the remainder that the integer division dropped.
			if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch ( layoutMode ) {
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

			adapter = new PhotoGridAdapter(this, thumbnailSize, this);
			if ( layoutMode == 1 ) {
				// The spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		// Determine if we can set the ad banner visible
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

	/**
	 * Loads the ad banner when the ad load was delayed.
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The system destroyed this view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();        
		unregisterReceiver(wallpaperReceiver);
	}
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	int pendingRequestCode;
	private int pendingPosition;

	@Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is detached.
        // Such items go to the superclass instead of being used as an index.
        if ( id != RecyclerView.NO_POSITION ) {
            switch (item.getGroupId()) {
                case 1:
					if (wallpaperEnabled) {
						// The request code must equal the case in onRequestPermissionsResult and
						// the literal 2 used below. The position is stored because the permission
						// result arrives later, in a separate callback.
						pendingRequestCode = 2;
						pendingPosition = id;

						// If the storage permission has not been granted yet, ask the user for it
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Create a prompt to ask the user for permission
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int id) {
										switch (id) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery129864.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													pendingRequestCode);
												break;
										}
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, onClickListener)
									.setNegativeButton(android.R.string.cancel, onClickListener);
								AlertDialog resultDialog = builder.create();

								resultDialog.show();

								// Once the result is obtained, we'll get notified of the result in onRequestPermissionsResult
							} else {

								// Can ask for the permission - just show the dialog
								ActivityCompat.requestPermissions(
									this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
							}
						} else {

							// Already got it - go ahead now
							setPhotoAsWallpaper(pendingPosition);
						}
					}
                    return true;
                // Group 2 is consumed without any action.
                case 2:
                    return true;
				case 3:
                    if ( shareEnabled ) {
                        Intent shareIntent = makeShareIntent(id);
                        if ( shareIntent != null ) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change this activity started produces the success toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}

	// Created with the activity, so it already exists when onCreate registers it.
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:  {
				// If request is cancelled, result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAsWallpaper(pendingPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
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

	/**
	 * Gets the title for the activity. In this case it's not being cached, so make sure
	 * this is called only when necessary.
	 * @return The page title.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129864_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
}
