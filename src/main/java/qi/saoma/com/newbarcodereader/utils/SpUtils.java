/*
 * Reads and writes typed values in one private SharedPreferences file named by
 * GlobalParams.SHAREDPREFERENCES_NAME. Every call goes through sp(), and every write opens its own
 * editor and ends with apply(). The in-memory value therefore changes at once, and the disk write
 * happens in the background. A getter returns defValue when the key is absent. Reading a key with
 * a getter of another type than the one it was written with throws ClassCastException.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import qi.saoma.com.newbarcodereader.base.MyApplication;

/**
 * The app's settings store. The overloads without a Context use the application context.
 */
public class SpUtils {

    /**
     * Private mode keeps the file to this app. Repeated lookups are cheap because the framework
     * returns the same SharedPreferences instance for the same name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(MyApplication.getContext(), key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(MyApplication.getContext(), key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(MyApplication.getContext(), key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(MyApplication.getContext(), key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(MyApplication.getContext(), key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        putInt(MyApplication.getContext(), key, value);
    }

    /**
     * True whatever type the stored value has, so it does not tell which getter can read the key.
     */
    public static boolean hasKey(Context context, String key) {
        return sp(context).contains(key);
    }

    public static boolean hasKey(String key) {
        return hasKey(MyApplication.getContext(), key);
    }

    /**
     * Removes one key.
     */
    public static void clear(String key) {
        // Takes the application context, unlike clearAll, which needs one passed in. Removing an
        // absent key changes nothing.
        sp(MyApplication.getContext()).edit().remove(key).apply();
    }

    /**
     * Removes every stored value (logout).
     */
    public static void clearAll(Context context) {
        // clear() empties the whole file, including keys written by every other screen, not just
        // login data.
        sp(context).edit().clear().apply();
    }
}
