// Stand-in for the app-update library's download helper: the id of an update download in the system DownloadManager.
package util;

import android.app.DownloadManager;
import android.content.Context;

public class DownloadAppUtils {

    /** Id of the running update download, or -1 when there is none. */
    public static long downloadUpdateApkId = -1;

    public static void cancelDownload(Context context) {
        if (downloadUpdateApkId < 0) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.remove(downloadUpdateApkId);
        downloadUpdateApkId = -1;
    }
}
