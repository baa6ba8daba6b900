package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UMUtils {

    /**
     * The device id and mac UMeng uses to register a test device.
     */
    public static String[] getDeviceInfo(Context context) {
        return UMConfigure.getTestDeviceInfo(context);
    }
}
