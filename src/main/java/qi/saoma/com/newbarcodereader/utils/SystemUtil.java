/*
 * Returns the brand and model name fixed in the system build, read from android.os.Build.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
