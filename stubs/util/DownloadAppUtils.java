// Stand-in for the app-update library's download helper: the update goes to the browser, so no download of its own ever runs.
package util;

import android.content.Context;

public class DownloadAppUtils {

    /** Id of the running update download; -1, as there is none. */
    public static long downloadUpdateApkId = -1;

    public static void cancelDownload(Context context) {
    }
}
