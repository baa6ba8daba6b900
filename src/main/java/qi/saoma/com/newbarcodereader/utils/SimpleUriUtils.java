/*
 * Resolves a Uri to a filesystem path when one can be found.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SimpleUriUtils {

    /**
     * The file path behind a file: or media content: Uri, or null when it has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri carries the path itself, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other Uri is queried for the DATA column. A null or empty cursor, or any failure in
        // the query, gives null, and the cursor is closed either way.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
