// Stand-in for the speech service's synthesizer: it records the text it is given and reports it spoken, with no sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    /** Every text spoken, oldest first. */
    public static final List<String> SPOKEN = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, String> parameters = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    /** PARAMS with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        SPOKEN.add(text);
        if (listener != null) {
            handler.post(() -> {
                listener.onSpeakBegin();
                listener.onCompleted(null);
            });
        }
        return ErrorCode.SUCCESS;
    }
}
