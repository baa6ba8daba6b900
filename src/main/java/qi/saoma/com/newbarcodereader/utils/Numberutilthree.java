package qi.saoma.com.newbarcodereader.utils;

import android.widget.EditText;

public class Numberutilthree {

    /**
     * Limits the input to a number with at most three decimals.
     */
    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new MoneyTextWatcher(editText).setDigits(3));
    }
}
