// Stand-in for KLog (com.socks.library): info logging through android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private KLog() {
    }

    public static void i(String msg) {
        Log.i("KLog", String.valueOf(msg));
    }
}
