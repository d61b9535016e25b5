/*
 * Shows a swipeable gallery of photos that ship as app assets, listed in the
 * Gallery129863_photo_files string array, and lets the user toggle captions, set the current photo
 * as wallpaper or share it. PhotoPagerAdapter builds one PhotoViewerFragment per array entry and
 * keeps weak references to them, so the activity can push the shared captionsVisible state to
 * every loaded page. Setting a wallpaper runs setWallpaperWithPermission, then
 * onRequestPermissionsResult if a request was needed, then setAsWallpaper. setAsWallpaper copies
 * the asset into external Pictures storage, finds or inserts a MediaStore row and offers the
 * system "set as" chooser, falling back to WallpaperManager. Sharing copies the asset into
 * internal storage and hands out a FileProvider URI. The wallpaperPending flag is shared with
 * WallpaperChangeReceiver, so a success toast appears only for wallpapers this screen set
 * directly.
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

public class Gallery129863_Content extends MivorioActivity
		implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance of this activity; isParentReachable queries it
     * with the "material" key.
     */
    private static MivorioActivity.ParentThemeChecker parentThemeChecker = new MivorioActivity.ParentThemeChecker();
	/**
	 * Final so the same instance that onCreate registers is the one onDestroy unregisters.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int selectedPage = -1;
	/**
	 * Never reassigned in this class, so onCreate always tries to open on the page given by the
	 * "index_position" extra.
	 */
	private boolean shouldRestoreIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates the wallpaper menu entries as well as
	 * setAsWallpaper itself.
	 */
	private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	private boolean canShare = true;
	/**
	 * When false, onCreateOptionsMenu removes the captions toggle, and new instances start with
	 * captions hidden.
	 */
	private boolean defaultCaptionsOn = true;
	// Flag for if we've asked the OS to set the wallpaper and are waiting to be notified that
	// it's done
	private boolean wallpaperPending = false;
    /**
     * Set to 2, the same code onRequestPermissionsResult switches on; the rationale dialog's
     * listener reads it when it requests the permission.
     */
    private int permissionRequestCode;
    // The actual caption visibility state
	private boolean captionsVisible = defaultCaptionsOn;
	// The cache that the pages load their photos through
	private BitmapCache bitmapCache = null;
	@Override
	protected int getDetailOverridesResId() {
		// Swaps the unpinned detail styles for their pinned counterparts, e.g.
		// DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
		// id is returned unchanged.
		int currentResId = super.getDetailOverridesResId();
		if(currentResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		if( currentResId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		return currentResId;
	}
	@Override
	protected boolean isParentReachable() {
		return parentThemeChecker.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * The bounds check absorbs callers that pass position + 1 on the last page, or -1.
	 * instantiateItem returns the page's fragment and, through the adapter override, refreshes its
	 * entry in fragmentRefs.
	 */
	private void applyCaptionState(int position, boolean visible, boolean animated) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (null != frag) {
				frag.setCaptionVisible(visible, animated);
			}
		}
	}
	// Needed to implement the interface
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag the current page and the one to its right are both on screen. For example,
		// swiping between pages 3 and 4 reports position 3, so both pages get the current caption
		// state without animation.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
	public void onPageSelected(int position) {
		// Clears the pager's currentTarget whenever a new page settles, before that page's
		// captions are synced.
		viewPager.currentTarget = null;
		applyCaptionState(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129863_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        String assetPath = getPhotoPath(index);
        Uri outputUri = null;
        if (assetPath != "") {
            Uri assetURI = Uri.parse(assetPath);
            if (null != assetURI) {
                File path = null;
                String photoTitle = assetURI.getLastPathSegment();
                // The extension is everything from the last dot, so "beach.jpg" gives ".jpg".
                String photoExt = photoTitle.substring(photoTitle.lastIndexOf("."));
                // Wallpaper copies keep the asset's extension but take the base name "wallpaper",
                // so repeated copies become wallpaper.jpg, wallpaper1.jpg and so on. Other copies
                // keep the asset's own name.
                if (forWallpaper) {
                    if ((null != photoTitle) && (!"".equals(photoTitle))) {
                        photoExt = photoTitle.substring(photoTitle.lastIndexOf("."));
                        photoTitle = "wallpaper";
                    } else {
                        photoTitle = "wallpaper";
                        photoExt = ".jpg";
                    }
                } else {
                    if ((null == photoTitle) || ("".equals(photoTitle))) {
                        photoTitle = "image";
                        photoExt = ".jpg";
                    }
                }

                // Checking to see if the wallpaper directory exists
                File wallpaperDirectory;
                // API 8 and later ask the platform for the public Pictures directory; older
                // versions build the same location by hand under the external storage root. Both
                // use the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kabe Resimleri");
                } else {
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kabe Resimleri");
                }
                // this is where the file is saved
                if (!wallpaperDirectory.exists()) {
                    // The result of mkdirs is ignored. If the folder cannot be created, opening
                    // the FileOutputStream in copyAssetToFile throws an IOException, which the
                    // catch below handles.
                    wallpaperDirectory.mkdirs();
                }
                String outputPath;
                outputPath = wallpaperDirectory.getAbsolutePath();
                // Just a check to make sure
                if (null != outputPath) {
                    outputPath = uniqueFileUri(outputPath, photoTitle, photoExt);
                }
                if (null != outputPath) {
                    outputUri = Uri.parse(outputPath);
                    if (null != outputUri) {
                        path = new File(outputUri.getPath());
                    }
                }

                if (null != path) {
                    try {
                        // Copy the asset into the pictures directory
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), path);

                        // Trigger the media scanner to register the new file in the media store
                        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        // Asks the media scanner to index the new file so other apps can see it in
                        // the media store.
                        sendBroadcast(mediaIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        path.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return outputUri;
    }

	/**
	 * Streams the asset in 8 KB chunks through buffered streams. Both streams are closed in
	 * finally, and any IOException is rethrown so copyAssetToPictures can delete the partial file
	 * and show its toast.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor afd, final File dst) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			final byte[] buffer = new byte[8192];
			int bytesRead;

			inStream = new BufferedInputStream(afd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(dst));
			while (-1 != (bytesRead = inStream.read(buffer))) {
				outStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (null != inStream) {
					inStream.close();
				}
				if (null != outStream) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    /**
     * Generates a unique file URI, in the form of "file://dir/name<n>.extension", when passed with a
     * desired directory, name, and filename extension. The path is tested for existence, and the
     * name<n> part is incremented as necessary to generate the unique name. The resulting
     * filename does not actually create a file; that's left up to the caller.
     *
     * @param dir desired directory path
     * @param fileBaseName desired file name ("name")
     * @param extension desired filename extension
     * @return a URI string in the form "file://dir/name<n>.extension" whose file did not exist
     * at the time of the call to this method.
     */
    private static String uniqueFileUri( String dir, String fileBaseName, String extension) {
        String tempfile = fileBaseName + extension;
        File newfile = new File( dir, tempfile );
        int suffix = 0;
        while ( newfile.exists() ) {
            ++suffix;
            tempfile = fileBaseName + suffix + extension;
            newfile = new File( dir, tempfile );
        }
        return "file://" + dir + File.separator + tempfile;
    }

    /**
     * Copies the asset into the app's private files directory under a name such as "<millis>.jpg"
     * and exposes it through FileProviderWrapper, using the authority "<package>.provider".
     * Returns null when sharing is off, the index has no asset, or the copy or URI lookup throws.
     */
    private Intent createShareIntent(int index) {
		if(canShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetPath = getPhotoPath(index);
			if (assetPath != "") {
				String photoExt = assetPath.substring(assetPath.lastIndexOf("."));
				final String timeStamp = String.valueOf(System.currentTimeMillis());
				final String tempFileName = timeStamp + photoExt;
				File temp = new File(this.getFilesDir(), tempFileName);
				try (InputStream myInput = this.getAssets().open(assetPath);
						FileOutputStream out = new FileOutputStream(temp)) {
					byte[] buffer = new byte[1024];
					int length = 0;
					// read returns -1 at end of stream, so the loop stops at the first
					// non-positive count.
					while ((length = myInput.read(buffer, 0, buffer.length)) > 0) {
						out.write(buffer, 0, length);
					}
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", temp);
					// Without this flag the receiving app could not open the content URI.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return shareIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the send intent in a chooser titled with share_using; a null from createShareIntent
	 * passes through as null.
	 */
	private Intent createShareChooser(int index) {
		if(canShare) {
			Intent shareIntent = createShareIntent(index);
			if (null != shareIntent) {
				final String chooserTitle = getString(R.string.share_using);
				return Intent.createChooser(shareIntent, chooserTitle);
			}
		}
		return null;
	}

	/**
	 * Maps a page index to its asset path, e.g. entry "a.jpg" becomes
	 * "Gallery129863/gallery_750232_626560_129863/a.jpg". An out-of-range index or a blank entry
	 * yields "", which every caller treats as "no photo".
	 */
	private String getPhotoPath(int index) {
		String assetPath = "";
		String[] photo_files = getResources().getStringArray(R.array.Gallery129863_photo_files);
		if (index >= 0 && index < photo_files.length
                && !"".equals(photo_files[index])) {
            assetPath = "Gallery129863/gallery_750232_626560_129863/" + photo_files[index];
		}
		return assetPath;
	}

    /**
     * The wallpaper copy is written to shared external storage, so WRITE_EXTERNAL_STORAGE is
     * checked first. If it is already granted, the current page is set at once; otherwise the
     * answer arrives in onRequestPermissionsResult under code 2.
     */
    private void setWallpaperWithPermission(){
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                // Only the OK button requests the permission; Cancel falls through the switch and
                // the dialog just closes.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch ( which ) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions( Gallery129863_Content.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode );
                                return;
                        }
                    }
                };
                new AlertDialog.Builder( this )
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();

            } else {
                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2 );
            }

        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }
	/**
	 * On Gingerbread and later, or when WallpaperHelper.useChooser() is true, the photo is copied
	 * out and offered to the system "set as" chooser. On older versions without the chooser, the
	 * asset stream goes straight to WallpaperManager.
	 */
	private void setAsWallpaper(int index) {
		if(canSetWallpaper) {
			boolean preGingerbread = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD);
			if(!preGingerbread || WallpaperHelper.useChooser()) {
				if (canSetWallpaper) {
					String assetPath = getPhotoPath(index);
					if (assetPath != "") {
						// canSetWallpaper is known to be true here, so the copy is always named as
						// a wallpaper file.
						Uri pictureUri = copyAssetToPictures(index, canSetWallpaper);
						File path = new File(pictureUri.getPath());
						String absPath = path.getAbsolutePath();
						Uri mediaStoreUri = null;
						// Looks up an existing media row by file path. If one is found, its _ID is
						// turned into a content URI. Otherwise, if the copy exists on disk, a new
						// row is inserted with only the DATA column set.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{absPath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
							int id = cursor.getInt(idIndex);
							mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (path.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absPath);
							mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (mediaStoreUri != null) {
							// Offer the system "set as" chooser for the image; fall back to
							// WallpaperManager if no activity can handle it.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaStoreUri, "image/*");
							// The "mimeType" extra repeats the type alongside setDataAndType.
							intent.putExtra("mimeType", "image/*");
							int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
							intent.addFlags(flags);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException ignored) {
								// If no activity can handle the chooser, WallpaperHelper's
								// fallback runs when it has one; otherwise the asset is applied
								// directly, as in the pre-Gingerbread branch.
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {
									try {
										String assetPath2 = getPhotoPath(index);
										if (assetPath2 != "") {
											try {
												// Set our flag that lets our wallpaper manager receiver know it's got
												// to handle the response
												wallpaperPending = true;
												// try-with-resources closes the asset stream once
												// setStream has consumed it, including when
												// setStream throws.
												try (InputStream ins = getResources().getAssets().open(assetPath2)) {
													WallpaperManager manager = WallpaperManager.getInstance(this);
													manager.setStream(ins);
												}

												getActivityTitleForAnalytics();
											} catch (IOException e) {
												// Clear the flag
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			} else {
				// Direct path: wallpaperPending is raised before setStream so that the
				// ACTION_WALLPAPER_CHANGED broadcast that follows leads to the success toast.
				String assetPath = getPhotoPath(index);
				if (assetPath != "") {
					try {
						// Set our flag that lets our wallpaper manager receiver know it's got
						// to handle the response
						wallpaperPending = true;
						try (InputStream ins = getResources().getAssets().open(assetPath)) {
							WallpaperManager manager = WallpaperManager.getInstance( this );
							manager.setStream(ins);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						// Clear the flag
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group ids 1 and 3 match the items added in onCreateContextMenu. Group 2 is consumed
		// without any action, and any other group goes to the base class.
		int position = viewPager.getCurrentItem();
		boolean isHandled = false;
		// Only handle the item when a page is selected
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (canSetWallpaper) {
						setWallpaperWithPermission();
					}
					isHandled = true;
					break;
				}
				case 2: {
					isHandled = true;
					break;
				}
				case 3: {
					if(canShare) {
						Intent shareIntent = createShareChooser(position);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					isHandled = true;
					break;
				}
			}

			if (!isHandled) {
				isHandled = super.onContextItemSelected(item);
			}
		} else {
			// No page is selected, just delegate to base class
			isHandled = super.onContextItemSelected(item);
		}
		return isHandled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery129863_activity_title);

		if (savedInstanceState != null) {
			// Falls back to true if the saved bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = defaultCaptionsOn;
		}

		// Must run before the adapter is attached below, because getItem passes this cache to each
		// new fragment.
		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver stays active while the
		// activity is in the background.
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		// 16 dp converted to pixels for the current density; for example, a density of 2.0 gives a
		// 32 px gap between pages.
		final int pageMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMarginPx);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// A missing extra or -1 leaves the pager on page 0; otherwise it jumps to the requested
		// page without a scroll animation.
		if(shouldRestoreIndex) {
			int photoIndex = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				photoIndex = extras.getInt("index_position", -1);
			}
			if (photoIndex != -1) {
				viewPager.setCurrentItem(photoIndex, false);
			}
		}

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad loads the same placement into this layout again.
        AdBanner.load(this, contentAdLayout, AdPlacement.CONTENT);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(menu, view, contextMenuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (canSetWallpaper) {
			// Group ids 1 and 3 are what onContextItemSelected switches on; item id and order are
			// both 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if(null != menu) {
			// Removes menu entries whose features are turned off, so onOptionsItemSelected only
			// sees items that are allowed.
			if (!defaultCaptionsOn) {
				menu.removeItem(R.id.captions);
			}

			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if(canShare) {
			// Added in code with the id R.id.share, so onOptionsItemSelected routes it to
			// createShareChooser; it is always shown in the toolbar with the share icon.
			MenuItem shareMenu = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (null != shareMenu) {
				shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (null != shareMenu) {
					shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenu.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
	super.onDelayedAdLoad();

	LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);

	AdBanner.load(this, contentAdLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// The current page animates its caption change, while other loaded pages are updated
		// through fragmentRefs without animation. Pages whose reference is missing or already
		// cleared are skipped and pick up the state from getItem when they are rebuilt.
		case R.id.captions:
			// Toggle caption state
			captionsVisible = !captionsVisible;
			// Apply the new state to the current page
			int position = viewPager.getCurrentItem();
			applyCaptionState(position, captionsVisible, true);

			// Apply the new state to the other loaded pages
			for (int index = 0; index < pagerAdapter.getCount(); index++) {
				Fragment thisFrag = null;
				WeakReference<Fragment> fr = pagerAdapter.fragmentRefs.get(index);
				if (null != fr) {
					thisFrag = fr.get();
				}
				PhotoViewerFragment pFrag = (PhotoViewerFragment) thisFrag;
				if (index != position && null != pFrag) {
					pFrag.setCaptionVisible(captionsVisible, false);
				}
			}

			break;

		case R.id.set_as_wallpaper:
			// This item is removed from the menu when canSetWallpaper is false, and setAsWallpaper
			// checks the flag again.
			setWallpaperWithPermission();
			break;
		case R.id.share:
			Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading index 0.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    setAsWallpaper( viewPager.getCurrentItem() );
                }
                break;
            }
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same "CaptionState" key that onCreate reads and onSaveInstanceState
			// writes, defaulting to true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
			// Saves the caption state so it survives recreation, such as a rotation.
			outState.putBoolean("CaptionState", captionsVisible);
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
		// The layout must supply R.id.pager and R.id.contentAdLayout, which onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}
	@Override
	protected boolean isDetailActivity(){
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Shows the success toast only while wallpaperPending is set, then clears the flag, so
	 * wallpaper changes made elsewhere are ignored.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Page count is the length of the photo_files array. getItem indexes the titles and captions
	 * arrays by the same position, so those arrays need at least as many entries as photo_files.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		// This is a hack because FragmentStatePagerAdapter doesn't provide access to its Fragment
		// objects.
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem( container, position, object );
			// Clears the reference but keeps the map key, so later lookups get an empty
			// WeakReference and callers must null-check the result of get().
			WeakReference<Fragment> fr = fragmentRefs.get( position );
			if ( fr != null ) {
				fr.clear();
			}
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery129863_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment resultFragment = null;
			Resources res = getResources();
			if ( res != null ) {
				String[] photo_files = res.getStringArray( R.array.Gallery129863_photo_files );
				String[] photo_titles = res.getStringArray( R.array.Gallery129863_photo_titles );
				String[] photo_captions = res.getStringArray( R.array.Gallery129863_photo_captions );

				if ( photo_files != null && photo_titles != null && photo_captions != null ) {
                    // New fragments take the current captionsVisible value, so pages rebuilt after
                    // a toggle open in the right state.
                    resultFragment = PhotoViewerFragment.newInstance("Gallery129863/gallery_750232_626560_129863/" + photo_files[position],
							photo_titles[position], photo_captions[position], captionsVisible, bitmapCache);
				}
			}
			return resultFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keep a weak reference to each instantiated fragment so the activity can reach it
			Object fragObject = super.instantiateItem(container, position);
			if ( fragObject != null ) {
				PhotoViewerFragment frag = (PhotoViewerFragment) fragObject;
				// Clears any older reference for this position before storing the fragment that
				// now backs it.
				WeakReference<Fragment> fr = fragmentRefs.get( position );
				if ( fr != null ) {
					fr.clear();
				}
				fragmentRefs.put( position, new WeakReference<Fragment>( frag ) );
			}
			return fragObject;
		}
	}
}
