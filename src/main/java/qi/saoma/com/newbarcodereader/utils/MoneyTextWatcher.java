package qi.saoma.com.newbarcodereader.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal input well formed: a leading point gets a 0 before it, a leading 0 is dropped
 * before another digit, and no more than digits decimals are kept.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;
    private int digits = 2;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
        } else if (text.length() > 1 && text.startsWith("0") && text.charAt(1) != '.') {
            s.delete(0, 1);
        } else {
            int point = text.indexOf('.');
            if (point >= 0 && text.length() - point - 1 > digits) {
                s.delete(point + digits + 1, text.length());
                editText.setSelection(s.length());
            }
        }
    }
}
