/*
 * Shows a grid of photo thumbnails, taken from one asset folder and listed in string-array
 * resources, and lets the user open a photo, set it as wallpaper or share it. onCreate sizes
 * square thumbnails from the display and hands them to GridAdapter. Its ThumbnailHolder reports
 * taps through onPhotoClick and builds a context menu whose group id picks the action and whose
 * item id carries the adapter position, both read back in onContextItemSelected. For a wallpaper,
 * write-storage permission is obtained first, with the position kept in selectedPosition across
 * the asynchronous permission result, before setWallpaper runs. The wallpaperSetting flag, raised
 * before a direct set, makes WallpaperReceiver toast once on the next wallpaper-change broadcast;
 * the receiver lives from onCreate to onDestroy.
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

public class Gallery129863 extends MivorioActivity implements PhotoClickListener {

	/**
	 * Static because the static nested ThumbnailHolder reads it to decide whether to attach a
	 * context menu.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Evaluated once when the class loads; it gates the menu entry, the context-menu handler and
	 * setWallpaper.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

	private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();

	protected RecyclerView recyclerView;

	GridAdapter adapter;

	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Request code that the rationale dialog passes to requestPermissions; it is set to 2 so the
	 * result lands in case 2 of onRequestPermissionsResult.
	 */
	int pendingPermissionRequest;

	int galleryId = -1;

	private int pendingIndex = -1;

	/**
	 * True from just before a direct setStream until WallpaperReceiver sees the change broadcast
	 * or the set fails.
	 */
	private boolean wallpaperSetting = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Side of each square thumbnail in pixels, computed in onCreate so that columnCount tiles span
	 * the display width.
	 */
	private int thumbnailSize = 0;

	private int columnCount = 0;

	/**
	 * Never reassigned here, so onCreate always builds a grid layout with spacing.
	 */
	private int layoutMode = 1;

	/**
	 * Adapter position chosen from the context menu, kept so setWallpaper can run after a later
	 * permission grant.
	 */
	private int selectedPosition;

	/**
	 * Copies the photo asset into a public pictures subfolder under a free name and returns its
	 * file URI, or null when the index has no file name. With saveNewFile true the base name
	 * becomes "wallpaper" and the asset's extension is kept, so "sea.png" is saved as
	 * wallpaper.png, or wallpaper1.png if that exists; with false the asset's own name is kept.
	 */
	private Uri buildWallpaperUri(final int index, final boolean saveNewFile) {
		final String photoAssetPath = getPhotoPath(index);
		if (photoAssetPath != "") {
			final Uri assetUri = Uri.parse(photoAssetPath);
			if (assetUri != null) {
				final String fileName = assetUri.getLastPathSegment();

				String baseName = fileName;
				// Extension from the last dot, so "a.b.jpg" gives ".jpg".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if (saveNewFile) {
					if ((fileName != null) && (!"".equals(fileName))) {
						baseName = "wallpaper";
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
					} else {
						baseName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if ((fileName == null) || ("".equals(fileName))) {
						baseName = "image";
						fileExtension = ".jpg";
					}
				}

				File wallpaperFolder = null;

				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the same pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					wallpaperFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
				} else {
					wallpaperFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri");
				}

				// Creates the folder and any missing parents on first use.
				if (!wallpaperFolder.exists()) {
					wallpaperFolder.mkdirs();
				}

				String wallpaperUri = wallpaperFolder.getAbsolutePath();
				if (wallpaperUri != null) {
					wallpaperUri = uniqueFileName(wallpaperUri, baseName, fileExtension);
				}

				if (wallpaperUri != null) {
					final Uri fileUri = Uri.parse(wallpaperUri);
					if (fileUri != null) {
						final File file = new File(fileUri.getPath());

						try {
							// The media-scan broadcast asks the system to index the new file so
							// gallery apps and MediaStore can see it.
							copyAsset(getResources().getAssets().openFd(photoAssetPath), file);
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
						} catch (IOException ioe) {
							ioe.printStackTrace();
							file.delete();
							Toast.makeText(Gallery129863.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
						// The URI is returned even when the copy failed. Its partial file is
						// deleted, and setWallpaper adds a MediaStore row only when the file exists.
						return fileUri;
					}
				}
			}
		}
		return null;
	}

	private static String uniqueFileName(final String folder, final String name, final String extension) {
		String filename = name + extension;
		File f = new File(folder, filename);
		int i = 0;
		while (f.exists()) {
			i++;
			filename = name + i + extension;
			f = new File(folder, filename);
		}
		return "file://" + folder + File.separator + filename;
	}

	/**
	 * Copies the asset in 8 KB chunks through buffered streams. Both streams are closed in
	 * finally, and closing the output flushes its buffer to disk. Any IOException is logged and
	 * rethrown so buildWallpaperUri can delete the partial file.
	 */
	private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			final byte[] buf = new byte[8192];

			is = new BufferedInputStream(assetFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));

			int c;
			while ((c = is.read(buf)) != -1) {
				os.write(buf, 0, c);
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
			throw ioex;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ioex2) {
				ioex2.printStackTrace();
				throw ioex2;
			}
		}
	}

	/**
	 * Reads the full-size list photo_files, not the photo_index_files list the adapter shows, and
	 * returns an asset-relative path, or "" for an empty entry. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(final int index) {
		final String[] photos = getResources().getStringArray(R.array.Gallery129863_photo_files);
		if (!"".equals(photos[index])) {
			return "Gallery129863/gallery_750232_626560_129863/" + photos[index];
		} else {
			return "";
		}
	}

	/**
	 * Takes one of two routes. Below Gingerbread, and when WallpaperHelper.useChooser() is false,
	 * the asset is streamed straight into WallpaperManager. Otherwise the asset is saved as a
	 * file, matched to or inserted as a MediaStore row, and offered to other apps through an
	 * ACTION_ATTACH_DATA chooser, with a direct stream as the last resort.
	 */
	private void setWallpaper(final int index) {
		if (wallpaperEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
			// Set the wallpaper directly from the asset stream
			final String photoAssetPath = getPhotoPath(index);
			if (photoAssetPath != "") {
				try {
					// Raised before setStream so that the change broadcast finds it set and
					// WallpaperReceiver shows the success toast.
					wallpaperSetting = true;
					try (final InputStream is = getResources().getAssets().open(photoAssetPath)) {
						WallpaperManager.getInstance(Gallery129863.this).setStream(is);
					}
					getActivityTitleForAnalytics();
				} catch (final IOException ioe) {
					wallpaperSetting = false;
					Toast.makeText(Gallery129863.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		} else if (wallpaperEnabled) {
			// Save to file and set wallpaper via the system "Set as" dialog
			final String photoAssetPath = getPhotoPath(index);
			if (photoAssetPath != "") {
				final Uri fileUri = buildWallpaperUri(index, wallpaperEnabled);
				final File file = new File(fileUri.getPath());
				final String absolutePath = file.getAbsolutePath();
				final String[] projection = new String[] {
					MediaStore.Images.ImageColumns._ID
				};
				// Looks for an existing MediaStore row whose DATA column equals the saved file's
				// path; the scan broadcast sent during the copy may already have created one.
				final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
					absolutePath
				}, null);

				Uri intentUri = null;
				if (cursor != null && cursor.moveToFirst()) {
					final int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					final int id = cursor.getInt(idColumn);
					// Builds the row's content URI by appending its id, for example id 42 gives
					// the images media URI plus "/42".
					intentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (file.exists()) {
					final ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
					intentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) {
					cursor.close();
				}

				if (intentUri != null) {
					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(intentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let whichever app the user picks open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					final Intent picker = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					picker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(picker);
					} catch (ActivityNotFoundException anfe) {
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.runFallback(this);
						} else {
							try {
								// Fallback: set the wallpaper directly from the asset stream
								if (photoAssetPath != "") {
									try {
										wallpaperSetting = true;
										try (final InputStream is = getResources().getAssets().open(photoAssetPath)) {
											WallpaperManager.getInstance(Gallery129863.this).setStream(is);
										}
										getActivityTitleForAnalytics();
									} catch (final IOException ioe) {
										wallpaperSetting = false;
										Toast.makeText(Gallery129863.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								// Bail quietly
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(final int index) {
		try {
			final Class contentActivity = Class.forName("com.mivorio.dev626560.app750232.Gallery129863_Content");
			final Intent contentIntent = new Intent(Gallery129863.this, contentActivity);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", index);
			ActivityNavigator.start(Gallery129863.this, contentIntent);
		} catch (final ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return (getString(R.string.Gallery129863_activity_title));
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
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static checker, passing the theme name "material".
		return (parentThemeChecker.isParentReachable(this, "material"));
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id holds the adapter position and the group id the action (1 wallpaper, 3 share),
	 * matching how ThumbnailHolder builds the menu. NO_POSITION (-1) and unknown groups go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();

		if (menuItemId != RecyclerView.NO_POSITION) {

			switch (item.getGroupId()) {

				case 1: // Set as wallpaper

					if (wallpaperEnabled) {
						pendingPermissionRequest = 2;
						selectedPosition = menuItemId;
						// Ask for storage permission before saving the wallpaper file
						if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Explain why the permission is needed
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery129863.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														pendingPermissionRequest);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												// NOOP
												break;
										}
									}
								};

								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogClickListener)
										.setNegativeButton(android.R.string.cancel, dialogClickListener)
										.create()
										.show();
								return true;
							} else {
								ActivityCompat.requestPermissions(this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
								return true;
							}
						}
						setWallpaper(selectedPosition);
					}

					break;

				// Group 2 is consumed without action.
				case 2:
					break;

				case 3: // Share

					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						// The shared stream is a content URI under the FileAssetProvider authority
						// with the asset path appended; the MIME type stays image/jpeg for every
						// file.
						final String photoAssetPath = getPhotoPath(menuItemId);
						if (photoAssetPath != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://com.mivorio.dev626560.app750232.provider.FileAssetProvider/" + photoAssetPath));
							shareIntent = Intent.createChooser(shareIntent,
									getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// -1 means not yet set, so the gallery id is read only once.
		if (galleryId == -1) {
			galleryId = AppConfig.getGalleryId(this);
		}

		setToolbarTitle(R.string.Gallery129863_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {

			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			// Starts from a third of the shorter screen side, then rounds the column count up so
			// tiles shrink to fill the width. A 1080×1920 display gives min(360, 640)=360, then 3
			// columns and 360 px tiles. A 1920×1080 display gives 360, then 1920/360=5, and 5<5.33
			// raises it to 6 columns of 320 px.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount += 1;
			}
			thumbnailSize = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// choose the layout manager by layout mode (0 = list, 1 = grid)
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

			// specify an adapter
			adapter = new GridAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing of 4.0F is added only for the grid layout.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		final LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
		// The banner is loaded here and again from onDelayedAdLoad.
		AdBanner.load(this, bannerLayout);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, bannerLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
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

	/**
	 * Only request code 2 is handled here. An empty grantResults array, as on a cancelled request,
	 * or a denial leaves the wallpaper unset.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {

			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode,
						permissions,
						grantResults);
		}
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one thumbnail per entry of photo_index_files. It is a static nested class, so it holds
	 * the activity only through the listener and context it is given.
	 */
	public final static class GridAdapter extends RecyclerView.Adapter {

		private BitmapCache imageCache = null;

		private final LayoutInflater inflater;

		Resources resources;

		String[] photoFiles;

		int photoArrayRes = R.array.Gallery129863_photo_index_files;

		private PhotoClickListener clickListener;

		private int thumbnailSize;

		public GridAdapter(final Context context, final int thumbnailSize, final PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = BitmapCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayRes);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
				final int position) {
			final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// The view is tagged with the asset path before BitmapCache is asked; when a
				// drawable comes back at once, it is shown and the tag is cleared.
				final String assetUrl = "Gallery129863/gallery_750232_626560_129863/" + photoFiles[position];
				final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetUrl);
				thumbnailHolder.thumbnail.setTag(assetUrl);
				final BitmapDrawable image = imageCache.getDrawable(assetUrl, imageLoadCallback);
				if (image != null) {
					thumbnailHolder.thumbnail.setImageDrawable(image);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
				final int viewType) {
			final View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
		}

		/**
		 * Forces each thumbnail into a thumbnailSize square, forwards taps with the current
		 * adapter position, and builds the context menu only when wallpaper or share is enabled.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener clickListener;

			ImageView thumbnail = null;

			public ThumbnailHolder(final View view, final int thumbnailSize, final PhotoClickListener clickListener) {
				super(view);
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(final View v) {
				if (clickListener != null) {
					// Can be NO_POSITION (-1) if the item is no longer bound, and that value is
					// passed on unchanged.
					final int position = getAdapterPosition();
					this.clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu,
					final View v,
					final ContextMenu.ContextMenuInfo menuInfo) {

				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The item id is the adapter position and the group id is the action;
					// onContextItemSelected decodes both.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * A non-static inner class so it can read and clear the activity's wallpaperSetting. Clearing
	 * the flag after one toast keeps later wallpaper changes made elsewhere silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context receiveContext, final Intent intent) {
			if (wallpaperSetting) {
				Toast.makeText(receiveContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetting = false;
			}
		}
	}
}
