/*
 * Subclasses FileProvider without changes; getProvider returns the authority as the application's
 * package name plus .provider.
 */
package qi.saoma.com.newbarcodereader.utils;

import androidx.core.content.FileProvider;

import qi.saoma.com.newbarcodereader.base.MyApplication;

public class MyProvider extends FileProvider {
    public static String getProvider() {
        return MyApplication.getApplication().getPackageName() + ".provider";
    }
}
