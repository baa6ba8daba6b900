// Stand-in for me.shouheng.compress: told, on the main thread, how an image compression went.
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
