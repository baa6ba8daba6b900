// Stand-in for UMeng's analytics set-up (com.umeng.commonsdk): the served SDK fails bytecode verification on the JVM host.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        init(context, null, null, deviceType, pushSecret);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics init, channel " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
