// Stand-in for Luban (top.zibin.luban): recompresses an image as a JPEG of at most 1280 px a side in the cache dir, through the me.shouheng.compress stand-in.
package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

public final class Luban {
    private static final float MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreKb;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        /** Files of at most this many KB are handed on as they are. */
        public Builder ignoreBy(int sizeKb) {
            ignoreKb = sizeKb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Starts; the listener hears onStart now and onSuccess or onError later, on the main thread. */
        public void launch() {
            final OnCompressListener l = listener;
            if (file != null && file.exists()
                    && (predicate != null && !predicate.apply(file.getPath()) || file.length() <= ignoreKb * 1024L)) {
                if (l != null) MAIN.post(() -> {
                    l.onStart();
                    l.onSuccess(file);
                });
                return;
            }
            Compress.with(context, file).setQuality(QUALITY).setCompressListener(l == null ? null : new CompressListener() {
                @Override
                public void onStart() {
                    l.onStart();
                }

                @Override
                public void onSuccess(File result) {
                    l.onSuccess(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    l.onError(throwable);
                }
            }).strategy(Strategies.compressor()).setMaxWidth(MAX_SIDE).setMaxHeight(MAX_SIDE).launch();
        }
    }
}
