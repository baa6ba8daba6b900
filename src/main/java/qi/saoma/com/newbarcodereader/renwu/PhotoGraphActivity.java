/*
 * Runs a camera screen that turns photographed or typed numbers into a list of weights, with a
 * running count and total. A shutter click or volume key sends message 100 to the handler, which
 * calls takePicture. mpPictureCallback hands the JPEG to getTargetPhoto, whose worker thread
 * scales, rotates, crops and writes a file, then posts message 101 so upImg sends it to the
 * recognition service. The response, any typed keypad value and every confirm dialog end in
 * addDataToSP, which updates dataList, imgList and saoma_list together; refreshCountAndWeight then
 * redraws the totals and saves them. dialogIsShow pauses the handler, while isUpImg and
 * mHasTakePicture stop new captures until the current one has finished.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import qi.saoma.com.newbarcodereader.Api.Service;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.NewShuruadapter;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.bean.UpImgBean;
import qi.saoma.com.newbarcodereader.utils.Arith;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.SoftKeyboardTool;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.SystemUtil;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.VibratorUtil;
import qi.saoma.com.newbarcodereader.widget.ScanInputDialog;
import qi.saoma.com.newbarcodereader.widget.VirtualKeyboardView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements TextToSpeech.OnInitListener so that the platform speech engine created in initTTS
 * reports back to onInit when it is ready.
 */
public class PhotoGraphActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Entered weights, newest first, because every accepted value is inserted at index 0. The
     * adapter is given this same list, so a change becomes visible only after
     * notifyDataSetChanged.
     */
    private List<Numberbean> dataList = new ArrayList<>();
    /**
     * Runs alongside dataList: addImgData also inserts at index 0, so position i in both lists
     * names the same entry.
     */
    private List<DetailBean.ImageBean> imgList = new ArrayList<>();
    private NewShuruadapter shuruadapter;
    /**
     * When true, deleting an entry also removes its value from saoma_list. Nothing in this class
     * assigns it again, so the removal always runs.
     */
    private boolean chongfusaomajiance = true;
    /**
     * Values in the order they were accepted (appended at the end). issaoguo compares only the
     * last element, and the whole list is saved by refreshSrmDate.
     */
    private ArrayList<String> saoma_list;
    private TextView count_price, total;
    private TextView flash_open;
    private boolean isOPenFlash = false;
    private Camera camera;
    private TextToSpeech textToSpeech;
    private String company;
    private String price;
    /**
     * The total of dataList, recomputed by refreshCountAndWeight. It is also the base of the
     * average check, where the average is sum / dataList.size().
     */
    private double sum;
    /**
     * Static and shared with the adapter. initPlayer prepares it once with a raw sound, and
     * dialogAudio rewinds and replays it whenever the average check warns.
     */
    public static MediaPlayer mp = new MediaPlayer();
    /**
     * Set from the checkbox in showYuyinDialog. Once it is true, the average check in addDataToSP
     * and in repetition is skipped for the rest of this screen's life.
     */
    private boolean judge = false;
    private boolean isControlSpeak;
    private boolean isSpeakPlus;
    /**
     * From the "autoSelect" extra. When true, a recognized value goes straight to the digit-format
     * check instead of opening the editable valueDialog.
     */
    private boolean isShowNumberDialog = false;
    /**
     * Set from the checkbox in showTipDialog. Once it is true, every check against the expected
     * digit format accepts the value without asking.
     */
    private boolean numberTypeDialog = false;
    private int stopTime = 1500;
    /**
     * Set by the shutter click and cleared only by the upload callbacks. Clicks in between
     * therefore send no new message 100.
     */
    private boolean isUpImg = false;
    private ZLoadingDialog loadingDialog;
    /**
     * When true, surfaceCreated takes one photo as soon as the camera opens and then clears the
     * flag.
     */
    private boolean isFirst = false;
    private boolean isNeedNotice = true;
    private boolean isChecked = false;
    /**
     * Replaced on every capture by getTargetPhoto. The message 101 carries its own reference to
     * the file, so upImg receives the file from that message.
     */
    private File pictureFile;
    /**
     * Refreshed by initCamera after each focus result. The touch-focus handler edits these
     * parameters and applies them with setParameters.
     */
    private Camera.Parameters mParameters;
    private String user_id;
    /**
     * True while the on-screen keypad is shown. The tip and duplicate dialogs read it to choose
     * between typing wording and scanning wording on their buttons.
     */
    private boolean isInputMode = false;
    /**
     * When true, an unrecognized photo only shows a toast instead of the manual entry dialog. The
     * autoMove option of that dialog can turn it on.
     */
    private boolean isNoInputDialog = false;
    private String numberType;
    /**
     * Expected digit counts before and after the decimal point, taken from numberType in onCreate.
     * Every format check compares the two parts of a value against these counts.
     */
    private int pointStartCount;
    private int pointEndCount;
    private SpeechSynthesizer mTts;
    /**
     * Only the long press does anything: it opens the delete confirmation for the entry at that
     * position.
     */
    private NewShuruadapter.YCClickListener ycClickListener = new NewShuruadapter.YCClickListener() {
        @Override
        public void OnYCClickListener() {
        }

        @Override
        public void OnSXListener(View view) {

        }

        @Override
        public void onWeightChangeListener() {
        }

        @Override
        public void otherClick() {
        }

        @Override
        public void onLongClickListener(int position) {
            showDeleteDialog(Gravity.CENTER, R.style.Alpah_aniamtion, position);
        }
    };
    private long endTime;
    /**
     * Time of the last shutter click. The startTime1 to startTime3 fields store the milliseconds
     * elapsed since then at each stage, and are used only in log lines.
     */
    private long startTime;
    private long startTime1;
    private long startTime2;
    private long startTime3;
    private long startTime4;
    /**
     * Set to true by every dialog this screen opens and cleared by each dialog's dismiss listener.
     * The handler checks it before acting on any message.
     */
    private boolean dialogIsShow = false;
    /**
     * All three permissions are requested together, but only the camera permission is checked
     * before the request or before opening the camera.
     */
    private static final String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS};
    /**
     * Set just before takePicture and cleared in onPictureTaken. A message 100 that arrives while
     * a capture is still pending therefore does not call takePicture a second time.
     */
    private boolean mHasTakePicture = false;

    /**
     * Runs on the main thread. Message 100 takes a photo and 101 uploads the file that the
     * background decode produced. A 100 that arrives while any dialog is open, or any message
     * after the screen closes, is dropped and never retried; a 101 waits for the dialog to close.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // actIsClose is set in onDestroy, so a delayed message that still arrives after the
            // screen closes does nothing.
            if (actIsClose || isFinishing()) {
                return false;
            }
            if (dialogIsShow) {
                if (msg.what == 101) {
                    // The handler recycles a message once it has been handled, so the delayed
                    // retry has to send a copy and not msg itself.
                    handler.sendMessageDelayed(Message.obtain(msg), 500);
                }
                return false;
            }
            switch (msg.what) {
                case 100:
                    // camera stays null until the permission is granted and the surface exists,
                    // and again after surfaceDestroyed; in those cases the message is ignored.
                    if (camera != null) {
                        if (!mHasTakePicture) {
                            mHasTakePicture = true;
                            // The shutter and raw callbacks do nothing; only the JPEG callback,
                            // mpPictureCallback, receives the picture data.
                            camera.takePicture(new Camera.ShutterCallback() {
                                @Override
                                public void onShutter() {

                                }
                            }, null, mpPictureCallback);
                        }
                    }
                    break;
                case 101:
                    // obj is the JPEG file written by the worker thread in getTargetPhoto.
                    File file = (File) msg.obj;
                    upImg(file);
                    break;
            }
            return false;
        }
    });

    //surfaceHolder的回调接口
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        //该方法在surface的大小发生改变时调用。至少调用一次
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("xxxxx", "surfaceChanged:");
            // Runs after surfaceCreated has opened the camera. The focus callback then applies
            // initCamera. Without camera permission there is no camera yet.
            if (camera != null) {
                camera.autoFocus(mAutoFocusCallback);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {//销毁surfaceView
            // The camera is released only here. onDestroy just stops the preview and drops the
            // reference.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {//创建surfaceView
            Log.e("xxxxx", "surfaceCreated:");
            // Opens the default camera only when none is held and the camera permission is
            // granted; onRequestPermissionsResult opens it once the user allows it. If setting the
            // preview display throws, the error is only logged and the preview does not start.
            if (camera == null && ContextCompat.checkSelfPermission(PhotoGraphActivity.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                camera = Camera.open();
                try {
                    // surfaceHolder was set in onCreate before this callback was registered, so it
                    // is the same holder that this method receives.
                    camera.setPreviewDisplay(surfaceHolder);
                    initCamera();
                    if (isFirst) {
                        // The automatic first shot is sent only after initCamera has started the
                        // preview.
                        handler.sendEmptyMessage(100);
                        isFirst = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives the cloud synthesizer's progress events. Only onCompleted acts: a non-null error
     * shows a toast about the missing network connection.
     */
    class MySynthesizerListener implements SynthesizerListener {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                ToastUtils.showShort(PhotoGraphActivity.this, "当前无网络连接，无法读出数字，请检查网络！");
            }
        }

        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

    }

    private Camera.PictureCallback mpPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // A camera stops its preview once it has taken a picture, so the preview is restarted
            // here to keep the viewfinder live.
            PhotoGraphActivity.this.camera.startPreview();//必须要有，否则不能回调照片
            //停止自动聚焦
            PhotoGraphActivity.this.camera.cancelAutoFocus();
            // Returns at once: decoding, cropping and writing happen on a new thread, which
            // finishes by posting message 101.
            getTargetPhoto(data);
            //标志位，保证只拍一次
            mHasTakePicture = false;
            startTime1 = System.currentTimeMillis() - startTime;
            Log.e("xxxxx", "拍照完成用时：" + startTime1);
        }
    };

    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Runs after every focus attempt, whether it succeeded or failed, and restarts the
            // preview through initCamera.
            initCamera();
        }
    };

    /**
     * Reports whether the device declares a vendor-specific system feature. onCreate uses the
     * result to size the status bar spacer.
     */
    @SuppressLint("NewApi")
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension and returns 0 when it is not
        // defined.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 申请一个权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 1. onRequestPermissionsResult ignores the code and only tries to open
            // the camera again.
            ActivityCompat.requestPermissions(this, permission, 1);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_graph);

        // On devices of the brand checked here that report that feature, status_view is resized to
        // the status bar height.
        if ("OPPO".equals(android.os.Build.BRAND)) {
            if (hasNotchInOppo(this)) {
                LinearLayout line = findViewById(R.id.status_view);
                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
                layoutParams.height = getStatusBarHeight(this);
                line.setLayoutParams(layoutParams);
            }
        }

        // user_id is sent as the "user" upload field and is the prefix of the storage key used in
        // refreshSrmDate.
        user_id = SpUtils.getString(PhotoGraphActivity.this, "user_id", "");
        isControlSpeak = SpUtils.getBoolean(this, SettingActivity.KEY_CONTROL_SPEAK, false);
        isSpeakPlus = SpUtils.getBoolean(this, "key_control_speak_plus", false);

        Intent intent = getIntent();
        String list = intent.getStringExtra("list");
        qiang_list = intent.getStringArrayListExtra("qiang_list");
        saoma_list = intent.getStringArrayListExtra("saoma_list");
        company = intent.getStringExtra("company");
        price = intent.getStringExtra("price");
        // This value is overwritten by refreshCountAndWeight a few lines below, which sums
        // dataList itself.
        sum = intent.getDoubleExtra("total", 0);
        isShowNumberDialog = intent.getBooleanExtra("autoSelect", false);
        numberType = intent.getStringExtra("numberType");
        isNoInputDialog = intent.getBooleanExtra("isNoInputDialog", false);
        // numberType is split at the character 点. For example, a value with two characters before
        // it and three after gives pointStartCount 2 and pointEndCount 3.
        if (!TextUtils.isEmpty(numberType)) {
            String[] split = numberType.split("点");
            pointStartCount = split[0].length();
            pointEndCount = split[1].length();
            Log.e("========count", "onCreate: start=" + pointStartCount + ",end=" + pointEndCount);
        }
        Gson gson = new Gson();
        // The entry list is parsed with Gson and the image list with fastjson. Both are copied
        // into the fields, so the lists parsed here are not kept.
        List<Numberbean> entries = gson.fromJson(list, new TypeToken<List<Numberbean>>() {
        }.getType());
        List<DetailBean.ImageBean> imgList = JSON.parseArray(getIntent().getStringExtra("imgList"), DetailBean.ImageBean.class);
        dataList.addAll(entries);
        this.imgList.addAll(imgList);

        count_price = findViewById(R.id.count_price);
        total = findViewById(R.id.total);
        // Needs count_price and total to be looked up first. It also saves the loaded session to
        // storage straight away.
        refreshCountAndWeight();

        findViewById(R.id.back).setOnClickListener(v -> backAct());

        // The shutter button sends message 100 only when no upload is pending. The click time is
        // recorded for the timing logs.
        findViewById(R.id.take_picture).setOnClickListener(v -> {
            if (!isUpImg) {
                handler.sendEmptyMessage(100);
            }
            isUpImg = true;
            startTime = System.currentTimeMillis();
            Log.e("xxxxx", "点击拍照按钮");
        });
        initPlayer();
        initTTS();

        rl = findViewById(R.id.rl);
        RecyclerView recy_view = findViewById(R.id.recy_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recy_view.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets dataList itself and the shared player mp.
        shuruadapter = new NewShuruadapter(dataList, PhotoGraphActivity.this, mp);
        recy_view.setAdapter(shuruadapter);
        shuruadapter.setOnYCClickListener(ycClickListener);

        flash_open = findViewById(R.id.flash_open);
        ed_shuru_act = findViewById(R.id.tv_input);

        //打开或关闭手电
        flash_open.setOnClickListener(v -> {
            Camera.Parameters parameters = camera.getParameters();
            if (isOPenFlash) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(parameters);
            isOPenFlash = !isOPenFlash;
        });

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Keeps the screen on while the preview surface is showing.
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(callback);
        surfaceView.setFocusable(true);

        // Shown by upImg and closed by either upload callback; touches outside it do not cancel
        // it.
        loadingDialog = new ZLoadingDialog(PhotoGraphActivity.this)
                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("识别中...")
                .setCanceledOnTouchOutside(false);

        // initKeyboard must run before initAnim because it sets ed_shuru, which initAnim
        // configures.
        initKeyboard();
        initAnim();

        // Maps the touch to the camera's -1000 to 1000 area grid. For example, a touch at the
        // horizontal middle gives x = 0, and the area then runs from -100 to 100. Each edge is
        // clamped to the grid.
        surfaceView.setOnTouchListener((v, event) -> {
            int x = (int) (event.getX() / surfaceView.getWidth() * 2000) - 1000;
            int y = (int) (event.getY() / surfaceView.getWidth() * 2000) - 1000;
            Rect touchRect = new Rect();
            touchRect.left = Math.max(x - 100, -1000);
            touchRect.top = Math.max(y - 100, -1000);
            touchRect.right = Math.min(x + 100, 1000);
            touchRect.bottom = Math.min(y + 100, 1000);
            Camera.Area focusArea = new Camera.Area(touchRect, 1000);

            List<Camera.Area> meteringAreas = new ArrayList<>();
            List<Camera.Area> focusAreas = new ArrayList<>();
            // When the device supports no metering areas, both lists stay empty and only the focus
            // mode changes.
            if (mParameters.getMaxNumMeteringAreas() > 0) {
                meteringAreas.add(focusArea);
                focusAreas.add(focusArea);
            }
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mParameters.setFocusAreas(focusAreas);
            mParameters.setMeteringAreas(meteringAreas);

            // Cancels any focus in progress and applies mParameters before focusing again. Any
            // exception, for example when the camera is busy, is ignored.
            try {
                camera.cancelAutoFocus();
                camera.setParameters(mParameters);
                camera.autoFocus(mAutoFocusCallback);
            } catch (Exception e) {
            }
            // Returns false, so the touch is not consumed by this listener.
            return false;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The surface may have come up while the request was pending.
        if (surfaceHolder.getSurface().isValid()) {
            callback.surfaceCreated(surfaceHolder);
        }
    }

    private void backAct() {
        // Result code 104 tells the calling screen that the user left through back; the session
        // itself was already saved by refreshSrmDate.
        setResult(104);
        finish();
    }

    private void initTTS() {
        // Sets up the cloud synthesizer used by speak when isSpeakPlus is on and a network is
        // present. The platform engine below is the fallback.
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        if (mTts != null) {
            // 清空参数
            mTts.setParameter(SpeechConstant.PARAMS, null);
            // 根据合成引擎设置相应参数
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, "50");
            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, "50");
            //设置合成音量
            mTts.setParameter(SpeechConstant.VOLUME, "50");
            //设置播放器音频流类型
            mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        }
        // The platform engine is created only once per instance, and onInit sets its language when
        // it is ready.
        if (textToSpeech == null) {//android自带的tts引擎
            textToSpeech = new TextToSpeech(this, this);

            textToSpeech.setPitch(0.5f);//调整pitch值，声音的音调
            textToSpeech.setSpeechRate(1);//设置播放的语速
        }
    }

    /**
     * Asks before deleting the entry at positon. Confirming removes it from dataList, imgList and,
     * if enabled, saoma_list, then refreshes the totals and saves them.
     */
    private void showDeleteDialog(int gravity, int style, int positon) {
        dialogIsShow = true;
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_delete_shuzi)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(style)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();
        TextView tv_content = (TextView) dialog.getView(R.id.tv_content);
        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);

        // Shows the value of the chosen entry so the user can see which weight will be removed.
        tv_content.setText("您确定要删除" + dataList.get(positon).getMunber());
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // saoma_list is in entry order, oldest first, so the entry's value is removed from
                // it rather than the display position.
                if (chongfusaomajiance) {
                    saoma_list.remove(dataList.get(positon).getMunber());
                }
                // dataList and imgList both grow at index 0, so the same position names the same
                // entry in each. imgList is bounds-checked before removal.
                dataList.remove(positon);
                delImgData(positon);
                shuruadapter.notifyDataSetChanged();
                // Recomputes the count and the total, and saves the shortened list through
                // refreshSrmDate.
                refreshCountAndWeight();
            }
        });
        // Clears dialogIsShow however the dialog closes, so the handler can act on messages again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogIsShow = false;
            }
        });

    }

    /**
     * Loads the raw sound into the static player and prepares it synchronously. Because mp is
     * static, a later instance finds it already set; setDataSource then throws, and the catch
     * keeps the earlier preparation.
     */
    private void initPlayer() {
        try {
            AssetFileDescriptor assetFileDescriptor = getApplicationContext().getResources().openRawResourceFd(R.raw._aigei_com);
            mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            // The descriptor can be closed once setDataSource has returned, because the player
            // keeps its own reference to it.
            assetFileDescriptor.close();
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums every entry that parses as a number. For example, "1.5" and "2.25" give 3.75, shown as
     * "3.750"; an empty, null or unparsable value adds nothing.
     */
    private void refreshCountAndWeight() {
        sum = 0.0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getMunber() != null && dataList.get(i).getMunber().length() > 0) {
                try {
                    // Arith.add is used for the additions instead of plain double +.
                    sum = Arith.add(sum, Double.parseDouble(dataList.get(i).getMunber()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        DecimalFormat df = new DecimalFormat("#0.000");
        count_price.setText("您已输入" + dataList.size() + "件,单价" + price + "元/" + company);
        total.setText("总重量：" + df.format(sum) + company);
        // Every count or total update is also saved to storage here.
        refreshSrmDate();
    }

    /**
     * Writes the current state into the first saved session under the key user_id + "srmdatelist".
     * It does nothing when nothing is stored yet or the stored list is empty.
     */
    private void refreshSrmDate() {
        String json = SpUtils.getString(this, user_id + "srmdatelist", null);
        List<SaveSrmBean> saveSrmBeans = JSON.parseArray(json, SaveSrmBean.class);
        if (saveSrmBeans == null || saveSrmBeans.size() < 1)
            return;
        saveSrmBeans.get(0).setList(this.dataList);
        saveSrmBeans.get(0).setState(0);
        saveSrmBeans.get(0).setTab(2);
        saveSrmBeans.get(0).setQiang_list(qiang_list);
        saveSrmBeans.get(0).setSaoma_list(saoma_list);
        saveSrmBeans.get(0).setTotal(dataList.size());
        // The total is stored as the raw double string, not the three-decimal text shown on
        // screen.
        saveSrmBeans.get(0).setTotal_weight(String.valueOf(sum));
        saveSrmBeans.get(0).setImg_list(imgList);
        SpUtils.putString(this, user_id + "srmdatelist", JSON.toJSONString(saveSrmBeans));
    }

    /**
     * Uploads the cropped photo and handles the result. A state of "1" means a value was
     * recognized; anything else, or an empty body, leads to manual entry or a toast.
     */
    private void upImg(File pictureFile) {
        Log.e("==========", "getTargetPhoto7: " + System.currentTimeMillis());
        startTime2 = System.currentTimeMillis() - startTime;
        Log.e("xxxxx", "开始上传图片:" + startTime2);
        loadingDialog.show();
        // A new client and Retrofit instance are built for each upload, each with 30-second
        // connect, read and write timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // The interceptor passes the request on unchanged.
                        Request request = chain.request()
                                .newBuilder()
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyContants.UP_IMG_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Service service = retrofit.create(Service.class);

        // The form has two parts, "user" with user_id and "image" with the file under its own
        // name; the list of parts is handed to Service.upImg.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), pictureFile);
        builder.addFormDataPart("user", user_id);
        builder.addFormDataPart("image", pictureFile.getName(), imageBody);


        Call<UpImgBean> upload = service.upImg(builder.build().parts());
        upload.enqueue(new Callback<UpImgBean>() {
            @Override
            public void onResponse(Call<UpImgBean> call, retrofit2.Response<UpImgBean> response) {
                // Once the screen is finishing, the response is dropped, so no dialog is opened on
                // a closing window.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Clearing isUpImg lets the shutter button send message 100 again.
                isUpImg = false;
                Log.e("xxxxx", "onNext: " + new Gson().toJson(response.body()));
                startTime2 = System.currentTimeMillis() - startTime;
                Log.e("xxxxx", "上传图片完成:" + startTime2);
                // The local file is deleted once any response arrives, whether or not recognition
                // succeeded.
                pictureFile.delete();
                startTime2 = System.currentTimeMillis() - startTime;
                Log.e("xxxxx", "删除完成:" + startTime2);
                // The returned image reference is stored with the entry through addImgData, even
                // when the value is typed by hand.
                String img = response.body() != null ? response.body().image : null;

                if (response.body() == null || !"1".equals(response.body().state)) {
                    // With isNoInputDialog on, an unrecognized photo only produces a long toast,
                    // and nothing is added.
                    if (isNoInputDialog) {
                        ToastUtils.show(PhotoGraphActivity.this, "数字未识别，请您检查标签有无破损模糊，无法识别手写字体！", Toast.LENGTH_LONG);
                        return;
                    }
                    new ScanInputDialog.Builder(PhotoGraphActivity.this)
                            .setOnClickListener((dialog, confirm, text, autoMove) -> {
                                if (confirm) {
                                    // An empty entry or a lone "." is refused, and the dialog
                                    // stays open so the user can correct it.
                                    if (TextUtils.isEmpty(text) || ".".equals(text)) {
                                        ToastUtils.showShort(PhotoGraphActivity.this, "请输入数字");
                                    } else {
                                        dialog.dismiss();
                                        String[] split = text.split("\\.");
                                        // Same digit-format check as the keypad: "12.345" passes
                                        // with counts 2 and 3, but "12.34", "12." and "12" open
                                        // the tip dialog unless numberTypeDialog is set.
                                        if (split.length == 2 && pointStartCount == split[0].length() && pointEndCount == split[1].length()) {
                                            addDataToSP(text, img);
                                        } else {
                                            if (!numberTypeDialog) {
                                                showTipDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + text + "这个重量", "不是" + numberType, "请您核对", text, img);
                                            } else {
                                                addDataToSP(text, img);
                                            }
                                        }
                                        // Choosing autoMove turns on isNoInputDialog for this
                                        // screen and announces it on the EventBus as
                                        // "isNoInputDialog".
                                        if (autoMove) {
                                            isNoInputDialog = autoMove;
                                            EventBus.getDefault().post(new EventMessage("isNoInputDialog"));
                                        }
                                    }
                                } else dialog.dismiss();
                            }).show();
                    return;
                }

                String value = response.body().value;
                // Without autoSelect the recognized value opens valueDialog for editing; with it,
                // the value goes straight to the format check.
                if (!isShowNumberDialog) {
                    valueDialog(Gravity.CENTER, R.style.Alpah_aniamtion, value, img);
                    startTime2 = System.currentTimeMillis() - startTime;
                    Log.e("xxxxx", "弹窗:" + startTime2);
                } else {
                    String[] split = value.split("\\.");
                    if (split.length == 2 && pointStartCount == split[0].length() && pointEndCount == split[1].length()) {
                        addDataToSP(value, img);
                    } else {
                        if (!numberTypeDialog) {
                            showTipDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + value + "这个重量", "不是" + numberType, "请您核对", value, img);
                        } else {
                            addDataToSP(value, img);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpImgBean> call, Throwable t) {
                // On failure the loading dialog closes and isUpImg is cleared. Whether a network
                // is present decides which toast is shown; the file is not deleted here.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                isUpImg = false;
                Log.e("xxxxx", "上传图片失败:" + t.getMessage());
                if (NetUtil.checkNet(PhotoGraphActivity.this)) {
                    ToastUtils.show(PhotoGraphActivity.this, "当前图片识别接口维护中，请稍候", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(PhotoGraphActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Warns that a value does not match the expected digit format. Confirming adds it anyway
     * through addDataToSP, and cancelling drops it.
     */
    private void showTipDialog(int gravity, int style, String content, String content2, String tip, String value, String img) {
        dialogIsShow = true;
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_wiehtavg3)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(style)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(false)
                .builder();
        dialog.show();
        TextView tv_canel_weg = (TextView) dialog.getView(R.id.tv_canel_weg);
        TextView tv_yes_weg = (TextView) dialog.getView(R.id.tv_yes_weg);
        TextView title_alert = (TextView) dialog.getView(R.id.title_alert);
        TextView title_alert1 = (TextView) dialog.getView(R.id.title_alert1);
        CheckBox check_box = (CheckBox) dialog.getView(R.id.check_box);
        title_alert.setMovementMethod(LinkMovementMethod.getInstance());
        // content2 is shown in red through HTML; content and content2 are joined into one string
        // first.
        title_alert.setText(Html.fromHtml(content + "<font color=\'#D01616\'>" + content2 + "</font>"));
        title_alert1.setText(tip);
        // The button wording depends on isInputMode, that is, on whether the keypad is open.
        tv_canel_weg.setText(isInputMode ? "重新输入" : "重新扫描");
        tv_yes_weg.setText(isInputMode ? "输入正确" : "扫描正确");
        tv_canel_weg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_yes_weg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Goes through addDataToSP, so the entry limit, the duplicate check and the
                // average check still apply after this confirmation.
                addDataToSP(value, img);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogIsShow = false;
            }
        });

        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box keeps numberTypeDialog on, which makes later format mismatches
                // pass without this dialog.
                numberTypeDialog = check_box.isChecked();
            }
        });
    }

    /**
     * Main path for adding a value: first the 1980-entry limit, then the duplicate check against
     * the last value, then the average check, and finally insertion at the top of dataList with
     * speech and saving.
     */
    private void addDataToSP(String value, String img) {
        Numberbean numberbean = new Numberbean();
        numberbean.setMunber(value);
        // The limit is checked before any dialog, so a value that would exceed it is refused with
        // only a toast.
        if (this.dataList.size() >= 1980) {
            Toast.makeText(this, "安卓版本目前单次抄码只能录入1980件！", Toast.LENGTH_SHORT).show();
            return;
        }
        // issaoguo compares only with the most recently accepted value. A match opens repetition,
        // which can still add it.
        if (issaoguo(saoma_list, value)) {
            repetition(Gravity.CENTER, R.style.Alpah_aniamtion, value, img);
        } else {

            // saoma_list gets the value here, before the average check runs.
            this.saoma_list.add(value);
            // Only from the third entry on, and only while judge is off. For example, with sum 30
            // over 3 entries the average is 10, so values above 16 or below 4 open the warning
            // dialog.
            if (this.dataList.size() >= 2 && !judge) {
                if (Double.parseDouble(value) > Arith.add(sum / this.dataList.size(), sum / this.dataList.size() * 0.6)) {
                    showYuyinDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + value, "大于平均值,", "请您核对", numberbean, img);
                    dialogAudio();
                } else if (Double.parseDouble(value) < Arith.sub(sum / this.dataList.size(), sum / this.dataList.size() * 0.6)) {
                    showYuyinDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + value, "小于平均值,", "请您核对", numberbean, img);
                    dialogAudio();
                } else {
                    // Accepted path: speak, insert at index 0 into dataList and imgList, refresh
                    // and save the totals, update the adapter, then clear the keypad field.
                    speak(value);
                    dataList.add(0, numberbean);
                    addImgData(img, value);
                    refreshCountAndWeight();
                    shuruadapter.SetupWZ();
                    shuruadapter.notifyDataSetChanged();
                    ed_shuru.setText("");
                }
            } else {
                speak(value);
                dataList.add(0, numberbean);
                addImgData(img, value);
                refreshCountAndWeight();
                shuruadapter.SetupWZ();
                shuruadapter.notifyDataSetChanged();
                ed_shuru.setText("");
            }
        }
    }

    /**
     * Shown when the value equals the last accepted one. Confirming applies the same average
     * check, while retry just closes the dialog.
     */
    private void repetition(int gravity, int style, String value, String img) {
        dialogIsShow = true;
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_repetition3)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(style)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(false)
                .builder();
        dialog.show();
        TextView alert_tv = (TextView) dialog.getView(R.id.alert_tv);
        TextView cancel_but = (TextView) dialog.getView(R.id.cancel_but);
        TextView cancel_but2 = (TextView) dialog.getView(R.id.cancel_but2);
        cancel_but.setText(isInputMode ? "输入正确" : "扫描正确");
        cancel_but2.setText(isInputMode ? "重新输入" : "重新扫描");
        alert_tv.setText(isInputMode ? "此数 " + value + " 已经输过了，请您核" : "此数 " + value + " 已经扫过了，请您核");
        cancel_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Numberbean numberbean = new Numberbean();
                numberbean.setMunber(value);
                dialog.dismiss();
                // Same bounds as in addDataToSP, 1.6 and 0.4 times the current average, checked
                // only while judge is off and there are at least two entries.
                if (dataList.size() >= 2 && !judge) {
                    if (Double.parseDouble(value) > Arith.add(sum / dataList.size(), sum / dataList.size() * 0.6)) {
                        showYuyinDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + value, "大于平均值,", "请您核对", numberbean, img);
                        dialogAudio();
                    } else if (Double.parseDouble(value) < Arith.sub(sum / dataList.size(), sum / dataList.size() * 0.6)) {
                        showYuyinDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + value, "小于平均值,", "请您核对", numberbean, img);
                        dialogAudio();
                    } else {
                        ed_shuru.setText("");
                        speak(value);
                        dataList.add(0, numberbean);
                        addImgData(img, value);
                        // On this path the value is appended to saoma_list only when it is
                        // accepted.
                        saoma_list.add(numberbean.getMunber());
                        refreshCountAndWeight();
                        shuruadapter.SetupWZ();
                        shuruadapter.notifyDataSetChanged();
                    }
                } else {
                    ed_shuru.setText("");
                    speak(value);
                    dataList.add(0, numberbean);
                    addImgData(img, value);
                    saoma_list.add(numberbean.getMunber());
                    refreshCountAndWeight();
                    shuruadapter.SetupWZ();
                    shuruadapter.notifyDataSetChanged();
                }
            }
        });
        cancel_but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogIsShow = false;
            }
        });

    }

    //核对并修改识别出的数值
    private void valueDialog(int gravity, int style, String value, String img) {
        // Reuses the duplicate dialog layout: the text views are hidden and an EditText holding
        // the recognized value is shown so it can be corrected before it is added.
        dialogIsShow = true;
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_repetition3)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(style)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(false)
                .builder();
        dialog.show();
        dialog.getView(R.id.tv).setVisibility(View.GONE);
        dialog.getView(R.id.alert_tv).setVisibility(View.GONE);
        EditText alert_et = (EditText) dialog.getView(R.id.alert_et);
        alert_et.setText(value);
        alert_et.setVisibility(View.VISIBLE);
        // Puts the cursor after the last character so the user can edit from the end.
        alert_et.setSelection(value.length());
        alert_et.requestFocus();
        alert_et.setCursorVisible(true);
        dialog.getView(R.id.cancel_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field or a lone "." keeps the dialog open and shows a toast.
                if (TextUtils.isEmpty(alert_et.getText()) || ".".equals(alert_et.getText().toString())) {
                    ToastUtils.showShort(PhotoGraphActivity.this, "请输入数字");
                    return;
                }
                String input = alert_et.getText().toString();
                String[] split = input.split("\\.");
                if (split.length == 2 && pointStartCount == split[0].length() && pointEndCount == split[1].length()) {
                    addDataToSP(input, img);
                } else {
                    // The only caller opens this dialog when isShowNumberDialog is false, so a
                    // mismatch here goes to the tip dialog or to numberTypeDialog's direct add.
                    if (!isShowNumberDialog) {
                        if (!numberTypeDialog) {
                            showTipDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + input + "这个重量", "不是" + numberType, "请您核对", input, img);
                        } else {
                            addDataToSP(input, img);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.getView(R.id.cancel_but2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogIsShow = false;
            }
        });
    }

    /**
     * True only when the list is not empty and its last element equals shuliang. For example,
     * [5.0, 6.1] with 5.0 gives false, because only 6.1 is compared.
     */
    private boolean issaoguo(List<String> list, String shuliang) {
        return list.size() > 0 && list.get(list.size() - 1).equals(shuliang);
    }

    /**
     * Rewinds the prepared sound and plays it from the start, pausing it first if it is still
     * playing.
     */
    private void dialogAudio() {
        if (mp.isPlaying()) {
            mp.pause();
        }
        mp.seekTo(0);
        mp.setVolume(1000, 1000);
        mp.start();
    }

    /**
     * Warns that a value is far from the average. Confirming adds it without checking again, and
     * the checkbox can turn off further average checks.
     */
    private void showYuyinDialog(int gravity, int style, String content, String content2, String tip, Numberbean numberbean, String img) {
        dialogIsShow = true;
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_wiehtavg2)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(style)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();
        TextView tv_canel_weg = (TextView) dialog.getView(R.id.tv_canel_weg);
        TextView tv_yes_weg = (TextView) dialog.getView(R.id.tv_yes_weg);
        TextView title_alert = (TextView) dialog.getView(R.id.title_alert);
        TextView title_alert1 = (TextView) dialog.getView(R.id.title_alert1);
        CheckBox check_box = (CheckBox) dialog.getView(R.id.check_box);
        title_alert.setMovementMethod(LinkMovementMethod.getInstance());
        title_alert.setText(Html.fromHtml(content + "<font color=\'#D01616\'>" + content2 + "</font>"));
        title_alert1.setText(tip);
        tv_canel_weg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogIsShow = false;
            }
        });

        tv_yes_weg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming inserts the entry at index 0 in dataList and imgList and appends its
                // value to saoma_list.
                speak(numberbean.getMunber());
                dataList.add(0, numberbean);
                addImgData(img, numberbean.getMunber());
                saoma_list.add(numberbean.getMunber());
                refreshCountAndWeight();
                shuruadapter.SetupWZ();
                shuruadapter.notifyDataSetChanged();
                ed_shuru.setText("");
                dialog.dismiss();
            }
        });
        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // judge follows the checkbox, so unticking it turns the average check back on.
                judge = check_box.isChecked();
            }
        });
    }

    /**
     * Returns the photo folder inside the app's external files directory and creates it on first
     * use.
     */
    public String getPath(Context context) {
        //先生成压缩目录
        String path = context.getExternalFilesDir(null) + "/cameraAutoPhoto";
        Log.e("newOld=======", "getCompressPath: path=" + path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Called when the surface is created and after every autofocus result. It reloads mParameters,
     * sets the display orientation to 90 degrees for portrait and restarts the preview. A
     * RuntimeException from the camera is only logged.
     */
    private void initCamera() {
        try {
            mParameters = camera.getParameters();
            mParameters.setPictureFormat(PixelFormat.JPEG);
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); // 设置对焦
            // Devices of the brand checked here also get a picture rotation of 90 set in
            // mParameters.
            if (SystemUtil.getDeviceBrand().equals("HONOR")) {
                //荣耀手机设置照片旋转角度
                mParameters.setRotation(90);
            }
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Log.e("error", "initCamera: " + e.toString());
        }
    }

    /**
     * Starts a worker thread that turns the JPEG into a cropped, compressed file the size of the
     * frame view rl, then posts message 101 with that file.
     */
    private void getTargetPhoto(byte[] data) {
        String path = getPath(this);
        // The current time in milliseconds keeps file names apart from one capture to the next.
        pictureFile = new File(path, "smcs_" + System.currentTimeMillis() + ".jpeg");
        startTime2 = System.currentTimeMillis() - startTime;
        Log.e("xxxxx", "开始压缩图片:" + startTime2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                startTime3 = System.currentTimeMillis() - startTime;
                Log.e("xxxxx", "生成bitmap0:" + startTime3);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                startTime3 = System.currentTimeMillis() - startTime;
                Log.e("xxxxx", "生成bitmap1:" + startTime3);
                // 根据屏幕方向确定照片需要旋转的角度
                WindowManager wm = PhotoGraphActivity.this.getWindowManager();
                int rotation = wm.getDefaultDisplay().getRotation();
                int rotate = 0;
                // Maps the screen rotation to the angle the picture is turned: 0 gives 90, 90
                // gives 0, 180 gives 270 and 270 gives 180.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        rotate = 90;//竖屏
                        break;
                    case Surface.ROTATION_90:
                        rotate = 0;
                        break;
                    case Surface.ROTATION_180:
                        rotate = 270;
                        break;
                    case Surface.ROTATION_270:
                        rotate = 180;
                        break;
                }
                Log.e("======rotate", "run: rotation=" + rotation + ",rotate=" + rotate);
                Bitmap bitmap2 = null;
                Bitmap bitmap3 = null;
                // For the brand checked here below API 34, the bitmap is only scaled to the
                // preview size and not rotated.
                if (SystemUtil.getDeviceBrand().equalsIgnoreCase("HONOR") && Build.VERSION.SDK_INT < 34) {
                    bitmap3 = Bitmap.createScaledBitmap(bitmap, surfaceView.getWidth(), surfaceView.getHeight(), true);
                    startTime3 = System.currentTimeMillis() - startTime;
                    Log.e("xxxxx", "生成bitmap4:" + startTime3);
                } else {
                    //无需旋转时直接缩放
                    if (rotate == 0) {
                        bitmap3 = Bitmap.createScaledBitmap(bitmap, surfaceView.getWidth(), surfaceView.getHeight(), true);
                        startTime3 = System.currentTimeMillis() - startTime;
                        Log.e("xxxxx", "生成bitmap3:" + startTime3);
                    } else {
                        // For 90 or 270 degrees the scale target swaps width and height, so the
                        // rotated result matches the surface. For example, a 1080x1920 surface is
                        // scaled to 1920x1080 and then turned into 1080x1920.
                        if (rotate == 90 || rotate == 270) {
                            bitmap2 = Bitmap.createScaledBitmap(bitmap, surfaceView.getHeight(), surfaceView.getWidth(), true);
                        } else {
                            bitmap2 = Bitmap.createScaledBitmap(bitmap, surfaceView.getWidth(), surfaceView.getHeight(), true);
                        }
                        startTime3 = System.currentTimeMillis() - startTime;
                        Log.e("xxxxx", "生成bitmap2-0，压缩:" + startTime3);
                        bitmap3 = adjustPhotoRotation(bitmap2, rotate);
                        startTime3 = System.currentTimeMillis() - startTime;
                        Log.e("xxxxx", "生成bitmap2-1，旋转:" + startTime3);
                    }
                }
                startTime3 = System.currentTimeMillis() - startTime;
                Log.e("xxxxx", "生成bitmap5:" + startTime3);
                // 截取取景框区域
                Bitmap bitmap4 = Bitmap.createBitmap(bitmap3, rl.getLeft(), rl.getTop(), rl.getWidth(), rl.getHeight());
                Log.e("==========", "getTargetPhoto5: " + System.currentTimeMillis());
                startTime3 = System.currentTimeMillis() - startTime;
                Log.e("xxxxx", "生成bitmap6:" + startTime3);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();//新建字节数组输出流
                // JPEG quality 50 keeps the upload small; the bytes are buffered in memory and
                // then written in one go.
                bitmap4.compress(Bitmap.CompressFormat.JPEG, 50, bos);//将压缩后的图片保存到bos中
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(bos.toByteArray());
                    fos.close();
                    Log.e("==========", "getTargetPhoto6: " + System.currentTimeMillis());
                    // Every intermediate bitmap is recycled; bitmap2 is null on the paths that
                    // only scale.
                    bitmap.recycle();
                    bitmap4.recycle();
                    bitmap3.recycle();
                    if (bitmap2 != null) {
                        bitmap2.recycle();
                    }
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = pictureFile;
                    handler.sendMessage(message);
                } catch (Exception error) {
                    Log.e("==========", "onPictureTaken: e=" + error.toString());//如果捕捉到错误信息这里会显示
                }
            }
        }).start();

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Chinese is selected; a toast appears only when the language data is missing.
            int result = textToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backAct();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys act as the shutter through the button's click handler, and
                // returning true stops them from changing the volume.
                findViewById(R.id.take_picture).callOnClick();
                return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any speech in progress when the screen is no longer visible.
        textToSpeech.stop();
    }

    /**
     * Set in onDestroy and read by the handler to ignore messages that arrive late.
     */
    private boolean actIsClose = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textToSpeech.stop();
        textToSpeech.shutdown();
        actIsClose = true;
        // Removes pending take and upload messages, including delayed 101 retries.
        handler.removeMessages(100);
        handler.removeMessages(101);
        // Only stops the preview and drops the reference; surfaceDestroyed is the method that
        // calls release.
        if (camera != null) {
            camera.stopPreview(); // 关闭预览
            camera = null;
        }
    }

    /**
     * 把android自带相机的图片进行角度转换
     * <p>
     * 不同机型可能需要不同的角度
     *
     * @param bitmap  原图
     * @param degrees 原图需要旋转的角度
     * @return Bitmap 旋转后的图片
     */
    private Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        // Rotates about the centre, then shifts the result into an output whose width and height
        // are swapped. For 90 degrees on a W-by-H bitmap, a point (x, y) ends up at (H - y, x).
        Matrix matrix = new Matrix();
        //图片以中心位置进行旋转
        matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        //旋转之后的位图的位置
        float w = 0;
        float h;

        if (degrees == 90) {
            w = bitmap.getHeight();
            h = 0;
        } else {
            w = bitmap.getHeight();
            h = bitmap.getWidth();
        }
        float[] v = new float[9];
        matrix.getValues(v);
        // v[2] and v[5] hold the translation that the centred rotation produced. The shift
        // replaces it so the rotated image lands at the target offset (w, h).
        matrix.postTranslate(w - v[2], h - v[5]);

        // The output is always height by width of the input, which fits a quarter turn.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(bitmap, matrix, paint);
        return outBitmap;
    }

    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    private RelativeLayout key_layout;
    private TextView ed_shuru_act;
    /**
     * The text field belongs to VirtualKeyboardView; keypad buttons edit it, and onConfirm reads
     * it.
     */
    private EditText ed_shuru;
    private Animation enterAnim;
    private Animation exitAnim;
    private boolean isControlVibrate;
    private boolean isControlDi;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * The frame view whose bounds getTargetPhoto crops from the scaled picture.
     */
    private RelativeLayout rl;
    /**
     * Read from the intent and only saved again by refreshSrmDate.
     */
    private ArrayList<String> qiang_list;

    //播放语音判断
    private void speak(String str) {
        // Speaks only when speech is enabled in settings; the cloud voice is used when isSpeakPlus
        // is on and a network is present.
        if (!TextUtils.isEmpty(str) && isControlSpeak) {
            if (isSpeakPlus && NetUtil.checkNet(PhotoGraphActivity.this)) {
                mTts.startSpeaking(str, new MySynthesizerListener());
            } else {
                // QUEUE_FLUSH cuts off any unfinished earlier number so only the newest is heard.
                textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Connects the on-screen keypad: valueList holds the key labels, confirm runs the format check
     * and then addDataToSP, and hiding the keypad ends input mode.
     */
    private void initKeyboard() {
        // 自定义键盘
        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
        key_layout = (RelativeLayout) findViewById(R.id.key_layout);
        valueList = virtualKeyboardView.getValueList();//拿到数据
        ed_shuru = virtualKeyboardView.getEdit();
        // Vibration and key sound are read once here from settings, so later changes in settings
        // do not apply until the screen is opened again.
        isControlVibrate = SpUtils.getBoolean(this, SettingActivity.KEY_CONTROL_VIBRATE, false);
        isControlDi = SpUtils.getBoolean(this, SettingActivity.KEY_CONTROL_DI, false);

        //设置确定监听
        virtualKeyboardView.setOnConfirmListener(new VirtualKeyboardView.OnConfirmListener() {

            @Override
            public void onConfirm() {
                String text = ed_shuru.getText().toString();
                // A lone "." is no weight and is refused like empty input.
                if (!TextUtils.isEmpty(text) && !".".equals(text)) {
                    MobclickAgent.onEvent(PhotoGraphActivity.this, "click_hand");
                    String[] split = text.split("\\.");
                    if (split.length == 2 && pointStartCount == split[0].length() && pointEndCount == split[1].length()) {
                        // A typed value has no image, so addImgData records it with type "1".
                        addDataToSP(text, null);
                    } else {
                        if (!numberTypeDialog) {
                            showTipDialog(Gravity.CENTER, R.style.Alpah_aniamtion, "您录入的" + text + "这个重量", "不是" + numberType, "请您核对", text, null);
                        } else {
                            addDataToSP(text, null);
                        }
                    }
                } else {
                    ToastUtils.showShort(PhotoGraphActivity.this, "请输入商品重量");
                }
            }
        });

        virtualKeyboardView.setOnHideListenter(new VirtualKeyboardView.OnHideListenter() {
            @Override
            public void onHide() {
                // Hiding the keypad switches the dialog wording back to scanning.
                key_layout.setVisibility(View.GONE);
                isInputMode = false;
            }
        });
    }

    /**
     * Stops the system keyboard from opening for ed_shuru and wires the keypad's opening, key
     * clicks and feedback. The animations are loaded here as well.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAnim() {
        // 加载键盘弹出和收起的动画
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        // Up to API 10 the input type is cleared; later versions call
        // setShowSoftInputOnFocus(false) through reflection, and any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            ed_shuru.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(ed_shuru, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        gridView = virtualKeyboardView.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);// 完成自定义键盘功能
        ed_shuru_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the keypad only while it is hidden, closes any system keyboard first, and
                // turns on isInputMode.
                if (key_layout.getVisibility() == View.GONE) {
                    SoftKeyboardTool.closeKeyboard(PhotoGraphActivity.this);
                    key_layout.setVisibility(View.VISIBLE);
                    virtualKeyboardView.startAnimation(enterAnim);
                    virtualKeyboardView.setVisibility(View.VISIBLE);
                    isInputMode = true;
                }
            }
        });
        ed_shuru.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the system keyboard when the finger lifts, and returns false so the field
                // still handles the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_shuru.getWindowToken(), 0);
                }
                return false;
            }
        });

        // 输入时震动并播放按键音
        ed_shuru.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isControlVibrate)
                    VibratorUtil.Vibrate(PhotoGraphActivity.this, 30);
                if (isControlDi) {
                    // Uses the static soundpool and soundmap held by DianShuQiActivity to play the
                    // key sound.
                    DianShuQiActivity.soundpool.play(DianShuQiActivity.soundmap.get(0), 1, 1, 0, 0, 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 监听拿到相应的数字
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("InlinedApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = "";
            // Positions below 11 other than 9 append a digit label, 9 is the decimal point, and 11
            // deletes the last character; any other position does nothing.
            if (position < 11 && position != 9) {    //点击数字按钮
                text = ed_shuru.getText().toString().trim();
                text += valueList.get(position).get("name");
                ed_shuru.setText(text);
                Editable ea = ed_shuru.getText();
                ed_shuru.setSelection(ea.length());
            } else {
                if (position == 9) {      // 点击小数点
                    text = ed_shuru.getText().toString().trim();
                    //只允许输入一个小数点
                    if (!text.contains(".")) {
                        text += valueList.get(position).get("name");
                        ed_shuru.setText(text);
                        Editable ea = ed_shuru.getText();
                        ed_shuru.setSelection(ea.length());
                    }
                }
                if (position == 11) {      // 点击退格键
                    text = ed_shuru.getText().toString().trim();
                    // An empty field stays empty. The cursor goes back to the end after each
                    // change.
                    if (text.length() > 0) {
                        text = text.substring(0, text.length() - 1);
                        ed_shuru.setText(text);
                        Editable ea = ed_shuru.getText();
                        ed_shuru.setSelection(ea.length());
                    }
                }
            }
        }
    };

    /**
     * Type "1" marks an entry without an image and "2" one with the service's image reference. It
     * is inserted at index 0, like dataList.
     */
    private void addImgData(String img, String value) {
        DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
        if (TextUtils.isEmpty(img)) {
            imageBean.setType("1");
        } else {
            imageBean.setType("2");
            imageBean.setImage(img);
        }
        imageBean.setValue(value);
        imgList.add(0, imageBean);
    }

    private void delImgData(int positon) {
        // The size check makes deleting a position that imgList does not hold a no-op.
        if (imgList.size() > positon)
            imgList.remove(positon);
    }
}
