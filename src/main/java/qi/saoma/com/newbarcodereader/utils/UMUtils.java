package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;

public class UMUtils {

    /**
     * The device id and model, logged so the device can be entered as an analytics test device.
     */
    public static String[] getDeviceInfo(Context context) {
        String[] info = {Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), Build.MODEL};
        Log.d("UMUtils", "test device: " + Arrays.toString(info));
        return info;
    }
}
