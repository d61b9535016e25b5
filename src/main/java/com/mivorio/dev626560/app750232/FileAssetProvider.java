/*
 * A read-only ContentProvider that serves bundled assets, using the URI path without its leading
 * slash as the asset name. Both open methods return AssetManager.openFd descriptors and turn IO
 * failures into FileNotFoundException with a localized message. query returns one row with the
 * file name, its size when known, and a fixed JPEG type. The write methods change nothing, and
 * every URI is typed image/jpeg.
 */
package com.mivorio.dev626560.app750232;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Assigned in onCreate; the open and query methods depend on it.
     */
    private AssetManager assets;

    private static String getErrorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Drops the leading slash, so "/img/a.jpg" becomes the asset name "img/a.jpg".
        final String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        } else {
            try {
                // openFd needs the asset to be stored uncompressed; a compressed asset throws
                // IOException, which surfaces here as FileNotFoundException.
                return assets.openFd(path);
            } catch (final IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        // Behaves like openAssetFile; the MIME filter and options are ignored.
        final String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        } else {
            try {
                return assets.openFd(path);
            } catch (final IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // A size of 0 marks the size as unknown and decides the column layout below.
        long fileSize = 0L;

        final String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                final AssetFileDescriptor fd = assets.openFd(path);

                if (fd != null) {
                    fileSize = fd.getLength();

                    try {
                        // The descriptor is opened only to read its length and is closed at once;
                        // close failures are ignored.
                        fd.close();
                    } catch (final IOException ex) {}
                }
            } catch (final IOException ex) {}
        }

        // When the size is unknown, because the asset could not be opened or has zero length, the
        // _size column is left out rather than reported as 0.
        final String[] columns = (fileSize == 0L) ?
            new String[] {"_display_name", "mime_type", "_data"} :
            new String[] {"_display_name", "_size", "mime_type", "_data"};
        final MatrixCursor cursor = new MatrixCursor(columns);

        // Both the display name and _data hold just the last path segment: "/img/a.jpg" gives
        // "a.jpg". The projection, selection and sort order are ignored.
        cursor.addRow((fileSize == 0L) ?
            new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
            new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
