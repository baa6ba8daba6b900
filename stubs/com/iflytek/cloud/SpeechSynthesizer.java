// Stand-in for the speech service's synthesizer: it records the text it is given and reports it spoken, with no sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

    /** Every text spoken, oldest first. */
    public static final List<String> SPOKEN = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    /** Voice, speed and the like change no sound here, so they are not kept. */
    public boolean setParameter(String key, String value) {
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
