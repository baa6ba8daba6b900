package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;

import java.util.regex.Pattern;

import qi.saoma.com.newbarcodereader.adapter.Mainadapter;

public class MyUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Called after each login with the token's lifetime in ms. Nothing is kept: an expired token
     * is refreshed by TokenInterceptor when the server answers 401.
     */
    public static void go(long millis) {
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" shortened to "yyyy-MM-dd HH:mm".
     */
    public static String convertDateTimeFormatSimple(String dateTime) {
        return TimeFormatUtil.formatDate(dateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    public static int dip2px(Context context, int dp) {
        return Mainadapter.dip2px(context, dp);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return TimeFormatUtil.getCurrentDate("yyyy-MM-dd");
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    /**
     * True for an 11-digit mainland mobile number.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
