/*
 * Saves a Bitmap as a JPEG where the gallery can list it and returns its Uri, or null on failure.
 * saveToGallery first tries a MediaStore insert on Android 10 and later, or when isHarmonyOS
 * reports true. It falls back to a file in an app_name folder under the public Pictures directory
 * when that insert returns null, and on older systems. Both routes name the file through
 * ensureImageExtension and notify the media scanner. saveImageAsync runs the same work on a new
 * thread and reports through SaveCallback on that thread.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

import qi.saoma.com.newbarcodereader.R;

/**
 * 鸿蒙系统图片保存工具类
 */
public class HarmonyImageSaver {

    private static final String TAG = "HarmonyImageSaver";

    /**
     * 保存图片到相册/图库（兼容鸿蒙系统）
     * @param context 上下文
     * @param bitmap 要保存的图片
     * @param fileName 文件名
     * @return 保存成功的Uri，失败返回null
     */
    public static Uri saveToGallery(Context context, Bitmap bitmap, String fileName) {
        // For example, an Android 9 device that isHarmonyOS accepts still tries MediaStore first,
        // while any other Android 9 device goes straight to the file route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isHarmonyOS()) {
            // Android 10+ / 鸿蒙优先使用 MediaStore
            Uri result = saveViaMediaStore(context, bitmap, fileName);
            if (result != null) {
                return result;
            }
            // MediaStore 失败时尝试传统方式
            Log.w(TAG, "MediaStore方式保存失败，尝试传统方式");
        }
        return saveViaLegacyMethod(context, bitmap, fileName);
    }

    /**
     * 使用 MediaStore API 保存（Android 10+ / 鸿蒙推荐方式）
     */
    private static Uri saveViaMediaStore(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, ensureImageExtension(fileName));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // 鸿蒙/Android Q 配置 RELATIVE_PATH
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isHarmonyOS()) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name));
            // IS_PENDING set to 1 keeps the row hidden from other apps while the bytes are
            // written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri != null) {
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // Quality 95 of 100 is used on both routes.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                        // 鸿蒙系统：保存后立即刷新相册，使图片在图库中可见
                        if (isHarmonyOS()) {
                            refreshHarmonyGallery(context, uri);
                        }

                        // Setting IS_PENDING back to 0 publishes the row so the gallery can list
                        // it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            values.clear();
                            values.put(MediaStore.Images.Media.IS_PENDING, 0);
                            context.getContentResolver().update(uri, values, null, null);
                        }
                        return uri;
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught, and in that case the row already inserted is deleted so
            // no empty entry stays behind. Other runtime exceptions from the resolver reach the
            // caller.
            Log.e(TAG, "保存图片失败", e);
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
        return null;
    }

    /**
     * 传统文件保存方式
     */
    private static Uri saveViaLegacyMethod(Context context, Bitmap bitmap, String fileName) {
        File appDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name)
        );

        // If mkdirs fails, no file can be written, so the method returns null without trying.
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                Log.e(TAG, "创建目录失败: " + appDir.getAbsolutePath());
                return null;
            }
        }

        File imageFile = new File(appDir, ensureImageExtension(fileName));

        // A file with the same name is overwritten, because FileOutputStream truncates it.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                // 鸿蒙系统：刷新相册
                if (isHarmonyOS()) {
                    // Only one notifier runs per save: either the Harmony refresh or scanFile,
                    // whose null callback means the scan is not awaited.
                    refreshHarmonyGallery(context, Uri.fromFile(imageFile));
                } else {
                    // 其他系统：使用 MediaScanner
                    MediaScannerConnection.scanFile(
                            context,
                            new String[]{imageFile.getAbsolutePath()},
                            new String[]{"image/jpeg"},
                            null
                    );
                }
                return Uri.fromFile(imageFile);
            }
        } catch (IOException e) {
            Log.e(TAG, "传统方式保存图片失败", e);
        }
        return null;
    }

    /**
     * 鸿蒙系统的相册刷新方式
     */
    private static void refreshHarmonyGallery(Context context, Uri uri) {
        // Three notifications are fired in turn. An exception stops the remaining ones and is only
        // logged, so refreshing never turns a saved image into a failure.
        try {
            // 方式1：鸿蒙的扫描广播
            android.content.Intent scanIntent =
                    new android.content.Intent("harmony.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);

            // 方式2：通用 MediaScanner（兼容方案）
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{uri.getPath()},
                    null,
                    null
            );

            // 方式3：触发媒体重新扫描
            android.content.Intent mediaIntent =
                    new android.content.Intent(android.content.Intent.ACTION_MEDIA_MOUNTED);
            mediaIntent.setData(Uri.parse("file://" +
                    Environment.getExternalStorageDirectory()));
            context.sendBroadcast(mediaIntent);

        } catch (Exception e) {
            Log.w(TAG, "鸿蒙相册刷新失败", e);
        }
    }

    /**
     * 检测是否为鸿蒙系统
     */
    public static boolean isHarmonyOS() {
        try {
            // Reflection avoids a compile-time dependency on a class that standard Android lacks.
            // The brand is compared to Harmony ignoring case.
            Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
            Method method = clazz.getMethod("getOsBrand");
            return "Harmony".equalsIgnoreCase(String.valueOf(method.invoke(clazz)));
        } catch (Throwable e) {
            // 尝试通过系统属性检测
            try {
                // The fallback reads hw_sc.build.os.version through the hidden
                // SystemProperties.get. Any non-empty value counts as Harmony, and any failure on
                // this route returns false.
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class);
                String name = (String) method.invoke(clazz, "hw_sc.build.os.version");
                return name != null && !name.isEmpty();
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    /**
     * 确保图片有正确的扩展名
     */
    private static String ensureImageExtension(String fileName) {
        if (fileName == null) {
            // A null name becomes image_<current millis>.jpg.
            return "image_" + System.currentTimeMillis() + ".jpg";
        }
        // The check ignores case: photo.JPG and a.jpeg stay as they are, while photo.png becomes
        // photo.png.jpg.
        if (!fileName.toLowerCase().endsWith(".jpg") &&
                !fileName.toLowerCase().endsWith(".jpeg")) {
            return fileName + ".jpg";
        }
        return fileName;
    }

    /**
     * 在后台线程保存图片
     */
    public static void saveImageAsync(Context context, Bitmap bitmap, String fileName,
                                       SaveCallback callback) {
        // Each call starts its own thread, and the callbacks run on it, so UI work inside them has
        // to be posted to the main thread.
        new Thread(() -> {
            Uri uri = saveToGallery(context, bitmap, fileName);
            if (uri != null && callback != null) {
                callback.onSuccess(uri);
            } else if (callback != null) {
                callback.onFailure();
            }
        }).start();
    }

    /**
     * 保存结果回调接口
     */
    public interface SaveCallback {
        void onSuccess(Uri uri);
        void onFailure();
    }
}
