/*
 * Turns a content, document or file Uri into a filesystem path string, or returns null when no
 * path can be found. On KitKat and later, document Uris are first rewritten. External storage ids
 * map straight to a path, while downloads and media ids become a content Uri with an _id
 * selection. A content Uri is then queried for its data column, and a file Uri returns its own
 * path.
 */
package com.player.sunplayer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class PathUtils {

    public static String getPath(final Context context, Uri uri) throws URISyntaxException {

        // Document Uris exist only from KitKat, so on older versions every Uri goes straight to
        // the scheme checks below.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // From KITKAT (Android 4.4) on, document uris are mapped to a queryable content uri first
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id of "primary:Movies/a.torrent" gives "Movies/a.torrent" under
                // external storage, and "1234-5678:Movies/a.torrent" gives it under that volume's
                // /storage/1234-5678. An id without a colon throws.
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + split[0] + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The id must parse as a long. A non-numeric id throws NumberFormatException,
                // which is not caught here and reaches the caller.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // An id such as "video:42" selects the video table and row 42 through the _id
                // selection below. An id of another type keeps the document Uri but still gets the
                // selection.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Rewritten downloads and media Uris arrive here, as do plain content Uris, which are
        // queried with no selection.
        if ("content".equalsIgnoreCase(uri.getScheme())) {

            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                // A null cursor or a missing data column raises an exception that the empty catch
                // swallows, so the method falls through to return null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // Only the first row is read; an empty result gives null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * The three helpers compare only the Uri authority with a fixed provider authority, so a Uri
     * with no authority gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
