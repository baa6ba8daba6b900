// Stand-in for me.shouheng.compress: shrinks an image to fit within a maximum width and height, keeping its shape.
package me.shouheng.compress.strategy.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import me.shouheng.compress.AbstractStrategy;

public class Compressor extends AbstractStrategy {
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;

    public Compressor setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /** Only mode 0 exists here: the image is scaled to fit within both bounds. */
    public Compressor setScaleMode(int scaleMode) {
        // The argument is ignored here, unlike the library's Compressor, which keeps the scale
        // mode and lets it decide which side of the image the scaling follows.
        return this;
    }

    @Override
    protected Bitmap getBitmap() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not an image: " + srcFile);
        float scale = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (opts.inSampleSize * 2) >= bounds.outHeight * scale) {
            opts.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(srcFile.getPath(), opts);
        if (decoded == null) throw new IOException("Could not decode " + srcFile);
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        if (decoded.getWidth() == width && decoded.getHeight() == height) return decoded;
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) decoded.recycle();
        return scaled;
    }
}
