// Stand-in for me.shouheng.compress: runs a compression off the main thread and writes the JPEG into the cache dir.
package me.shouheng.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.shouheng.compress.listener.CompressListener;

public abstract class AbstractStrategy {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context context;
    protected File srcFile;
    protected int quality;
    private CompressListener listener;

    void init(Context context, File srcFile, int quality, CompressListener listener) {
        this.context = context;
        this.srcFile = srcFile;
        this.quality = quality;
        this.listener = listener;
    }

    /** Decodes srcFile at the size the strategy wants. */
    protected abstract Bitmap getBitmap() throws IOException;

    /** Starts the compression; the listener hears onStart now and onSuccess or onError later, on the main thread. */
    public void launch() {
        if (listener != null) MAIN.post(listener::onStart);
        WORKER.execute(() -> {
            try {
                Bitmap bitmap = getBitmap();
                File out = new File(context.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
                try (OutputStream os = new FileOutputStream(out)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) throw new IOException("Could not write " + out);
                } finally {
                    bitmap.recycle();
                }
                if (listener != null) MAIN.post(() -> listener.onSuccess(out));
            } catch (Throwable t) {
                if (listener != null) MAIN.post(() -> listener.onError(t));
            }
        });
    }
}
