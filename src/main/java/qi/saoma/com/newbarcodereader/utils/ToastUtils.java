/*
 * Thin wrappers that build a Toast and show it at once. showShort and showLong pass the two
 * standard durations to show().
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showCenterToast(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        // Gravity.CENTER with zero offsets moves the toast from its default spot near the bottom
        // to the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }
}
