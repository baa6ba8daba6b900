package qi.saoma.com.newbarcodereader.utils;

import android.text.TextUtils;

import java.util.List;

import qi.saoma.com.newbarcodereader.bean.PhotoBean;

/**
 * Checks of the weights read off label photos. A type names the digit layout of a weight: each
 * 数 is one digit and 点 the decimal point, so "数数点数数" is two digits, a point and two digits.
 * "不限制类型" accepts any value.
 */
public class Numberutil {

    private static final String ANY_TYPE = "不限制类型";

    /**
     * The index of the first row without a value, or -1.
     */
    public static int checkEmptyValue(List<PhotoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the first row whose value does not fit type, or -1.
     */
    public static int checkNoMachTypeValue(List<PhotoBean> list, String type) {
        for (int i = 0; i < list.size(); i++) {
            if (!matches(list.get(i).value, type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks every row whose value does not fit type with color 1.
     */
    public static void setNoMachColor(List<PhotoBean> list, String type) {
        for (PhotoBean bean : list) {
            if (!matches(bean.value, type)) {
                bean.color = 1;
            }
        }
    }

    private static boolean matches(String value, String type) {
        if (ANY_TYPE.equals(type)) {
            return true;
        }
        String regex = type.replace("数", "\\d").replace("点", "\\.");
        return value != null && value.trim().matches(regex);
    }
}
