package qi.saoma.com.newbarcodereader.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * Rewrites date from one pattern to another. A date that holds only the date part of the
     * pattern (e.g. "2024-3-5" for "yyyy-MM-dd HH:mm:ss") is read with that part; a date that
     * cannot be read is returned as it is.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.CHINA);
        try {
            return to.format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            try {
                return to.format(new SimpleDateFormat(fromPattern.split(" ")[0], Locale.CHINA).parse(date));
            } catch (ParseException e1) {
                return date;
            }
        }
    }

    /**
     * Today in the given pattern; an empty pattern means yyyy-MM-dd.
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern, Locale.CHINA).format(new Date());
    }
}
