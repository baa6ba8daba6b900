// Stand-in for the speech SDK's error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
