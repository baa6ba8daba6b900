/*
 * Runs the login screen. If an earlier login succeeded, it forwards straight to MainActivity;
 * otherwise it binds the views, routes every tap through onClick, and shows the privacy dialog or
 * initialises the analytics, WeChat and number-auth SDKs. Three login paths end in login():
 * account and password, phone and SMS code (chosen by loginType), and one-key number auth. Its
 * success handler stores the token, expiry and user fields and opens MainActivity. initLoginSdk
 * must run before oneKeyLogin, which reuses the listener it creates. An EventBus "back" message
 * closes the screen.
 */
package qi.saoma.com.newbarcodereader.login;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.base.MyApplication;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.Loginbean;
import qi.saoma.com.newbarcodereader.qr.Utils;
import qi.saoma.com.newbarcodereader.renwu.Bangzhu2Activity;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.LoginInputUtil;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.SendSmsTimerUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.ProtocolDialog;

/**
 * Implements View.OnClickListener itself, so initView registers this activity on every tappable
 * view and onClick dispatches by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * login_account and login_pwd are read when loginType is 0, and login_phone and login_code
     * when it is 1.
     */
    private EditText login_account, login_pwd, login_phone, login_code;
    private TextView forget_pwd, tv_xieyi, tv_xieyi1, text_huoqu;
    private TextView login_sso, register_sso, tv_type, login_wx, login_one_key, tv_version, tv_wx_code;
    private ImageView iv_check;
    boolean abool = true;
    private LinearLayout ll_psd, ll_code;
    private GoogleApiClient client;
    private TokenResultListener mTokenResultListener;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Agreement checkbox state. It starts false on every new screen, and login, register and
     * one-key login all refuse to proceed until the user toggles it on.
     */
    private boolean isChecked = false;
    private LinearLayout code_bg;
    /**
     * 0 means account/password login and 1 means SMS-code login. The tv_type tap toggles it, and
     * both submit and login read it to pick the fields and request parameter names.
     */
    private int loginType = 0;
    /**
     * Holds only the "isCheckedProtocol" flag in the "sp" file; the login data goes through
     * SpUtils instead.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果已经登陆过，就直接跳转到首页了
        boolean bool = SpUtils.getBoolean(this, "bool", false);
        // The "bool" flag is written by a successful login(). Returning right after finish keeps
        // the layout and SDK setup from running on an activity that is closing.
        if (bool) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("initUM", true);//是否需要去初始化友盟sdk
            startActivity(intent);
            Log.e("TAG", "finish();");
            finish();
            return;
        }
        // The layout must be set before initView, or every findViewById would return null.
        setContentView(R.layout.activity_login);

        initView();
        inputListener();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // Assigned before isNeedProtocolDialog, which reads it on the next line.
        mSharedPreferences = MyApplication.getApplication().getSharedPreferences("sp", MODE_PRIVATE);
        // On first launch the SDKs are initialised only after the user agrees in the dialog. Later
        // launches initialise them directly.
        if (isNeedProtocolDialog()) {
            showProtocolDialog();
        } else {
            init3rdSDK();
        }

    }

    //输入框监听，改变下方线条的颜色
    private void inputListener() {
        LoginInputUtil.inputChangeBG(login_account);
        LoginInputUtil.inputChangeBG(login_pwd);
        LoginInputUtil.inputChangeBG(login_phone);
        // The code field also receives code_bg, the container that holds both the code input and
        // the get-code button.
        LoginInputUtil.inputChangeBG(login_code, code_bg);
    }

    private void initView() {
        login_account = findViewById(R.id.login_account);//账号
        login_pwd = findViewById(R.id.login_pwd);//密码
        login_phone = findViewById(R.id.login_phone);//手机号
        login_code = findViewById(R.id.login_code);//验证码
        code_bg = findViewById(R.id.code_bg);
        ll_psd = findViewById(R.id.ll_psd);
        ll_code = findViewById(R.id.ll_code);
        text_huoqu = findViewById(R.id.text_huoqu);//获取验证码按钮
        forget_pwd = findViewById(R.id.forget_pwd);//忘记密码
        tv_xieyi = findViewById(R.id.tv_xieyi);//协议隐私
        tv_xieyi1 = findViewById(R.id.tv_xieyi1);//协议用户
        login_sso = findViewById(R.id.login_sso);//登录
        login_one_key = findViewById(R.id.login_one_key);//一键登录
        register_sso = findViewById(R.id.register_sso);//注册
        tv_type = findViewById(R.id.tv_type);
        login_wx = findViewById(R.id.login_wx);
        iv_check = findViewById(R.id.iv_check);
        tv_version = findViewById(R.id.tv_version);
        tv_wx_code = findViewById(R.id.tv_wx_code);


        register_sso.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        login_sso.setOnClickListener(this);
        login_one_key.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        text_huoqu.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_xieyi1.setOnClickListener(this);
        tv_wx_code.setOnClickListener(this);


        // The password variation only takes effect combined with TYPE_CLASS_TEXT, so both flags
        // are ORed together.
        login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码输入变为******
        // A hard-coded label, separate from the numeric "version" value 403 sent with each
        // request.
        tv_version.setText("版本：V4.0.3");
    }

    /**
     * 登录提交
     */
    private void submit() {
        // The connectivity check comes first, so field validation and the request are skipped
        // entirely when offline.
        if (!NetUtil.checkNet(this)) {
            Toast toast = Toast.makeText(this, "网络连接失败!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Inputs are trimmed, so a field holding only spaces counts as empty. Each branch
            // stops at the first empty field with its own toast.
            if (loginType == 0) {
                //账号密码登录
                String name = login_account.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入账号/手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = login_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(name, pwd, null);
            } else {
                //验证码登录
                String name = login_phone.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = login_code.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The SMS code travels in login's password argument; login sends it as "code" with
                // type 3 because loginType is 1.
                login(name, pwd, null);

            }
        }
    }

    /**
     * @param loginMobile 手机号
     * @param password    密码
     * @param accessToken 号码认证token
     */
    private void login(String loginMobile, String password, String accessToken) {
        // The request depends on the inputs. A non-empty accessToken overrides loginType and sends
        // only version and token to "number-auth-login". Otherwise it posts to "tokens": with
        // loginType 0 it sends mobile and password, and with loginType 1 it sends mobile, code and
        // type 3.
        HttpParams params = new HttpParams();

        params.put("version", 403);
        String url = MyContants.BASEURL + "tokens";

        if (!TextUtils.isEmpty(accessToken)) {//不为空，就是一键登录
            params.put("accessToken", accessToken);
            url = MyContants.BASEURL + "number-auth-login";
        } else {
            if (loginType == 0) {
                params.put("mobile", loginMobile);
                params.put("password", password);
            } else {
                params.put("mobile", loginMobile);
                params.put("code", password);
                params.put("type", 3);
            }
        }
        PostRequest mPost = OkGo.post(url).tag(this);
        mPost.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //关闭授权页面
                if (mPhoneNumberAuthHelper != null) {
                    // Runs on every HTTP success, before the body is parsed, so the auth page
                    // closes even when the server answers with a non-200 code.
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
                String body = response.body();
                try {
                    JSONObject object = new JSONObject(body);
                    Log.e("TAG", "数据结构：：：" + object.optString("code"));
                    // getString throws JSONException when "code" is missing, which lands in the
                    // catch and shows the generic failure toast. optString on the line above only
                    // logs an empty value.
                    String code = object.getString("code");
                    if (code.equals("200")) {
                        // The "bool" flag that onCreate checks on the next launch is set before
                        // the remaining fields are parsed.
                        SpUtils.putBoolean(LoginActivity.this, "bool", true);
                        Gson gson = new Gson();
                        Loginbean loginbean = gson.fromJson(body, Loginbean.class);

                        Loginbean.DataBean data = loginbean.getData();

                        String token = data.getToken();
                        SpUtils.putString(LoginActivity.this, "token", token);
                        // ttl is in minutes. For example, ttl 120 gives 120 × 60 × 1000 =
                        // 7,200,000 ms, and vTime adds that to the current time, so "totalMs"
                        // actually stores an absolute expiry timestamp as a string.
                        long totalMs = data.getTtl() * 60 * 1000L;//有效期 分钟
                        long vTime = totalMs + System.currentTimeMillis();
                        SpUtils.putString(LoginActivity.this, "totalMs", vTime + "");
                        //添加
                        String user_name = data.getUser().getUser_name();
                        SpUtils.putString(LoginActivity.this, "user_name", user_name);
                        String user_mobile = data.getUser().getUser_mobile();
                        SpUtils.putString(LoginActivity.this, "user_mobile", user_mobile);
                        String user_id = data.getUser().getId() + "";
                        SpUtils.putString(LoginActivity.this, "user_id", user_id);
                        int is_vip = data.getIs_vip();
                        SpUtils.putInt(LoginActivity.this, "is_vip", is_vip);
                        String vip_time = data.getVip_time();
                        SpUtils.putString(LoginActivity.this, "vip_time", vip_time);

                        // MyUtils.go receives the relative duration, not the absolute vTime stored
                        // above.
                        MyUtils.go(totalMs);//定时器启动

                        data.getUser().getUser_level();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("initUM", true);//是否需要去初始化友盟sdk
                        startActivity(intent);
                        // Finishing here means Back from MainActivity leaves the app instead of
                        // returning to the login form.
                        finish();
                    } else {//其他code码，服务端返回的错误信息
                        // A non-200 body without "message" also throws and falls into the generic
                        // toast.
                        String message = object.getString("message");
                        ToastUtils.showShort(LoginActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(LoginActivity.this, "登录失败，请稍后重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showShort(LoginActivity.this, "登录失败，请稍后重试");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_huoqu://获取验证码
                // ClickFilter.isFastClick decides whether this tap may request a code, which keeps
                // rapid repeat taps from firing duplicate SMS requests.
                if (ClickFilter.isFastClick()) {
                    huoqu();
                }
                break;
            case R.id.login_sso://密码登录/验证码登录
                // return and break end onClick the same way here, since nothing follows the
                // switch.
                if (!isChecked) {
                    Toast.makeText(this, "请同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
                break;
            case R.id.register_sso://注册
                if (!isChecked) {
                    Toast.makeText(this, "请同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_pwd://忘记密码
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            case R.id.login_one_key://一键登录
                if (!isChecked) {
                    Toast.makeText(this, "请同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                oneKeyLogin();
                break;
            case R.id.tv_type://密码登录/验证码登录切换
                // Flips between the two modes and swaps the visible input row. The label names the
                // mode a tap switches to: from 0 a tap gives 1, shows ll_code and reads "密码登录".
                loginType = loginType == 0 ? 1 : 0;
                ll_code.setVisibility(loginType == 1 ? View.VISIBLE : View.GONE);
                ll_psd.setVisibility(loginType == 0 ? View.VISIBLE : View.GONE);
                tv_type.setText(loginType == 1 ? "密码登录" : "验证码登录");
                break;
            case R.id.login_wx:
            // Toggles isChecked and swaps the checkbox image to match, which unlocks or re-locks
            // the login and register buttons.
            case R.id.iv_check://登录页面的选择框
                isChecked = !isChecked;
                iv_check.setImageResource(isChecked ? R.drawable.xieyi_checked : R.drawable.xieyi_check);
                break;
            case R.id.tv_wx_code:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts a fixed text on the clipboard and confirms with a toast.
                cm.setText("saoshu001");
                ToastUtils.showShort(this, "已复制！");
                break;
            case R.id.tv_xieyi:
                // Bangzhu2Activity receives only a page name in "url". The auth SDK UI links the
                // same two pages under MyContants.IMGURL.
                Intent intent1 = new Intent(this, Bangzhu2Activity.class);
                intent1.putExtra("url", "hide.html");
                startActivity(intent1);
                break;
            case R.id.tv_xieyi1:
                Intent intent = new Intent(this, Bangzhu2Activity.class);
                intent.putExtra("url", "agree.html");
                startActivity(intent);
                break;

        }
    }


    //收到back消息时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventMessage eventBusBean) {
        // Only the exact message "back" closes the screen; any other message is ignored.
        String msg = eventBusBean.getMsg();
        if (msg.equals("back")) {
            finish();
        }
    }

    /**
     * Builds the App Indexing view action for this page. The same action is passed to start in
     * onStart and to end in onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Login Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects before the indexing action starts. onStop undoes these steps in
        // reverse order: end the action, then disconnect.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //判断是否要展示隐私政策提示框
    private boolean isNeedProtocolDialog() {
        // A missing key reads as false, so a fresh install always needs the dialog.
        return !mSharedPreferences.getBoolean("isCheckedProtocol", false);
    }


    //    展示隐私政策提示框
    private void showProtocolDialog() {
        ProtocolDialog.Builder builder = new ProtocolDialog.Builder(this);
        builder.setCallback(new ProtocolDialog.CallBack() {
            @Override
            public void onAgree(boolean isAgree) {
                // Agreeing persists the flag so later launches skip the dialog. Declining finishes
                // the activity, so the SDKs are never initialised.
                if (isAgree) {
                    mSharedPreferences.edit().putBoolean("isCheckedProtocol", true).apply();
                    init3rdSDK();
                } else {
                    finish();
                }
            }
        }).show();
    }

    //初始化sdk 友盟和微信sdk
    private void init3rdSDK() {
        //友盟SDKinit
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("qi.saoma.com.newbarcodereader.provider");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //关闭友盟日志
        UMConfigure.setLogEnabled(false);
        // Called last, so the number-auth listener and helper exist only once the user has agreed
        // to the protocol.
        initLoginSdk();
    }

    private void initTTS() {
        // 參数间使用“,”分隔。
        // 设置你申請的应用appid
        StringBuffer param = new StringBuffer();
        param.append("appid=" + MyContants.XUNFEI_APPID);
        param.append(",");
        param.append("engine_mode=msc");
        param.append(",");
        param.append("force_login" + "=true");
        SpeechUtility.createUtility(LoginActivity.this, param.toString());
    }

    /**
     * 校验手机号后获取验证码
     */
    private void huoqu() {
        // Checks emptiness first and then MyUtils.isMobileNO; only a number that passes both
        // reaches getVerifyCode.
        String phone = login_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, " 请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean mobileNO = MyUtils.isMobileNO(phone);
        if (!mobileNO) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        getVerifyCode();
    }

    private void getVerifyCode() {
        HttpHeaders headers = new HttpHeaders();//验证码的headers 传入固定参数
        // The code request carries a fixed "X-Header-Sms" header that the login request does not
        // send.
        headers.put("X-Header-Sms", "YOUR_SMS_HEADER_KEY");

        HttpParams params = new HttpParams();
        params.put("version", 403);
        // Reads the phone field again rather than receiving the value huoqu validated; both come
        // from the same trimmed text.
        params.put("mobile", login_phone.getText().toString().trim());

        PostRequest<String> request = OkGo.<String>post(MyContants.BASEURL + "verifycodes/get-login-pwd-code")
                .tag(this)
                .headers(headers)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Log.e("TAG", "验证码：：：：" + body);

                try {
                    JSONObject object = new JSONObject(body);
                    String code = object.getString("code");
                    // "message" is read before "code" is checked, so a body without it throws even
                    // when the code is "200", and that case shows the network-error toast.
                    String message = object.getString("message");
                    if ("200".equals(code)) {//验证码
                        //启动计时器
                        SendSmsTimerUtils smsTimerUtils = new SendSmsTimerUtils(120000L, 1000L, text_huoqu);
                        smsTimerUtils.start();
                    } else {
                        ToastUtils.showShort(LoginActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(LoginActivity.this, "网络错误，请稍后重试");
                }

            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showLong(LoginActivity.this, "网络错误，请稍后重试");
            }
        });
    }


    /**
     * 号码认证监听
     */
    private void initLoginSdk() {
        // Only code "600000" leads to login() with the SDK token. The listener is then detached so
        // later callbacks from the helper are ignored; any other success code does nothing.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                    }

                    if ("600000".equals(tokenRet.getCode())) {
                        //获取token成功
                        LoginActivity.this.login(null, null, tokenRet.getToken());
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String s) {
                // Failure hides the SDK loading state, shows the SDK's message, closes the auth
                // page and detaches the listener. The close and detach run even if parsing the
                // message throws.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    ToastUtils.showShort(LoginActivity.this, tokenRet.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };


        // Created here with the activity context. oneKeyLogin fetches the helper again with the
        // application context and the same listener.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        //true表示打开日志，上线前关闭日志
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //设置秘钥
        mPhoneNumberAuthHelper.
                setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");

        // The auth page shows the same two agreement documents as this screen, joined by "跟" and
        // linked in the orange accent colour. setPrivacyState(false) is passed for the SDK's
        // privacy-agreement state, and the status bar and switch-account entry are hidden.
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私政策》", MyContants.IMGURL + "/hide.html")
                .setAppPrivacyTwo("《用户协议》", MyContants.IMGURL + "/agree.html")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#F04602"))
                .setPrivacyConectTexts(new String[]{"跟"})
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setStatusBarHidden(true)
                .setNavReturnImgDrawable(getDrawable(R.drawable.ic_back_search))
                .setWebNavReturnImgDrawable(getDrawable(R.drawable.ic_back_search))
                .setWebHiddeProgress(true)
                .setSwitchAccHidden(true)
                .setDialogBottom(false)
                .setPackageName("qi.saoma.com.newbarcodereader")
                .setNavColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)

                .create()
        );
    }

    /**
     * 一键登录
     */
    private void oneKeyLogin() {
        // Mobile data must be on before the SDK is called, because the toast asks for the SIM
        // card's data connection to be enabled. Without it the method stops after that toast.
        boolean mobileDataEnabled = Utils.isMobileDataEnabled(this);
        if (!mobileDataEnabled) {
            ToastUtils.showShort(this, "请打开需登录手机卡的流量");
            return;
        }
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.checkEnvAvailable();

        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();//隐藏导航栏
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        // Requests a token with a 5000 ms timeout. The outcome arrives in mTokenResultListener,
        // whose success branch continues into login().
        mPhoneNumberAuthHelper.getLoginToken(this, 5000);
    }


}
