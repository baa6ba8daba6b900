/*
 * Turns a local file path into a FileProvider content Uri string and grants read access on it to
 * one fixed package.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ProviderUtils {

    /** 文件地址转化为可访问的 **/
    public static String getFileUri(Context mContext, String filePath) {
        File file = new File(filePath);
        // A missing file returns null before getUriForFile runs. getUriForFile throws
        // IllegalArgumentException for files outside the provider's configured paths.
        if (!file.exists()) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
        mContext.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }


}
