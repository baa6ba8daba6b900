package qi.saoma.com.newbarcodereader.utils;

/**
 * Drops repeated taps: isFastClick() is true for a tap that comes at least INTERVAL ms after the
 * last allowed one.
 */
public class ClickFilter {

    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
