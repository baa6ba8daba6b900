/*
 * Resets a forgotten password in two requests. The text_huoqu link asks
 * verifycodes/get-login-pwd-code for an SMS code, and submit() sends phone, code and new password
 * to reset-password. Both paths pass checkPhone() first, and the code request also needs
 * ClickFilter.isFastClick() to return true. Replies are JSON with a code field: "200" starts a
 * countdown on the link or closes the screen, and other codes show the server's message.
 */
package qi.saoma.com.newbarcodereader.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.SendSmsTimerUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

/**
 * 忘记密码: a new password for the phone, confirmed by the SMS code of the code login.
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText forget_phone, edt_code, forget_new_pwd, forget_repwd;
    /**
     * Both the tap target for requesting a code and the view the countdown writes to.
     */
    private TextView text_huoqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        forget_phone = findViewById(R.id.forget_phone);
        edt_code = findViewById(R.id.edt_code);
        forget_new_pwd = findViewById(R.id.forget_new_pwd);
        forget_repwd = findViewById(R.id.forget_repwd);
        text_huoqu = findViewById(R.id.text_huoqu);
        ((TextView) findViewById(R.id.title_zhong)).setText("忘记密码");
        findViewById(R.id.title_callback).setOnClickListener(this);
        findViewById(R.id.forget_ok).setOnClickListener(this);
        text_huoqu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                finish();
                break;
            case R.id.text_huoqu:
                // && short-circuits: checkPhone's toasts appear only when isFastClick returned
                // true, and the request goes out only when both pass.
                if (ClickFilter.isFastClick() && checkPhone()) {
                    gomessage();
                }
                break;
            case R.id.forget_ok:
                submit();
                break;
        }
    }

    /**
     * Returns false after a single toast: an empty number is caught first, then a bad format via
     * MyUtils.isMobileNO.
     */
    private boolean checkPhone() {
        String phone = forget_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, " 请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!MyUtils.isMobileNO(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submit() {
        // Checked again on submit because the field can be edited after a code was sent; this
        // tests only format, not that it matches the number the code went to.
        if (!checkPhone()) {
            return;
        }
        // The code must only be non-empty; its length and form are left to the server.
        if (TextUtils.isEmpty(edt_code.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = forget_new_pwd.getText().toString().trim();
        // The same trimmed 6-to-20 rule as the change-password screen.
        if (pwd.length() < 6 || pwd.length() > 20) {
            Toast.makeText(this, "请输入6-20位密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(forget_repwd.getText().toString().trim())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("mobile", forget_phone.getText().toString().trim());
        params.put("code", edt_code.getText().toString().trim());
        params.put("password", pwd);
        OkGo.<String>post(MyContants.BASEURL + "reset-password")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // On success, finish() returns to whichever screen opened this one,
                            // leaving the user to log in with the new password.
                            if ("200".equals(object.getString("code"))) {
                                ToastUtils.showShort(ForgetActivity.this, "密码已重置，请使用新密码登录");
                                finish();
                            } else {
                                ToastUtils.showShort(ForgetActivity.this, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(ForgetActivity.this, "网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showShort(ForgetActivity.this, "网络错误，请稍后重试");
                    }
                });
    }

    private void gomessage() {
        HttpHeaders headers = new HttpHeaders();
        // A fixed header sent only with the code request, not with reset-password.
        headers.put("X-Header-Sms", "YOUR_SMS_HEADER_KEY");
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("mobile", forget_phone.getText().toString().trim());
        OkGo.<String>post(MyContants.BASEURL + "verifycodes/get-login-pwd-code")
                .tag(this)
                .headers(headers)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if ("200".equals(object.getString("code"))) {
                                // 120000 ms with a tick every 1000 ms gives a 120-second countdown
                                // on text_huoqu. It starts only after the server accepts the
                                // request, so a refused request leaves the link as it was.
                                new SendSmsTimerUtils(120000L, 1000L, text_huoqu).start();
                            } else {
                                ToastUtils.showShort(ForgetActivity.this, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON shows the generic toast and starts no
                            // countdown.
                            e.printStackTrace();
                            ToastUtils.showShort(ForgetActivity.this, "网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showShort(ForgetActivity.this, "网络错误，请稍后重试");
                    }
                });
    }
}
