package qi.saoma.com.newbarcodereader.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    private static final long CAMERA_CLICK_INTERVAL = 500;
    private static long lastCameraClickTime;

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDateStr() {
        return dayFormat().format(Calendar.getInstance().getTime());
    }

    /**
     * Today moved by the given number of months (negative for the past), as yyyy-MM-dd.
     */
    public static String getPassMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return dayFormat().format(calendar.getTime());
    }

    /**
     * The day date (yyyy-MM-dd, unpadded fields allowed) moved by the given number of months.
     */
    public static String getPassMonth(String date, int months) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dayFormat().parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.MONTH, months);
        return dayFormat().format(calendar.getTime());
    }

    /**
     * True when the shutter press comes at least CAMERA_CLICK_INTERVAL ms after the last allowed
     * one.
     */
    public static boolean isCameraFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastCameraClickTime < CAMERA_CLICK_INTERVAL) {
            return false;
        }
        lastCameraClickTime = now;
        return true;
    }
}
