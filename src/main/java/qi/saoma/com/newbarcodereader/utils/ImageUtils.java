package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ImageUtils {

    /**
     * Saves the bitmap to the gallery and returns its file path, or "" when saving failed.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        Uri uri = HarmonyImageSaver.saveToGallery(context, bitmap, "IMG_" + System.currentTimeMillis() + ".jpg");
        String path = SimpleUriUtils.getFilePath(context, uri);
        return path == null ? "" : path;
    }
}
