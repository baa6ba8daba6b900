/*
 * Shows a merged task bill in a WebView and can share it or print it on a Bluetooth POS printer.
 * onCreate binds the printer service, trims the id list, starts RequestMerge and loads the page.
 * RequestMerge fills dataBean, Mergelist, print_list, company1, substring and format, which
 * writeTest later reads. Printing follows a set order: CheckBlueTool, then permissions, then
 * BlueToosListActivity, then onActivityResult, then connetBle, which sets ISCONNECT; only a later
 * print tap reaches showInquiryDialog and writeTest. The page can also call back through the
 * H5Manager bridge, and network then opens the detail screen for one task.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.UnsupportedEncodingException;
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

import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.UMShareActivity;
import qi.saoma.com.newbarcodereader.bean.MergeOrderBean;
import qi.saoma.com.newbarcodereader.bean.Xiangqingbean;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.StringUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

/**
 * Handles taps on iv_back and iv_more itself through onClick; every other view gets its own
 * anonymous listener.
 */
public class MergeOrderActivity extends UMShareActivity implements View.OnClickListener {

    @BindView(R.id.webView)
    WebView webView;
    private AgentWeb mAgentWeb;
    private String url;
    /**
     * Same page address as url but without the type parameter; this is the link handed to the
     * WeChat share.
     */
    private String urlshare;
    /**
     * Base64 forms of the trimmed id list and the date; they become the id and date query
     * parameters of both URLs.
     */
    private String id_base;
    private String date_base;
    /**
     * Whole merge response data, set by RequestMerge; writeTest reads the sum count, weight and
     * price from it for the bill footer.
     */
    private MergeOrderBean.DataBean dataBean;
    /**
     * Stays null until RequestMerge succeeds, so the print menu item checks it before starting any
     * Bluetooth work.
     */
    private List<MergeOrderBean.DataBean.ListBean> Mergelist;
    /**
     * Per-task slips from the merge response; they are printed after the bill only when the
     * checkbox (checked) is on.
     */
    private List<MergeOrderBean.DataBean.PrintListBean> print_list;
    private ImageView iv_back;
    private ImageView iv_more;
    private TextView tv_title;
    private String title;
    private String msg;
    private String remark;
    private String dymd;
    private String company;
    private String type;
    /**
     * Separator printed after the header and after each item block of the merged bill.
     */
    private String line = "----------------------------------------------";
    private PopupWindow basePopupWindow;
    private BluetoothAdapter bluetoothAdapter;
    private String macAddress;
    /**
     * Becomes true only in connetBle's success callback; while true, CheckBlueTool skips device
     * selection and goes straight to the print confirmation.
     */
    private boolean ISCONNECT;
    private String xh;
    String contentmsg = "";
    private String kg = "";
    /**
     * Checkbox state kept across dialogs; each new inquiry dialog restores it, and writeTest adds
     * the per-task slips when it is true.
     */
    private boolean checked;
    private BaseDialog dialog;
    private String GgString = "";
    private BaseDialog.Builder mBuilder;
    private BluetoothClient mClient;
    private boolean isconnected;
    private String mac;
    private BaseDialog mDialog;
    private String jehj;
    /**
     * Set in writeTest: true only when no item in Mergelist has the price "0.00", and in that case
     * the footer shows the total amount.
     */
    private boolean flagje;
    private String djprice;
    /**
     * First 11 characters of a print_list created_at value, printed as the creation date on every
     * slip.
     */
    private String substring;
    private String unit;
    private int mergelistSize;
    private String uuid_service = "0000feea-0000-1000-8000-00805f9b34fb";
    private String uuid_characteristic_indicate = "00002aa1-0000-1000-8000-00805f9b34fb";
    /**
     * Static printer binder, assigned in onServiceConnected; both connetBle and writeTest call
     * through it, so they rely on the service having connected.
     */
    public static IMyBinder binder;
    private LinearLayout linearLayout;
    /**
     * Today's date as yyyy-MM-dd, captured when the merge data arrives and printed at the foot of
     * the bill.
     */
    private String format;
    private String zzl;
    private String hj;
    /**
     * Header company: the first non-empty company in print_list, or "" when none has one.
     */
    private String company1;
    private String des;
    /**
     * Sent only as the type parameter of the displayed page URL; the share URL leaves it out.
     */
    private String urlType="1";
    private String types;
    private String bz;
    /**
     * Two-decimal money format; for example 50 becomes "50.00" and 12.5 becomes "12.50".
     */
    private DecimalFormat df;
    /**
     * One shared instance, because onRequestPermissionsResult must hand results back to the same
     * object that made the request.
     */
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * Customer name plus one trailing space, or "" when there is no customer; it starts the share
     * description.
     */
    private String kehu;

    /**
     * Receives the PosprinterService binder once the bindService call in onCreate completes.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast works only because PosprinterService returns an IMyBinder from its onBind.
            binder = (IMyBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_order);
        ButterKnife.bind(this);
        linearLayout = findViewById(R.id.linearLayout);
        // The bind completes asynchronously, so binder stays null until onServiceConnected runs.
        bindService(new Intent(MergeOrderActivity.this, PosprinterService.class), conn, BIND_AUTO_CREATE);
        // 初始化视图
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);

        // 获取标题并显示
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        // 设置点击事件
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        // 获取传递过来的ID和Date
        String id = getIntent().getStringExtra("id");
        String date = getIntent().getStringExtra("date");
         // Created here, before any printing, because writeTest formats every amount with it.
         df = new DecimalFormat("#0.00");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true); // 必须支持JavaScript
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // 初始化加载动画
        ZLoadingDialog jzdialog = new ZLoadingDialog(this)
                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setCanceledOnTouchOutside(true);

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again for every page start, including navigations inside the page.
                jzdialog.show(); // 显示加载动画
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                jzdialog.dismiss(); // 隐藏加载动画

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                jzdialog.dismiss(); // 隐藏加载动画
            }
        });

        // 设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // 如果网页加载完成，隐藏加载动画
                if (newProgress == 100) {

                    // Closes the spinner at full progress even if onPageFinished has not fired
                    // yet.
                    jzdialog.dismiss();

                }
            }
        });

        // 去掉ID字符串末尾的逗号
        String stringIdBuffer = StringIdBuffer(id);
        // 发起网络请求获取合并单数据
        RequestMerge(stringIdBuffer);

        // Base64编码ID和Date
        try {
            // NO_WRAP keeps line breaks out of the encoded text so it can sit inside a query
            // parameter.
            id_base = new String(Base64.encode(stringIdBuffer.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            date_base = new String(Base64.encode(date.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // 拼接URL
            url = MyContants.IMGURL + "/mergeTask.html?id=" + id_base + "&date=" + date_base + "&type=" + urlType;
            urlshare = MyContants.IMGURL + "/mergeTask.html?id=" + id_base + "&date=" + date_base ;

            Log.i("ice", "onCreate: " + url);
            // 加载网页
            webView.loadUrl(url);
            kehu = TextUtils.isEmpty(getIntent().getStringExtra("customer")) ? "" : getIntent().getStringExtra("customer") + " ";
            // Goods name followed by "等", or "" when no goods name was passed.
            String goodname = TextUtils.isEmpty(getIntent().getStringExtra("goodname")) ? "" : getIntent().getStringExtra("goodname") + "等";
             date = TextUtils.isEmpty(date) ? "" : date;
            // Share description over three lines; for example customer "A", goods "B" and count
            // "5" give "A 牛肉"-style text such as "A B等\n5\n" followed by the date, or an empty
            // last line when no date was passed.
            des=kehu+goodname+"\n"+getIntent().getStringExtra("count")+"\n"+date;
        }
        // 添加JavaScript接口
        webView.addJavascriptInterface(new Manager(), "H5Manager");

        // 创建分享弹窗
        LinearLayout basePopupWindowView = (LinearLayout) getLayoutInflater().inflate(R.layout.mergeorder_share, null);
        TextView tv_fx = basePopupWindowView.findViewById(R.id.tv_fx);
        tv_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed first, so the page is no longer dimmed when the share sheet
                // opens.
                basePopupWindow.dismiss();


                // Shares urlshare to WeChat with a fixed title and the des text, using the sharing
                // helper inherited from UMShareActivity.
                shareWebUrl2(urlshare, "扫数抄码(合并)", des, MergeOrderActivity.this, SHARE_MEDIA.WEIXIN);


            }
        });

        TextView tv_print = basePopupWindowView.findViewById(R.id.tv_print);
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basePopupWindow.dismiss();
                // Nothing can be printed until the merged bill has loaded.
                if (Mergelist == null) {
                    ToastUtils.showShort(MergeOrderActivity.this, "网络连接失败，请重试");
                    return;
                }
                // From here, what happens depends on whether the phone has Bluetooth, whether it
                // is on, and whether a printer is already connected.
                CheckBlueTool();
            }
        });

        // 初始化popupWindow
        basePopupWindow = new PopupWindow(basePopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        basePopupWindow.setTouchable(true);
        basePopupWindow.setOutsideTouchable(true);
        // A fully transparent background is set so that touches outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        basePopupWindow.setBackgroundDrawable(dw);
        // Undoes the 0.5 alpha and the dim flag that onClick applies when the popup opens.
        basePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * Posts one task id with version 403 and the stored token to the task-detail endpoint. On code
     * "200" it opens RenwudetailActivity in merge mode; any other code or malformed JSON does
     * nothing visible.
     */
    private void network(int id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("version", 403);
        // The token is read from SpUtils with a null default and added to the query string.
        PostRequest<String> request = OkGo.<String>post(MyContants.BASEURL + "user/task-detail-simple?token=" + SpUtils.getString(MergeOrderActivity.this, "token", null))
                .params(params)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // Only "200" is handled, so every other server code is silently ignored.
                    switch (code) {
                        case "200":
                            Gson gson = new Gson();
                            Xiangqingbean xiangqingbean = gson.fromJson(data, Xiangqingbean.class);
                            xiangqingbean.getData().getAdd_time();
                            Intent intent = new Intent(MergeOrderActivity.this, RenwudetailActivity.class);
                            // The int id is passed under the key "shopeid" together with type "抄码"
                            // and merge true.
                            intent.putExtra("shopeid", id);
                            intent.putExtra("type", "抄码");
                            intent.putExtra("merge", true);
                            startActivity(intent);

                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes one trailing comma from the id list: "12,15," becomes "12,15", "12,15" stays the
     * same, and "12,," becomes "12,". An empty id makes charAt(-1) throw.
     */
    private String StringIdBuffer(String id) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(id);
        String s = String.valueOf(stringBuffer.charAt(stringBuffer.length() - 1));
        String substring = id;
        if (s.equals(",")) {
            substring = stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        return substring;
    }

    /**
     * GETs merge-bill with the comma-separated ids in the "string" parameter and version 403; the
     * response is parsed into MergeOrderBean by JsonCallback.
     */
    private void RequestMerge(String stringIdBuffer) {
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("string", stringIdBuffer);
        GetRequest<MergeOrderBean> request = OkGo.<MergeOrderBean>get(MyContants.BASEURL + "merge-bill")
                .tag(this);
        request.params(params)
                .execute(new JsonCallback<MergeOrderBean>(MergeOrderBean.class) {
                    @Override
                    public void onSuccess(Response<MergeOrderBean> response) {

                        // Everything writeTest prints comes from these three fields, so they must
                        // be set before any print job is sent.
                        dataBean = response.body().getData();

                        Mergelist = dataBean.getList();

                        print_list = dataBean.getPrint_list();

                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // This is the device date at load time, not the date passed to the
                        // activity.
                        format = simpleDateFormat.format(date);

                        // Stops at the first entry whose company is not "", so substring also
                        // comes from that entry; when no entry has a company, substring comes from
                        // the last one. With an empty print_list both company1 and substring stay
                        // null.
                        for (int i = 0; i < print_list.size(); i++) {
                            String created_at = print_list.get(i).getCreated_at();
                            StringBuffer stringBuffer = new StringBuffer().append(created_at);
                            // For a value shaped like yyyy-MM-dd HH:mm:ss this keeps the date and
                            // the space after it; a created_at shorter than 11 characters would
                            // throw.
                            substring = stringBuffer.substring(0, 11);

                            if (!"".equals(print_list.get(i).getCompany())) {

                                company1 = print_list.get(i).getCompany();

                                break;
                            } else {
                                company1 = "";
                            }
                        }

                    }

                    @Override
                    public void onError(Response<MergeOrderBean> response) {
                        super.onError(response);
                        // Mergelist stays null after a failure, so the print menu item keeps
                        // refusing to print.
                        ToastUtils.showShort(MergeOrderActivity.this, "网络连接失败，请重试");
                    }
                });
    }

    /**
     * 蓝牙检测
     */
    private void CheckBlueTool() {
        // 获取默认蓝牙适配器 (Get the default Bluetooth adapter)
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has no adapter.
        if (bluetoothAdapter == null) {
            // With no adapter there is nothing to enable or scan, so the method ends after the
            // toast.
            ToastUtils.showShort(this, "本机不支持蓝牙");
            return;
        }
        // 判断蓝牙是否打开 (Check if Bluetooth is enabled)
        if (!bluetoothAdapter.isEnabled()) {
            // 如果蓝牙没有打开，则请求打开蓝牙 (If Bluetooth is not enabled, request to enable it)
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // onActivityResult reacts only to result code 100, so after the user switches
            // Bluetooth on they must tap print again.
            startActivityForResult(enableBtIntent, 1);
        } else {
            // This is the second tap: once a printer is connected, the same menu item asks for
            // confirmation and then prints.
            if (ISCONNECT == true) {
                // 已连接，询问是否打印
                showInquiryDialog(Gravity.CENTER, R.style.Alpah_aniamtion);
            } else {
                // 隐藏弹出窗口 (Hide the popup window)
                basePopupWindow.dismiss();
                // 申请蓝牙相关权限 (Request Bluetooth related permissions)
                String[] strings;
                // Building the string array based on the platform version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android 12 and newer need the scan and connect permissions; Android 6 to 11
                    // need location permission to scan for nearby devices.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                        strings = new String[]{
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                        };
                    }else {
                        strings = new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        };

                    }
                    permissionsUtils.checkPermissions(MergeOrderActivity.this,strings, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            // 创建 Intent 对象，用于跳转到 BlueToosListActivity (Create an Intent to navigate to BlueToosListActivity)
                            Intent pintent = new Intent(MergeOrderActivity.this, BlueToosListActivity.class);
                            // 启动 Activity 并等待返回结果 (Start the Activity and wait for the result)
                            startActivityForResult(pintent, 100);
                        }

                        @Override
                        public void forbidPermissions() {
                            ToastUtils.showShort(MergeOrderActivity.this, "请开启蓝牙权限");
                        }
                    });
                } else {
                    // 直接启动 Activity (Start the Activity directly)
                    Intent pintent = new Intent(MergeOrderActivity.this, BlueToosListActivity.class);
                    // Below Android 6, permissions are granted at install time, so the device list
                    // opens at once.
                    startActivityForResult(pintent, 100);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 在 onRequestPermissionsResult 中处理回调
        permissionsUtils.onRequestPermissionsResult(MergeOrderActivity.this,requestCode, permissions, grantResults);
    }

    /**
     * 显示弹窗的方法 (Method to display a dialog)
     * param gravity Dialog 的位置 (Dialog position)
     * param animation 动画资源ID (Animation resource ID)
     */
    private void showInquiryDialog(int gravity, int animation) {
        // 创建一个对话框对象并设置相关属性 (Create a dialog object and set related properties)
        dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_merge) // 设置布局资源ID (Set the layout resource ID)
                .setPaddingdp(5, 10, 5, 10) // 设置View的外边距 (Set the outer margin of the view)
                .setGravity(gravity) // 设置对话框位置 (Set the dialog position)
                .setAnimation(animation) // 设置动画 (Set the animation)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT) // 设置宽高
                .isOnTouchCanceled(true) // 设置点击屏幕是否隐藏对话框 (Set whether to hide the dialog when the screen is touched)
                .builder(); // 创建对象 (Build the object)

        dialog.show(); // 显示对话框 (Show the dialog)

        // 获取视图 (Get views)
        TextView title_alert1 = (TextView) dialog.getView(R.id.title_alert1);
        TextView tv_canel_weg = (TextView) dialog.getView(R.id.tv_canel_weg);
        TextView dydymd = (TextView) dialog.getView(R.id.dydymd);
        CheckBox check_box = (CheckBox) dialog.getView(R.id.check_box);
        dydymd.setText("打印对应的码单");
        tv_canel_weg.setText("否");
        title_alert1.setText("您确定要打印合并任务吗?");

        // 设置点击事件 (Set click listeners)
        tv_canel_weg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(); // 取消对话框 (Dismiss the dialog)
            }
        });

        TextView tv_yes_weg = (TextView) dialog.getView(R.id.tv_yes_weg);
        tv_yes_weg.setText("是");
        // A new dialog is built on each call, so the checkbox is set from the remembered checked
        // value.
        if (checked) {
            check_box.setChecked(true);
        } else {
            check_box.setChecked(false);
        }
        tv_yes_weg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // writeTest only queues the job on the binder, so the dialog closes without
                // waiting for the printer.
                writeTest();
                dialog.dismiss(); // 取消对话框 (Dismiss the dialog)
            }
        });

        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updated on every tap, so the next writeTest and the next dialog both see the
                // current choice.
                checked = check_box.isChecked();
            }
        });
    }

    // 重写onActivityResult函数 (Override the onActivityResult method)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 调用父类的onActivityResult函数 (Call the parent class's onActivityResult method)
        super.onActivityResult(requestCode, resultCode, data);
        // This checks the result code, not the request code, so only a child that returns 100
        // starts a connection; the enable-Bluetooth request (code 1) never does.
        if (resultCode == 100) {
            ToastUtils.showShort(MergeOrderActivity.this, "蓝牙连接中...");
            macAddress = data.getStringExtra("mac");
            connetBle(macAddress);
        }
    }

    /**
     * 建立蓝牙连接的方法 (Method to establish a Bluetooth connection)
     */
    private void connetBle(String macAddress) {
        // A blank address shows a hint instead of starting a connection.
        if (!macAddress.equals(null) && !macAddress.equals("")) {
            // 根据选择的项建立蓝牙连接 (Establish Bluetooth connection based on the selected item)
            binder.connectBtPort(macAddress, new UiExecute() {
                @Override
                public void onsucess() {
                    // Connecting does not print anything; the user has to press print again to
                    // reach the confirmation dialog.
                    ISCONNECT = true; // 设置连接状态为成功 (Set connection status to successful)
                    ToastUtils.showShort(MergeOrderActivity.this, "连接成功");
                }

                @Override
                public void onfailed() {
                    // 连接失败时显示连接失败的对话框 (Display connection failure dialog on connection failure)
                    ISCONNECT = false; // 设置连接状态为失败 (Set connection status to failed)
                    // On failure the flag is cleared and a dialog offers to open the printer help
                    // page.
                    showConnectDialog(Gravity.CENTER, R.style.Alpah_aniamtion);
                }
            });
        } else {
            ToastUtils.showShort(MergeOrderActivity.this, "请选择您要连接的打印设备...");
        }
    }

    /**
     * 显示连接失败对话框
     * (Method to display connection failure dialog)
     * param gravity     对话框位置
     *                    (Position of the dialog)
     * param animation 动画资源ID
     *                    (Animation resource ID)
     */
    private void showConnectDialog(int gravity, int animation) {
        // 创建一个对话框对象并设置相关属性 (Create a dialog object and set related properties)
        dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_connectqiang) // 设置布局资源ID
                                                         // (Set the layout resource ID)
                .setPaddingdp(5, 10, 5, 10) // 设置View的外边距
                                            // (Set the outer margin of the view)
                .setGravity(gravity) // 设置对话框位置
                                     // (Set the position of the dialog)
                .setAnimation(animation) // 设置动画
                                            // (Set the animation)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT) // 设置宽高
                                                                                                    // (Set the width and height)
                .isOnTouchCanceled(true) // 设置点击屏幕是否隐藏对话框 (Set whether to hide the dialog when the screen is touched)
                .builder(); // 创建对象 (Build the object)

        dialog.show(); // 显示对话框
                       // (Show the dialog)

        // 获取视图 (Get views)
        TextView titlecount = (TextView) dialog.getView(R.id.hint_Count);
        TextView tv_qx = (TextView) dialog.getView(R.id.tv_qx);

        // 设置标题文本
        // (Set the title text)
        titlecount.setText("打印机连接失败,请查看帮助");

        // 设置点击事件
        // (Set click listeners)
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(); // 取消对话框 (Dismiss the dialog)
            }
        });

        // 获取视图 (Get views)
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);

        // 设置按钮点击事件
        // (Set button click listener)
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 跳转到帮助页面
                // (Navigate to the help page)
                Intent bangzhuIntent = new Intent(MergeOrderActivity.this, Bangzhu2Activity.class);
                bangzhuIntent.putExtra("title", "使用帮助");
                bangzhuIntent.putExtra("url", "PrintHelp.html");
                startActivity(bangzhuIntent);

                dialog.dismiss(); // 取消对话框
                                  // (Dismiss the dialog)
            }
        });
    }

    /**
     * 数据写入
     */
    private void writeTest() {
        // Both callbacks are empty, so the user gets no message on success or failure.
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

                List<byte[]> list2 = new ArrayList<>();
                // Resets the printer before any text is sent.
                list2.add(DataForSendToPrinterPos58.initializePrinter());
                // The header takes the customer from the first merged item, so this line needs
                // Mergelist to have at least one entry.
                list2.add(StringUtils.strTobytes("\t\t" + company1+ "\n客户名称:" + Mergelist.get(0).getCustomer() + "\n" + line));
                for (int i = 0; i < Mergelist.size(); i++) {
                    mergelistSize=i;
                    // Specification type 1 prints as "抄码"; every other value prints as "定装".
                    if (Mergelist.get(i).getSpecification_type() == 1) {
                        type = "抄码";
                    } else {
                        type = "定装";
                    }
                    // The price is compared as text. For example weight 10, unit kg, price "5.00"
                    // and total 50 give "合计:10kg*5.00元/kg=50.00元"; a price of "0.00" leaves the
                    // amount line out.
                    if (Mergelist.get(i).getPrice().equals("0.00")) {

                        hj = "";
                        zzl = "";

                    } else {
                        hj =  "合计:"+Mergelist.get(i).getTotal_weight() + Mergelist.get(i).getUnit() + "*"+Mergelist.get(i).getPrice()+ "元/"+Mergelist.get(i).getUnit() + "=" + df.format(Mergelist.get(i).getTotal_price()) + "元\n";
                         zzl = "总计:"+Mergelist.get(i).getTotal_weight() + Mergelist.get(i).getUnit() + "*"+Mergelist.get(i).getPrice()+"元/"+Mergelist.get(i).getUnit()+"="  + df.format(Mergelist.get(i).getTotal_price())+ "元";

                    }

                    // Scans the whole list on each outer pass; a single "0.00" price anywhere
                    // makes flagje false, and the footer then hides the total amount.
                    for (int m = 0; m < Mergelist.size(); m++) {
                        if (Mergelist.get(m).getPrice().equals("0.00")) {
                            flagje = false;
                            break;
                        } else {
                            flagje = true;
                        }
                    }

                    if (flagje) {
                        jehj = "以上合计金额:"+df.format(dataBean.getSum_price()) + "元\n";
                    } else {
                        jehj = "";
                    }

                    // A remark line is added only when the item's remark is not empty.
                    if (Mergelist.get(i).getRemark().isEmpty()) {
                        remark = "";
                    } else {
                        remark = "备注:" + Mergelist.get(i).getRemark() + "\n";
                    }
                    // Fixed-weight (定装) items also print the per-piece weight and the server's
                    // pieces × weight = total line, for example 4件 * 2.5kg/件 = 10kg.
                    if (Mergelist.get(i).getSpecification_type() != 1) {
                        // Both branches build the same text, so the first item looks the same as
                        // the rest.
                        if (i == 0) {
                            list2.add(StringUtils.strTobytes("\n" + (i + 1) + ".  商品名称:" + Mergelist.get(i).getShop_name() +
                                    "\t规格:" + type + "\n厂号:" + Mergelist.get(i).getNumber() +
                                    "  ,件数:" + Mergelist.get(i).getTotal() +
                                    "件\n单件重量:" + Mergelist.get(i).getSingleton_weight() +
                                    Mergelist.get(i).getUnit() + "\n总重量:" + Mergelist.get(i).getTotal() + "件 * " + Mergelist.get(i).getSingleton_weight() + Mergelist.get(i).getUnit() + "/件 = " + Mergelist.get(i).getTotal_weight() + Mergelist.get(i).getUnit() + "\n" + hj + remark + line));
                        } else {
                            list2.add(StringUtils.strTobytes("\n" + (i + 1) + ".  商品名称:" + Mergelist.get(i).getShop_name() +
                                    "\t规格:" + type + "\n厂号:" + Mergelist.get(i).getNumber() +
                                    "  ,件数:" + Mergelist.get(i).getTotal() +
                                    "件\n单件重量:" + Mergelist.get(i).getSingleton_weight() +
                                    Mergelist.get(i).getUnit() + "\n总重量:" + Mergelist.get(i).getTotal() + "件 * " + Mergelist.get(i).getSingleton_weight() + Mergelist.get(i).getUnit() + "/件 = " + Mergelist.get(i).getTotal_weight() + Mergelist.get(i).getUnit() + "\n" + hj + remark + line));
                        }

                    } else {
                        if (i == 0) {
                            list2.add(StringUtils.strTobytes("\n" + (i + 1) + ".  商品名称:" + Mergelist.get(i).getShop_name() +
                                    "\t规格:" + type + "\n厂号:" + Mergelist.get(i).getNumber() +
                                    "  ,件数:" + Mergelist.get(i).getTotal() + "件\n总重量:" + Mergelist.get(i).getTotal_weight() + Mergelist.get(i).getUnit() + "\n" + hj + remark + line));
                        } else {
                            list2.add(StringUtils.strTobytes("\n" + (i + 1) + ".  商品名称:" + Mergelist.get(i).getShop_name() +
                                    "\t规格:" + type + "\n厂号:" + Mergelist.get(i).getNumber() +
                                    "  ,件数:" + Mergelist.get(i).getTotal() + "件\n总重量:" + Mergelist.get(i).getTotal_weight() + Mergelist.get(i).getUnit() + "\n" + hj + remark + line));
                        }
                    }
                    // Holds the unit of the last item once the loop ends.
                    unit = Mergelist.get(i).getUnit();


                }
                // Footer with the server's totals, the optional total amount, and today's date
                // from format.
                list2.add(StringUtils.strTobytes("\n以上货物总计件数:"+ dataBean.getSum_count() + "件\n合计重量:"+
                        dataBean.getSum_weight_str() + "\n" + jehj+ format + "\n\n感谢您对我们公司的支持!\n"));

                // Each per-task slip is added only when the checkbox was ticked.
                if (checked) {
                    for (int i = 0; i < print_list.size(); i++) {

                        if (print_list.get(i).getSpecification_type() == 1) {

                            // Header for a five-column grid of the weights of individual pieces.
                            xh = "\n序号" + "\t 1 \t 2 \t 3 \t 4 \t 5 \n";
                            List<String> content = print_list.get(i).getContent();
                            contentmsg = "";
                            for (int j = 0; j < content.size(); j++) {

                                // Every fifth entry starts a new row number: j=0 adds "  1\t " and
                                // j=5 adds " 2\t ".
                                if (j % 5 == 0) {
                                    if (j == 0) {
                                        contentmsg = contentmsg + "  " + (j / 5 + 1) + "\t ";
                                    } else {
                                        contentmsg = contentmsg + " " + (j / 5 + 1) + "\t ";
                                    }

                                }


                                // Pads shorter values to 8 characters; for example "12.5" (4
                                // characters) gets 4 spaces so that the columns line up.
                                if (String.valueOf(content.get(j)).length() < 8) {
                                    kg = "";
                                    for (int g = 0; g < 8 - String.valueOf(content.get(j)).length(); g++) {

                                        kg = kg + " ";
                                    }


                                }
                                contentmsg = contentmsg + content.get(j) + kg;
                            }

                            type = "抄码";
                        } else {
                            xh = "";
                            contentmsg = "";
                            type = "定装";
                        }

                        // The company name is followed by a full-width comma so that it reads into
                        // the "规格" text.
                        if (!"".equals(print_list.get(i).getCompany())) {
                            company = print_list.get(i).getCompany() + "，";
                        } else {
                            company = "";
                        }

                        // Priced slips get a unit-price and amount line, and xh is reset to a
                        // header without the leading newline.
                        if (!print_list.get(i).getPrice().equals("0.00"))  {

                            djprice = "\n单价:"+ print_list.get(i).getPrice() + "元/" + print_list.get(i).getUnit() +  "，合计:" + df.format(Mergelist.get(i).getTotal_price()) +"元\n";
                            xh = "序号" + "\t 1 \t 2 \t 3 \t 4 \t 5 \n";

                        } else {
                            djprice = "";
                        }

                        // Only the last slip gets the extra blank lines, which leaves room to tear
                        // the paper.
                        if (i == print_list.size() - 1) {
                            GgString = "\n\n";

                        } else {
                            GgString = "";
                        }

                        // The "下面是对应码单" divider is printed once, above the first slip only.
                        if (i == 0) {
                            dymd = "-----------------下面是对应码单-----------------";
                        } else {
                            dymd = "";
                        }

                        if (!print_list.get(i).getRemark().isEmpty()) {
                            remark = "\n备注:" + print_list.get(i).getRemark();
                        } else {
                            remark = "";
                        }

                        if (print_list.get(i).getSpecification_type() == 1) {
                            // 抄码 slips end with the price line, the grid header and the grid
                            // itself.
                            msg = dymd + "\n" + (i + 1) +". "+ company + "规格: "+ type + "\n厂号:"
                                    + print_list.get(i).getNumber() + "\n商品名称:" + print_list.get(i).getShop_name() + "\n客户名称:" +
                                    print_list.get(i).getCustomer() + "\n创建日期:" + substring + "\n总件数:" + print_list.get(i).getTotal() + "件" + ", 总重量:" + print_list.get(i).getTotal_weight() + print_list.get(i).getUnit() + remark
                                    + djprice + xh  + contentmsg + "\n\n" +GgString+"\n" ;

                        } else {
                            // 定装 slips show pieces × per-piece weight = total weight and have no
                            // grid.
                            msg =dymd+ "\n" +(i + 1) + ". "+ company + "规格: "+ type + "\n厂号:"
                                    + print_list.get(i).getNumber() + "\n商品名称:" + print_list.get(i).getShop_name() + "\n客户名称:" +
                                    print_list.get(i).getCustomer() + "\n创建日期:" + substring + "\n总件数:" + print_list.get(i).getTotal() + "件，" +"单件重量:"
                                    + print_list.get(i).getSingleton_weight() +  print_list.get(i).getUnit() + "\n总重量:"  + print_list.get(i).getTotal() + "件*" +  print_list.get(i).getSingleton_weight() + print_list.get(i).getUnit()  + "="  + print_list.get(i).getTotal_weight() + print_list.get(i).getUnit() +  djprice +  "\n\n"+GgString+"\n"  ;


                        }
                         list2.add(StringUtils.strTobytes(msg));

                    }


                }

                // Ends with a print-and-feed command so the last line is pushed out of the
                // printer.
                list2.add(DataForSendToPrinterPos80.printAndFeedLine());


                return list2;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses timers for every WebView in the app, so resumeTimers in onResume
            // must match it.
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(conn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_more: {

                // The popup opens under the more icon while the window is dimmed; the dismiss
                // listener set in onCreate restores it.
                basePopupWindow.showAsDropDown(view);
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attributes);
                break;
            }
        }
    }

    public class Manager {

        @JavascriptInterface
        public void lookDetials(int id) {

            // The page passes a task id, and network loads that task before opening its detail
            // screen.
            network(id);
        }

    }
}
