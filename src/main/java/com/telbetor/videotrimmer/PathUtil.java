package com.telbetor.videotrimmer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Turns a picker URI into a file path for the editing screens, or null when it has none.
 */
public class PathUtil {
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Document ids look like "primary:Movies/clip.mp4"; only the primary volume has a path.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return "primary".equalsIgnoreCase(split[0])
                    ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Document ids look like "video:42"; the row is looked up in MediaStore by its id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (!"video".equals(split[0])) {
                return null;
            }
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            selection = "_id=?";
            selectionArgs = new String[]{split[1]};
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
            } finally {
                cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
