/*
 * Shows one task's detail screen: a header of totals filled from the detail API, and a WebView
 * page that renders the task. For a task kept only on the device (id 0 or -1) the page is a
 * bundled asset fed with locally stored JSON through renderData. For any other id it is a remote
 * share page keyed by the Base64 of the task id. A popup menu drives sharing, deleting, Excel
 * export, screenshot saving and Bluetooth receipt printing, the last through a bound printer
 * service whose binder is kept in a static field. Fields such as price, remark, customer and
 * dataBean are shared state: they are written by the server response, by edit results and by
 * instance-state restore, and read when printing, sharing, uploading and returning a result.
 * onCreate must run initView before initWebView and getDetail, since both use the task id and type
 * it reads from the intent.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hutool.core.util.ObjectUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.UMShareActivity;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.Excelbean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.ReflushEvent;
import qi.saoma.com.newbarcodereader.excel.CellFormatUtils;
import qi.saoma.com.newbarcodereader.excel.ExcelCreator;
import qi.saoma.com.newbarcodereader.utils.Arith;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.HarmonyImageSaver;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SimpleUriUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.StringUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RenwudetailActivity extends UMShareActivity implements View.OnClickListener {

    private String js;

    /**
     * Shared by showConnectDialog and showInquiryDialog, and each call replaces it with a newly
     * built dialog, so it only refers to the most recent of the two.
     */
    private BaseDialog dialog;
    private BluetoothAdapter bluetoothAdapter;
    private String printPrice;
    private String companyName;
    private String bz;
    private TextView tv_guige;
    private RelativeLayout rl_scsj;
    /**
     * Set true by the success callback of connetBle and false by its failure callback.
     * setBluetooth uses it to go straight to the print confirmation instead of opening the device
     * list again.
     */
    private boolean ISCONNECT;
    /**
     * Static, so it outlives this activity instance. It is assigned only in onServiceConnected,
     * and connetBle, writeTest and writeTest1 call it directly, so they rely on the bind from
     * onCreate having completed.
     */
    public static IMyBinder binder;
    private String price;
    private PopupWindow basePopupWindow;
    private WebView web_view;
    /**
     * Base of the share pages. Callers append "1.html" for 抄码 tasks or "2.html" for 定装 tasks,
     * followed by an id query built from the Base64 task id.
     */
    private String url = MyContants.IMGURL + "/shareDetail";
    private ImageView title_callback;
    private ImageView title_imgright;
    private TextView title_zhong;
    private TextView title_right;
    private TextView Six;
    private TextView text_zhongliang;
    private TextView text_num;
    private TextView tv_bz_wz;
    /**
     * Action that registerReceiver subscribes to. A sender puts the new task id into the "shopeid"
     * extra, which the receiver below reads.
     */
    public static String DATA_SX = "data_sx";
    private TextView look_dan;
    private ImageView title_img;
    private LinearLayout tv_dc;
    private LinearLayout tv_fx;
    private LinearLayout tv_sc;
    private TextView text_price;
    private LinearLayout tv_print;
    private LinearLayout tv_capture;
    private String company;
    /**
     * Handles a DATA_SX broadcast by taking the task id from the "shopeid" extra, which defaults
     * to 0 when absent. The upload row is hidden once the id is non-zero, the same step a
     * successful upload in network performs.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shopeid1 = intent.getIntExtra("shopeid", 0);
            if (shopeid1 != 0) {
                rl_scsj.setVisibility(View.GONE);
            }
            seletorColor();
            dzseletorColor();
        }
    };
    private String number;
    private String time;
    private String customer;
    private String shop_name;
    private TextView text_zong;
    private RelativeLayout title_layout;
    private Mainbean.DataBean dataBean;
    private int position;
    private String remark;
    private LinearLayout tv_fxd;
    private LinearLayout tv_scd;
    private TextView tv_dc2;
    private String mac;
    private RelativeLayout rl_update;
    /**
     * Last detail response, stored by getDetail whatever its code. writeTest prints from it and
     * checks it and its data for null first.
     */
    private DetailBean body;
    private int content_num = 200;

    private boolean isbyqq;
    private ScrollView sv_xq;

    private Handler handler = new Handler();
    /**
     * Last export response from netdata. It is passed to writeExcel once the storage permission
     * check passes.
     */
    private JSONObject jsonObject;
    /**
     * Message code that the export thread sends to mHandler on success. The failure paths send 0,
     * which the handler's else branch turns into a failure toast.
     */
    private static int WRITE_EXCEL_SUCCESS = 100;
    private RelativeLayout ll_oneweight;
    /**
     * Current task id. initWebView treats 0 and -1 as a task kept on the device; any other value
     * is a server id. It is set from the intent in initView, from a DATA_SX broadcast, or from the
     * "data" of a successful upload.
     */
    private int shopeid1;
    private TextView tv_oneweight;
    /**
     * Gates the screenshot action. It starts false in initView and is cleared before each load in
     * initWebView and loadNetHTML.
     */
    private boolean isLoadFinish;
    private ZLoadingDialog jzdialog;
    private Excelbean excelbean;
    private View view_line;
    /**
     * Task type from the launch intent. The code branches only on "抄码" and "定装", and initView
     * calls equals on it, so it must be present.
     */
    private String type;
    private String mid;
    /**
     * Boxed, but initView always assigns it with getBooleanExtra and a false default, so it is set
     * before loadNetHTML or onBackPressed unbox it.
     */
    private Boolean merge;
    private boolean isHasOCR = false;
    /**
     * When true, back navigation starts MainActivity with a "formEndMa" extra instead of returning
     * a result to the caller.
     */
    private boolean formShuRuMa;

    @BindView(R.id.update_dan)
    TextView updateDan;
    @BindView(R.id.check_dan)
    TextView checkDan;
    @BindView(R.id.relativer_update)
    RelativeLayout relativer_update;

    /**
     * 写入excel成功的回调结果
     */
    private Handler mHandler = new Handler() {
        // Built in a field initializer on the main thread, so it handles messages there.
        // writeExcel's worker thread reports through it because the toasts must be shown from the
        // main looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WRITE_EXCEL_SUCCESS) {
                Toast.makeText(RenwudetailActivity.this, "导出位置在qi.saoma.com.newbarcodereader/file/qi.saoma.com.newbarcodereader/", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RenwudetailActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //ServiceConnection
    ServiceConnection conn = new ServiceConnection() {

        // Casts the service's IBinder to IMyBinder and keeps it in the static binder, through
        // which connetBle connects and writeTest sends print data.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取服务对象中的方法
            binder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Detail taken from the "data" extra, or rebuilt from the stored local record by updatalocal.
     * update forwards it to LookmadanActivity, and setData reads it to build the page payload.
     */
    private DetailBean.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before any WebView exists, that is before setContentView inflates web_view.
        // Without it, capturePicture on Lollipop and later records only the visible part of the
        // page, so the saved screenshot would be cut off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_renwudetail);

        // Paired with unregisterReceiver in onDestroy, so the registration spans the whole life of
        // the activity.
        registerReceiver();
        // Binding has to come before initView, which hides checkDan and updateDan for 定装 tasks.
        ButterKnife.bind(this);
        // Binding is asynchronous, so binder is only set later, in onServiceConnected.
        // unbindService in onDestroy undoes this.
        bindService(new Intent(this, PosprinterService.class), conn, BIND_AUTO_CREATE);
        // initView reads type and shopeid1 from the intent, and both initWebView and getDetail use
        // those values, so this order must stay.
        initView();
        initWebView();

        initListener();

        // Without network the header keeps the values carried in by the intent, and only the toast
        // below is shown.
        if (NetUtil.checkNet(this)) {
            getDetail();
        } else {
            Toast toast = Toast.makeText(RenwudetailActivity.this, "请检查当前网络", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Requests the task from the detail API with the current shopeid1. The call runs on an IO
     * thread and the result is handled on the main thread. Only a "200" code refreshes the fields
     * and the header; errors are only logged, so the header keeps its earlier text.
     */
    private void getDetail() {
        RetrofitClient.getInstance().getCommonApi().detail(shopeid1, 403).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(DetailBean detailBean) {
                        // Kept even when the code is not "200". writeTest decides from body and
                        // body.getData() whether it has anything to print.
                        body = detailBean;
                        Log.e("===detail", "onNext: " + new Gson().toJson(detailBean));
                        if ("200".equals(detailBean.getCode())) {
                            price = detailBean.getData().getPrice();
                            remark = detailBean.getData().getRemark();
                            shop_name = detailBean.getData().getShop_name();
                            customer = detailBean.getData().getCustomer();
                            number = detailBean.getData().getNumber();
                            time = detailBean.getData().getAdd_time();
                            // Copies the server values into dataBean so that sharing, editing and
                            // the result built in onBackPressed all use the latest values.
                            dataBean.setPrice(price);
                            dataBean.setRemark(remark);
                            dataBean.setShop_name(shop_name);
                            dataBean.setCustomer(customer);
                            dataBean.setNumber(number);
                            dataBean.setAdd_time(time);
                            dataBean.setUnit(detailBean.getData().getUnit());
                            dataBean.setTotal(detailBean.getData().getTotal());
                            dataBean.setTotal_weight(detailBean.getData().getTotal_weight());
                            // Appending "" makes the single-piece weight a string for
                            // setSingleton_weight, so a null weight becomes the text "null".
                            dataBean.setSingleton_weight(detailBean.getData().getSingleton_weight() + "");
                            showHeader(detailBean.getData());
                        }
                    }
                });
    }

    /**
     * The header under the title shows the task's totals.
     */
    private void showHeader(DetailBean.DataBean task) {
        // Weights always show three decimals: a total weight of "12.5" is shown as "12.500"
        // followed by the unit and a space. Double.valueOf needs a numeric string here.
        DecimalFormat df = new DecimalFormat("#0.000");
        text_num.setText(task.getTotal() + "件");
        text_zhongliang.setText(df.format(Double.valueOf(task.getTotal_weight())) + task.getUnit() + " ");
        // Only 定装 tasks have a single-piece weight; for other types tv_oneweight is left as it
        // was.
        if ("定装".equals(type)) {
            tv_oneweight.setText(df.format(Double.valueOf(task.getSingleton_weight())) + task.getUnit() + " ");
        }
        // Six shows the unit price, and text_price adds "元/" plus the unit after it, so together
        // they read as a price per unit.
        Six.setText(task.getPrice());
        text_price.setText("元/" + task.getUnit());
        text_zong.setText(task.getTotal_price() + "元");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            ToastUtils.showShort(this, "蓝牙连接中...");
            // This branch expects data to be present; the "mac" string goes straight to connetBle.
            mac = data.getStringExtra("mac");
            connetBle(mac);
        } else if (resultCode == 234) {
            customer = data.getStringExtra("111");
            shop_name = data.getStringExtra("222");
            number = data.getStringExtra("333");
            price = data.getStringExtra("444");
            remark = data.getStringExtra("555");
            if (!TextUtils.isEmpty(data.getStringExtra("666"))) {
                dataBean.setCompany(data.getStringExtra("666"));
            }
            if (!TextUtils.isEmpty(data.getStringExtra("777"))) {
                dataBean.setUnit(data.getStringExtra("777"));
            }
            // For 定装 tasks the total weight is recomputed from the returned piece count ("888")
            // and single-piece weight ("999"): 10 pieces at 2.5 give 25.0, shown as "25.000" plus
            // the unit. A missing or non-numeric value throws inside the try, so the old weight
            // stays on screen.
            if ("定装".equals(type)) {
                //总重量 = 件数 * 单件重量
                try {

                    double total_weight = Double.parseDouble(data.getStringExtra("888")) * Double.parseDouble(data.getStringExtra("999"));

                    dataBean.setTotal_weight(total_weight + "");
                    if (!TextUtils.isEmpty(dataBean.getTotal_weight())) {
                        String weightText = new DecimalFormat("#0.000").format(Double.valueOf(dataBean.getTotal_weight()));
                        text_zhongliang.setText(weightText + dataBean.getUnit() + " ");
                    }
                    String oneWeightText = new DecimalFormat("#0.000").format(Double.valueOf(data.getStringExtra("999")));
                    tv_oneweight.setText(oneWeightText + dataBean.getUnit() + " ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Other task types keep the stored total weight; only its display is refreshed,
                // now with the possibly new unit.
                String weightText = new DecimalFormat("#0.000").format(Double.valueOf(dataBean.getTotal_weight()));
                text_zhongliang.setText(weightText + dataBean.getUnit() + " ");
            }

            // Runs for every task type, so a 234 result must carry an integer string in "888";
            // Integer.parseInt throws otherwise.
            dataBean.setTotal(Integer.parseInt(data.getStringExtra("888")));

            dataBean.setSingleton_weight(data.getStringExtra("999"));
            text_num.setText(dataBean.getTotal() + "件");
            text_price.setText("元/" + dataBean.getUnit());
        } else if (resultCode == 556) {

            String idStrToBase64Str = null;
            try {
                // The page id is the UTF-8 text of the task id in Base64 with NO_WRAP, the same
                // encoding shareWeixin and initWebView use; task id 12 becomes "MTI=".
                idStrToBase64Str = new String(Base64.encode(("" + shopeid1).getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loadNetHTML(idStrToBase64Str);
        }
    }

    /**
     * Connects the bound printer to a Bluetooth address. On success ISCONNECT is set, so the next
     * print request goes straight to the confirmation dialog. On failure it is cleared and the
     * help dialog is offered.
     */
    private void connetBle(String mac1) {

        if (mac1.equals(null) || mac1.equals("")) {
            ToastUtils.showShort(this, "请选择您要连接的打印设备...");
        } else {
            binder.connectBtPort(mac1, new UiExecute() {
                @Override
                public void onsucess() {
                    RenwudetailActivity.this.ISCONNECT = true;
                    ToastUtils.showShort(RenwudetailActivity.this, "连接成功");
                }

                @Override
                public void onfailed() {
                    showConnectDialog(Gravity.CENTER, R.style.Alpah_aniamtion);
                    RenwudetailActivity.this.ISCONNECT = false;
                }
            });
        }
    }

    /**
     * 蓝牙连接
     */
    public void setBluetooth() {
        /*
          判断蓝牙是否开启
         */
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has no adapter.
        if (bluetoothAdapter == null) {
            ToastUtils.showShort(this, "本机不支持蓝牙");
            return;
        }
        // Three outcomes. Bluetooth off asks the system to turn it on. Bluetooth on and connected
        // shows the print confirmation. Bluetooth on but not connected asks for permissions and
        // then opens the device list, and the "mac" branch of onActivityResult connects to the
        // chosen device.
        if (bluetoothAdapter.isEnabled()) {
            if (ISCONNECT) {
                showInquiryDialog(Gravity.CENTER, R.style.Alpah_aniamtion);

            } else {
                basePopupWindow.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below Android 12 the device scan needs location permission. From Android 12
                    // the array is replaced by the Bluetooth scan and connect permissions, so
                    // location is not requested there.
                    String[] permissions = {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    // android 12以上蓝牙连接权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissions = new String[]{
                                Manifest.permission.BLUETOOTH_SCAN,  // 蓝牙扫描
                                Manifest.permission.BLUETOOTH_CONNECT  // 蓝牙连接
                        };
                    }
                    // The device list opens only through passPermissions; a refusal just shows a
                    // toast asking the user to allow Bluetooth.
                    permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {

                            Intent intent = new Intent(RenwudetailActivity.this, BlueToosListActivity.class);
                            startActivityForResult(intent, 100);

                        }

                        @Override
                        public void forbidPermissions() {
                            ToastUtils.showShort(RenwudetailActivity.this, "请开启蓝牙权限");
                        }
                    });
                } else {
                    Intent intent = new Intent(this, BlueToosListActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            //如果蓝牙没有打开系统就提示用户打开
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The enable screen returns RESULT_OK or RESULT_CANCELED, and onActivityResult handles
            // neither, so once Bluetooth is on the user taps print again to go on.
            startActivityForResult(enableIntent, 1);
        }
    }

    /**
     * The field initializer runs when the activity is constructed, before onCreate, so the helper
     * exists whenever setBluetooth or onRequestPermissionsResult uses it.
     */
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the grant results on to permissionsUtils, the helper that setBluetooth handed its
        // permission callbacks to.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Shown when connetBle fails. Cancel closes the dialog, and the other button opens the print
     * help page in Bangzhu2Activity and then closes it. It uses the dialog_connectqiang layout and
     * the shared dialog field, as showInquiryDialog does.
     */
    private void showConnectDialog(int gravity, int Animation) {
        dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_connectqiang)                         //设置dialogview
                .setPaddingdp(5, 10, 5, 10)      //设置边距，单位dp
                .setGravity(gravity)                          //dialog的重心
                .setAnimation(Animation)                           //动画
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)//自适应高度，可用于屏幕适配。
                .isOnTouchCanceled(true)                     //点击外部dialog消失
                .builder();
        dialog.show();
        //获取布局中的某个view，进行相应的控制
        TextView tv_tishi = (TextView) dialog.getView(R.id.hint_Count);

        TextView tv_qx = (TextView) dialog.getView(R.id.tv_qx);
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);

        tv_tishi.setText("打印机连接失败,请查看帮助");

        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //加载帮助
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RenwudetailActivity.this, Bangzhu2Activity.class);
                intent.putExtra("title", "使用帮助");
                intent.putExtra("url", "PrintHelp.html");
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation before printing; confirming calls writeTest, which sends the slip through
     * binder, and then closes the dialog. It uses the same layout and dialog field as
     * showConnectDialog but sets its own prompt and button text.
     */
    private void showInquiryDialog(int gravity, int Animation) {
        dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_connectqiang)                         //设置dialogview
                .setPaddingdp(5, 10, 5, 10)      //设置边距，单位dp
                .setGravity(gravity)                          //dialog的重心
                .setAnimation(Animation)                           //动画
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)//自适应高度，可用于屏幕适配。
                .isOnTouchCanceled(true)                     //点击外部dialog消失
                .builder();
        dialog.show();
        //获取布局中的某个view，进行相应的控制
        TextView tv_tishi = (TextView) dialog.getView(R.id.hint_Count);

        TextView tv_qx = (TextView) dialog.getView(R.id.tv_qx);
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);

        tv_tishi.setText("您确定要打印任务详情吗？");

        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //确定后开始打印
        tv_yes.setText("确定");
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeTest();
                dialog.dismiss();
            }
        });
    }


    /**
     * Attaches the page-load listener and the click handlers for the popup rows, the upload row
     * and the edit row. It must run after initView, which finds these views and creates
     * basePopupWindow, the popup most handlers dismiss.
     */
    private void initListener() {

        // Only onPageFinished is overridden; it marks the page ready for capture. The chrome
        // client that updatalocal installs sets the same flag when it injects local data.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoadFinish = true;


            }
        });
        // Upload row, visible only while the task has no server id. The loading dialog appears
        // first, and network runs one second later on the main thread. The dialog is dismissed by
        // network's callbacks or by onPause.
        rl_scsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.checkNet(RenwudetailActivity.this)) {

                    jzdialog = new ZLoadingDialog(RenwudetailActivity.this);
                    jzdialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//旋转图形
                            .setLoadingColor(Color.BLACK)//颜色
                            .setCanceledOnTouchOutside(false)
                            .show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            network(true);
                        }
                    }, 1000);

                } else {
                    Toast toast = Toast.makeText(RenwudetailActivity.this, "无法上传数据，您的手机网络有问题，请检查手机联网是否正常！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Export fetches the task's Excel data from the server; netdata and writeExcel carry on
        // from there.
        tv_dc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                netdata();

            }
        });
        // tv_fx sits in the 抄码 menu and tv_fxd in the 定装 menu; both share the same task link
        // through shareWeixin.
        tv_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeixin();

                basePopupWindow.dismiss();
            }
        });
        tv_fxd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeixin();

                basePopupWindow.dismiss();
            }
        });
        // tv_sc and tv_scd are the delete rows of the two menus; both open the same confirmation
        // dialog.
        tv_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog(Gravity.CENTER, R.style.Alpah_aniamtion);

                basePopupWindow.dismiss();
            }
        });
        tv_scd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog(Gravity.CENTER, R.style.Alpah_aniamtion);

                basePopupWindow.dismiss();
            }
        });
        tv_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                basePopupWindow.dismiss();
                // A capture taken before onPageFinished would be partial or blank. Every page load
                // sets isLoadFinish to false first, and the WebViewClient, or the local data
                // injected at progress 100, sets it back to true.
                if (!isLoadFinish) {
                    ToastUtils.showShort(RenwudetailActivity.this, "加载未完成，请稍后尝试");
                    return;
                }

                // Taller captures get a larger sample size for the share step. A bitmap 35000
                // pixels tall is over 30000 but not over 50000, so size becomes 3; anything up to
                // 10000 keeps 1.
                int size = 1;
                Bitmap bitmap = captureView();
                if (bitmap != null) {
                    if (bitmap.getHeight() > 50000) {
                        size = 4;
                    } else if (bitmap.getHeight() > 30000) {
                        size = 3;
                    } else if (bitmap.getHeight() > 10000) {
                        size = 2;
                    }
                } else {
                    ToastUtils.showShort(RenwudetailActivity.this, "保存失败请重试");
                    return;
                }
                final int inSampleSize = size;
                // Saves in the background. Both callbacks switch back to the UI thread before
                // touching views, and the bitmap is recycled only in those callbacks, once the
                // save has reported back.
                HarmonyImageSaver.saveImageAsync(RenwudetailActivity.this, bitmap, "_save_" + System.currentTimeMillis() + ".jpg",
                        new HarmonyImageSaver.SaveCallback() {
                            @Override
                            public void onSuccess(Uri uri) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RenwudetailActivity.this.basePopupWindow.dismiss();
                                        // Passes on the saved image's Uri and the sample size
                                        // chosen from the bitmap height.
                                        showShareDialog(uri, inSampleSize);
                                        bitmap.recycle();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(RenwudetailActivity.this, "保存失败请重试");
                                        bitmap.recycle();
                                    }
                                });

                            }
                        });
            }
        });
        // Closes the menu first; setBluetooth then either shows the print confirmation or starts
        // the connection flow.
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basePopupWindow.dismiss();
                setBluetooth();
            }
        });
        // Edit row. The current field values are copied into dataBean before it is serialized into
        // the intent, so the editor starts from what this screen shows. It needs network, and the
        // editor's result comes back through onActivityResult, matched by result code.
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.checkNet(RenwudetailActivity.this)) {
                    Intent intent = new Intent(RenwudetailActivity.this, RenwuEditActivity.class);
                    dataBean.setShop_name(shop_name);
                    dataBean.setNumber(number);
                    dataBean.setCustomer(customer);
                    dataBean.setPrice(price);
                    dataBean.setRemark(remark);
                    dataBean.setAdd_time(time);
                    intent.putExtra("shopeid", shopeid1);
                    intent.putExtra("dataItem", dataBean);
                    intent.putExtra("type", type);
                    intent.putExtra("oneweight", dataBean.getSingleton_weight());
                    startActivityForResult(intent, 233);
                } else {
                    Toast toast = Toast.makeText(RenwudetailActivity.this, "无法编辑任务，您的手机网络有问题，请检查手机联网是否正常！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }

    /**
     * Saves the price, the remark and two on-screen texts under their own keys, which
     * onRestoreInstanceState reads back. isbyqq is always saved as true, so after a restore the
     * field reads true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("et_dj", price);
        outState.putString("text_zong", text_zong.getText().toString().trim());
        outState.putString("et_bz", remark);
        outState.putString("tv_bz_wz", tv_bz_wz.getText().toString().trim());
        outState.putBoolean("isbyqq", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isbyqq = savedInstanceState.getBoolean("isbyqq");

        price = savedInstanceState.getString("et_dj");
        text_zong.setText(savedInstanceState.getString("text_zong"));
        remark = savedInstanceState.getString("et_bz");
        tv_bz_wz.setText(savedInstanceState.getString("tv_bz_wz"));
    }

    /**
     * Uploads a task stored on the device. It finds the record in the user's "dataList" store by
     * dataBean's mid, joins its "content[]" values into one comma-separated string, and posts that
     * with the header fields to user/new-task-add using a bearer token. On a "200" reply it
     * removes the record from both local lists, posts a sticky refresh event, increments the
     * "renwu" counter and adopts the returned server id.
     */
    private void network(boolean isbyqq) {

        if (NetUtil.checkNet(this)) {
            String name = SpUtils.getString(this, "user_id", "");
            String regContent = jsonUtils.queryItem(SpUtils.getString(this, name + "dataList", ""), dataBean.getMid());
            try {
                JSONObject json = new JSONObject(regContent);
                JSONArray jsonArray = json.getJSONArray("content[]");
                List<String> contents = new ArrayList<String>();
                StringBuffer sb = new StringBuffer();
                // Blank entries become "0" so that positions are kept: ["12.5", " ", "8"] becomes
                // "12.5,0,8". The length check decides whether a comma goes before the value.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (sb.length() > 0) {
                        if (jsonArray.getString(i).trim().length() > 0) {
                            sb.append("," + jsonArray.getString(i));
                        } else {
                            sb.append(",0");
                        }
                    } else {
                        if (jsonArray.getString(i).trim().length() > 0) {
                            sb.append(jsonArray.getString(i));
                        } else {
                            sb.append("0");
                        }
                    }
                }


                HttpHeaders headers = new HttpHeaders();
                headers.put("Authorization", "Bearer " + SpUtils.getString(this, "token", ""));
                HttpParams params = new HttpParams();

                // JSONObject.getString throws a JSONException when a key is missing, so each of
                // these keys has to exist in the stored record for the upload to be sent.
                if (json.getString("company") != null) {
                    params.put("company", json.getString("company"));
                }
                if (json.getString("number") != null) {
                    params.put("number", json.getString("number"));
                }
                if (json.getString("shop_name") != null) {
                    params.put("shop_name", json.getString("shop_name"));
                }
                if (json.getString("customer") != null) {
                    params.put("customer", json.getString("customer"));
                }
                if (json.getString("unit") != null) {
                    params.put("unit", json.getString("unit"));
                }
                if (json.getString("price") != null) {
                    params.put("price", json.getString("price"));
                }

                if (json.getString("remark") != null) {
                    params.put("remark", json.getString("remark"));
                }
                if (json.getString("created_at") != null) {
                    params.put("created_at", json.getString("created_at"));
                }

                // A 定装 task is sent with specification_type "2" and also carries singleton_weight
                // and total; every other type is sent with "1".
                if (type.equals("定装")) {
                    params.put("specification_type", "2");
                    params.put("singleton_weight", json.getString("singleton_weight"));
                    params.put("total", json.getString("total"));
                } else {
                    params.put("specification_type", "1");
                }

                params.put("content", sb.toString());
                params.put("version", 403);
                Log.e("TAG", "parames====" + params.toString());
                // order_mode and content_image are added after the log line, so the logged
                // parameters do not include them.
                params.put("order_mode", "TraditionalMode");
                params.put("content_image", json.getString("imgList"));
                PostRequest<String> request = OkGo.<String>post(MyContants.BASEURL + "user/new-task-add")//
                        .headers(headers)//
                        .params(params)//
                        .tag(this);

                request.execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {

                        String body = response.body();
                        try {
                            JSONObject json = new JSONObject(body);
                            String code = json.getString("code");
                            // The dialog is dismissed before the code is checked, so any reply
                            // that parses as JSON closes it, whether it succeeded or not.
                            if (jzdialog != null) {
                                jzdialog.dismiss();
                            }
                            if (code.equals("200")) {
                                Toast toast = Toast.makeText(RenwudetailActivity.this, "数据已上传", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                String useid = SpUtils.getString(RenwudetailActivity.this, "user_id", "");
                                String allStrJson = SpUtils.getString(RenwudetailActivity.this, useid + "dataList", "");
                                // The uploaded record is removed from both the "dataList" store
                                // and the "srmdatelist" store. Both stores are keyed by the user
                                // id, and the record is matched by mid.
                                String jsonStr = jsonUtils.deleteItem(allStrJson,  dataBean.getMid());

                                SpUtils.putString(RenwudetailActivity.this, useid + "dataList", jsonStr);
                                SpUtils.putString(RenwudetailActivity.this, useid + "srmdatelist", jsonUtils.deleteItem(SpUtils.getString(RenwudetailActivity.this, useid + "srmdatelist", ""), dataBean.getMid()));
                                String shopeid = json.getString("data");
                                EventMessage message = new EventMessage("刷新");
                                // Sticky, so a subscriber that registers later still receives the
                                // refresh.
                                EventBus.getDefault().postSticky(message);

                                // Counts successful uploads in the "renwu" preference, which
                                // starts from "0": a stored "4" becomes "5".
                                String recordsHave = SpUtils.getString(RenwudetailActivity.this, "renwu", "0");
                                int numCounts = Integer.parseInt(recordsHave) + 1;
                                String numid = numCounts + "";

                                SpUtils.putString(RenwudetailActivity.this, "renwu", numid);

                                // The server's "data" is the new task id. From here on, share,
                                // delete and the preview use this id instead of 0.
                                shopeid1 = Integer.parseInt(shopeid);

                                if (shopeid1 != 0) {
                                    rl_scsj.setVisibility(View.GONE);
                                }
                                seletorColor();
                                dzseletorColor();

                            } else {
                                Toast toast = Toast.makeText(RenwudetailActivity.this, "数据上传失败，请重试", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (jzdialog != null) {
                                jzdialog.dismiss();
                            }
                        } finally {
                            // Runs on every path of the success callback, parsed or not, so
                            // title_right is always enabled again after a reply arrives.
                            title_right.setEnabled(true);
                        }
                    }

                    // A network or HTTP failure closes the loading dialog and shows the same
                    // failure toast as a non-"200" reply.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (jzdialog != null) {
                            jzdialog.dismiss();
                        }
                        Toast toast = Toast.makeText(RenwudetailActivity.this, "数据上传失败，请重试", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {


            Toast toast = Toast.makeText(this, "无网络，请检查或重试", Toast.LENGTH_SHORT);
            toast.show();

        }

    }

    /**
     * Only logs the current task id. It is called after the id changes through the broadcast or
     * through an upload.
     */
    private void seletorColor() {
        Log.e("TAG", "颜色====" + shopeid1);
    }

    private void dzseletorColor() {
        Log.e("TAG", "颜色====" + shopeid1);
    }

    /**
     * 触摸外部空白处可以使键盘消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view handled hides the soft keyboard and consumes the event when
        // isSoftShowing reports it open. With a 1920-pixel decor view, the keyboard counts as open
        // once the visible frame's bottom is above 1280.
        if (isSoftShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);

            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取软件盘的状态（打开/关闭）
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = this.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Confirms deletion. Cancel closes the dialog. Confirm runs delete and closes the dialog only
     * when there is network; otherwise the dialog stays open behind a toast. The local dialog
     * variable hides the field of the same name.
     */
    private void deleteDialog(int gravity, int Animation) {
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_delete)          //设置dialogview
                .setPaddingdp(0, 10, 0, 10)      //设置边距，单位dp
                .setGravity(gravity)                          //dialog的重心
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)                    //自定义dialog宽高，单位像素
                .isOnTouchCanceled(true)                     //点击外部dialog消失
                .builder();
        dialog.show();
        TextView tv_content = (TextView) dialog.getView(R.id.tv_content);

        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tv_define = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.close();
            }
        });

        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.checkNet(RenwudetailActivity.this)) {
                    delete();
                    dialog.dismiss();
                } else {
                    Toast toast = Toast.makeText(RenwudetailActivity.this, "无法删除码单，您的手机网络有问题，请检查手机联网是否正常！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });

    }

    /**
     * Shares the task page to WeChat. The link is the share page for the task type plus the Base64
     * id; 抄码 links also carry status=1, and any other type gets only the id. The title is the type
     * name with the customer in parentheses, so customer "A" on a 定装 task gives "定装(A)". The text
     * lists the product name, the piece count and the add time on separate lines.
     */
    private void shareWeixin() {
        String text = "抄码";
        String shareUrl = "";
        if ("抄码".equals(type)) {
            shareUrl = url + "1.html?status=1&id=";

        } else if ("定装".equals(type)) {
            shareUrl = url + "2.html?id=";

        }

        try {
            String idStrToBase64Str = new String(Base64.encode(("" + shopeid1).getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            String title = TextUtils.isEmpty(dataBean.getShop_name()) ? "" : dataBean.getShop_name();
            String dateTime = TextUtils.isEmpty(dataBean.getAdd_time()) ? "" : dataBean.getAdd_time();
            shareWebUrl2(shareUrl + idStrToBase64Str, ("定装".equals(type) ? "定装" : text) + (ObjectUtil.isNotEmpty(dataBean.getCustomer()) ? String.format("(%s)", dataBean.getCustomer()) : ""),
                    title + "\n" + dataBean.getTotal() + "件\n" + dateTime + "\n", this, SHARE_MEDIA.WEIXIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除码单
     */
    public void delete() {
        if (getIntent().getIntExtra("flag", 0) == 0) {
            int[] params = new int[]{shopeid1};
            RetrofitClient.getInstance().getCommonApi().recycle(params, 403).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            // This route checks the message "success", while the other route
                            // checks the code "200".
                            if (baseBean != null && "success".equals(baseBean.getMessage())) {
                                ToastUtils.showShort(RenwudetailActivity.this, "删除成功");

                                Intent backIntent = new Intent();
                                backIntent.putExtra("position", position);
                                setResult(1, backIntent);
                                finish();
                            }
                        }
                    });
        } else {
            String token = SpUtils.getString(RenwudetailActivity.this, "token", null);
            HttpParams params = new HttpParams();
            params.put("id", shopeid1);
            params.put("version", 403);
            PostRequest<String> request = OkGo.<String>post(MyContants.BASEURL + "user/task-delete" + "?token=" + token)//
                    .params(params)//
                    .tag(this);

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    Log.d("body", body.toString() + "-----json-------");
                    try {
                        JSONObject json = new JSONObject(body);
                        String code = json.getString("code");
                        if ("200".equals(code)) {
                            ToastUtils.showShort(RenwudetailActivity.this, "删除成功");

                            Intent backIntent = new Intent();
                            backIntent.putExtra("position", position);
                            setResult(1, backIntent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    /**
     * 跳转到预览码单界面
     */
    public void update() {
        // Opens the bill preview with the header values. The counts, weight and unit are passed as
        // the on-screen CharSequences, and the total price is text_zong without its last
        // character. With text_zong showing "128.50元", total_price becomes "128.50"; empty text
        // keeps "0.00".
        String totalPrice = "0.00";
        if (!TextUtils.isEmpty(text_zong.getText()) && text_zong.getText().length() > 0) {
             totalPrice = (text_zong.getText().toString()).substring(0, text_zong.getText().length() - 1);
        }

        Intent intent = new Intent(RenwudetailActivity.this, LookmadanActivity.class);
        intent.putExtra("shopeid", shopeid1);
        intent.putExtra("addtime", time);
        intent.putExtra("shopname", shop_name);
        intent.putExtra("number", number);
        intent.putExtra("type", type);

        intent.putExtra("customerName", customer);
        intent.putExtra("zjs", text_num.getText());
        intent.putExtra("zzl", text_zhongliang.getText());
        intent.putExtra("dj", price);
        intent.putExtra("dw", text_price.getText());
        intent.putExtra("bz", remark);
        intent.putExtra("total_price", totalPrice);
        intent.putExtra("data", data);
        startActivity(intent);

    }


    /**
     * 修改任务，修改后在本地缓存,不上传网络
     */
    private void updatalocal() {
        //1.获取数据
        String name = SpUtils.getString(this, "user_id", "");
        // Rebuilds the header and the local page from the stored record in the user's "dataList"
        // store. It first writes the current price, remark, customer and on-screen total back into
        // that record, then copies the record into a DetailBean.DataBean kept in data. Finally it
        // installs a chrome client that hands the record to the page's renderData when loading
        // reaches 100. If no record is found, nothing changes.
        String regContent = SpUtils.getString(this, name + "dataList", "");
        String regContent1 = jsonUtils.queryItem(regContent, dataBean.getMid());
        if (regContent1 == null) {

            return;
        }

        try {
            JSONObject json = new JSONObject(regContent1);
            // Until the header is filled from the stored task below, it keeps the stored total.
            if (text_zong.length() == 0) {
                text_zong.setText(json.getString("total_price") + "元");
            }
            if (price != null) {

                double yuan = Double.parseDouble(price);
                // The price is stored rounded to two decimals by Arith.roundToString. A missing price is
                // stored as "0.00".
                String round = Arith.roundToString(yuan, 2);                 //保留两位小数
                Log.e("TAG", "round===" + round);
                json.put("price", round);
            } else {
                json.put("price", "0.00");
            }
            // putOpt skips a null remark, so a null remark leaves the stored one in place; put
            // with a null customer removes that key instead.
            json.putOpt("remark", remark);
            json.put("customer", customer);
            // The total is stored without the "元" suffix: "128.50元" is saved as "128.50".
            json.put("total_price", text_zong.getText().toString().trim().replace("元", "").trim());
            // updateItem replaces the record with this mid inside the whole list string, and the
            // result is written back to the same preference.
            String jsonStr = jsonUtils.updateItem(regContent, dataBean.getMid(), json);
            SpUtils.putString(this, name + "dataList", jsonStr);

            DetailBean.DataBean extact = new DetailBean.DataBean();
            extact.setTotal(Integer.parseInt(json.getString("total")));
            extact.setSpecification_type(Integer.parseInt(json.getString("specification_type")));
            // A record without singleton_weight gets null here instead of ending the whole rebuild
            // in the outer catch.
            try {
                extact.setSingleton_weight(json.getString("singleton_weight"));


            } catch (JSONException e) {
                e.printStackTrace();
                extact.setSingleton_weight(null);
            }
            extact.setCompany(json.getString("company"));
            extact.setRemark(json.getString("remark"));

            JSONArray jsonArray = json.getJSONArray("content[]");
            List<String> contents = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {

                contents.add(jsonArray.getString(i));
            }
            extact.setList(contents);
            String total_price = json.getString("total_price");
            // An empty stored total falls back to "0.00" so the header and the page never show a
            // blank total.
            if (total_price != null && total_price.length() > 0) {

                extact.setTotal_price(total_price);

            } else {
                extact.setTotal_price("0.00");
            }

            extact.setUnit(json.getString("unit"));
            extact.setTotal_weight(json.getString("total_weight"));
            extact.setPrice(json.getString("price"));

            extact.setNumber(json.getString("number"));
            extact.setShop_name(json.getString("shop_name"));
            extact.setAdd_time(json.getString("add_time"));
            extact.setCreated_at(json.getString("created_at"));

            extact.setCustomer(json.getString("customer"));

            extact.setMid(json.getString("m_id"));
            Log.e("TAG", "时间见见见见：：：" + json.getString("created_at"));
            extact.setCreated_at(json.getString("created_at"));

            // The user id preference has to be numeric here, because Integer.parseInt throws
            // otherwise and the outer catch would end the rebuild.
            extact.setUser_id(Integer.parseInt(name));
            // Stored so that update and setData see the rebuilt detail.
            data = extact;
            // After this, text_zong shows the stored total_price followed by "元".
            showHeader(extact);
            StringBuffer sb = new StringBuffer(text_zong.getText());
            String subsequence = null;
            if (text_zong.getText().length() > 1) {
                subsequence = sb.substring(0, text_zong.getText().length() - 1);
            }
            // Replaces any earlier chrome client. Each call, including a look_dan tap on a local
            // task, installs a client bound to its own extact, which is injected whenever a load,
            // such as the reload in onResume, reaches 100.
            web_view.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // 页面加载完成后把本地数据交给页面渲染
                    if (newProgress == 100) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", "200");
                            json.put("message", "success");
                            JSONObject json2 = new JSONObject();
                            json2.put("id", "0");
                            Log.e("TAG", "company=" + extact.getCompany());
                            json2.put("company", extact.getCompany());
                            json2.put("number", extact.getNumber());
                            json2.put("shop_name", extact.getShop_name());
                            json2.put("customer", extact.getCustomer());
                            json2.put("unit", extact.getUnit());
                            json2.put("price", extact.getPrice());
                            json2.put("total", extact.getTotal());
                            // put with a null value leaves the key out, so the page receives no
                            // singleton_weight at all when it is null.
                            if (extact.getSingleton_weight() == null) {
                                json2.put("singleton_weight", null);
                            } else {
                                json2.put("singleton_weight", extact.getSingleton_weight());
                            }

                            json2.put("total_weight", extact.getTotal_weight());
                            json2.put("remark", extact.getRemark());
                            json2.put("specification_type", extact.getSpecification_type());
                            // The created_at sent to the page is the current time, not the
                            // creation time stored in the record.
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String time1 = sf.format(new Date());
                            json2.put("created_at", time1);
                            JSONArray jsonArray = new JSONArray();
                            if (extact.getList() == null) {
                                // putOpt with null adds nothing, so a missing list leaves
                                // "content" out of the payload.
                                json2.putOpt("content", null);
                            } else {
                                for (int i = 0; i < extact.getList().size(); i++) {
                                    jsonArray.put(extact.getList().get(i));
                                }
                                json2.putOpt("content", jsonArray);
                            }

                            json.putOpt("data", json2);

                            Log.e("TAG", "json====" + json.toString());
                            // A javascript: URL does not finish a page load, so the page counts
                            // as loaded once its data is injected.
                            isLoadFinish = true;
                            web_view.loadUrl("javascript:renderData(" + json + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 修改任务，修改后更改总重量
     */
    public void update2() {
        // Posts the edited header fields and weights to user/task-edit-all, with the token in the
        // query. A null price is sent as "0", and the other fields are sent as they are held in
        // this screen and in dataBean.
        HttpParams params = new HttpParams();
        params.put("id", shopeid1);
        if (price != null) {
            params.put("price", price);
        } else {
            params.put("price", "0");
        }

        params.put("remark", remark);
        params.put("customer", customer);
        params.put("number", number);
        params.put("shop_name", shop_name);
        params.put("unit", dataBean.getUnit());
        params.put("company", dataBean.getCompany());
        params.put("total", dataBean.getTotal());
        params.put("singleton_weight", dataBean.getSingleton_weight());
        params.put("total_weight", dataBean.getTotal_weight());
        params.put("version", 403);

        String token = SpUtils.getString(RenwudetailActivity.this, "token", null);
        PostRequest<String> request = OkGo.<String>post(MyContants.BASEURL + "user/task-edit-all" + "?token=" + token).params(params).tag(this);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
            }
        });


    }

    /**
     * 导出码单
     */
    public void netdata() {
        // First step of the export: fetches the Excel data for the task and, on a "200" reply,
        // keeps it in jsonObject and excelbean. Below Android 6, or when storage permission is
        // already granted, writeExcel runs at once. Otherwise only the permission request is made,
        // and this class's permission callback does not call writeExcel, so the user taps export
        // again after granting.
        HttpParams params = new HttpParams();
        params.put("id", shopeid1);
        params.put("version", 403);
        String token = SpUtils.getString(RenwudetailActivity.this, "token", null);
        PostRequest<String> request = OkGo.<String>post(MyContants.BASEURL + "user/task-detail-excel" + "?token=" + token)//
                .params(params)//
                .tag(this);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        Gson gson = new Gson();
                        excelbean = gson.fromJson(body, Excelbean.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (RenwudetailActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(RenwudetailActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                writeExcel(jsonObject);
                            }
                        } else {
                            writeExcel(jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the export on a new thread and reports through mHandler, which shows the toast on the
     * main thread. The header lists company, product, customer, number, unit, date, piece count,
     * price, total weight, the computed total and the remark before the content grid. A null
     * argument, or any exception while reading the fields or writing the file, sends the failure
     * message 0.
     */
    public void writeExcel(JSONObject excel) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (excel != null) {

                        JSONObject data = excel.getJSONObject("data");
                        String company = data.getString("company");
                        String number = data.getString("number");
                        String customer = data.getString("customer");
                        String shop_name = data.getString("shop_name");
                        String created_at = data.getString("created_at");
                        String total = data.getString("total");
                        String total_weight = data.getString("total_weight");
                        String unit = data.getString("unit");
                        String price = data.getString("price");
                        String remark = data.getString("remark");

                        // The total is price times total weight, rounded away from zero to two
                        // decimals: price "3.5" and weight "12.341" give 43.1935, which becomes
                        // "43.20". A non-numeric value leaves allPrice null.
                        String allPrice = null;
                        try {
                            allPrice = new BigDecimal(price).multiply(new BigDecimal(total_weight)).setScale(2, BigDecimal.ROUND_UP).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray content = data.getJSONArray("content");

                        Log.i("ExcelExport", "run: " + content);
                        new ExcelCreator(RenwudetailActivity.this,
                                "", shop_name, "sheet1")
                                .addSubHeader("公司名称:" + company, 0, 0, 5, 0,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("商品名称:" + shop_name, 6, 0, 10, 0,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("客户名称:" + customer, 0, 1, 5, 1,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("厂号:" + number, 6, 1, 10, 1,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("单位:" + unit, 0, 2, 5, 2,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("创建日期:" + created_at, 6, 2, 10, 2,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("总件数:" + total, 0, 3, 5, 3,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("单价:" + price, 6, 3, 10, 3,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("总重量:" + total_weight, 0, 4, 5, 4,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("合计:" + allPrice, 6, 4, 10, 4,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addSubHeader("备注:" + remark, 0, 5, 10, 5,
                                        768, CellFormatUtils.getSubHeaderFormat())
                                .addMainCell("序号", "headerKey", content, 6, 14,
                                        768, CellFormatUtils.getNormalFomat()).writeExcelToFile();
                        // Sent only after writeExcelToFile returns without throwing.
                        mHandler.sendEmptyMessage(WRITE_EXCEL_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }




    /**
     * 初始化布局view并设置监听
     */

    private void initView() {
        // Starts as not ready, so capture is refused until a page finishes loading or local data
        // is injected.
        isLoadFinish = false;
        web_view = (WebView) findViewById(R.id.web_view);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        // Both menu layouts are inflated and all their rows get listeners, but only the layout for
        // the task type becomes the popup's content.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_xqpopuwindow, null);
        LinearLayout linearLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_xqpopuwindow2, null);
        tv_dc = (LinearLayout) linearLayout.findViewById(R.id.tv_dc);
        tv_fx = (LinearLayout) linearLayout.findViewById(R.id.tv_fx);
        tv_sc = (LinearLayout) linearLayout.findViewById(R.id.tv_sc);
        tv_print = (LinearLayout) linearLayout.findViewById(R.id.tv_print);
        tv_capture = (LinearLayout) linearLayout.findViewById(R.id.tv_capture);

        tv_fxd = (LinearLayout) linearLayout2.findViewById(R.id.tv_fxd);
        tv_scd = (LinearLayout) linearLayout2.findViewById(R.id.tv_scd);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        merge = intent.getBooleanExtra("merge", false);
        formShuRuMa = intent.getBooleanExtra("formShuRuMa", false);
        // A merged bill's task comes without "dataItem"; share-detail fills it.
        dataBean = intent.hasExtra("dataItem") ? (Mainbean.DataBean) intent.getSerializableExtra("dataItem") : new Mainbean.DataBean();

        data = (DetailBean.DataBean) intent.getSerializableExtra("data");
        // Seeds the shared fields from the list item; getDetail and the edit result overwrite them
        // later.
        if (dataBean != null) {
            shop_name = dataBean.getShop_name();
            customer = dataBean.getCustomer();
            number = dataBean.getNumber();
            time = dataBean.getAdd_time();
            price = dataBean.getPrice();
            remark = dataBean.getRemark();
        }

        // 定装 tasks use the second menu layout and hide the check and update buttons.
        if (type.equals("定装")) {
            checkDan.setVisibility(View.GONE);
            updateDan.setVisibility(View.GONE);
            basePopupWindow = new PopupWindow(linearLayout2,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            basePopupWindow = new PopupWindow(linearLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        basePopupWindow.setTouchable(true);
        basePopupWindow.setOutsideTouchable(true);    // 设置可以外部点击消失
        basePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Undoes the dimming that onClick applies when the menu opens: alpha goes back to 1,
        // FLAG_DIM_BEHIND is cleared, and the menu icon is reset.
        basePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title_imgright.setImageResource(R.mipmap.icon_finish);
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // 设置透明度
                attributes.alpha = 1.0f;
                // 取消背景变暗
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attributes);
            }
        });


        title_callback = (ImageView) findViewById(R.id.title_callback);
        title_zhong = (TextView) findViewById(R.id.title_zhong);
        title_imgright = (ImageView) findViewById(R.id.title_imgright);
        title_imgright.setImageResource(R.mipmap.icon_finish);
        findViewById(R.id.tv_finish).setVisibility(View.GONE);
        title_right = (TextView) findViewById(R.id.title_right);

        Six = (TextView) findViewById(R.id.Six);
        text_zhongliang = (TextView) findViewById(R.id.text_zhongliang);
        text_num = (TextView) findViewById(R.id.text_num);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        text_price = (TextView) findViewById(R.id.text_price);
        text_zong = (TextView) findViewById(R.id.text_zong);
        look_dan = (TextView) findViewById(R.id.look_dan);
        view_line = findViewById(R.id.view_line);
        tv_oneweight = (TextView) findViewById(R.id.tv_oneweight);
        ll_oneweight = (RelativeLayout) findViewById(R.id.ll_oneweight);
        tv_bz_wz = (TextView) findViewById(R.id.tv_bz_wz);
        sv_xq = (ScrollView) findViewById(R.id.sv_xq);
        rl_scsj = (RelativeLayout) findViewById(R.id.rl_scsj);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        title_callback.setOnClickListener(this);
        title_imgright.setOnClickListener(this);

        title_img = (ImageView) findViewById(R.id.title_imgright);
        title_zhong.setText("任务详情");
        look_dan.setOnClickListener(this);
        // A positive id hides the upload row; 0, the default, or a negative id shows it.
        shopeid1 = intent.getIntExtra("shopeid", 0);
        rl_scsj.setVisibility(shopeid1 > 0 ? View.GONE : View.VISIBLE);
        position = intent.getIntExtra("position", 0);
        company = intent.getStringExtra("company");
        type = intent.getStringExtra("type");
        mid = intent.getStringExtra("mid");

        // Merged bills are read-only: the bottom bar and the menu icon are hidden and the title
        // changes.
        if (merge) {
            findViewById(R.id.bot_linear).setVisibility(View.GONE);
            title_imgright.setVisibility(View.GONE);
            title_zhong.setText("我的码单");
        }
        // 定装 tasks show the single-piece weight row, and their print and capture rows are hidden.
        if (type.equals("定装")) {
            ll_oneweight.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            tv_guige.setText("定装");
            look_dan.setText("查看详情");
            tv_guige.setTextColor(getResources().getColor(R.color.gr_text_blue));
            tv_print.setVisibility(View.GONE);
            tv_capture.setVisibility(View.GONE);


        }


    }


    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Turns on JavaScript, which renderData injection needs, and turns caching off. It then
        // picks the page source: an id of 0 or -1 loads the bundled asset page for the task type
        // and fills it from local storage through updatalocal, and any other id loads the remote
        // page via loadNetHTML. onMessage calls this again on a ReflushEvent.
        WebSettings wSet = web_view.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setAppCacheEnabled(false);
        // With LOAD_NO_CACHE every load and every reload from onResume fetches the page again
        // instead of reusing a stored copy.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setSupportZoom(true);          //支持缩放(适配到当前屏幕)
        wSet.setUseWideViewPort(true);      // 将图片调整到适合webView的大小
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局,一共有四种方式，默认的是NORMAL
        wSet.setDisplayZoomControls(true);  // 设置可以被显示的屏幕控制
        wSet.setDefaultFontSize(12);
        String idStrToBase64Str = null;
        try {
            idStrToBase64Str = new String(Base64.encode(("" + shopeid1).getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            String idStrToBase64Str1 = new String(Base64.decode(idStrToBase64Str, Base64.NO_WRAP), "utf-8");
            Log.e("TAG", "shopeid====" + shopeid1 + ",idStrToBase64Str=" + idStrToBase64Str);
            // 未上传的任务加载本地页面，已上传的加载网络页面
            if (shopeid1 == -1 || shopeid1 == 0) {
                isLoadFinish = false;

                if ("抄码".equals(type)) {
                    web_view.loadUrl("file:///android_asset/shareDetail1.html?id=" + shopeid1);
                } else if ("定装".equals(type)) {
                    web_view.loadUrl("file:///android_asset/shareDetail2.html?id=" + shopeid1);
                }

                // Runs right after the asset load starts. Its chrome client waits for progress 100
                // before injecting, so the data arrives once the page has loaded.
                updatalocal();
            } else {
                loadNetHTML(idStrToBase64Str);
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the remote share page for the task type; merged 抄码 bills add status=1. Without network
     * nothing loads and isLoadFinish keeps its value. A type other than the two leaves the current
     * page in place.
     */
    private void loadNetHTML(String idStrToBase64Str) {
        if (NetUtil.checkNet(this)) {
            isLoadFinish = false;
            if ("抄码".equals(type)) {
                web_view.loadUrl(url + "1.html?id=" + idStrToBase64Str + (merge ? "&status=1" : ""));
            } else if ("定装".equals(type)) {
                web_view.loadUrl(url + "2.html?id=" + idStrToBase64Str);
            }
        }
    }

    /**
     * Builds the same renderData payload as updatalocal's chrome client, but from the data field,
     * and injects it at once. data must be non-null. It clears isLoadFinish, so capture stays
     * blocked until a later page finish sets it again.
     */
    private void setData() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", "200");
            json.put("message", "success");
            JSONObject json2 = new JSONObject();
            json2.put("id", "0");
            Log.e("TAG", "company=" + data.getCompany());
            json2.put("company", data.getCompany());
            json2.put("number", data.getNumber());
            json2.put("shop_name", data.getShop_name());
            json2.put("customer", data.getCustomer());
            json2.put("unit", data.getUnit());
            json2.put("price", data.getPrice());
            json2.put("total", data.getTotal());
            if (data.getSingleton_weight() == null) {
                json2.put("singleton_weight", null);
            } else {
                json2.put("singleton_weight", data.getSingleton_weight());
            }

            json2.put("total_weight", data.getTotal_weight());
            json2.put("remark", data.getRemark());
            json2.put("specification_type", data.getSpecification_type());
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time1 = sf.format(new Date());
            json2.put("created_at", time1);
            JSONArray jsonArray = new JSONArray();
            if (data.getList() == null) {
                json2.putOpt("content", null);
            } else {
                for (int i = 0; i < data.getList().size(); i++) {
                    jsonArray.put(data.getList().get(i));
                }
                json2.putOpt("content", jsonArray);
            }

            json.putOpt("data", json2);

            Log.e("TAG", "json====" + json.toString());
            isLoadFinish = false;
            web_view.loadUrl("javascript:renderData(" + json + ")");

        } catch (JSONException e) {
            Log.e("===error", "setData: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon follows onBackPressed, the menu icon opens the popup, and look_dan either
        // rebuilds the local page or opens the preview.
        switch (view.getId()) {

            case R.id.title_callback:

                onBackPressed();

                break;

            case R.id.title_imgright:
                // Opening the menu dims the window to half alpha; the popup's dismiss listener
                // restores it.
                basePopupWindow.showAsDropDown(view);
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // 设置透明度
                attributes.alpha = 0.5f;
                // 背景变暗
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attributes);
                break;
            case R.id.look_dan:
                // An id of 0 means the task is stored only on the device, so the page is rebuilt
                // from storage instead of opening the preview.
                if (shopeid1 == 0) {
                    updatalocal();
                } else {
                    update();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Three exits. From the code-entry flow it starts MainActivity with "formEndMa". A normal
        // task returns result 234 with dataBean's values under keys "111" for the customer through
        // "777" for the company, plus the position. A merged bill just finishes.
        if (formShuRuMa) {
            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.putExtra("formEndMa", formShuRuMa);
            startActivity(backIntent);
        } else if (!merge) {
            Intent backIntent = new Intent();
            backIntent.putExtra("111", dataBean.getCustomer());
            backIntent.putExtra("222", dataBean.getShop_name());
            backIntent.putExtra("333", dataBean.getNumber());
            backIntent.putExtra("444", dataBean.getUnit());
            backIntent.putExtra("555", dataBean.getTotal());
            backIntent.putExtra("666", dataBean.getTotal_weight());
            backIntent.putExtra("777", dataBean.getCompany());
            backIntent.putExtra("position", position);
            setResult(234, backIntent);
        }
        finish();
    }


    private void writeTest1() {
        // Builds a plain-text slip from the on-screen fields rather than the server response. A
        // price of "0.00" drops the price line, and a null company or an empty remark drops its
        // line. price and remark have to be non-null because equals is called on them.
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
                List<byte[]> list = new ArrayList<>();
                list.add(DataForSendToPrinterPos58.initializePrinter());
                if (price.equals("0.00")) {
                    printPrice = "";
                } else {
                    printPrice = "\n单价:" + price + text_price.getText() + ", 合计:" + text_zong.getText();
                }
                if (company != null) {
                    companyName = "公司名称:" + company + "\t";
                } else {
                    companyName = "";
                }
                if (!remark.equals("")) {
                    bz = "\n备注:" + remark;
                } else {
                    bz = "";
                }
                String msg = companyName + "规格:   " + tv_guige.getText() + "\n厂号:" + number + "\n商品名称:" + shop_name + "\n客户名称:" + customer + "\n创建日期:" +
                        time + "\n总件数:" + text_num.getText() + ", 总重量:" + text_zhongliang.getText() + printPrice + bz
                        + "\n\n扫数抄码,  手机抄码新体验!\n\n";
                list.add(StringUtils.strTobytes(msg));

                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                return list;
            }
        });
    }
    @OnClick({R.id.check_dan, R.id.update_dan})
    public void onClicked(View v) {
        // Both buttons are hidden for 定装 tasks and both need network. Update opens
        // UpdateWeightActivity with the task id and mid under request code 30; check opens
        // CheckMaDanActivity with the task id.
        switch (v.getId()) {
            case R.id.update_dan:
                if (NetUtil.checkNet(this)) {
                    Intent intent = new Intent(this, UpdateWeightActivity.class);
                    intent.putExtra("taskId", shopeid1);
                    intent.putExtra("mid", mid);
                    startActivityForResult(intent, 30);
                } else {
                    Toast toast = Toast.makeText(this, "无法修改码单，您的手机网络有问题，请检查手机联网是否正常！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;
            case R.id.check_dan:
                if (!NetUtil.checkNet(this)) {
                    ToastUtils.showCenterToast(this, "无法核对码单，您的手机网络有问题，请检查手机联网是否正常！", 2000);
                } else {
                    Intent intent = new Intent(this, CheckMaDanActivity.class);
                    intent.putExtra("taskId", shopeid1);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        //实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        //添加广播的Action
        intentFilter.addAction(DATA_SX);
        //注册自定义广播接收器
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and the service binding made in onCreate.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unbindService(conn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling jzdialog makes a later upload callback skip the dismiss. Pausing the WebView and
        // its timers stops page work while the screen is hidden; pauseTimers affects every WebView
        // in the process, so onResume resumes them.
        if (jzdialog != null) {
            jzdialog.dismiss();
            jzdialog = null;
        }
        if (web_view != null) {
            web_view.onPause();
            web_view.pauseTimers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the page. For local tasks this triggers the chrome
        // client's injection again at progress 100.
        if (web_view != null) {
            web_view.onResume();
            web_view.resumeTimers();
            web_view.reload();
        }
    }

    private Bitmap captureView() {
        // Records the whole document with capturePicture and draws it into an ARGB_8888 bitmap of
        // the picture's size; an empty picture gives null. A tall page needs a large bitmap: 1080
        // by 20000 pixels is about 86 MB at 4 bytes per pixel.
        Picture picture = web_view.capturePicture();
        if (picture != null && picture.getHeight() > 0 && picture.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            picture.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * 根据WebView截屏
     */
    private Bitmap captureView(WebView webView) {
        // Stitches a full-page image from viewport captures. It measures the content height h,
        // takes webCount = h / viewport-height full captures while scrolling, then takes one more
        // capture at the end for the remainder yu. With h 2500 and a 1000-pixel viewport, it draws
        // two full captures at y 0 and 1000, then rows 500 to 999 of the tail capture at y 2000 to
        // 2500.
        webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = webView.getMeasuredHeight();
        int webHeight = webView.getHeight();
        int webCount = h / webHeight;
        int yu = h - (webCount * webHeight);
        // 保存所有截图
        List<Bitmap> pics = new ArrayList<Bitmap>();
        for (int i = 0; i < webCount; i++) {
            if (i > 0) {
                webView.setScrollY(i * webHeight);
            }
            Bitmap bitmap = getScreenshot(webView);
            pics.add(bitmap);
        }

        if (yu > 0) {
            webView.setScrollY(h);
            pics.add(getScreenshot(webView));
        }
        Bitmap bitmap = Bitmap.createBitmap(pics.get(0).getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int i;
        int count = pics.size();
        float yFloat = 0;
        for (i = 0; i < count; i++) {
            Bitmap bi = pics.get(i);
            if (i != 0) {
                yFloat += pics.get(i - 1).getHeight();
            }
            // Only the last capture is partial: its top rows repeat content already drawn, so the
            // source rectangle starts yu rows above its bottom.
            if (yu > 0 && i == count - 1) {
                int yushang = bi.getHeight() - yu;
                Rect src = new Rect(0, yushang, bi.getWidth(), bi.getHeight());
                RectF dest = new RectF(0, yFloat, bi.getWidth(), yFloat + yu);
                canvas.drawBitmap(bi, src, dest, paint);
            } else {
                Rect src = new Rect(0, 0, bi.getWidth(), bi.getHeight());
                RectF dest = new RectF(0, yFloat, bi.getWidth(), yFloat + bi.getHeight());
                canvas.drawBitmap(bi, src, dest, paint);
            }
        }
        return bitmap;
    }

    /**
     * 截取WebView当前可见区域
     */
    private Bitmap getScreenshot(WebView webView) {
        // The vertical scrollbar is turned off while the drawing cache is read, so it does not
        // show in the image, and is turned back on afterwards.
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        final Bitmap bm = webView.getDrawingCache();

        final Bitmap result = Bitmap.createBitmap(bm);
        webView.setDrawingCacheEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        return result;
    }

    /**
     * 将title布局绘制为图片
     */
    private Bitmap captureTitleView(View layout) {
        // Draws a laid-out view onto a white RGB_565 bitmap of its current size; the white fill
        // shows through transparent areas because RGB_565 has no alpha. The view must already have
        // a non-zero width and height, since Bitmap.createBitmap rejects zero sizes.
        int w = layout.getWidth();
        int h = layout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog(Uri uri, int inSampleSize) {
        // Asks whether to share the saved screenshot. Confirming turns the Uri into a file path
        // with SimpleUriUtils and calls shareImg with the sample size chosen from the bitmap
        // height.
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.task_detail_share)
                .setPaddingdp(10, 0, 10, 0)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Alpah_aniamtion)
                .setWidthHeightpx(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareImg(SimpleUriUtils.getFilePath(RenwudetailActivity.this, uri), inSampleSize);
            }
        });
        dialog.getView(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void writeTest() {

        // Builds the receipt from the detail response in body, not from the on-screen fields. It
        // sends the result through binder with the initialize command first and a
        // print-and-feed-line command last. If body or its data is missing, only the initialize
        // command is sent.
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
                List<byte[]> list = new ArrayList<>();
                list.add(DataForSendToPrinterPos58.initializePrinter());
                String allPrice = "";
                // The slip's company and remark lines, apart from the task's customer and remark.
                String companyLine, remarkLine;
                if (body != null && body.getData() != null) {

                    String priceStr = "";
                    // The price line is skipped only when the price is exactly "0.00". Otherwise
                    // the total is price times total weight with two decimals: 3.5 × 12.34 gives
                    // "43.19". If parsing fails, allPrice stays empty and the line ends in "合计:元".
                    if (!"0.00".equals(body.getData().getPrice())) {
                        priceStr = "\n单价:" + body.getData().getPrice() + "元/" + body.getData().getUnit() + "，合计:";
                        try {
                            Double price = Double.parseDouble(body.getData().getPrice());
                            Double total_weight = Double.parseDouble(body.getData().getTotal_weight());

                            allPrice = new DecimalFormat("0.00").format(new BigDecimal(price * total_weight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        priceStr += allPrice + "元";
                    }


                    // getCompany and getRemark have to be non-null, because isEmpty is called on
                    // them directly.
                    if (!body.getData().getCompany().isEmpty()) {
                        companyLine = "公司名称:" + body.getData().getCompany() + "\t";
                    } else {
                        companyLine = "";
                    }
                    if (!body.getData().getRemark().isEmpty()) {
                        remarkLine = "\n备注:" + body.getData().getRemark();
                    } else {
                        remarkLine = "";
                    }


                    List<String> jsonArray = body.getData().getContent();

                    String msg = "";

                    // Specification type 1 prints the weight list under a header of column numbers
                    // 1 to 5. Any other type prints the single-piece weight and the total weight
                    // as piece count times single-piece weight instead.
                    if (1 == body.getData().getSpecification_type()) {
                        msg = companyLine + "规格:" + type + "\n厂号:" + body.getData().getNumber() + "\n商品名称:" + body.getData().getShop_name() + "\n客户名称:" + body.getData().getCustomer() + "\n创建日期:" +
                                body.getData().getAdd_time() + "\n总件数:" + body.getData().getTotal() + "件, 总重量:" + body.getData().getTotal_weight() + body.getData().getUnit() + priceStr + remarkLine +
                                "\n序号" +
                                "\t 1 " +
                                "\t 2 " +
                                "\t 3 " +
                                "\t 4 " +
                                "\t 5 " +
                                "\n";

                        // 每行5个，每个数值补空格到8位
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Every fifth value is preceded by a row number: at i = 0, 5 and 10
                            // the numbers 1, 2 and 3 are written, the first with two leading
                            // spaces and later ones with one. Values shorter than eight characters
                            // are padded to eight, so "12.5" is followed by four spaces.
                            if (i % 5 == 0) {
                                if (i == 0) {
                                    msg += "  " + (i / 5 + 1) + "\t ";
                                } else {
                                    msg += " " + (i / 5 + 1) + "\t ";
                                }

                            }
                            String nullStr = null;
                            if (String.valueOf(jsonArray.get(i)).length() < 8) {
                                nullStr = "";
                                for (int n = 0; n < 8 - String.valueOf(jsonArray.get(i)).length(); n++) {
                                    nullStr += " ";
                                }
                            }
                            msg += jsonArray.get(i) + nullStr;
                        }
                    } else {
                        msg = companyLine + "规格:" + type + "\n厂号:" + body.getData().getNumber() + "\n商品名称:" + body.getData().getShop_name() + "\n客户名称:" + body.getData().getCustomer() + "\n创建日期:" +
                                body.getData().getAdd_time() + "\n总件数:" + body.getData().getTotal() + "件, 单件重量:" + body.getData().getSingleton_weight() + body.getData().getUnit()
                                + "\n总重量:" + body.getData().getTotal() + "件*" + body.getData().getSingleton_weight() + body.getData().getUnit() + "=" + body.getData().getTotal_weight() + body.getData().getUnit() + priceStr + remarkLine;
                    }

                    list.add(StringUtils.strTobytes(msg));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }

                return list;
            }

        });

    }

    @Subscribe
    public void onMessage(ReflushEvent messageEvent) {
        // Reloads both the page and the header, so changes made on other screens show up here.
        initWebView();
        getDetail();
    }

    private boolean isHasOCR(List<DetailBean.ImageBean> imageList) {
        // True when at least one image in the list has a non-empty image value; a null or empty
        // list gives false.
        if (imageList == null || imageList.isEmpty()) {
            return false;
        }
        for (DetailBean.ImageBean imageBean : imageList) {
            if (!TextUtils.isEmpty(imageBean.getImage())) {
                return true;
            }
        }
        return false;
    }

}
