// Stand-in for Luban (top.zibin.luban): told, on the main thread, how an image compression went.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
