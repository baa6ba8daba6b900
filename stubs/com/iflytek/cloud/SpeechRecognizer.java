// Stand-in for the speech service's recognizer: it starts and stops, and hears nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return new SpeechRecognizer();
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
