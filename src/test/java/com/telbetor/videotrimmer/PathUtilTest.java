/*
 * Checks how PathUtil.getPath turns URIs into file paths. A test provider under the authority
 * "media" answers like the device's MediaStore, and both media-document URIs and plain content
 * URIs are expected to resolve through it. Documents on a non-primary volume and web URLs are
 * expected to give null.
 */
package com.telbetor.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker URIs that CropJobTest does not pick: MediaStore rows, and documents without a path. */
@RunWith(RobolectricTestRunner.class)
public class PathUtilTest {
    /** MediaStore as a device answers: one row whose _data names the file of the id asked for. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A MatrixCursor row must have one value per column, so this provider only answers a
            // projection of a single column, such as _data.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Covers both ways of asking. A document id such as video:42 arrives as selection
            // "_id=?" with "42" in args. A URI ending in /7 has no selection, so its last segment
            // "7" is used.
            String id = "_id=?".equals(selection) ? args[0] : uri.getLastPathSegment();
            cursor.addRow(new Object[]{"/sdcard/Movies/" + id + ".mp4"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String path(Uri uri) throws Exception {
        return PathUtil.getPath(RuntimeEnvironment.getApplication(), uri);
    }

    @Test
    public void mediaRowsGiveTheirDataColumn() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        String media = "com.android.providers.media.documents";
        assertEquals("/sdcard/Movies/42.mp4", path(DocumentsContract.buildDocumentUri(media, "video:42")));
        assertEquals("/sdcard/Movies/7.mp4", path(Uri.parse("content://media/external/video/media/7")));
        // The provider would answer for id 3, so a null here shows that the lookup expects only
        // video documents to resolve.
        assertNull(path(DocumentsContract.buildDocumentUri(media, "image:3")));
    }

    @Test
    public void documentsWithoutAPathGiveNull() throws Exception {
        // The volume id is not "primary", so no file path is expected even though a file name is
        // present.
        assertNull(path(DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "1A2B-3C4D:clip.mp4")));
        assertNull(path(Uri.parse("https://example.com/clip.mp4")));
    }
}
