// Stand-in for the speech SDK's start-up: no engine is started, so its settings string is not kept.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
