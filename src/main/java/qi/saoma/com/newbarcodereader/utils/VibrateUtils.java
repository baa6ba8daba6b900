/*
 * A fixed 50 ms buzz, passed on to VibratorUtil.Vibrate as short tap feedback.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;

public class VibrateUtils {

    public static void vibrateShort(Context context) {
        VibratorUtil.Vibrate(context, 50);
    }
}
