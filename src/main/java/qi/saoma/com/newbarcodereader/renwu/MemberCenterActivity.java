/*
 * Shows the membership purchase screen: the cached user name, phone and VIP expiry, plans fetched
 * from the server, a rule text, and three payment rows for WeChat and Alipay app or QR-code
 * payment. Tapping a plan or payment row sets mCardId, mPayType and mPayTMode, which placeOrder
 * sends to the server; the reply is routed to a QR dialog, the WeChat SDK or the Alipay SDK. App
 * payment results return through myEvent (WeChat) or mHandler (Alipay), and a success starts
 * startTimer, which polls getVipInfo until the server's VIP expiry differs from the cached one.
 * isPaySuccess and the cached is_vip and vip_time preferences are the state that polling uses to
 * detect a completed purchase.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zackratos.ultimatebar.UltimateBar;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.AliPayResult;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.VipCardBean;
import qi.saoma.com.newbarcodereader.bean.WXPayResultBean;
import qi.saoma.com.newbarcodereader.qr.Utils;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.TimeFormatUtil;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles every click on the page itself through onClick, switching on the view id.
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * what value of the Message posted by the Alipay thread in aliPay, so mHandler can tell the
     * payment result apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Has its own case in mHandler, which does nothing.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created in wxPay for the app id the server returned, then used to send the payment request.
     */
    private IWXAPI api;
    /**
     * 标题栏返回按钮
     */
    private ImageView ivBack;
    private Button btn_pay;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_expire;
    private TextView tv_month_1;
    private TextView tv_money_1;
    private TextView tv_desc_1;
    private TextView tv_month_2;
    private TextView tv_money_2;
    private TextView tv_desc_2;
    private TextView tv_month_3;
    private TextView tv_money_3;
    private TextView tv_desc_3;
    /**
     * The three plan rows' labels kept in row order so loadData can fill row i from card i.
     */
    private List<TextView> tvMonths = new ArrayList<>();
    private List<TextView> tvMoneys = new ArrayList<>();
    private List<TextView> tvDescs = new ArrayList<>();
    private ImageView iv_check_1;
    private ImageView iv_check_2;
    private ImageView iv_check_3;
    private RelativeLayout ll_1;
    private RelativeLayout ll_2;
    private RelativeLayout ll_3;
    private LinearLayout ll_pay_1;
    private LinearLayout ll_pay_2;
    private LinearLayout ll_pay_3;
    /**
     * General loading spinner for the card list and order requests; it can be dismissed by
     * touching outside.
     */
    private ZLoadingDialog jzdialog;
    /**
     * Shown while payment polling runs; it cannot be dismissed by an outside touch, so it stays
     * until polling ends or the purchase is confirmed.
     */
    private ZLoadingDialog resultDialog;
    /**
     * 会员卡列表
     */
    private List<VipCardBean.DataBean> mCardBeans;
    /**
     * The QR dialog currently shown, kept so getVipInfo can close it once a purchase is confirmed.
     */
    private BaseDialog mCodeDialog;
    /**
     * 会员卡id
     */
    private String mCardId = null;
    /**
     * 支付方式：支付方式1微信2支付宝
     */
    private String mPayType = "1";
    /**
     * 支付方式：1扫码，2APP支付
     */
    private String mPayTMode = "2";
    private TextView tv_rule;
    private TextView tv_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        new UltimateBar(this).setImmersionBar();
        setContentView(R.layout.activity_member);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // The first plan row starts selected; loadData also defaults mCardId to the first card, so
        // the selection and the id agree.
        ll_1.setSelected(true);
        iv_check_1.setImageResource(R.mipmap.ic_checked);

        // Name and phone come from local preferences and are not fetched here; a missing name
        // shows as "Hi,null".
        String userName = SpUtils.getString(this, "user_name", null);
        tv_name.setText("Hi," + userName);
        String userMobile = SpUtils.getString(this, "user_mobile", null);
        tv_phone.setText(userMobile);

        // Shows the cached VIP state at once; getVipInfo then refreshes the cache and calls setVip
        // again when the server replies.
        setVip();

//        请求后台服务器的VIP时间
        getVipInfo(false);
        loadData();
        getRuleInfo();
    }

    private void loadData() {
        jzdialog.show();
        // Fetches the plan cards off the main thread and delivers the result on the main thread,
        // because onNext writes to the views.
        RetrofitClient.getInstance().getCommonApi().getVipCards(403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VipCardBean>() {
                    @Override
                    public void onCompleted() {
                        jzdialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        jzdialog.dismiss();
                        ToastUtils.showShort(MemberCenterActivity.this, "网络链接失败，请稍后重试");
                    }

                    @Override
                    public void onNext(VipCardBean cardBean) {
                        jzdialog.dismiss();
                        // Any reply whose code is not "200" is treated like a network failure and
                        // leaves the rows and mCardId unchanged.
                        if (cardBean == null || !"200".equals(cardBean.getCode())) {
                            ToastUtils.showShort(MemberCenterActivity.this, "网络链接失败，请稍后重试");
                            return;
                        }
                        mCardBeans = cardBean.getData();
                        if (mCardBeans != null && mCardBeans.size() > 0) {
                            mCardId = mCardBeans.get(0).getId();
                        }
                        // Fills one row per card, so the card list is expected to hold no more
                        // than the three rows built in initView.
                        for (int i = 0; i < mCardBeans.size(); i++) {
                            tvMonths.get(i).setText(mCardBeans.get(i).getName());
                            tvMoneys.get(i).setText(mCardBeans.get(i).getMoney() + "元");
                            // The day count is shown in brackets, e.g. a 30-day card reads
                            // "(30天)".
                            tvDescs.get(i).setText(String.format("(%d天)", mCardBeans.get(i).getDay()));
                        }
                    }
                });
    }

    /**
     * 设置VIP信息
     */
    private void setVip() {
        // is_vip 0 means no membership; any other value shows the expiry, reformatted from seconds
        // precision to minutes.
        int isVip = SpUtils.getInt(this, "is_vip", 0);
        String vipTime = SpUtils.getString(this, "vip_time", "");
        tv_expire.setText(isVip == 0 ? "未开通" : String.format("%s 到期", TimeFormatUtil.formatDate(vipTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        tv_vip.setText(isVip == 0 ? "选择套餐" : "您如果要延长会员时间，可以选择下面支付续费");
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_pay_1.setOnClickListener(this);
        ll_pay_2.setOnClickListener(this);
        ll_pay_3.setOnClickListener(this);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.title_callback);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_expire = (TextView) findViewById(R.id.tv_expire);
        tv_month_1 = (TextView) findViewById(R.id.tv_month_1);
        tv_month_2 = (TextView) findViewById(R.id.tv_month_2);
        tv_month_3 = (TextView) findViewById(R.id.tv_month_3);
        tv_money_1 = (TextView) findViewById(R.id.tv_money_1);
        tv_money_2 = (TextView) findViewById(R.id.tv_money_2);
        tv_money_3 = (TextView) findViewById(R.id.tv_money_3);
        tv_desc_1 = (TextView) findViewById(R.id.tv_desc_1);
        tv_desc_2 = (TextView) findViewById(R.id.tv_desc_2);
        tv_desc_3 = (TextView) findViewById(R.id.tv_desc_3);
        iv_check_1 = (ImageView) findViewById(R.id.iv_check_1);
        iv_check_2 = (ImageView) findViewById(R.id.iv_check_2);
        iv_check_3 = (ImageView) findViewById(R.id.iv_check_3);
        ll_1 = (RelativeLayout) findViewById(R.id.ll_1);
        ll_2 = (RelativeLayout) findViewById(R.id.ll_2);
        ll_3 = (RelativeLayout) findViewById(R.id.ll_3);
        ll_pay_1 = (LinearLayout) findViewById(R.id.ll_pay_1);
        ll_pay_2 = (LinearLayout) findViewById(R.id.ll_pay_2);
        ll_pay_3 = (LinearLayout) findViewById(R.id.ll_pay_3);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_vip = (TextView) findViewById(R.id.tv_vip);

        // Both dialogs are built once here and reused for every request and every polling run.
        jzdialog = new ZLoadingDialog(this).setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK).setCanceledOnTouchOutside(true);
        resultDialog = new ZLoadingDialog(this).setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE).setLoadingColor(Color.BLACK)
                .setHintText("支付结果查询中").setHintTextSize(14f).setCanceledOnTouchOutside(false);

        // The order of these adds decides which card index each row shows in loadData.
        tvMonths.add(tv_month_1);
        tvMonths.add(tv_month_2);
        tvMonths.add(tv_month_3);

        tvMoneys.add(tv_money_1);
        tvMoneys.add(tv_money_2);
        tvMoneys.add(tv_money_3);

        tvDescs.add(tv_desc_1);
        tvDescs.add(tv_desc_2);
        tvDescs.add(tv_desc_3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                finish();
                break;
            case R.id.btn_pay:
                placeOrder();
                break;
            case R.id.ll_1:
                // Each plan row picks the card at its own index; before the cards load, mCardId
                // keeps its current value and only the highlight changes.
                if (mCardBeans != null) {
                    mCardId = mCardBeans.get(0).getId();
                }
                ll_1.setSelected(true);
                ll_2.setSelected(false);
                ll_3.setSelected(false);
                break;
            case R.id.ll_2:
                if (mCardBeans != null) {
                    mCardId = mCardBeans.get(1).getId();
                }
                ll_1.setSelected(false);
                ll_2.setSelected(true);
                ll_3.setSelected(false);
                break;
            case R.id.ll_3:
                if (mCardBeans != null) {
                    mCardId = mCardBeans.get(2).getId();
                }
                ll_1.setSelected(false);
                ll_2.setSelected(false);
                ll_3.setSelected(true);
                break;

            // The three payment rows map to (pay type, mode) pairs: this row is WeChat app (1,2),
            // the next is Alipay app (2,2), and the third is WeChat QR (1,1).
            case R.id.ll_pay_1:
                mPayType = "1";
                mPayTMode = "2";
                iv_check_1.setImageResource(R.mipmap.ic_combo_checked);
                iv_check_2.setImageResource(R.mipmap.ic_combo_uncheck);
                iv_check_3.setImageResource(R.mipmap.ic_combo_uncheck);
                break;
            case R.id.ll_pay_2:
                mPayType = "2";
                mPayTMode = "2";
                iv_check_1.setImageResource(R.mipmap.ic_combo_uncheck);
                iv_check_2.setImageResource(R.mipmap.ic_combo_checked);
                iv_check_3.setImageResource(R.mipmap.ic_combo_uncheck);
                break;
            case R.id.ll_pay_3:
                mPayType = "1";
                mPayTMode = "1";
                iv_check_1.setImageResource(R.mipmap.ic_combo_uncheck);
                iv_check_2.setImageResource(R.mipmap.ic_combo_uncheck);
                iv_check_3.setImageResource(R.mipmap.ic_combo_checked);
                break;
            default:
                break;
        }
    }

    //    下单
    boolean isPaySuccess = false;

    private void placeOrder() {
        // Cleared before each new order so that polling for this order can detect success again.
        isPaySuccess = false;
        jzdialog.show();
        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("vip_id", mCardId);
        params.put("pay_type", mPayType);
        params.put("pay_mode", mPayTMode);
        // Posts the chosen card id, pay type and mode; the tag ties the request to this activity.
        OkGo.<String>post(MyContants.BASEURL + "place_order")
                .headers(headers)
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // On code "200" the message field carries the payment payload: QR content
                        // for scan modes, a JSON object for WeChat app pay, or the order string
                        // for Alipay app pay.
                        BaseBean baseBean = JSON.parseObject(response.body(), BaseBean.class);
                        if (baseBean != null) {
                            if ("200".equals(baseBean.getCode())) {
                                // Dispatches on the (pay type, mode) pair, e.g. the third payment
                                // row sends (1,1) and lands in wxScan.
                                if ("1".equals(mPayType) && "1".equals(mPayTMode)) {
//                                    微信扫码
                                    wxScan(baseBean.getMessage());
                                } else if ("1".equals(mPayType) && "2".equals(mPayTMode)) {
//                                    微信APP支付
                                    wxPay(JSON.parseObject(baseBean.getMessage(), WXPayResultBean.class));
                                } else if ("2".equals(mPayType) && "1".equals(mPayTMode)) {
//                                    支付宝扫码
                                    aliScan(baseBean.getMessage());
                                } else if ("2".equals(mPayType) && "2".equals(mPayTMode)) {
//                                    支付宝APP支付
                                    aliPay(baseBean.getMessage());
                                }
                            } else {//订单提交失败
                                // On a non-200 code the server's message is shown as the error
                                // text for three seconds.
                                ToastUtils.showCenterToast(MemberCenterActivity.this, baseBean.getMessage(), 3000);
                            }
                        } else {
                            ToastUtils.showCenterToast(MemberCenterActivity.this, "网络错误，请稍后重试", 1000);
                        }
                        jzdialog.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.show(MemberCenterActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT);
                        Log.e("TAG", "网络提交onError===" + response.getException().getMessage());
                        jzdialog.dismiss();
                    }
                });
    }

    /**
     * 微信扫码支付
     *
     * @param message 二维码内容
     */
    private void wxScan(String message) {
        showCodeDialog(message);
        // Polls without showing resultDialog, so the QR code stays visible while getVipInfo waits
        // for the expiry to change.
        startTimer(false);
    }

    /**
     * 微信app内支付
     *
     * @param wxPayResultBean 微信支付信息
     */
    private void wxPay(WXPayResultBean wxPayResultBean) {
        if (wxPayResultBean == null) {
            ToastUtils.showShort(MemberCenterActivity.this, "支付失败");
            return;
        }
        // The app id comes from the server reply, so the API object is created per payment rather
        // than at startup.
        api = WXAPIFactory.createWXAPI(MemberCenterActivity.this, wxPayResultBean.getAppid());
        PayReq req = new PayReq();
        req.appId = wxPayResultBean.getAppid();
        req.partnerId = wxPayResultBean.getMch_id();
        req.prepayId = wxPayResultBean.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPayResultBean.getNonce_str();
        // The timestamp is in seconds, e.g. 1,700,000,000,123 ms becomes "1700000000".
        req.timeStamp = String.valueOf((System.currentTimeMillis() / 1000));
        req.sign = "MD5";
        // The outcome does not return here; it arrives later as an EventMessage handled by
        // myEvent.
        api.sendReq(req);
    }

    /**
     * 支付宝扫码支付
     *
     * @param message 二维码内容
     */
    private void aliScan(String message) {
        showCodeDialog(message);
    }

    /**
     * 支付宝APP内支付
     *
     * @param orderInfo 订单信息
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and hands its
        // result map to mHandler on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MemberCenterActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示二维码对话框
     *
     * @param content 支付信息内容
     */
    private void showCodeDialog(String content) {
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        // Encodes the payment content as a 512-pixel QR bitmap; if encoding fails, no dialog is
        // shown.
        Bitmap bitmap = Utils.createQRCode(content, 512);
        if (bitmap == null) {
            ToastUtils.showShort(this, "二维码解析失败，请重试");
            return;
        }
        // The dialog is 100 px narrower than the screen and ignores outside touches, so only the
        // close button dismisses it.
        mCodeDialog = builder.setViewId(R.layout.dialog_qrcode)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Alpah_aniamtion)
                .setWidthHeightpx(MyUtils.getScreenWidth(this) - 100, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(false)
                .builder();
        mCodeDialog.show();

        ImageView view = (ImageView) mCodeDialog.findViewById(R.id.iv_qr_code);
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.icon_ad_dialog_default_img)
                .placeholder(R.mipmap.icon_ad_dialog_default_img);
        // Glide displays the generated bitmap, with the default image as placeholder and on error.
        Glide.with(this)
                .load(bitmap)
                .apply(options)
                .into(view);

        mCodeDialog.findViewById(R.id.iv_qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCodeDialog.dismiss();
            }
        });
    }

    /**
     * 微信支付结果返回接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventMessage msg) {
        // Only "wxpay_result" events are handled: code "0" starts polling with the result dialog,
        // "-2" reports a cancel, and any other code reports a failure.
        if ("wxpay_result".equals(msg.getMsg())) {
            if ("0".equals(msg.getMsg2())) {
                startTimer(true);
            } else if ("-2".equals(msg.getMsg2())) {
                ToastUtils.showShort(this, "支付取消");
            } else {
                ToastUtils.showShort(this, "支付失败");
            }
        }
    }

    /**
     * 获取当前VIP到期时间信息
     */
    private void getVipInfo(final boolean isPayMode) {
        // Skips the request once a purchase has been confirmed, so timer ticks after success do
        // nothing.
        if (isPaySuccess) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("version", 403);
        OkGo.<String>get(MyContants.BASEURL + "user/get-use-vip-time")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            BaseBean baseBean = JSON.parseObject(response.body(), BaseBean.class);
                            if (baseBean != null && "200".equals(baseBean.getCode())) {
                                String vipTime = baseBean.getData();
                                // An empty expiry from the server clears the cached membership.
                                if (TextUtils.isEmpty(vipTime)) {
                                    isPaySuccess = false;
//                                    没有获取到VIP时间，设置为非VIP
                                    SpUtils.putInt(MemberCenterActivity.this, "is_vip", 0);
                                    SpUtils.putString(MemberCenterActivity.this, "vip_time", "");
                                } else {
                                    // Success is detected by comparing the server expiry with the
                                    // cached one before the cache is overwritten below; the next
                                    // poll therefore sees equal values and does not report success
                                    // twice.
                                    String time = SpUtils.getString(MemberCenterActivity.this, "vip_time", null);
//                                    升级成功
                                    if (isPayMode && !vipTime.equals(time)) {
                                        isPaySuccess = true;
                                        if (resultDialog != null) {
                                            resultDialog.dismiss();
                                        }
                                        if (mCodeDialog != null && mCodeDialog.isShowing()) {
                                            mCodeDialog.dismiss();
                                        }
                                        ToastUtils.showShort(MemberCenterActivity.this, "购买成功");
                                    }
                                    SpUtils.putInt(MemberCenterActivity.this, "is_vip", 1);
                                    SpUtils.putString(MemberCenterActivity.this, "vip_time", vipTime);
                                }
                                // Redraws the header from the preferences just written.
                                setVip();
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed, so a malformed reply leaves the cache
                            // and header unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 获取会员说明
     */
    private void getRuleInfo() {
        HttpParams params = new HttpParams();
        params.put("version", 403);

        OkGo.<String>get(MyContants.BASEURL + "rule")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean baseBean = JSON.parseObject(response.body(), BaseBean.class);
                        if (baseBean != null) {
                            if ("200".equals(baseBean.getCode())) {
                                // The rule text arrives as HTML and is rendered into tv_rule;
                                // non-200 replies leave it empty.
                                tv_rule.setText(Html.fromHtml(baseBean.getData()));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 开启计时器查看支付结果，1.5秒查询一次
     */
    private Timer timer;

    /**
     * isPayMode only decides whether resultDialog is shown; every tick calls getVipInfo(true)
     * either way.
     */
    private void startTimer(boolean isPayMode) {
        if (isPayMode && !isPaySuccess) {
            resultDialog.show();
        }
        // Each call creates a new Timer and stores it in the shared field, which onDestroy and the
        // last tick cancel.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // With 100 queries at 1.5-second intervals starting at once, the last query runs at
            // 148.5 s and the tick at 150 s, with counter at 0, closes the dialog and cancels the
            // timer.
            private int counter = 100;//查询次数

            @Override
            public void run() {
                // Timer ticks run on a background thread, so the work is moved to the UI thread,
                // where the dialogs and views are touched.
                MemberCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (counter > 0) {
                            getVipInfo(true);
                        } else {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        counter--;
                    }
                });
            }
        };
        timer.schedule(task, 0, 1500);
    }

    @Override
    public void finish() {
        // Closes both dialogs before the activity finishes so neither stays attached to a closing
        // window.
        if (jzdialog != null) {
            jzdialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so no ticks run or requests start after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


//    -----------支付宝支付代码-------------

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success status from the SDK still waits for the server: polling with
                        // the result dialog confirms that the new expiry has been recorded.
                        startTimer(true);
                    } else {
                        ToastUtils.showShort(MemberCenterActivity.this, "支付失败");
                    }
                    // Dismisses the spinner whatever the status was.
                    jzdialog.dismiss();
                    break;
                case SDK_AUTH_FLAG:
                    break;
                default:
                    break;
            }
        }
    };

}
