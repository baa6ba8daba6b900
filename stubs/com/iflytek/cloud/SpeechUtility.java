// Stand-in for the speech SDK's start-up: it keeps the settings string ("key=value,key=value").
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
