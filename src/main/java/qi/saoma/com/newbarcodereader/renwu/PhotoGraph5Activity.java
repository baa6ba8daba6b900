/*
 * Runs a full-screen Camera2 preview of the first back camera on a TextureView and takes one JPEG
 * per tap. onResume starts a background handler thread. The camera is opened from onResume if the
 * texture already exists, or later from the surface listener. openCamera picks the camera, the
 * preview and JPEG sizes, and creates the ImageReader. On open, stateCallback builds a session
 * with both surfaces and starts the repeating preview. takePicture sends a still capture to the
 * reader. The reader's listener hands the bytes to getTargetPhoto, which writes, rotates, scales,
 * crops and saves the photo, then returns its path. isSavingImg blocks further taps until a
 * failure clears it. onPause closes the session, device and reader, then stops the thread.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.CameraUtils;
import qi.saoma.com.newbarcodereader.utils.VibrateUtils;
import qi.saoma.com.newbarcodereader.widget.CornerSquareView;

/**
 * Single-shot Camera2 capture screen for the check page. It takes one photo, crops it to the
 * on-screen frame, stores it locally and returns its path as "photoPath" with result code 3000.
 */
public class PhotoGraph5Activity extends AppCompatActivity {
    private TextureView textureView;
    //裁剪框
    private CornerSquareView cropBorderView;
    private CameraDevice cameraDevice;
    private CameraCaptureSession cameraCaptureSessions;
    private ImageReader captureImageReader;
    private Size previewSize;
    /**
     * Null until a back camera is found; takePicture falls back to 90 when it is still null.
     */
    private Integer sensorOrientation;
    /**
     * Camera callbacks, image handling and file writing all run on this thread. It is created in
     * each onResume and dropped in each onPause.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Set from a tap until the photo is returned. Each failing step resets it so the user can tap
     * again.
     */
    private boolean isSavingImg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_graph5);
        cropBorderView = findViewById(R.id.rl);
        textureView = findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.take_picture).setOnClickListener(view -> {
            // A tap while a capture is still being processed is dropped, so one press gives at
            // most one photo.
            if (isSavingImg) {
                return;
            }
            isSavingImg = true;
            takePicture();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBackgroundThread();
        // When coming back from a pause the surface may already exist, and then the listener will
        // not report it again, so the camera is opened here. Otherwise onSurfaceTextureAvailable
        // opens it.
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before the thread stops, because its callbacks are posted to this
        // thread's handler.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        // quitSafely lets messages that are already due run before the looper stops, and join
        // blocks the UI thread until the thread has ended.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        backgroundThread = null;
        backgroundHandler = null;
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };

    /**
     * 打开后置相机
     */
    private void openCamera() {
        // Camera queries and the open call run on the background handler, which exists only
        // between onResume and onPause.
        backgroundHandler.post(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                CameraManager manager = getSystemService(CameraManager.class);
                try {
                    for (String id : manager.getCameraIdList()) {
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        // Front and external cameras, and cameras without a stream configuration
                        // map, are skipped. If none is left, no camera opens and the preview stays
                        // empty.
                        if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK || map == null) {
                            continue;
                        }
                        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        // The preview and JPEG sizes are chosen separately by the same rule, so
                        // they can differ in resolution.
                        previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class));
                        Size imageSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG));
                        // With a limit of one image, each image must be closed before the next can
                        // be acquired. The try-with-resources below does that.
                        captureImageReader = ImageReader.newInstance(imageSize.getWidth(), imageSize.getHeight(), ImageFormat.JPEG, 1);
                        captureImageReader.setOnImageAvailableListener(reader -> {
                            try (Image image = reader.acquireNextImage()) {
                                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                                byte[] bytes = new byte[buffer.remaining()];
                                buffer.get(bytes);
                                // On success isSavingImg stays true, because getTargetPhoto
                                // finishes the activity.
                                getTargetPhoto(bytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                                isSavingImg = false;
                            }
                        }, backgroundHandler);
                        // Only the first suitable back camera is opened; the return ends the
                        // search.
                        manager.openCamera(id, stateCallback, backgroundHandler);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The largest size whose shape is closest to the portrait view turned to the sensor's
     * landscape.
     */
    private Size chooseSize(Size[] choices) {
        // Example: a 1080x2160 view gives a target of 2.0. A 1920x1080 size (1.78, off by 0.22)
        // loses to 4000x2000 (off by 0). Among equal ratios the larger area wins, because negative
        // area is compared. Math.max(1, …) avoids dividing by zero before layout; a target of 0
        // would then favour the narrowest shape.
        float targetRatio = (float) Math.max(textureView.getWidth(), textureView.getHeight())
                / Math.max(1, Math.min(textureView.getWidth(), textureView.getHeight()));
        List<Size> sizes = Arrays.asList(choices);
        return Collections.min(sizes, Comparator.comparingDouble((Size size) ->
                Math.abs((float) size.getWidth() / size.getHeight() - targetRatio))
                .thenComparingLong(size -> -(long) size.getWidth() * size.getHeight()));
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Building the session right away relies on previewSize and captureImageReader having
            // been set in openCamera before the camera was opened.
            cameraDevice = camera;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // After a disconnect or an error the device is null, so later taps are refused in
            // takePicture.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }
    };

    private void createCameraPreviewSession() {
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // The preview stream takes its size from the texture's buffer, so this fixes it to the
            // chosen preview size; the view then stretches it to its bounds.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);
            CaptureRequest.Builder previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The reader's surface is added to the session now so that still captures can target
            // it later without reconfiguring.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, captureImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // The camera may have been closed by onPause or a disconnect while the
                            // session was being configured.
                            if (cameraDevice == null) {
                                return;
                            }
                            cameraCaptureSessions = session;
                            try {
                                // The repeating request keeps the preview running; no result
                                // listener is needed because results are not used.
                                session.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            // After a failed configuration the preview stays empty, and
                            // takePicture returns early because cameraCaptureSessions stays null.
                            Log.e("photoGraph", "配置失败");
                        }
                    }, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拍照
    private void takePicture() {
        // A tap before the session is ready clears the flag so the user can try again.
        if (cameraDevice == null || cameraCaptureSessions == null) {
            isSavingImg = false;
            return;
        }
        VibrateUtils.vibrateShort(this);
        try {
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(captureImageReader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Asks the camera to turn the JPEG by the sensor angle, for example 90, either in its
            // pixels or in its orientation tag, before loadAndRotateBitmap uprights it.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation != null ? sensorOrientation : 90);
            // The capture result arrives later, on the background thread, through the reader's
            // listener.
            cameraCaptureSessions.capture(captureBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            isSavingImg = false;
        }
    }

    /**
     * Turns the photo upright, fits it to the view and keeps what lies inside the frame, then
     * hands its path back to the caller.
     */
    private void getTargetPhoto(byte[] jpegData) {
        // Photos go under the app's external files directory; the folder is created if it is
        // missing, and the mkdirs result is not checked.
        File dir = new File(getExternalFilesDir(null), "cameraAutoPhoto");
        dir.mkdirs();
        // A timestamp in the name gives each capture its own file.
        File newF = new File(dir, "smcs_" + System.currentTimeMillis() + ".jpeg");
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(newF)) {
                fileOutputStream.write(jpegData);
            }
            Bitmap rotatedBitmap = CameraUtils.loadAndRotateBitmap(newF);
            // Scaling to the view's size lets view coordinates map straight onto bitmap pixels.
            // For example, an upright 2000x4000 photo becomes 1080x2160 on a view of that size. A
            // shape mismatch stretches the image slightly.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap,
                    textureView.getWidth(), textureView.getHeight(), true);
            // getLeft and getTop are measured from the frame's parent, so the crop lines up when
            // the texture view fills that parent. A frame reaching past the bitmap makes
            // createBitmap throw, which is caught below.
            Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap,
                    cropBorderView.getLeft(), cropBorderView.getTop(),
                    cropBorderView.getWidth(), cropBorderView.getHeight());
            // The crop overwrites the full photo in the same file, so the path returned points to
            // the cropped image.
            CameraUtils.saveBitmapToFile(croppedBitmap, newF);
            // setResult and finish are called on the UI thread because this method runs on the
            // camera thread.
            runOnUiThread(() -> {
                setResult(3000, new Intent().putExtra("photoPath", newF.getPath()));
                finish();
            });
        } catch (Exception e) {
            Log.e("photoGraph", "处理照片失败", e);
            // The written file stays on disk; clearing the flag lets the user take another photo.
            isSavingImg = false;
        }
    }

    private void closeCamera() {
        // The session is closed first, then the device, then the reader its surface belongs to;
        // each is nulled so a later onResume starts clean.
        if (cameraCaptureSessions != null) {
            cameraCaptureSessions.close();
            cameraCaptureSessions = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (captureImageReader != null) {
            captureImageReader.close();
            captureImageReader = null;
        }
    }
}
