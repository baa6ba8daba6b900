/*
 * Runs phone-number sign-up. The user fills in name, phone, SMS code and a password twice, and
 * ticks the agreement box; the form is then checked before any request is sent. The code button
 * posts the phone to verifycodes and, on a "200" reply, starts SendSmsTimerUtils on that button. A
 * valid submit posts to register/set-one, and only a "200" reply from it leads networks() to log
 * in against tokens. The login reply's token, expiry and user fields go into SpUtils preferences,
 * then MainActivity opens and this screen finishes.
 */
package qi.saoma.com.newbarcodereader.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.Loginbean;
import qi.saoma.com.newbarcodereader.renwu.Bangzhu2Activity;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.LoginInputUtil;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.SendSmsTimerUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText register_user, register_phone, register_pwd;
    private TextView text_huoqu, register_ok,tv_xieyi,tv_xieyi1;
    private EditText register_repwd, edt_code;
    private ImageView iv_check;
    /**
     * Agreement box state, false on each new screen. Each tap on iv_check flips it, and
     * register_ok refuses to call submit() while it is false.
     */
    private boolean isChecked = false;
    /**
     * Background layout around the code field, passed to LoginInputUtil together with edt_code.
     */
    private LinearLayout codeBg;

    /**
     * initView must run before inputListener, because inputListener passes the views that initView
     * looks up; in the other order it would pass null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        inputListener();

    }

    /**
     * Hands each of the five input fields to LoginInputUtil.inputChangeBG; only the code field
     * also passes its surrounding code_bg layout.
     */
    private void inputListener() {
        LoginInputUtil.inputChangeBG(register_phone);
        LoginInputUtil.inputChangeBG(register_pwd);
        LoginInputUtil.inputChangeBG(edt_code,codeBg);
        LoginInputUtil.inputChangeBG(register_repwd);
        LoginInputUtil.inputChangeBG(register_user);
    }

    /**
     * Looks up every view from activity_register and sends clicks on the two agreement links, the
     * check box, the submit button and the code button to this activity's onClick. The EditTexts
     * get no click listener.
     */
    private void initView() {
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        tv_xieyi1 = (TextView) findViewById(R.id.tv_xieyi1);
        tv_xieyi1.setOnClickListener(this);
        text_huoqu = (TextView) findViewById(R.id.text_huoqu);
        register_user = (EditText) findViewById(R.id.register_user);
        edt_code = (EditText) findViewById(R.id.edt_code);
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        register_repwd = (EditText) findViewById(R.id.register_repwd);
        register_ok = (TextView) findViewById(R.id.register_ok);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        codeBg = (LinearLayout) findViewById(R.id.code_bg);
        register_ok.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        text_huoqu.setOnClickListener(this);
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, so each tap
     * shows one message. The order is user name, phone present, phone format, code present,
     * password present and at least 6 characters after trimming, 5 to 20 characters untrimmed,
     * then confirmation present and equal. Only a form that passes every check reaches network().
     */
    private void submit() {
        if (TextUtils.isEmpty(register_user.getText().toString().trim())) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(register_phone.getText().toString().trim())) {
            Toast.makeText(this, " 请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the emptiness check above, the format check gets the untrimmed text.
        if (!MyUtils.isMobileNO(register_phone.getText().toString())) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(edt_code.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = register_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length() < 6) {
            Toast.makeText(this, "密码至少6位，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        // This range test uses the untrimmed text, so surrounding spaces count: a 21-character
        // entry is rejected here even if it trims to 19.
        if (register_pwd.getText().toString().length() < 5 || register_pwd.getText().toString().length() > 20) {
            Toast.makeText(this, "请输入6-20位密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String repwd = register_repwd.getText().toString().trim();
        if (TextUtils.isEmpty(repwd)) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both sides are trimmed, so "abc123 " and "abc123" count as equal.
        if (!pwd.equals(repwd)) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        network();

    }

    /**
     * Posts the form with version 403 and trimmed values to register/set-one. The request is
     * tagged with this activity, so it can be cancelled through OkGo by that tag.
     */
    private void network() {
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("mobile", register_phone.getText().toString().trim());
        params.put("password", register_pwd.getText().toString().trim());
        params.put("user_name", register_user.getText().toString().trim());
        params.put("code", edt_code.getText().toString().trim());
        OkGo.<String>post(MyContants.BASEURL + "register/set-one")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            // getString converts a numeric code to text, so both a JSON 200 and
                            // "200" pass the check below. A missing code or message key throws
                            // JSONException, which is only printed.
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            if (code.equals("200")) {
                                ToastUtils.showShort(RegisterActivity.this, "注册成功");
                                // Login runs only after sign-up succeeds, and it reads the phone
                                // and password still in the fields at that moment.
                                networks();

                            } else {
                                ToastUtils.showShort(RegisterActivity.this, message.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only failed requests reach here. A reply with a non-200 code goes to
                        // onSuccess and shows the server's message instead.
                        super.onError(response);
                        Log.e("xxx", "注册失败" + response.getException().getMessage());
                        register_ok.setEnabled(true);
                    }
                });

    }

    /**
     * Logs in against tokens with the phone and password and a type of 0. On a "200" code it
     * stores the session in preferences, opens MainActivity and finishes; any other code shows the
     * server message.
     */
    private void networks() {
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("mobile", register_phone.getText().toString().trim());
        params.put("password", register_pwd.getText().toString().trim());
        params.put("type", 0);
        OkGo.<String>post(MyContants.BASEURL + "tokens")
                .params(params)
                .tag(this)

                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                // Stored first, ahead of the token, expiry and user fields written
                                // below.
                                SpUtils.putBoolean(RegisterActivity.this, "bool", true);
                                Gson gson = new Gson();
                                Loginbean loginbean = gson.fromJson(s, Loginbean.class);
                                Loginbean.DataBean data = loginbean.getData();
                                String token = data.getToken();
                                SpUtils.putString(RegisterActivity.this, "token", token);
                                long ttl = data.getTtl();
                                // ttl is treated as minutes. For ttl 120: 120 × 60 × 1000 =
                                // 7,200,000 ms; totalMs is the current time plus that, stored as a
                                // decimal string.
                                long millis = ttl * 60 * 1000;
                                long totalMs = System.currentTimeMillis() + millis;
                                SpUtils.putString(RegisterActivity.this, "totalMs", totalMs + "");
                                SpUtils.putString(RegisterActivity.this, "user_name", data.getUser().getUser_name());
                                SpUtils.putString(RegisterActivity.this, "user_mobile", data.getUser().getUser_mobile());
                                SpUtils.putString(RegisterActivity.this, "user_id", data.getUser().getId() + "");
                                // MyUtils.go gets the duration in milliseconds, not the absolute
                                // expiry time.
                                MyUtils.go(millis);
                                Log.d("TAGSS", data.getUser().getUser_level() + "");
                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                // MainActivity receives initUM set to true, and finish() takes the
                                // sign-up screen off the back stack.
                                intent.putExtra("initUM", true);
                                startActivity(intent);
                                finish();
                            } else {
                                String message = jsonObject.getString("message");
                                ToastUtils.showShort(RegisterActivity.this, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xieyi:
                // Both agreement links open Bangzhu2Activity and differ only in the url extra
                // passed.
                Intent intent = new Intent(this, Bangzhu2Activity.class);
                intent.putExtra("url", "hide.html");
                startActivity(intent);
                break;
            case R.id.tv_xieyi1:
                Intent intent1 = new Intent(this, Bangzhu2Activity.class);
                intent1.putExtra("url", "agree.html");
                startActivity(intent1);
                break;
            case R.id.iv_check:
                // The image matches the state after the flip: going from unchecked to checked
                // shows xieyi_checked.
                if (isChecked) {
                    iv_check.setImageResource(R.drawable.xieyi_check);
                } else {
                    iv_check.setImageResource(R.drawable.xieyi_checked);
                }
                isChecked = !isChecked;
                break;
            case R.id.register_ok:
                if (!isChecked) {
                    // The toast refers to the privacy policy and the user agreement that the two
                    // links open.
                    Toast.makeText(this, "请同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    submit();
                }

                break;

            case R.id.text_huoqu:
                // huoqu runs only when ClickFilter.isFastClick() returns true; otherwise the tap
                // is ignored.
                if (ClickFilter.isFastClick()) {
                    huoqu();
                }
                break;
        }
    }

    /**
     * Checks only the phone, with the same two checks and toasts as submit(), before asking for a
     * code.
     */
    private void huoqu() {
        String phone = register_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, " 请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MyUtils.isMobileNO(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        gomessage();
    }

    /**
     * Posts the trimmed phone and version 403 to verifycodes with an X-Header-Sms request header,
     * and logs the raw reply.
     */
    private void gomessage() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Header-Sms", "YOUR_SMS_HEADER_KEY");
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("mobile", register_phone.getText().toString().trim());
        OkGo.<String>post(MyContants.BASEURL + "verifycodes")
                .tag(this)
                .headers(headers)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        Log.e("TAG", "验证码：：：：" + s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            if ("200".equals(code)) {
                                // 2 * 60000 is 120,000 ms in total with a 1,000 ms step, passed to
                                // SendSmsTimerUtils with the code button. A new timer is built for
                                // each successful request.
                                SendSmsTimerUtils sendSmsTimerUtils = new SendSmsTimerUtils(2 * 60000, 1000, text_huoqu);
                                sendSmsTimerUtils.start();
                            } else {
                                ToastUtils.showShort(RegisterActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * True as soon as any character passes isChinese(char). Null gives false, and so does an empty
     * string, since the loop never runs.
     */
    public boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        char[] arrs = str.toCharArray();
        for (char ch : arrs) {
            if (isChinese(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断一个字符是否是中文
     */
    public boolean isChinese(char c) {
        // Tests an inclusive span of the CJK Unified Ideographs block: '中' (U+4E2D) is inside it,
        // but the ideographic full stop (U+3002) is not.
        return (c >= 0x4E00 && c <= 0x9FA5);
    }
}
