package qi.saoma.com.newbarcodereader.renwu;

import android.media.SoundPool;

import java.util.HashMap;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.base.MyApplication;

/**
 * 点数器. Holds the key sound (id under 0 in soundmap) that the entry screens play on every key
 * press when the "di" switch in SettingActivity is on.
 */
public class DianShuQiActivity extends BaseActivity {

    public static SoundPool soundpool = new SoundPool.Builder().setMaxStreams(1).build();
    public static HashMap<Integer, Integer> soundmap = new HashMap<>();

    static {
        soundmap.put(0, soundpool.load(MyApplication.getContext(), R.raw.phrase_start0, 1));
    }
}
