package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Holds the sound pool of a camera screen for its lifetime.
 */
public class VoicePlayer {

    private final SoundPool soundPool;

    public VoicePlayer(Context context) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    public void stop() {
        soundPool.autoPause();
    }

    public void release() {
        soundPool.release();
    }
}
