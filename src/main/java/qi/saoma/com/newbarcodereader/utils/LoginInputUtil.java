package qi.saoma.com.newbarcodereader.utils;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import qi.saoma.com.newbarcodereader.R;

/**
 * Colours the line under a login input while it has focus.
 */
public class LoginInputUtil {

    public static void inputChangeBG(EditText editText) {
        inputChangeBG(editText, editText);
    }

    /**
     * For an input whose line is drawn by the container bg around it.
     */
    public static void inputChangeBG(EditText editText, View bg) {
        setLineColor(bg, false);
        editText.setOnFocusChangeListener((v, hasFocus) -> setLineColor(bg, hasFocus));
    }

    private static void setLineColor(View bg, boolean focused) {
        ViewCompat.setBackgroundTintList(bg, ColorStateList.valueOf(ContextCompat.getColor(bg.getContext(),
                focused ? R.color.color_F04602 : R.color.color_ccc)));
    }
}
