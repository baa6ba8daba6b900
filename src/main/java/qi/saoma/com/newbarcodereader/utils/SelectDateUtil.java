package qi.saoma.com.newbarcodereader.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelectDateUtil {

    /**
     * Opens a date picker set to date (yyyy-MM-dd, unpadded fields allowed), or to today when
     * date cannot be read.
     */
    public static void showDatePickDialog(Context context, DatePickerDialog.OnDateSetListener listener, String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
