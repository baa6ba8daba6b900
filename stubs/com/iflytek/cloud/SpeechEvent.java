// Stand-in for the speech SDK's event ids.
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 1;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
