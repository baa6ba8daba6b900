/*
 * Shows a finished code list in a WebView and lets the user upload, share, save as an image or
 * print it. The field shopeid decides the mode: -1 means the record exists only on the device, so
 * the intent's DetailBean is turned into JSON and injected into a bundled page. Any other value
 * loads the server page, whose id is the Base64 of shopeid, and fetches print data through
 * RequestWeught. A successful upload in network switches to the server mode. Printing goes through
 * the static binder of the bound PosprinterService: Bluetooth check, then device choice,
 * connection, a confirm dialog and writeTest.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import customview.ConfirmDialog;
import feature.Callback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.UMShareActivity;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.MymaDanBean;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.ImageUtils;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.StringUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;

/**
 * 已完成查看码单
 */
public class LookmadanActivity extends UMShareActivity implements View.OnClickListener {


    private WebView web_view;

    /**
     * The server page address; the Base64 of shopeid is appended. For shopeid 12, the string "12"
     * encodes to "MTI=", so the page loaded is this prefix plus "MTI=".
     */
    private String url = MyContants.IMGURL + "/codeList.html?id=";
    /**
     * -1 means the record has not been uploaded. It is read from the intent in initView and
     * replaced with the id the server returns after an upload. The share and print items and the
     * network receiver branch on it.
     */
    private int shopeid = -1;
    private NetworkChangeReceiver networkChangeReceiver;

    private TextView tv_fx, tv_save_img, tv_print, tv_scsj;
    private View view_sjsc;
    private LinearLayout ll_right;
    private DetailBean.DataBean data;
    private String addtime;
    private String shopename;
    private String number;
    private String total_price;
    private String customerName;
    private PopupWindow basePopupWindow;
    /**
     * Print text pieces that writeTest rebuilds on each call; type also holds the intent's "type"
     * extra, and "定装" there selects the titles, texts and upload fields used for fixed-weight
     * tasks.
     */
    private String msg, type, djPrice, dj, dw, cm, weight;
    /**
     * Static, so it is shared by every instance of this activity. It stays null until the printer
     * service connects, and connetBle and writeTest call it directly.
     */
    public static IMyBinder binder;

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Server copy of the record, filled by RequestWeught. Until that response arrives, body and
     * content are null, and writeTest sends only the printer initialisation command.
     */
    private MymaDanBean body;
    private String zzl;
    private String remark;
    private String customer;
    private List<String> content;
    private String kg = "";
    /**
     * Footer line printed under every code list.
     */
    private String ggString = "迅捷抄码器,手机抄码新体验";
    /**
     * Set only by the connectBtPort callbacks. When true, the print item goes straight to the
     * confirm dialog and skips device selection.
     */
    private boolean ISCONNECT;
    private BluetoothAdapter bluetoothAdapter;
    private BaseDialog dialog;
    private List<byte[]> list;
    private String bz;
    private String jsonString;
    private RelativeLayout title_layout;
    private ImageView title_callback, title_imgright;
    private TextView title_zhong;
    private TextView title_right;
    private String zjs;
    /**
     * Guards the save-as-image item: it is false while a page is loading, and the screenshot is
     * refused until it becomes true.
     */
    private boolean isLoadFinish; // 网页是否加载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be called before any WebView is created, so it comes before setContentView. It
        // lets the WebView draw the whole document and not just the visible part, which
        // captureView relies on when it scrolls and captures the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_lookmadan);
        // The receiver, the printer service binding, the views and the listeners are set up in
        // this order. The server data is requested only when the intent already carried an
        // uploaded id, because initView is what reads shopeid.
        registerBroader();
        Intent bindIntent = new Intent(this, PosprinterService.class);
        bindService(bindIntent, conn, BIND_AUTO_CREATE);
        initView();
        initListener();
        if (shopeid != -1) {
            RequestWeught();
        }

    }

    /**
     * Loading is asynchronous, so this client, set after initView has started loading, still
     * receives the finish callback for the server page.
     */
    private void initListener() {
        //webview加载完成的回调函数
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoadFinish = true;
            }
        });
    }

    private PermissionsUtils permissionsUtils = new PermissionsUtils();

    /**
     * Fetches the uploaded record with version 403 and the plain numeric id, not its Base64 form.
     * The response fills body and content for writeTest. On error nothing is stored, so a later
     * print sends only the initialisation bytes.
     */
    private void RequestWeught() {
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("id", String.valueOf(shopeid));
        OkGo.<MymaDanBean>get(MyContants.BASEURL + "share-detail")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<MymaDanBean>(MymaDanBean.class) {
                    @Override
                    public void onSuccess(Response<MymaDanBean> response) {
                        body = response.body();
                        content = body.getData().getContent();
                        Log.e("TAG", "写入参数获取====body===" + body.getData().getCompany() + ",content==" + String.valueOf(content));
                    }

                    @Override
                    public void onError(Response<MymaDanBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Finds the title views and reads the intent extras, then loads the page for the current mode.
     * It also builds the popup menu, whose items depend on shopeid. The upload item is shown only
     * for local records, and share and print refuse to run until an id exists.
     */
    private void initView() {
        title_layout = findViewById(R.id.title_layout);
        title_callback = findViewById(R.id.title_callback);
        title_zhong = findViewById(R.id.title_zhong);
        title_imgright = findViewById(R.id.title_imgright);
        title_right = findViewById(R.id.title_right);
        web_view = findViewById(R.id.web_view);
        // "定装" switches the title, the print label and the confirm text to the task wording, and
        // makes the upload send the fixed-weight fields.
        type = getIntent().getStringExtra("type");
        if ("定装".equals(type)) {
            title_zhong.setText("任务详情");
        } else {
            title_zhong.setText("我的码单");
        }
        title_callback.setOnClickListener(this);
        title_imgright.setOnClickListener(this);
        title_right.setVisibility(View.GONE);
        findViewById(R.id.tv_finish).setVisibility(View.GONE);
        title_imgright.setImageResource(R.mipmap.icon_finish);
        Intent intent = getIntent();
        data = (DetailBean.DataBean) intent.getSerializableExtra("data");
        shopeid = intent.getIntExtra("shopeid", -1);
        addtime = intent.getStringExtra("addtime");
        shopename = intent.getStringExtra("shopname");
        number = intent.getStringExtra("number");
        total_price = intent.getStringExtra("total_price");
        customerName = intent.getStringExtra("customerName");

        zjs = intent.getStringExtra("zjs");
        zzl = intent.getStringExtra("zzl");
        dj = intent.getStringExtra("dj");
        bz = intent.getStringExtra("bz");
        dw = intent.getStringExtra("dw");

        //开启js支持
        web_view.getSettings().setJavaScriptEnabled(true);
        //允许js自动打开窗口
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setAppCacheEnabled(false);//关闭webview缓存
        web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview缓存
        // 支持缩放
        web_view.getSettings().setSupportZoom(true);
        //扩大比例的缩放
        web_view.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //自适配
        // 显示缩放控件
        web_view.getSettings().setDisplayZoomControls(true);

        web_view.getSettings().setDefaultFontSize(12);
        try {
            // Local record: the bundled page is loaded first, and the data is pushed in once
            // progress reaches 100, so that renderData exists when it is called.
            if (shopeid == -1) {
                isLoadFinish = false;
                web_view.loadUrl("file:///android_asset/codeList.html");
                web_view.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // The JSON is rebuilt from the intent's DetailBean each time progress
                        // reaches 100. It is shaped like a server reply, with code "200", message
                        // "success" and the record under "data", and id is fixed at "0".
                        if (newProgress == 100) {
                            JSONObject jsondata = new JSONObject();
                            try {
                                jsondata.put("code", "200");
                                jsondata.put("message", "success");
                                JSONObject jsonobj = new JSONObject();
                                jsonobj.put("id", "0");
                                Log.e("TAG", "company=" + data.getCompany());
                                jsonobj.put("company", data.getCompany());
                                jsonobj.put("number", data.getNumber());
                                jsonobj.put("shop_name", data.getShop_name());
                                jsonobj.put("customer", data.getCustomer());
                                jsonobj.put("unit", data.getUnit());
                                jsonobj.put("price", data.getPrice());
                                jsonobj.put("total", data.getTotal());
                                // org.json's put with a null value removes the key, so a missing
                                // single weight leaves the field out of the JSON and does not
                                // write a null.
                                if (data.getSingleton_weight() == null) {
                                    jsonobj.put("singleton_weight", null);
                                } else {
                                    jsonobj.put("singleton_weight", data.getSingleton_weight());
                                }
                                jsonobj.put("total_weight", data.getTotal_weight());
                                jsonobj.put("remark", data.getRemark());
                                jsonobj.put("specification_type", data.getSpecification_type());
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The local record has no server timestamp, so the current time is
                                // sent, formatted as "yyyy-MM-dd HH:mm:ss".
                                jsonobj.put("created_at", format.format(new Date()));
                                JSONArray array = new JSONArray();
                                if (data.getList()==null){
                                    // putOpt ignores null, so with no weight list the "content"
                                    // key is left out. Otherwise every list entry is copied into
                                    // the array in order.
                                    jsonobj.putOpt("content", null);
                                }else{
                                    for (int i = 0; i < data.getList().size(); i++) {
                                        array.put(data.getList().get(i));
                                    }
                                    jsonobj.putOpt("content", array);
                                }

                                jsondata.putOpt("data", jsonobj);
                                Log.e("TAG", "json====" + jsondata.toString());
                                // A javascript: URL does not finish a page load, so the page counts
                                // as loaded once its data is injected.
                                isLoadFinish = true;
                                web_view.loadUrl("javascript:renderData(" + jsondata + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Log.e("TAG", "shopeid====" + shopeid);
                // The id's decimal text is UTF-8 encoded and then Base64 encoded with NO_WRAP, so
                // no line break ends up in the URL.
                String s1 = "" + shopeid;
                byte[] bytes = s1.getBytes("utf-8");
                String result = new String(Base64.encode(bytes, Base64.NO_WRAP), "utf-8");
                // Without a network the page is not loaded, and isLoadFinish keeps its default of
                // false, so saving an image stays blocked until the network receiver reloads the
                // page.
                if (NetUtil.checkNet(this)) {
                    Log.e("TAG", "url + result====" + url + result);
                    isLoadFinish = false;
                    web_view.loadUrl(url + result);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.mergeorder_share_2, null);
        tv_fx = popupLayout.findViewById(R.id.tv_fx);
        tv_save_img = popupLayout.findViewById(R.id.tv_save_img);
        tv_scsj = popupLayout.findViewById(R.id.tv_scsj);
        view_sjsc = popupLayout.findViewById(R.id.view_sjsc);
        ll_right = popupLayout.findViewById(R.id.ll_right);

        // Upload item: it shows a blocking spinner and calls network after 1000 ms on the main
        // thread. The spinner is handed over so that the upload callbacks can close it.
        tv_scsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.checkNet(LookmadanActivity.this)) {
                    //上传码单数据
                    ZLoadingDialog jzdialog = new ZLoadingDialog(LookmadanActivity.this);
                    jzdialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                            .setLoadingColor(Color.BLACK)//颜色
                            .setCanceledOnTouchOutside(false)
                            .show();

                    // 延迟1秒后上传
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            network(jzdialog);
                        }
                    }, 1000);

                } else {
                    Toast toast = Toast.makeText(LookmadanActivity.this, "无法上传数据，您的手机网络有问题，请检查手机联网是否正常！", Toast.LENGTH_LONG);
                    //显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    //显示Toast
                    toast.show();
                }

            }
        });
        tv_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing uses the server page, so it needs an uploaded id.
                if (shopeid != -1) {
                    basePopupWindow.dismiss();
                    goshare();
                } else {
                    Toast toast = Toast.makeText(LookmadanActivity.this, "您的数据没有保存至网络，请您先上传数据！", Toast.LENGTH_LONG);
                    //显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    //显示Toast
                    toast.show();
                }

            }
        });
        tv_save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A half-loaded page would be captured blank or cut short.
                if (!isLoadFinish) {
                    ToastUtils.showShort(LookmadanActivity.this, "加载未完成，请稍后尝试");
                    return;
                }
                Bitmap screenshot = captureView(web_view);
                // Chosen from the stitched image height and passed on to shareImg: over 50000 px
                // gives 4, over 30000 gives 3, over 10000 gives 2, and anything else gives 1. For
                // example, 35000 px gives 3.
                int inSampleSize = 1;
                if (screenshot.getHeight() > 50000) {
                    inSampleSize = 4;
                } else if (screenshot.getHeight() > 30000) {
                    inSampleSize = 3;
                } else if (screenshot.getHeight() > 10000) {
                    inSampleSize = 2;
                }
                // An empty path means nothing was saved, and then no share prompt is shown.
                String path = ImageUtils.saveBitmap(LookmadanActivity.this, screenshot);
                basePopupWindow.dismiss();
                if (!TextUtils.isEmpty(path)) {
                    showShareDialog(path, inSampleSize);
                }
            }
        });

        tv_print = popupLayout.findViewById(R.id.tv_print);
        if ("定装".equals(type)) {
            tv_print.setText("打印");
        } else {
            tv_print.setText("打印码单");
        }
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing reads the server copy fetched by RequestWeught, so it needs an uploaded
                // id.
                if (shopeid != -1) {
                    basePopupWindow.dismiss();
                    CheckBlueTool();
                } else {
                    Toast toast = Toast.makeText(LookmadanActivity.this, "您的数据没有保存至网络，请您先上传数据！", Toast.LENGTH_LONG);
                    //显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    //显示Toast
                    toast.show();
                }

            }
        });

        // Uploaded records hide the upload item and its divider. The share and print colours
        // switch between color_888 and color_ccc, and the network receiver and the upload success
        // path repeat this same pair of states.
        if (shopeid != -1) {
            tv_scsj.setVisibility(View.GONE);
            view_sjsc.setVisibility(View.GONE);
            tv_fx.setTextColor(getResources().getColor(R.color.color_888));
            tv_print.setTextColor(getResources().getColor(R.color.color_888));
        } else {
            tv_scsj.setVisibility(View.VISIBLE);
            view_sjsc.setVisibility(View.VISIBLE);
            tv_fx.setTextColor(getResources().getColor(R.color.color_ccc));
            tv_print.setTextColor(getResources().getColor(R.color.color_ccc));
        }

        // Focusable, with a transparent background, so that touches outside dismiss it. The
        // dismiss listener undoes the dimming that onClick applies when the menu opens.
        basePopupWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        basePopupWindow.setTouchable(true);
        basePopupWindow.setOutsideTouchable(true);
        basePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 关闭Popup回调，设置透明度还原
        basePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Bluetooth off: the system enable dialog is started, and the user has to tap print again
     * afterwards. Already connected: the confirm dialog is shown. Otherwise the device list is
     * opened after the runtime permission check, with request code 100.
     */
    private void CheckBlueTool() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has no adapter.
        if (bluetoothAdapter == null) {
            ToastUtils.showShort(this, "本机不支持蓝牙");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        } else {
            if (ISCONNECT) {

                showInquiryDialog(Gravity.CENTER, R.style.Alpah_aniamtion);

            } else {
                basePopupWindow.dismiss();
                //Android M的权限设置
                String[] mPermissionList = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };
                // Below M no runtime check is needed. From M the location permissions are
                // requested for scanning. From S the list is replaced by BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        mPermissionList = new String[]{
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT,
                        };
                    }
                    permissionsUtils.checkPermissions(this, mPermissionList, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            Intent intent = new Intent(LookmadanActivity.this, BlueToosListActivity.class);
                            startActivityForResult(intent, 100);
                        }

                        @Override
                        public void forbidPermissions() {
                            ToastUtils.showShort(LookmadanActivity.this, "请开启蓝牙权限");
                        }
                    });
                } else {
                    Intent intent = new Intent(LookmadanActivity.this, BlueToosListActivity.class);
                    startActivityForResult(intent, 100);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result so that permissionsUtils can call passPermissions or
        // forbidPermissions for the pending checkPermissions call.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 确认打印弹窗
     *
     * @param gravity
     * @param aniamtion
     */
    private void showInquiryDialog(int gravity, int aniamtion) {
        // The layout is shared with showConnectDialog; only the texts and the confirm action
        // differ. The dialog is stored in the field so that the button listeners can dismiss it.
        dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_connectqiang)
                //设置dialogpadding
                .setPaddingdp(5, 10, 5, 10)
                //设置显示位置
                .setGravity(gravity)
                //设置动画
                .setAnimation(aniamtion)
                //设置dialog的宽高
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), LinearLayout.LayoutParams.WRAP_CONTENT)
                //设置触摸dialog外围是否关闭
                .isOnTouchCanceled(true)
                .builder();

        dialog.show();
        TextView textview = (TextView) dialog.getView(R.id.hint_Count);
        TextView tv_qx = (TextView) dialog.getView(R.id.tv_qx);
        if ("定装".equals(type)) {
            textview.setText("您确定要打印任务详情吗？");
        } else {
            textview.setText("您确定要打印对应码单吗？");
        }
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);
        tv_yes.setText("确定");
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print job is queued on the binder before the dialog closes, and its result
                // callbacks do nothing.
                writeTest();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so only a child that returns result code
        // 100 with a "mac" extra starts a connection. The enable request returns the standard
        // result codes, and those match no case.
        switch (resultCode) {

            case 100:
                ToastUtils.showShort(LookmadanActivity.this, "蓝牙连接中...");
                mac = data.getStringExtra("mac");
                connetBle(mac);
                break;
        }

    }

    private String mac;

    /**
     * Connects to the printer at the chosen address through the static binder. Success sets
     * ISCONNECT so that later prints skip the device list. Failure clears it and offers the help
     * page.
     */
    private void connetBle(String address) {

        // An empty address shows a prompt and makes no connection attempt.
        if (address.equals(null) || address.equals("")) {
            ToastUtils.showShort(LookmadanActivity.this, "请选择您要连接的打印设备...");
        } else {
            binder.connectBtPort(address, new UiExecute() {
                @Override
                public void onsucess() {
                    ISCONNECT = true;
                    ToastUtils.showShort(LookmadanActivity.this, "连接成功");

                }

                @Override
                public void onfailed() {
                    showConnectDialog(Gravity.CENTER, R.style.Alpah_aniamtion);

                    ISCONNECT = false;
                }
            });

        }

    }

    private void showConnectDialog(int gravity, int aniamtion) {
        dialog = new BaseDialog.Builder(this)
                //设置对应的布局
                .setViewId(R.layout.dialog_connectqiang)
                //设置dialogpadding
                .setPaddingdp(5, 10, 5, 10)
                //设置显示位置
                .setGravity(gravity)
                //设置动画
                .setAnimation(aniamtion)
                //设置dialog的宽高
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), LinearLayout.LayoutParams.WRAP_CONTENT)
                //设置触摸dialog外围是否关闭
                .isOnTouchCanceled(true)
                .builder();
        // A dialog cannot be shown for a finishing activity, and this callback can arrive after
        // the user has left.
        if (!isFinishing()) {
            dialog.show();
        }
        TextView textview = (TextView) dialog.getView(R.id.hint_Count);
        TextView tv_qx = (TextView) dialog.getView(R.id.tv_qx);
        textview.setText("打印机连接失败,请查看帮助");
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到内嵌html打开
                Intent intent = new Intent(LookmadanActivity.this, Bangzhu2Activity.class);
                intent.putExtra("title", "使用帮助");
                intent.putExtra("url", "PrintHelp.html");
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shares the server page link to WeChat. The title is the product name, and the description
     * holds the customer and creation time, with the 厂号 line only when number is not empty.
     */
    private void goshare() {
        try {
            if (TextUtils.isEmpty(customerName)) {
                customer = "";
            }
            String s1 = "" + shopeid;
            byte[] bytes = s1.getBytes("utf-8");
            String result = new String(Base64.encode(bytes, Base64.NO_WRAP), "utf-8");
            if (TextUtils.isEmpty(number)) {
                shareWebUrl2(url + result, "商品名称：" + shopename, "客户：" + customerName + "\n \n" + "创建时间：" + addtime + "\n", this, SHARE_MEDIA.WEIXIN);
            } else {
                shareWebUrl2(url + result, "商品名称：" + shopename, "客户：" + customerName + "\n" + "厂号：" + number + "\n" + "创建时间：" + addtime + "\n", this, SHARE_MEDIA.WEIXIN);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 字符串的字节长度
    public int GetBytes(String str) {
        return str.getBytes().length;
    }

    /**
     * Builds the ESC/POS bytes inside processDataBeforeSend, which the binder calls when it sends.
     * The bytes are the initialise command, then the text of body as one chunk, then a
     * print-and-feed command. With no body, only the initialise command is sent.
     */
    private void writeTest() {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {


            }

            @Override
            public void onfailed() {

            }
        }, new ProcessData() {

            @Override
            public List<byte[]> processDataBeforeSend() {

                list = new ArrayList<>();

                list.add(DataForSendToPrinterPos58.initializePrinter());

                if (body != null) {
                    if (body.getData() != null) {
                        // A price of "0.00" means no price, and the unit-price and total line is
                        // dropped.
                        if (!"0.00".equals(body.getData().getPrice())) {
                            djPrice = "\n单价:" + body.getData().getPrice() + "元/" + body.getData().getUnit() + "，合计:" + total_price + "元";
                        } else {
                            djPrice = "";
                        }
                        if (!body.getData().getCompany().isEmpty()) {
                            customer = "公司名称:" + body.getData().getCompany() + "\t";
                        } else {
                            customer = "";
                        }
                        if (!body.getData().getRemark().isEmpty()) {
                            remark = "\n备注:" + body.getData().getRemark();
                        } else {
                            remark = "";
                        }
                        // Type "1" prints the individual weights from content in a table headed 1
                        // to 5. Any other type prints the fixed-weight formula: total pieces times
                        // single weight equals total weight.
                        if ("1".equals(body.getData().getSpecification_type())) {
                            msg = customer + "规格:" + type +
                                    "\n厂号/批号:" + body.getData().getNumber() +
                                    "\n商品名称:" + body.getData().getShop_name() +
                                    "\n客户名称:" + body.getData().getCustomer() +
                                    "\n创建日期:" + body.getData().getAdd_time() +
                                    "\n总件数:" + body.getData().getTotal() +
                                    "件, 总重量:" + body.getData().getTotal_weight() + body.getData().getUnit() +
                                    djPrice +
                                    remark +
                                    "\n序号\t 1 \t 2 \t 3 \t 4 \t 5 " +
                                    "\n";
                            // Every fifth value is preceded by its row number, (i / 5 + 1). For
                            // example, i = 5 adds " 2\t ". The first row number gets two leading
                            // spaces and later ones get one.
                            for (int i = 0; i < content.size(); i++) {
                                if (i % 5 == 0) {
                                    if (i == 0) {
                                        msg += "  " + (i / 5 + 1) + "\t ";
                                    } else {
                                        msg += " " + (i / 5 + 1) + "\t ";
                                    }
                                }
                                // Values shorter than 8 characters are padded with spaces to 8, so
                                // that columns line up. "12.5" gets 4 spaces and "13" gets 6. kg
                                // is not reset for longer values, so those reuse the previous
                                // padding.
                                if (String.valueOf(content.get(i)).length() < 8) {
                                    kg = "";
                                    for (int j = 0; j < (8 - String.valueOf(content.get(i)).length()); j++) {
                                        kg += " ";
                                    }
                                }
                                msg += content.get(i) + kg;
                            }
                        } else {
                            msg = customer + "规格:" + type +
                                    "\n厂号/批号:" + body.getData().getNumber() +
                                    "\n商品名称:" + body.getData().getShop_name() +
                                    "\n客户名称:" + body.getData().getCustomer() +
                                    "\n创建日期:" + body.getData().getAdd_time() +
                                    "\n总件数:" + body.getData().getTotal() + "件, 单件重量:" + body.getData().getSingleton_weight() + body.getData().getUnit() +
                                    "\n总重量:" + body.getData().getTotal() + "件*" + body.getData().getSingleton_weight() + body.getData().getUnit() + "=" + body.getData().getTotal_weight() + body.getData().getUnit() +
                                    djPrice +
                                    remark;
                        }
                        // StringUtils turns the text into printer bytes, and the footer is added
                        // after a blank line.
                        list.add(StringUtils.strTobytes(msg + "\n\n" + ggString + "\n\n"));
                        list.add(DataForSendToPrinterPos80.printAndFeedLine());

                    }

                }
                return list;
            }

        });
    }

    /**
     * The back icon closes the page. The right icon opens the menu below itself and dims the
     * window to half opacity until the popup's dismiss listener restores it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                finish();
                break;
            case R.id.title_imgright:
                basePopupWindow.showAsDropDown(v);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate, so every instance registers and unregisters exactly one
        // receiver.
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * 上传码单数据
     *
     * @param jzdialog
     */
    private void network(ZLoadingDialog jzdialog) {
        if (NetUtil.checkNet(LookmadanActivity.this)) {//有网络

            String user_id = SpUtils.getString(LookmadanActivity.this, "user_id", "");
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", "Bearer " + SpUtils.getString(LookmadanActivity.this, "token", ""));
            HttpParams parames = new HttpParams();
            if (data.getCompany() != null) {
                parames.put("company", data.getCompany());
            }
            if (data.getNumber() != null) {
                parames.put("number", data.getNumber());
            }
            if (data.getShop_name() != null) {
                parames.put("shop_name", data.getShop_name());
            }
            if (data.getCustomer() != null) {
                parames.put("customer", data.getCustomer());
            }
            if (data.getUnit() != null) {
                parames.put("unit", data.getUnit());
            }
            if (data.getPrice() != null) {
                parames.put("price", data.getPrice());
            }
            if (data.getRemark() != null) {
                parames.put("remark", data.getRemark());
            }
            // The fixed-weight fields come from the intent's DetailBean for local records. For an
            // id that already exists, they are read from preferences keyed by user_id plus
            // "singleton_weight" and "total".
            if (shopeid == -1) {//未上传数据
                if (type.equals("定装")) {
                    parames.put("specification_type", "2");
                    parames.put("singleton_weight", data.getSingleton_weight());
                    parames.put("total", data.getTotal());
                } else {
                    parames.put("specification_type", "1");
                }
            } else {//已经上传
                if (type.equals("定装")) {
                    parames.put("specification_type", "2");
                    parames.put("singleton_weight", SpUtils.getString(LookmadanActivity.this, user_id + "singleton_weight", ""));
                    parames.put("total", SpUtils.getString(LookmadanActivity.this, user_id + "total", ""));
                } else {
                    parames.put("specification_type", "1");
                }

            }
            if (data.getCreated_at() != null) {
                if (data.getCreated_at().length() > 0) {
                    parames.put("created_at", data.getCreated_at());
                }
            }
            // The weights are joined with commas, and a blank or whitespace-only entry becomes "0"
            // so positions are kept. For example, ["12.5", " ", "13"] is sent as "12.5,0,13".
            if (data.getList() != null) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < data.getList().size(); i++) {
                    if (sb.length() > 0) {
                        //如果字符串长度大于0则拼接数据，因为长度等于0开头处不能添加逗号，否则会出错
                        if (data.getList().get(i).trim().length() > 0) {
                            //判断如果不等于空格时执行
                            sb.append("," + data.getList().get(i));
                        } else {
                            sb.append(",0");
                        }
                    } else {
                        if (data.getList().get(i).trim().length() > 0) {
                            sb.append(data.getList().get(i));//第一次拼接数据不加逗号
                        } else {
                            sb.append("0");
                        }
                    }
                }
                parames.put("content", sb.toString());
            }

            parames.put("version", 403);
            Log.e("TAG", "parames====" + parames.toString());
            parames.put("order_mode", "TraditionalMode");
            OkGo.<String>post(MyContants.BASEURL + "user/new-task-add")
                    .headers(headers)
                    .params(parames)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String code = jsonObject.getString("code");
                                // The spinner is closed before the code is checked, so it closes
                                // on both success and server rejection. A JSON parse failure
                                // closes it in the catch.
                                jzdialog.dismiss();
                                if (code.equals("200")) {
                                    //从本地缓存列表中删除已上传的数据
                                    String user_id = SpUtils.getString(LookmadanActivity.this, "user_id", "");
                                    // Both per-user cached lists drop the entry whose id equals
                                    // the record's mid, so the uploaded record no longer appears
                                    // as local.
                                    String str = jsonUtils.deleteItem(SpUtils.getString(LookmadanActivity.this, user_id + "dataList", ""), data.getMid());
                                    SpUtils.putString(LookmadanActivity.this, user_id + "dataList", str);
                                    SpUtils.putString(LookmadanActivity.this, user_id + "srmdatelist", jsonUtils.deleteItem(SpUtils.getString(LookmadanActivity.this, user_id + "srmdatelist", ""), data.getMid()));

                                    // From here on, data is the response string and shadows the
                                    // DetailBean field. It has to parse as an integer, because it
                                    // becomes the new shopeid below.
                                    String data = jsonObject.getString("data");
                                    //通知activity刷新列表
                                    EventMessage spreadMessage = new EventMessage("刷新");
                                    // The event is sticky, so a subscriber registered later still
                                    // receives the refresh request.
                                    EventBus.getDefault().postSticky(spreadMessage);

                                    // A counter stored as a string in preferences; it defaults to
                                    // "0" and goes up by one for each successful upload.
                                    int resfresh = Integer.parseInt(SpUtils.getString(LookmadanActivity.this, "renwu", "0"));
                                    resfresh += 1;
                                    SpUtils.putString(LookmadanActivity.this, "renwu", "" + resfresh);

                                    shopeid = Integer.parseInt(data);
                                    // 发送广播通知任务详情刷新
                                    Intent intent = new Intent();
                                    // Tells RenwudetailActivity to refresh, carrying the new id.
                                    intent.setAction(RenwudetailActivity.DATA_SX);
                                    intent.putExtra("shopeid", shopeid);
                                    sendBroadcast(intent);

                                    if (shopeid != -1) {
                                        tv_scsj.setVisibility(View.GONE);
                                        view_sjsc.setVisibility(View.GONE);
                                        tv_fx.setTextColor(getResources().getColor(R.color.color_888));
                                        tv_print.setTextColor(getResources().getColor(R.color.color_888));
                                    } else {
                                        tv_scsj.setVisibility(View.VISIBLE);
                                        view_sjsc.setVisibility(View.VISIBLE);
                                        tv_fx.setTextColor(getResources().getColor(R.color.color_ccc));
                                        tv_print.setTextColor(getResources().getColor(R.color.color_ccc));
                                    }
                                    if (shopeid != -1) {
                                        RequestWeught();
                                    }

                                } else {
                                    Toast toast = Toast.makeText(LookmadanActivity.this, "数据上传失败，请重试", Toast.LENGTH_LONG);
                                    //显示位置
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    //显示Toast
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jzdialog.dismiss();
                            } finally {
                                // Runs after success, rejection and parse failure alike.
                                title_right.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            jzdialog.dismiss();
                            Toast toast = Toast.makeText(LookmadanActivity.this, "数据上传失败，请重试", Toast.LENGTH_LONG);
                            //显示位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            //显示Toast
                            toast.show();
                        }
                    });

        } else {
            Toast.makeText(this, "无网络，请检查或重试", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 注册网络状态变化广播接收器
     */
    private void registerBroader() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * 网络状态变化广播接收器
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * With a network and an uploaded id, the server page is reloaded and the menu is set to
         * the uploaded state. Without a network, the upload item and its divider are shown again
         * and the share and print colours switch to color_ccc, whatever the value of shopeid.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (shopeid != -1) {
                    tv_scsj.setVisibility(View.GONE);
                    view_sjsc.setVisibility(View.GONE);
                    tv_fx.setTextColor(getResources().getColor(R.color.color_888));
                    tv_print.setTextColor(getResources().getColor(R.color.color_888));

                    try {
                        String s1 = "" + shopeid;
                        byte[] bytes = s1.getBytes("utf-8");
                        String result = new String(Base64.encode(bytes, Base64.NO_WRAP), "utf-8");
                        if (NetUtil.checkNet(LookmadanActivity.this)) {
                            isLoadFinish = false;
                            web_view.loadUrl(url + result);

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            } else {

                tv_scsj.setVisibility(View.VISIBLE);
                view_sjsc.setVisibility(View.VISIBLE);
                tv_fx.setTextColor(getResources().getColor(R.color.color_ccc));
                tv_print.setTextColor(getResources().getColor(R.color.color_ccc));
            }
        }
    }


    //分段截取网页，与标题栏拼接成一张长图
    @SuppressLint("NewApi")
    private Bitmap captureView(WebView webView) {
        webView.measure(0, 0);//手动测量
        int height = webView.getMeasuredHeight();
        int viewHeight = webView.getHeight();
        // For example, a content height of 2500 with a view height of 1000 gives 2 full shots, at
        // scroll 0 and 1000, and a remainder of 500.
        int drawingTime = height / viewHeight;
        int remainder = height - drawingTime * viewHeight;
        List<Bitmap> drawingCaches = new ArrayList<>();
        for (int i = 0; i < drawingTime; i++) {
            if (i > 0) {
                webView.setScrollY(i * viewHeight);
            }
            Bitmap screenshot = getScreenshot(webView);
            drawingCaches.add(screenshot);
        }
        if (remainder > 0) {
            // Scrolling to the full height brings the page bottom into view. Only the last
            // remainder rows of this shot are used, so rows already captured are not drawn twice.
            webView.setScrollY(height);
            Bitmap screenshot = getScreenshot(webView);
            drawingCaches.add(screenshot);
        }
        //先添加标题
        drawingCaches.add(0, captureTitleView(title_layout));
        // RGB_565 has no alpha channel, which is why captureTitleView paints a white background
        // first.
        Bitmap bitmap = Bitmap.createBitmap(drawingCaches.get(0).getWidth(), height + title_layout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        float top = 0;
        for (int i = 0, size = drawingCaches.size(); i < size; i++) {
            Bitmap childBitmap = drawingCaches.get(i);
            Rect src;
            RectF dst;
            if (i != 0) {
                // top is the running sum of the heights of the pieces above. In the example, with
                // a title of 150 px, the shots start at 150 and 1150, and the remainder starts at
                // 2150.
                top += drawingCaches.get(i - 1).getHeight();
            }
            if (i == (size - 1) && remainder > 0) {
                int left = 0;
                // For the last piece, only its bottom remainder rows are copied. In the example
                // these are rows 500 to 1000 of that shot, drawn into 2150 to 2650.
                int startY = childBitmap.getHeight() - remainder;
                src = new Rect(left, startY, childBitmap.getWidth(), childBitmap.getHeight());
                dst = new RectF(left, top, childBitmap.getWidth(), top + remainder);
            } else {
                src = new Rect(0, 0, childBitmap.getWidth(), childBitmap.getHeight());
                dst = new RectF(0, top, childBitmap.getWidth(), top + childBitmap.getHeight());
            }
            canvas.drawBitmap(childBitmap, src, dst, paint);
        }
        return bitmap;
    }

    /**
     * A bitmap is taken from the drawing cache while the cache is enabled, and the cache is turned
     * off afterwards. The scrollbar is hidden during the capture so it does not appear in the
     * image.
     */
    private Bitmap getScreenshot(WebView v) {
        v.setDrawingCacheEnabled(true);
        v.setVerticalScrollBarEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        v.setVerticalScrollBarEnabled(true);
        return bitmap;
    }

    /**
     * Draws the title bar onto a white bitmap of its current size. The view has to be laid out, or
     * its width and height are zero.
     */
    private Bitmap captureTitleView(View titleView) {
        Bitmap bitmap = Bitmap.createBitmap(titleView.getWidth(), titleView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        titleView.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片后弹窗提示
     *
     * @param path
     */
    private void showShareDialog(final String path, final int inSampleSize) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
            @Override
            public void callback(int position) {
                switch (position) {
                    case 0:

                        break;
                    case 1:
                        shareImg(path, inSampleSize);
                        break;
                }
            }

        });
        confirmDialog.setContent("已截屏保存至本地相册，您是否要将图片分享给微信好友？");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }
}
