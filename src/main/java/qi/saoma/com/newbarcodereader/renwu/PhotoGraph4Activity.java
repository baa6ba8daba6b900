/*
 * Runs a full-screen still camera with the Camera2 API and turns each shot into a cropped photo
 * attached to a task. Camera opening, session setup and capture callbacks run on a background
 * HandlerThread. That thread starts in onResume before openCamera posts to it, and stops in
 * onPause after closeCamera. A shot travels from the shutter button (or a volume key) through
 * takePicture and the JPEG ImageReader to getTargetPhoto on a worker thread. saveImg then adds it
 * on the main thread, and savePauseTask and upLoadImg send pending photos one at a time. Flags
 * shared between these threads (isSavingImg, isUploading, isOnSaveClick, isOnPauseClick) decide
 * when a shot, an upload or leaving the screen may proceed.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.PhotoBean;
import qi.saoma.com.newbarcodereader.presenter.TaskPresenter;
import qi.saoma.com.newbarcodereader.upload.LocalImageStorage;
import qi.saoma.com.newbarcodereader.utils.CameraUtils;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.TimeUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.VibrateUtils;
import qi.saoma.com.newbarcodereader.utils.VoicePlayer;
import qi.saoma.com.newbarcodereader.widget.CommonDialog;
import qi.saoma.com.newbarcodereader.widget.CornerSquareView;
import qi.saoma.com.newbarcodereader.widget.UploadProgressDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fields are written both from the main thread and from the camera background thread, and several
 * are only valid between onOpened and closeCamera.
 */
public class PhotoGraph4Activity extends AppCompatActivity {
    private RoundedImageView mIvPhoto;
    private TextView mTvNum;
    /**
     * Assigned only in onBackPressed, so it stays null until the user tries to leave while an
     * upload is running.
     */
    private UploadProgressDialog.Builder progressDialog;
    //camera2 api预览控件：比surfaceView多了个setSurfaceTexture(SurfaceTexture surfaceTexture);api，
    private TextureView textureView;
    // 预览尺寸
    private Size previewSize;
    //拍摄的尺寸
    private Size imageSize;
    // 相机对象
    private CameraDevice cameraDevice;
    // 后置摄像头ID
    private String cameraId;

    // 拍照预览Builder
    private CaptureRequest.Builder captureRequestBuilder;
    /**
     * Set in onConfigured on the background thread and cleared by closeCamera; takePicture,
     * handleFocus and updatePreview all send requests through it.
     */
    private CameraCaptureSession cameraCaptureSessions;
    private ImageReader captureImageReader;  // 用于拍照的ImageReader
    private ImageReader imageReader;
    /**
     * Surface of captureImageReader, made once with the reader and added both to every preview
     * session and to every still capture.
     */
    private Surface captureSurface;
    /**
     * Read in openCamera before the sizes are chosen; chooseOptimalSize unboxes it, so it must be
     * set by then, and createFocusArea uses it to turn taps into sensor coordinates.
     */
    private Integer sensorOrientation;
    //裁剪框
    private CornerSquareView cropBorderView;

    // 闪光灯状态
    private boolean isFlashOn = false;
    // 添加状态标志
    private boolean isSavingImg = false;  // 图片保存中的标志

    //管理相机线程
    private HandlerThread backgroundThread;
    /**
     * Null after stopBackgroundThread; openCamera posts to it, so the camera can only be opened
     * between onResume and onPause.
     */
    private Handler backgroundHandler;
    private int pageType = 0; //0：新建任务拍摄 1:「1的状态去完善任务拍摄」

    //是否需要配置transform
    private boolean shouldConfigureTransform = false;


    /**
     * Task passed in the "data" extra; its list holds PhotoBean entries with the newest first, and
     * an entry with a path but no url counts as not yet uploaded.
     */
    private Mainbean.DataBean mModeBean;

    /**
     * Created at the end of initView and used only from click handlers and network callbacks.
     */
    private TaskPresenter taskPresenter;
    //待定参数
    private boolean isConfigured = false;
    /**
     * Stored when a transform cannot be applied yet, and applied by onOpened once
     * shouldConfigureTransform is set.
     */
    private int pendingViewWidth;
    private int pendingViewHeight;


    /**
     * Stopped and released in onDestroy.
     */
    private VoicePlayer voicePlayer;

    /**
     * Plays the short confirmation sound after each saved photo; null when the raw resource failed
     * to load, which silences playSound.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Makes the draft-task save in savePauseTask start at most once per screen, whether that
     * request succeeds or fails.
     */
    private boolean isSavePause = false;
    /**
     * Set when the user leaves while uploads are pending, so the upload chain closes the screen
     * once the last photo is sent.
     */
    private boolean isOnPauseClick = false;
    /**
     * Once the finish button is pressed, upLoadImg starts no further uploads.
     */
    private boolean isOnSaveClick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view exists, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_graph4);

        // The activity needs this extra; mModeBean is dereferenced throughout without a null
        // check.
        mModeBean = (Mainbean.DataBean) getIntent().getSerializableExtra("data");
        pageType = getIntent().getIntExtra("page", 0);
        // The shared image storage is cleared on every creation, before any photo of this screen
        // exists.
        LocalImageStorage.getInstance().clearPhotos();
        initBeepSound();
        initView();
        // Page type 1 loads the task's existing images from the server; the answer replaces the
        // list that initView set up.
        if(pageType == 1){
            getDetail();
        }
        checkVibrate();
    }

    private void getDetail() {
        // The request runs on the IO scheduler and is delivered on the main thread, so onNext and
        // onError may update views directly.
        RetrofitClient.getInstance().getCommonApi().Record("Bearer " + SpUtils.getString(this, "token", ""), String.valueOf(mModeBean.getId()), 403).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DetailBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showCenterToast(PhotoGraph4Activity.this, "网络链接失败，请退出重试", 2000);
            }

            @Override
            public void onNext(DetailBean obj) {
                // Only the code string "200" counts as success; any other code shows the same
                // toast as a network failure.
                if ("200".equals(obj.getCode())){
                    try {
                        List<PhotoBean> list = new ArrayList<>();
                        for (DetailBean.ImageBean item:obj.getData().getContent_image()){
                            // Path and url are both the server address, so these entries count as
                            // already uploaded and getUnUploadNum ignores them.
                            PhotoBean photoBean = new PhotoBean(item.getImage(),System.currentTimeMillis());
                            photoBean.url = item.getImage();
                            photoBean.value = item.getValue();
                            list.add(photoBean);
                        }
                        // The whole list is replaced by the server's images.
                        mModeBean.list = list;
                        if (ObjectUtil.isNotEmpty(mModeBean.list)){
                            Glide.with(PhotoGraph4Activity.this).load(mModeBean.list.get(0).path).into(mIvPhoto);
                            mTvNum.setText(String.valueOf(mModeBean.list.size()));
                        }
                    }catch (Exception e){
                        // A failure while building the list (for example a missing data or image
                        // array) is only printed, and mModeBean.list keeps its previous value.
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.showCenterToast(PhotoGraph4Activity.this, "网络链接失败，请退出重试", 2000);
                }
            }
        });
    }

    private void initView() {
        voicePlayer = new VoicePlayer(this);
        mIvPhoto = findViewById(R.id.riv_img);
        mTvNum = findViewById(R.id.tv_num);
        mIvPhoto.setOnClickListener(view -> {
            // The list goes into SpUtils under a unique time-based key and only the key is passed,
            // keeping large lists out of the Intent; onActivityResult reads the result back by key
            // and clears it.
            String listKey = "tempP_" + System.currentTimeMillis();
            SpUtils.putString(listKey, JSON.toJSONString(mModeBean.list));
            Intent intent = new Intent(this, PhotoListActivity.class);
            intent.putExtra("list", listKey);
            // onActivityResult checks only the result code 1000, not this request code.
            startActivityForResult(intent, 100);
        });

        findViewById(R.id.iv_back).setOnClickListener(view -> {
            onBackPressed();
        });

        //添加拍照按钮
        findViewById(R.id.take_picture).setOnClickListener(view -> {
            // A click is dropped whenever isCameraFastClick returns false, before any other check.
            if (!TimeUtils.isCameraFastClick()){
                return;
            }
            // 防止重复点击
            if (isSavingImg) {
                return;
            }
            // The limit counts every photo in the list, including ones loaded from the server for
            // page type 1.
            if (mModeBean.list.size() >= MAX_COUNT) {
                new CommonDialog.Builder(this).setTitle("任务上限提醒")
                        .setDesc(String.format("单次任务最多%d张", MAX_COUNT))
                        .setButton(null, "确定").setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                        }).show();
                return;
            }

            // Cleared in the image listener's finally block, in the catch blocks of takePicture
            // and getTargetPhoto, and in saveImg.
            isSavingImg = true;  // 设置保存状态
            takePicture();
            Log.e("xxxxx", "点击拍照按钮");
        });
        // 获取裁剪框
        cropBorderView = findViewById(R.id.rl);
        // 设置闪光灯按钮点击事件
        findViewById(R.id.iv_flash).setOnClickListener(v -> toggleFlash());
        //初始化TextureView
        textureView = findViewById(R.id.textureView);
        //设置SurfaceTextureListener
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        //添加点击聚焦监听
        textureView.setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN starts focusing; returning true consumes every touch event so the
            // rest of the gesture also reaches this listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleFocus(event.getX(), event.getY());
            }
            return true;
        });
        // The pause button behaves like the back arrow, so both go through onBackPressed and its
        // upload check.
        findViewById(R.id.tv_pause).setOnClickListener(view -> {
            onBackPressed();
        });

        findViewById(R.id.tv_finish).setOnClickListener(view -> {
            saveTask();
        });
        // A null list becomes an empty one so the size() calls below and in the click handlers
        // work; otherwise the thumbnail shows the first, newest entry.
        if (mModeBean.list == null) {
            mModeBean.list = new ArrayList<>();
        } else if (mModeBean.list.size() > 0) {
            Glide.with(this).load(mModeBean.list.get(0).path).into(mIvPhoto);
        }
        mTvNum.setText(String.valueOf(mModeBean.list.size()));
        taskPresenter = new TaskPresenter();
    }

    /**
     * With an empty list only a toast is shown; otherwise further uploads are stopped and the task
     * is sent with editWeight mode 0.
     */
    private void saveTask() {
        if (ObjectUtil.isEmpty(mModeBean.list)) {
            ToastUtils.showCenterToast(this, "暂无数据", Toast.LENGTH_LONG);
            return;
        }
        isOnSaveClick = true;
        taskPresenter.editWeight(0, mModeBean, new TaskPresenter.OnEditTaskListener() {
            @Override
            public void onSuccess(DetailBean obj) {
                // On success the list is handed to LocalImageStorage, the check page opens with
                // type 1 and the task id, and this screen finishes.
                LocalImageStorage.getInstance().savePhotos(mModeBean.list);
                Intent intent = new Intent(PhotoGraph4Activity.this, CheckMaDan2Activity.class);
                intent.putExtra("type", 1);
                intent.putExtra("taskId", mModeBean.getId());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String code, String message) {
                ToastUtils.showShort(PhotoGraph4Activity.this, message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must come first, because openCamera posts to the handler created here.
        startBackgroundThread();

        // 在恢复时就开始配置TextureView
        isCameraActive = false; // 重置相机状态
        // When the surface is already available, the camera is opened directly; otherwise the
        // listener opens it from onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            // 确保在配置前获取到正确的尺寸
            int width = textureView.getWidth();
            int height = textureView.getHeight();
            if (width > 0 && height > 0) {
                // lastPreviewSize, kept by configureTransform, lets the transform be applied
                // before the reopened camera picks a size.
                if(previewSize == null && lastPreviewSize != null){
                    previewSize = lastPreviewSize;
                }
                if(previewSize != null) {
                    configureTransform(width, height);
                }else{
                    // Without any known preview size the view size is saved, and onOpened applies
                    // the transform after openCamera has chosen previewSize.
                    shouldConfigureTransform = true;
                    pendingViewWidth = width;
                    pendingViewHeight = height;
                }
                openCamera();
            } else {
                // 如果尺寸不合法，请求布局重新计算
                textureView.post(() -> {
                    if (!isCameraActive) {
                        openCamera();
                    }
                });
            }
        } else {
            // The same listener is set again, so onSurfaceTextureAvailable opens the camera when
            // the surface arrives.
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before its background thread stops, so no camera callback is left
        // on a dead looper.
        super.onPause();
        isCameraActive = false;
        closeCamera();
        stopBackgroundThread();
    }

    @Override
    protected void onDestroy() {
        // closeCamera checks each field for null, so calling it again after onPause does nothing
        // harmful.
        closeCamera();
        voicePlayer.stop();
        voicePlayer.release();
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 只在窗口重新获得焦点且相机已激活时进行重新配置
        if (hasFocus && isCameraActive && textureView.isAvailable() && previewSize != null) {
            configureTransform(textureView.getWidth(), textureView.getHeight());
        }
    }

    /**
     * 启动后台线程
     */
    private void startBackgroundThread() {
        // A new thread is created on every resume; the Handler is bound to its Looper, so camera
        // and image callbacks posted with it run off the main thread.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * 停止后台线程
     */
    private void stopBackgroundThread() {

        if (backgroundThread != null) {
            // quitSafely lets already queued messages run, and join waits for the thread to end;
            // the fields are nulled only if join returns without being interrupted.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 相机事件监听
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraOpenCloseLock.release();
            cameraDevice = camera;
            isCameraActive = true;
            // createCameraPreviewSession reads previewSize and imageSize, which openCamera set
            // before calling manager.openCamera.
            createCameraPreviewSession();
            // 如果有待更新的变换，现在执行
            if (shouldConfigureTransform) {
                // The transform touches the TextureView, so it is posted to the UI thread.
                runOnUiThread(() -> {
                    // 使用保存的尺寸进行配置
                    configureTransform(pendingViewWidth, pendingViewHeight);
                    shouldConfigureTransform = false;
                });
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // The permit is returned before closeCamera because closeCamera acquires the same
            // one-permit semaphore and would otherwise block forever.
            cameraOpenCloseLock.release();
            closeCamera();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            cameraOpenCloseLock.release();
            closeCamera();
            cameraDevice = null;
        }
    };
    /**
     * 设置相机预览变换
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        // Returns without storing pending dimensions when no preview size is known yet.
        if (textureView == null || previewSize == null) {
            return;
        }
        if (previewSize == null) {
            if (lastPreviewSize == null) {
                shouldConfigureTransform = true;
                pendingViewWidth = viewWidth;
                pendingViewHeight = viewHeight;
                return;
            }
            // 使用上一次的预览尺寸
            previewSize = lastPreviewSize;
        }
        // 获取当前屏幕方向
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        // 计算视图的中心点
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // 计算预览尺寸区域
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // 计算预览需要旋转的角度和缩放比例
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // 计算缩放比例
            float scale = Math.max(
                    (float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
        // Remembered so onResume can transform the view before the camera reopens.
        lastPreviewSize = previewSize;
    }
    // 保留上一次的预览尺寸
    private Size lastPreviewSize;

    /**
     * True from onOpened until onPause or onResume resets it; the surface listener and the posted
     * runnable check it so they do not open the camera a second time.
     */
    private boolean isCameraActive = false;

    /**
     * 相机打开/关闭锁
     */
    private final Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * 打开相机
     */
    private void openCamera() {
        // The whole open sequence, including the characteristic queries, runs on the background
        // thread.
        backgroundHandler.post(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    //尝试获取相机锁，超时则放弃
                    if (!cameraOpenCloseLock.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
                        throw new RuntimeException("等待相机锁超时");
                    }
                    // A null id, when no back-facing camera exists, makes the next call throw, and
                    // the catch below handles that too.
                    cameraId = getBackCameraId(manager);
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                    sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    StreamConfigurationMap map = characteristics.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        return;
                    }
                    // 获取合适的预览和图片尺寸
                    previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), textureView.getWidth(), textureView.getHeight());
                    imageSize = chooseOptimalSize(map.getOutputSizes(ImageFormat.JPEG), textureView.getWidth(), textureView.getHeight());
                    // stateCallback runs on the same background handler.
                    manager.openCamera(cameraId, stateCallback, backgroundHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    cameraOpenCloseLock.release();
                }
            }
        });
    }

    //获取后置摄像头ID
    private String getBackCameraId(CameraManager manager) throws CameraAccessException {
        // Returns the first back-facing id in the order the manager lists them, or null when there
        // is none.
        String[] cameraIds = manager.getCameraIdList();
        for (String id : cameraIds) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return null;
    }

    //选择最佳尺寸
    private Size chooseOptimalSize(Size[] choices, int width, int height) {
        if (choices == null || choices.length == 0) {
            return new Size(1920, 1080); // 设置一个默认尺寸
        }

        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();

        // 考虑屏幕方向，调整目标尺寸
        int orientationWidth = width;
        int orientationHeight = height;

        // 根据传感器方向决定是否需要交换宽高
        if (sensorOrientation == 90 || sensorOrientation == 270) {
            // 在90度或270度方向时，交换宽高
            orientationWidth = height;
            orientationHeight = width;
        }

        // 计算目标宽高比
        float targetRatio = (float) orientationWidth / orientationHeight;

        for (Size option : choices) {
            float optionRatio = (float) option.getWidth() / option.getHeight();

            // 只选择宽高比接近的尺寸
            if (Math.abs(optionRatio - targetRatio) <= 0.1f) {
                // 优先选择分辨率更高的预览尺寸
                if (option.getWidth() >= orientationWidth &&
                        option.getHeight() >= orientationHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        // 选择预览尺寸时优先选择最小的符合条件的尺寸
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        } else {
            return Collections.max(Arrays.asList(choices), new CompareSizesByArea());
        }
    }

    /**
     * Compares by pixel area computed in long, so large sizes cannot overflow int; signum reduces
     * the difference to -1, 0 or 1.
     */
    static class CompareSizesByArea implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }


    //创建预览会话：将预览 Surface 和拍照 ImageReader 的 Surface 加入会话，配置对焦、曝光与闪光灯后启动预览。
    private void createCameraPreviewSession() {
        // Called on the background thread from onOpened.
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // Without a surface no session is created here.
            if (surfaceTexture == null) {
                return;
            }
            // The texture's buffers take the chosen preview size, which configureTransform then
            // scales to the view.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);
            // 创建拍照用的ImageReader
            if (captureImageReader == null) {
                captureImageReader = ImageReader.newInstance(imageSize.getWidth(), imageSize.getHeight(),
                        ImageFormat.JPEG, 2);
                captureSurface = captureImageReader.getSurface();
            }
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(previewSurface);
            surfaces.add(captureSurface);
            // The builder is kept in a field: toggleFlash, handleFocus, updatePreview and the
            // post-capture restart all reuse it, so settings changed there stay in the repeating
            // preview.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            //添加自动曝光模式
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            // 设置闪光灯初始状态
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_OFF);
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The camera may have been closed while the session was being configured.
                    if (cameraDevice == null) {
                        return;
                    }
                    cameraCaptureSessions = session;
                    // 开始预览
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Toast.makeText(PhotoGraph4Activity.this, "配置失败", Toast.LENGTH_SHORT).show();
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新预览
     */
    private void updatePreview() {
        // Also needs cameraCaptureSessions, which exists once onConfigured has run.
        if (null == cameraDevice) {
            return;
        }

        try {
            // 应用当前的闪光灯设置
            if (isFlashOn) {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                // 在开启闪光灯模式下，设置自动曝光模式
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
            } else {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                // 恢复正常的自动曝光设置
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
            }

            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(),
                    null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag flips even when no builder exists yet; updatePreview and takePicture read it later,
     * so the choice still applies once the session starts.
     */
    private void toggleFlash() {
        isFlashOn = !isFlashOn;

        if (captureRequestBuilder != null) {
            if (isFlashOn) {
                // 开启闪光灯时的设置
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_TORCH);
                // 在开启闪光灯模式下，设置自动曝光模式
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
            } else {
                // 关闭闪光灯时的设置
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF);
                // 恢复正常的自动曝光设置
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
            }

            // 更新预览请求以应用新的闪光灯设置
            updatePreview();
        }
    }

    /**
     * Used only for the single focus request from handleFocus; on completion the preview repeats
     * again with the builder, which by then holds AF mode AUTO, the tapped region and an idle
     * trigger.
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new
            CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // 对焦请求完成后恢复预览
                    updatePreview();
                }
            };

    /**
     * 监听TextureView状态
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // 按新的尺寸配置变换
                    configureTransform(width, height);
                    // configureTransform above does nothing while no preview size is known;
                    // opening the camera is what sets one.
                    if (!isCameraActive) {
                        openCamera();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    // 尺寸变化时重新配置变换
                    configureTransform(width, height);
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
     * 添加点击对焦方法
     */
    private void handleFocus(float x, float y) {
        if (cameraDevice == null) {
            return;
        }

        // The broad catch also covers a missing session or missing sensor characteristics.
        try {
            // 设置对焦模式为自动
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO);

            // 创建对焦区域
            MeteringRectangle focusArea = createFocusArea(x, y);

            // 设置对焦区域
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,
                    new MeteringRectangle[]{focusArea});

            // 触发对焦
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);

            // 发送对焦请求
            cameraCaptureSessions.capture(captureRequestBuilder.build(),
                    captureCallback, backgroundHandler);
            // The trigger goes with this one request; the repeating preview must not restart
            // focus on every frame.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_IDLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建聚焦区域
    private MeteringRectangle createFocusArea(float x, float y) throws CameraAccessException {
        // Focus regions are given in the sensor's active-array coordinates.
        Rect active = ((CameraManager) getSystemService(Context.CAMERA_SERVICE))
                .getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // The active array size gives the scale for the proportional mapping below.
        int activeWidth = active.width();
        int activeHeight = active.height();

        // 将触摸坐标转换为相机坐标
        int areaSize = 100;
        // Touch coordinates are turned into the sensor's frame, by its orientation less the
        // display's rotation, then scaled in proportion from the view to the active array. For
        // example, a tap at (270, 500) on an upright 1080x2000 view, with a sensor at 90 degrees
        // and a 4000x3000 array at (0, 0), gives (1000, 2250): a 100x100 box with left 950 and top 2200.
        float viewX = x / textureView.getWidth();
        float viewY = y / textureView.getHeight();
        // Display rotation index 0 to 3 times 90 is subtracted, and adding 360 keeps the modulo
        // non-negative; for example sensor 0 with ROTATION_270 gives (0 - 270 + 360) % 360 = 90.
        int turn = (sensorOrientation - 90 * getWindowManager().getDefaultDisplay().getRotation() + 360) % 360;
        float sensorX = turn == 90 ? viewY : turn == 180 ? 1 - viewX : turn == 270 ? 1 - viewY : viewX;
        float sensorY = turn == 90 ? 1 - viewX : turn == 180 ? 1 - viewY : turn == 270 ? viewX : viewY;
        int focusX = (int) (sensorX * activeWidth);
        int focusY = (int) (sensorY * activeHeight);

        // The box is clamped so the whole 100x100 square stays inside the active array.
        int left = Math.max(0, Math.min(focusX - areaSize / 2, activeWidth - areaSize));
        int top = Math.max(0, Math.min(focusY - areaSize / 2, activeHeight - areaSize));

        // The offset by the array's left and top is added because metering regions are absolute
        // array coordinates.
        return new MeteringRectangle(active.left + left, active.top + top, areaSize, areaSize,
                MeteringRectangle.METERING_WEIGHT_MAX);
    }

    /**
     * 添加拍照功能
     */
    // 拍照
    private void takePicture() {
        // No shot is taken until the session and the JPEG reader exist.
        if (cameraDevice == null || cameraCaptureSessions == null || captureImageReader == null) {
            return;
        }
        VibrateUtils.vibrateShort(this);
        try {
            // 停止预览
            cameraCaptureSessions.stopRepeating();
            // 创建拍照请求
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

            // 添加预览和拍照的surface
            SurfaceTexture texture = textureView.getSurfaceTexture();
            if (texture != null) {
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                // The still request also targets the preview surface so the preview shows the
                // captured frame; a new Surface wraps the same texture on each shot.
                Surface previewSurface = new Surface(texture);
                captureBuilder.addTarget(previewSurface);
            }
            // The JPEG goes to captureSurface, which is part of the session, so the request is
            // accepted.
            captureBuilder.addTarget(captureSurface);

            // 设置相同的闪光灯模式
            if (isFlashOn) {
                // 开启闪关灯模式时的设置
                captureBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_TORCH);
                // 设置自动曝光模式为ON
                captureBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
            } else {
                // 关闭闪光灯模式时的设置
                captureBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF);
                // 设置自动曝光模式为ON
                captureBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
            }
            // 添加其他必要的设置
            captureBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

            // 设置照片方向
            int jpegOrientation = getJpegOrientation();
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);

            // 设置图片回调
            captureImageReader.setOnImageAvailableListener(reader -> {
                Image image = null;
                try {
                    image = reader.acquireNextImage();
                    if (image != null) {
                        // 调用处理方法
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        byte[] bytes = new byte[buffer.remaining()];
                        buffer.get(bytes);
                        new Thread(() -> {
                            getTargetPhoto(bytes);
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (image != null) {
                        image.close();
                    }
                    // 重置保存状态
                    isSavingImg = false;
                }
            }, backgroundHandler);

            // 开始拍照
            cameraCaptureSessions.capture(captureBuilder.build(),
                    new CameraCaptureSession.CaptureCallback() {
                        @Override
                        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                                       @NonNull CaptureRequest request,
                                                       @NonNull TotalCaptureResult result) {
                            super.onCaptureCompleted(session, request, result);
                            try {
                                // 恢复预览
                                if (captureRequestBuilder != null) {
                                    // The preview restarts with the shared builder, so any flash
                                    // or focus settings from before the shot carry over.
                                    session.setRepeatingRequest(captureRequestBuilder.build(),
                                            null, backgroundHandler);
                                }
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }, backgroundHandler);
        } catch (Exception e) {
            // On any failure the shot flag is cleared and the preview is restarted if possible, so
            // the screen neither freezes nor blocks new shots.
            e.printStackTrace();
            // 发生错误时重置保存状态
            isSavingImg = false;
            // 尝试恢复预览
            try {
                if (cameraCaptureSessions != null && captureRequestBuilder != null) {
                    cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(),
                            null, backgroundHandler);
                }
            } catch (CameraAccessException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the sensor orientation of the current camera, or 90 when the id is unknown, the
     * value is missing or the query fails.
     */
    private int getJpegOrientation() {
        if (cameraId == null) {
            return 90; // 返回默认值
        }

        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation != null ? orientation : 90; // 如果orientation为null，返回默认值90
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return 90; // 发生异常时也返回默认值
        }
    }

    //处理生成照片

    private void getTargetPhoto(byte[] jpegData) {
        String path = getPath(PhotoGraph4Activity.this);
        File newF = new File(path, "smcs_" + System.currentTimeMillis() + ".jpeg"); //拍好的原图
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(newF);
            fileOutputStream.write(jpegData);
            fileOutputStream.close();

            // 加载原始图片并处理方向
            Bitmap rotatedBitmap = CameraUtils.loadAndRotateBitmap(newF);

            // 计算缩放后的尺寸
            int targetWidth = textureView.getWidth();
            int targetHeight = textureView.getHeight();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap,
                    targetWidth, targetHeight, true);

            // 裁剪图片
            Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap,
                    cropBorderView.getLeft(),
                    cropBorderView.getTop(),
                    cropBorderView.getWidth(),
                    cropBorderView.getHeight());

            // 保存处理后的图片
            CameraUtils.saveBitmapToFile(croppedBitmap, newF);

            // The list and the views may only change on the main thread, so the photo is added
            // there.
            runOnUiThread(() -> {
                // A screen closed meanwhile takes no photo.
                if (isDestroyed()) {
                    return;
                }
                Glide.with(this).load(newF).into(mIvPhoto);
                saveImg(newF);
            });

            // 回收不需要的Bitmap
            rotatedBitmap.recycle();
            scaledBitmap.recycle();
            croppedBitmap.recycle();

        } catch (Exception e) {
            Log.e("xxxxx", "33333: e=" + e.toString());
            // A failed save clears the shot flag so the shutter works again.
            isSavingImg = false;
        }
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        try {
            cameraOpenCloseLock.acquire();
            if (cameraCaptureSessions != null) {
                cameraCaptureSessions.close();
                cameraCaptureSessions = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }
        } catch (Exception e) {
            Log.e("photoGraph", "关闭相机时出错", e);
        } finally {
            // The permit is returned in finally, so a failure while closing cannot block later
            // opens.
            cameraOpenCloseLock.release();
        }
    }

    /**
     * 保存图片
     */
    private void saveImg(File file) {
        // Inserting at index 0 keeps the newest photo first, which is the one the thumbnail and
        // upLoadImg look at first.
        mModeBean.list.add(0, new PhotoBean(file.getPath(), System.currentTimeMillis()));
        playSound();
        mTvNum.setText(String.valueOf(mModeBean.list.size()));
        isSavingImg = false;
        savePauseTask();
    }

    /**
     * An id of 0 or less means the task has no server record yet. The first call saves it as a
     * draft with mode 1 and stores the returned id; uploads start whether or not that works. Later
     * calls, or tasks that already have an id, go straight to upLoadImg.
     */
    private void savePauseTask() {
        if (mModeBean.getId() <= 0 && !isSavePause) {
            isSavePause = true;
            taskPresenter.saveTask(1, mModeBean, new TaskPresenter.OnSaveTaskListener() {
                @Override
                public void onSuccess(int id) {
                    mModeBean.setId(id);
                    upLoadImg(); // 上传图片
                }

                @Override
                public void onFail() {
                    upLoadImg(); // 上传图片
                }
            });
        } else {
            upLoadImg();
        }
    }

    /**
     * Allows only one upload chain at a time; it is set under uploadLock, and the network
     * callbacks clear it before the next call.
     */
    private boolean isUploading = false; // 上传状态标志
    private final Object uploadLock = new Object(); // 同步锁对象

    /**
     * Uploads the first pending photo (path set, url empty), which is the newest because the list
     * is newest-first. After each success the task's image links are updated with editWeight mode
     * 1 and the next photo follows, until none is pending.
     */
    private void upLoadImg() {
        synchronized (uploadLock) {
            // No upload starts after the finish button, while finishing, while one is running or
            // with an empty list.
            if (isOnSaveClick ||isFinishing() || isUploading || ObjectUtil.isEmpty(mModeBean.list)) {
                return;
            }
            isUploading = true;
        }
        PhotoBean photoBean = mModeBean.list.stream().filter(item -> ObjectUtil.isNotEmpty(item.path) && ObjectUtil.isEmpty(item.url)).findFirst().orElse(null);
        if (photoBean == null) {
            // Nothing pending: the flag is cleared and the chain ends.
            isUploading = false;
            return;
        }
        taskPresenter.upImg(photoBean, new TaskPresenter.OnOcrListener() {
            @Override
            public void onSuccess(PhotoBean photoBean) {
                //修改任务内部图片关联
                taskPresenter.editWeight(1, mModeBean, new TaskPresenter.OnEditTaskListener() {
                    @Override
                    public void onSuccess(DetailBean obj) {
                        // The dialog exists only after onBackPressed, so progress updates and the
                        // closing step happen only once the user has tried to leave.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            int unnum = getUnUploadNum();
                            if (unnum == 0) {
                                progressDialog.dismiss();
                                //关闭当前页面
                                if (isOnPauseClick) {
                                    finish();
                                } else {
                                    taskPresenter.editWeight(0, mModeBean, new TaskPresenter.OnEditTaskListener() {
                                        @Override
                                        public void onSuccess(DetailBean obj) {
                                            Intent intent = new Intent(PhotoGraph4Activity.this, CheckMaDan2Activity.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("taskId", mModeBean.getId());
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onFail(String code, String message) {
                                            ToastUtils.showShort(PhotoGraph4Activity.this, message);
                                        }
                                    });
                                }
                            } else {
                                // Shows uploaded against total: 5 photos with 2 pending gives 3 of
                                // 5.
                                progressDialog.setProgress(mModeBean.list.size() - unnum, mModeBean.list.size());
                            }
                        }
                        // The chain moves on after both the success and the failure of editWeight.
                        isUploading = false;
                        upLoadImg(); // 递归上传下一张
                    }

                    @Override
                    public void onFail(String code, String message) {
                        ToastUtils.showShort(PhotoGraph4Activity.this, message);
                        isUploading = false;
                        upLoadImg(); // 递归上传下一张
                    }
                });
            }

            @Override
            public void onFail(PhotoBean photoBean) {
                // The flag is cleared before scheduling so the delayed call passes the guard; the
                // view's handler runs the retry on the main thread.
                isUploading = false;
                // The photo stays pending and is tried again 5 seconds later.
                mIvPhoto.postDelayed(PhotoGraph4Activity.this::upLoadImg, 5 * 1000);
            }
        });
    }

    public String getPath(Context context) {
        // An app-specific folder under getExternalFilesDir, created when missing; writing there
        // needs no storage permission.
        String path = context.getExternalFilesDir(null) + "/" + "cameraAutoPhoto";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Upper limit on photos in one task, enforced only by the shutter click handler.
     */
    private final static int MAX_COUNT = 2000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act as a shutter through the same click handler and its checks; returning
        // true keeps the volume from changing.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            findViewById(R.id.take_picture).callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is showing; the upload chain closes the
        // screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        int unUploadNum = getUnUploadNum();
        // Leaves at once unless an upload is running and photos are still pending; otherwise it
        // shows progress, for example 3 of 5, and marks the screen to close after the last upload.
        if (isUploading && unUploadNum != 0) {
            isOnPauseClick = true;
            progressDialog = new UploadProgressDialog.Builder(this).setProgress(mModeBean.list.size() - unUploadNum, mModeBean.list.size()).show();
        } else {
            finish();
        }
    }

    /**
     * Counts entries with a path and no url; any exception, such as a null list, yields 0.
     */
    private int getUnUploadNum() {
        int unnum = 0;
        try {
            unnum = (int) mModeBean.list.stream().filter(item -> ObjectUtil.isNotEmpty(item.path) && ObjectUtil.isEmpty(item.url)).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unnum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 is handled, whatever the request code was.
        if (resultCode == 1000) {
            List<PhotoBean> list = new ArrayList<>();
            try {
                String listKey = data.getStringExtra("list");
                String jsonString = SpUtils.getString(listKey, "[]");
                // The list comes back from SpUtils under the key returned by the child screen, and
                // the key is then removed; a failed read leaves an empty list, which then replaces
                // the task's list.
                list = JSON.parseArray(jsonString, PhotoBean.class);
                SpUtils.clear(listKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ObjectUtil.isNotEmpty(list)) {
                for (PhotoBean item : list) {
                    if (ObjUtil.isEmpty(item.url)) {
                        // Entries without a url take the one LocalImageStorage has for their path,
                        // so photos already uploaded are not counted as pending again.
                        item.url = LocalImageStorage.getInstance().getUrlByPath(item.path);
                    }
                }
            }
            mModeBean.list = list;
            // JSON.parseArray may return null, so a null list is replaced with an empty one.
            if (mModeBean.list == null) {
                mModeBean.list = new ArrayList<>();
            } else {
                if (mModeBean.list.size() > 0) {
                    Glide.with(this).load(mModeBean.list.get(0).path).into(mIvPhoto);
                } else {
                    Glide.with(this).load(R.mipmap.ic_default_img).into(mIvPhoto);
                }
            }
            mTvNum.setText(String.valueOf(mModeBean.list.size()));
            // 从子页面返回后，修改任务内部图片关联
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // May start the draft save or an upload first; the image links are then
                    // updated with editWeight mode 1 only when the task already has a server id.
                    savePauseTask();
                    if (mModeBean.getId() > 0) {
                        taskPresenter.editWeight(1, mModeBean, new TaskPresenter.OnEditTaskListener() {
                            @Override
                            public void onSuccess(DetailBean obj) {
                            }

                            @Override
                            public void onFail(String code, String message) {
                                ToastUtils.showShort(PhotoGraph4Activity.this, message);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 加载声音资源
     */
    private void initBeepSound() {
        // The beep uses the music stream at 30 percent volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Seeking back to 0 on completion lets the next start replay the sound from the
                // beginning.
                mediaPlayer.seekTo(0);
            }
        });

        AssetFileDescriptor beep_sound = getResources().openRawResourceFd(R.raw.phrase_start0);
        try {
            mediaPlayer.setDataSource(beep_sound.getFileDescriptor(), beep_sound.getStartOffset(), beep_sound.getLength());
            // The descriptor is closed once setDataSource has it, and prepare runs synchronously
            // so playSound can start at once.
            beep_sound.close();
            mediaPlayer.setVolume(0.3f, 0.3f);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // Without a usable sound the player is dropped, and playSound does nothing.
            mediaPlayer = null;
        }
    }

    /**
     * 播放提示音
     */
    private void playSound() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 检查震动权限
     */
    private void checkVibrate() {
        // Android 15（API 35）及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Checked only on Android 15 and later; the request uses code 100 and its result is
            // not handled in this class.
            int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE);

            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.VIBRATE},
                        100 // 请求码
                );
            }
        }
    }

}
