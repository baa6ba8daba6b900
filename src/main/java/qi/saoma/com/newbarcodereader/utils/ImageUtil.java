package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageUtil {

    public interface OnSaveListener {
        /**
         * code 0 means saved; msg is the text to show. Called on a background thread.
         */
        void onResult(int code, String msg);
    }

    /**
     * Downloads the image at url on a background thread and saves it to the gallery.
     */
    public static void savePictureByUrl(Context context, String url, OnSaveListener listener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null && HarmonyImageSaver.saveToGallery(context, bitmap,
                    "IMG_" + System.currentTimeMillis() + ".jpg") != null) {
                listener.onResult(0, "图片保存成功");
            } else {
                listener.onResult(1, "图片保存失败");
            }
        }).start();
    }

    /**
     * Copies the picked content into the cache dir and returns that file; the file does not exist
     * when the content could not be read.
     */
    public static File uri2File(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }
}
