/*
 * Shows a swipeable pager of photos stored as app assets, each page with a title and caption, and
 * lets the user set the current photo as wallpaper or share it. Three parallel string arrays of
 * files, titles and captions feed PhotoPagerAdapter, which builds a PhotoViewerFragment per
 * position and keeps weak references to the live ones so caption visibility can be pushed to them.
 * One captionState flag is saved with the instance state, restored on creation, and applied to
 * each page as it scrolls into view or when the captions menu item toggles it. Setting a wallpaper
 * first checks storage permission, then copies the asset to a public pictures folder, registers it
 * with the media store and offers it through a chooser, with a direct WallpaperManager write as
 * fallback. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * for a wallpaper change that arrives while wallpaperPending is set.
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

public class Gallery129864_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Reacts only while wallpaperPending is set, which happens just before a direct
	 * WallpaperManager write; clearing the flag makes the success toast appear once per write, and
	 * changes arriving while it is clear show nothing.
	 */
	private final class WallpaperResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * One page exists per entry of the photo files array; the map from position to a weak fragment
	 * reference lets the activity reach fragments the pager still holds without keeping destroyed
	 * ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The entry stays in the map with its referent cleared, so later lookups get a
			// reference whose get() returns null, which the caption loop in onOptionsItemSelected
			// treats as no fragment.
			WeakReference<Fragment> fragRef = fragments.get(position);
			if (fragRef != null) {
				fragRef.clear();
			}
		}

		@Override
		public int getCount() {
			// Read from resources on every call, so the titles and captions arrays must be at
			// least as long as the files array, or getItem throws ArrayIndexOutOfBoundsException
			// for the last positions.
			return getResources().getStringArray(R.array.Gallery129864_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery129864_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery129864_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery129864_photo_captions);
				// The new fragment receives the current captionState, so a freshly created page
				// starts with captions shown or hidden as the user last chose, plus the shared
				// bitmap cache obtained in onCreate.
				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
					// The asset path is ASSETS_DIR, then GALLERY_DIR, then the file name,
					// for example Gallery129864/gallery_750232_626560_129864/x.jpg.
					return PhotoViewerFragment.newInstance(ASSETS_DIR + GALLERY_DIR + File.separator + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, bitmapCache);
				}
			}
			// Reached only when resources or one of the arrays is unavailable.
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for this position when there is
			// one, so setFragmentState can call this repeatedly to fetch a page without building a
			// second fragment.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				// The cast holds because getItem only ever produces PhotoViewerFragment instances.
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> fragRef = fragments.get(position);
				if (fragRef != null) {
					fragRef.clear();
				}
				// Keeps a single reference per position; the previous one is cleared first so it
				// no longer points at an old fragment.
				fragments.put(position, new WeakReference<>(photoFragment));
			}
			return fragment;
		}
	}

	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static ParentThemeChecker parentThemeChecker = new ParentThemeChecker();

	/**
	 * ASSETS_DIR already ends with a separator while GALLERY_DIR does not, so callers insert
	 * File.separator between GALLERY_DIR and the file name.
	 */
	private final static String ASSETS_DIR = "Gallery129864" + File.separator;
	private final static String GALLERY_DIR = "gallery_750232_626560_129864";

	int galleryId = -1;

	PhotoPagerAdapter adapter;

	PhotoViewPager viewPager;

	/**
	 * Decides whether the captions menu item exists at all; captionState below is the user's
	 * current show or hide choice and starts from this value.
	 */
	private boolean captionsEnabled = true;

	private boolean captionState = captionsEnabled;

	/**
	 * Copies the asset at this position into the subfolder of the public pictures directory and
	 * returns its file URI. The URI is returned even when the copy throws, with the partial file
	 * deleted, so callers must not assume the file exists.
	 */
	private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
		// getPhotoAssetPath yields an empty string for an out-of-range position or a blank array
		// entry, and no file is copied in that case.
		String assetFile = getPhotoAssetPath(position);
		if (assetFile != "") {
			Uri assetUri = Uri.parse(assetFile);
			if (assetUri != null) {
				Uri fileUri = null;
				String assetFilename = assetUri.getLastPathSegment();
				String baseFilename = "";
				String suffixFilename = ".jpg";

				suffixFilename = assetFilename.substring(assetFilename.lastIndexOf("."));
				
				// Wallpaper copies use the fixed base name "wallpaper" plus the asset's extension,
				// so an asset x.jpg becomes wallpaper.jpg, then wallpaper1.jpg on the next set,
				// through findFreeFileUri.
				if (forWallpaper) {
					baseFilename = "wallpaper";
					if (assetFilename != null && !"".equals(assetFilename)) {
						baseFilename = "wallpaper";
						suffixFilename = assetFilename.substring(assetFilename.lastIndexOf("."));
					} else {
						suffixFilename = ".jpg";
					}
				} else {
					baseFilename = "image";
					if (assetFilename != null && !"".equals(assetFilename)) {
						baseFilename = assetFilename;
					} else {
						suffixFilename = ".jpg";
					}
				}
				
				File picturesFolder;
				// The public Pictures directory API exists from API level 8; older versions build
				// the same Pictures path by hand under the external storage root, and both end in
				// the same named subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
				} else {
					picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri");
				}
				// Creates the subfolder and any missing parents on first use.
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs();
				}

				String fileUriStr = picturesFolder.getAbsolutePath();
				if (fileUriStr != null) {
					fileUriStr = findFreeFileUri(fileUriStr, baseFilename, suffixFilename);
				}
				if (fileUriStr != null) {
					Uri freeFileUri = Uri.parse(fileUriStr);
					if (freeFileUri != null) {
						fileUri = freeFileUri;
					}
				}
				if (fileUri != null) {
					File outputFile = new File(fileUri.getPath());
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws an IOException, which is handled below like any copy
						// failure.
						copyAssetToFile(getResources().getAssets().openFd(assetFile), outputFile);
						// Asks the media scanner to index the new file so gallery apps see it and
						// the MediaStore lookup in setPhotoAsWallpaper can find its row.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partial file; the toast is shown here, so callers do not
						// report the copy failure themselves.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return fileUri;
			}
		}
		return null;
	}

	private static String findFreeFileUri(String path, String filename, String suffix) {
		String fullFilename = filename + suffix;

		File file = new File(path, fullFilename);
		int n = 0;
		while (file.exists()) {
			n++;
			fullFilename = filename + n + suffix;
			file = new File(path, fullFilename);
		}

		return "file://" + path + File.separator + fullFilename;
	}

	/**
	 * Streams the asset in 8 KB chunks through buffered streams until read returns -1. Errors are
	 * logged and rethrown so copyPhotoToPictures can delete the partial file; closing in finally
	 * flushes the buffered output, and an exception while closing is rethrown as well.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			while ((read = in.read(buffer)) != -1) {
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
	 * Fixed from the feature flag when the activity is constructed; it gates the wallpaper menu
	 * item, the context menu entry and setPhotoAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

	/**
	 * Request code sent from the rationale dialog; onRequestPermissionsResult handles code 2.
	 */
	private int pendingRequestCode;

	/**
	 * Write permission is needed because the wallpaper path copies the asset to public storage.
	 * When it is already granted the wallpaper is set at once; otherwise the result arrives in
	 * onRequestPermissionsResult, which continues with the page current at that moment.
	 */
	private void setWallpaperWithPermission() {
		pendingRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// The permission is requested only if the user presses OK; Cancel leaves the
				// wallpaper unset with no further prompt.
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE: {
							// Request permission
							ActivityCompat.requestPermissions(Gallery129864_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
							break;
						}
						case DialogInterface.BUTTON_NEGATIVE:
							// no button
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();

			} else {
				// Request the permission
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			setPhotoAsWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		// The analytics title is the same string resource used for the toolbar title.
		return getString(R.string.Gallery129864_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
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

		// Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share, and 2
		// is consumed with no action.
		int position = viewPager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					setWallpaperWithPermission();
				}
				// Returns true even when the feature is disabled, so the item counts as handled
				// and the superclass is not called.
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareChooser = createShareChooser(position);
					if (shareChooser != null) {
						startActivity(shareChooser);
					}
				}
				return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery129864_activity_title);

		// A saved state restores the user's caption choice, defaulting to shown if the key is
		// missing; a fresh start uses captionsEnabled.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		// The singleton cache is handed to every fragment through getItem.
		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, so the receiver is registered once per
		// activity lifetime.
		registerReceiver(wallpaperReceiver, filter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);

		// Converts 16 dp to pixels; on a screen with density 2.0 this gives a 32 px gap between
		// pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(adapter);
		// The activity itself receives page events so it can push captionState to pages as they
		// appear.
		viewPager.setOnPageChangeListener(this);

		if (restoreIndex) {
			Bundle extras = getIntent().getExtras();
			// The index_position extra opens the pager at a chosen photo without animation; -1
			// means the extra is absent.
			int position = extras != null ? extras.getInt("index_position", -1) : -1;
			if (position != -1) {
				viewPager.setCurrentItem(position, false);
			}
		}
		// onDelayedAdLoad repeats this same load into the same layout.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// These group ids must stay in step with the switch in onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items from the menu resource are removed when their feature is disabled, while the share
		// item is added in code.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			{
				// Shown in the toolbar with its icon when there is room, otherwise in the overflow
				// menu.
				MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					if (shareItem != null) {
						shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						shareItem.setIcon(R.drawable.ic_share_black_24dp);
					}
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;

		case R.id.share: {
			Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		}

		case R.id.captions: {
			// The selected page changes with animation; every other page the adapter still
			// references changes at once. Pages created later pick up the new value through
			// getItem.
			captionState = !captionState;
			int selectedPosition = viewPager.getCurrentItem();
			setFragmentState(selectedPosition, captionState, true);

			for (int i = 0; i < adapter.getCount(); i++) {
				WeakReference<Fragment> fragRef = adapter.fragments.get(i);
				PhotoViewerFragment fragment = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
				if (i != selectedPosition) {
					if (fragment != null) {
						fragment.setCaptionVisible(captionState, false);
					}
				}
			}
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both the page leaving and the one entering at position + 1 get the current state, so a
		// half-visible neighbour already matches; setFragmentState ignores position + 1 past the
		// last page.
		setFragmentState(position, captionState, false);
		setFragmentState(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.currentTarget = null;
		setFragmentState(position, captionState, false);
	}

	/**
	 * The range check keeps instantiateItem from being asked for a position the adapter does not
	 * have; for a valid position it returns the existing fragment or builds one through getItem.
	 */
	private void setFragmentState(int position, boolean state, boolean withAnimation) {
		if ((position >= 0) && (position < adapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(state, withAnimation);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Uses the page current when the result arrives, which can differ from the page
				// when the request was made.
				setPhotoAsWallpaper(viewPager.getCurrentItem());
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key and default as onCreate, which already restored the value.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// The key must match the one read in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionState);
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
		// The layout must contain the pager and contentAdLayout ids that onCreate and
		// onDelayedAdLoad look up.
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps the two unpinned detail styles for their pinned counterparts, so UnpinnedNoImage
		// becomes PinnedNoImage; any other style passes through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentThemeChecker.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Class names are read from a string array resource on each call.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Fixed at true; it gates the share menu items and both share methods.
	 */
	private boolean shareEnabled = true;

	private boolean restoreIndex = true;

	/**
	 * Before API 9, when WallpaperHelper does not ask for a chooser, the asset stream goes
	 * straight to WallpaperManager. Otherwise the asset is copied to public storage, given a
	 * MediaStore content URI and offered in an ACTION_ATTACH_DATA chooser so another app applies
	 * it. Direct writes set wallpaperPending so the receiver can confirm success.
	 */
	private void setPhotoAsWallpaper(int position) {
		boolean usePreAPI9Method = false;
		if (!wallpaperEnabled) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
			usePreAPI9Method = true;
		}
		if (usePreAPI9Method) {

			String assetFile = getPhotoAssetPath(position);
			if (assetFile != "") {
				try {
					// Set before the write so the WALLPAPER_CHANGED broadcast finds it, and
					// cleared on failure so no toast follows.
					wallpaperPending = true;
					try (InputStream inStream = getResources().getAssets().open(assetFile)) {
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						wpm.setStream(inStream);
					}
					getActivityTitleForAnalytics();
				} catch (IOException e1) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				} 
			}
		} else {
			if (wallpaperEnabled) {
				boolean setAsWallpaper = false;

				String assetFile = getPhotoAssetPath(position);
				if (assetFile != "") {
					setAsWallpaper = true;
				}

				if (setAsWallpaper) {
					// wallpaperEnabled is true here, so the copy is named "wallpaper" plus the
					// asset's extension.
					Uri fileUri = copyPhotoToPictures(position, wallpaperEnabled);

					File file = new File(fileUri.getPath());
					String filePath = file.getAbsolutePath();

					Uri mediaStoreContentUri = null;
					// Looks up the media store row whose _data column holds the copy's absolute
					// path; when the scanner has not indexed it yet but the file exists, a row is
					// inserted directly so a content URI is available at once.
					Cursor idCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, "_data=? ", new String[] { filePath }, null);
					if ((idCursor != null) && idCursor.moveToFirst()) {
						int id = idCursor.getInt(idCursor.getColumnIndex(MediaStore.MediaColumns._ID));
						mediaStoreContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, filePath);
						mediaStoreContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (idCursor != null) {
						idCursor.close();
					}

					if (mediaStoreContentUri != null) {
						// ACTION_ATTACH_DATA with an image type lists the apps that can use the
						// picture; the grant flags let the chosen app open the content URI.
						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(mediaStoreContentUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");
						wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
						// Needed to start the chooser as a new task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// Reached when no activity can handle the chooser; WallpaperHelper's
							// fallback takes precedence over a direct write.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.runFallback(this);
							} else {
								// no chooser available: set the wallpaper directly
								try {
									if (assetFile != "") {
										try {
											wallpaperPending = true;
											try (InputStream inStream = getResources().getAssets().open(assetFile)) {
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												wpm.setStream(inStream);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e1) {
									// ignored
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Set just before a direct wallpaper write and read by WallpaperResultReceiver.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	/**
	 * Assigned in onCreate before the adapter can ask for fragments.
	 */
	private BitmapCache bitmapCache = null;

	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			// Returns null when the share feature is off or the asset copy fails, and callers then
			// start nothing.
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	private String getPhotoAssetPath(int position) {
		// Empty for a negative, too large or blank entry, and callers skip the photo in that case.
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery129864_photo_files);
		if ((position >= 0) && (position < photoFiles.length) && !"".equals(photoFiles[position])) {
			assetPath = ASSETS_DIR + GALLERY_DIR + File.separator + photoFiles[position];
		}
		return assetPath;
	}

	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetFile = getPhotoAssetPath(position);
			
			if (assetFile != "") {
				String ext = assetFile.substring(assetFile.lastIndexOf("."));
				// The copy goes to private app storage under a millisecond timestamp name plus the
				// asset's extension, so each share writes a new file.
				String fileName = String.valueOf(System.currentTimeMillis()) + ext;
				File copyFile = new File(getFilesDir(), fileName);
				try (InputStream is = getAssets().open(assetFile);
						FileOutputStream out = new FileOutputStream(copyFile)) {
					int size = 1024;
					byte[] byteArr = new byte[size];
					int len = 0;
					while ((len = is.read(byteArr, 0, size)) > 0) {
						out.write(byteArr, 0, len);
					}

					// The authority is the package name plus ".provider", which must match a
					// provider declared for the app; the read grant lets the receiving app open
					// the file.
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", copyFile);

					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					// Any exception during copying or URI creation falls through to return null.
					return shareIntent;
				} catch (Exception ex) {
					// sharing is not possible without the copied file
					ex.printStackTrace();
				}
			}
		}
		return null;
	}

}
