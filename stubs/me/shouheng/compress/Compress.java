// Stand-in for me.shouheng.compress: the entry point naming the image, the JPEG quality and the listener.
package me.shouheng.compress;

import android.content.Context;

import java.io.File;

import me.shouheng.compress.listener.CompressListener;

public class Compress {
    private final Context context;
    private final File srcFile;
    private int quality = 75;
    private CompressListener listener;

    private Compress(Context context, File srcFile) {
        this.context = context;
        this.srcFile = srcFile;
    }

    public static Compress with(Context context, File file) {
        return new Compress(context, file);
    }

    /** JPEG quality, 0 to 100. */
    public Compress setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compress setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Hands the image and settings to the strategy that will size and write it. */
    public <T extends AbstractStrategy> T strategy(T strategy) {
        strategy.init(context, srcFile, quality, listener);
        return strategy;
    }
}
