/*
 * Lets the user replace the stored mobile number by verifying SMS codes sent to both the old and
 * the new number. initView fills the old number from preferences key "user_mobile" into mOldPhone.
 * The old number's code button calls gomessage directly. The new number's button first stores the
 * typed number in mPhone and runs checkIsBind, which calls gomessage only when the server answers
 * "200". Each successful code request starts a 60-second countdown on the tapped label. The
 * confirm button runs submit, which checks the fields and then calls network; on "200" it saves
 * mPhone as the new "user_mobile" and closes the screen two seconds later.
 */
package qi.saoma.com.newbarcodereader.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SendSmsTimerUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

/**
 * The activity is the click listener for the back icon, the confirm button and both code labels,
 * and onClick picks the action by view id.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_callback;
    private TextView title_zhong;
    private TextView title_right;
    private EditText alter_phone;
    private EditText alter_mesaage;
    private TextView text_huoqu;
    private TextView text_huoqu_2;
    private EditText alter_phone_2;
    private EditText alter_mesaage_2;
    private TextView register_ok;
    /**
     * Read once in initView with a null default; it is sent as "mobile" when requesting the old
     * number's code and as "oldMobile" when submitting.
     */
    private String mOldPhone;
    /**
     * Set only when the new number's code label is tapped with non-empty text; it is used for the
     * availability check and the SMS request, and is written to preferences after a successful
     * change.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();

    }

    private void initView() {
        title_callback = findViewById(R.id.title_callback);
        title_zhong = findViewById(R.id.title_zhong);
        title_right = findViewById(R.id.title_right);
        alter_phone = findViewById(R.id.alter_phone);
        alter_mesaage = findViewById(R.id.alter_mesaage);
        text_huoqu = findViewById(R.id.text_huoqu);
        text_huoqu_2 = findViewById(R.id.text_huoqu_2);
        alter_phone_2 = findViewById(R.id.alter_new_phone);
        alter_mesaage_2 = findViewById(R.id.alter_mesaage_2);
        register_ok = findViewById(R.id.register_ok);

        title_callback.setOnClickListener(this);
        // Both extra title-bar widgets are hidden because this screen only uses the back icon and
        // the centre title.
        findViewById(R.id.tv_finish).setVisibility(View.GONE);
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        title_zhong.setText("更换手机");
        register_ok.setOnClickListener(this);
        text_huoqu.setOnClickListener(this);
        text_huoqu_2.setOnClickListener(this);

        mOldPhone = SpUtils.getString("user_mobile", null);
        // With no stored number the default is null, so the old-number field starts out empty.
        alter_phone.setText(mOldPhone);
    }


    //申请修改手机号
    private void submit() {
        // validate
        String yanzhengma = alter_mesaage.getText().toString().trim();
        // Fields are checked in order: old code, new number, new code. The first empty one shows a
        // toast and stops the submit; the old number field itself is not checked here.
        if (TextUtils.isEmpty(yanzhengma)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = alter_phone_2.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, " 请输入新手机号", Toast.LENGTH_SHORT).show();
            return;
        }


        String yanzhengma2= alter_mesaage_2.getText().toString().trim();
        if (TextUtils.isEmpty(yanzhengma2)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        network();
    }

    private void network() {
        // Every value except oldMobile is read from the input fields when the request is built, so
        // edits made after requesting codes are what gets sent.
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("mobile", alter_phone_2.getText().toString().trim());
        params.put("code", alter_mesaage_2.getText().toString().trim());
        params.put("oldMobile", mOldPhone);
        params.put("oldCode", alter_mesaage.getText().toString().trim());
        // tag(this) marks the request with this activity as its OkGo tag, so requests can be
        // grouped or cancelled by that tag.
        OkGo.<String>post(MyContants.BASEURL + "user/relieve-mobile")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        BaseBean baseBean = JSON.parseObject(body, BaseBean.class);
                        String code = baseBean.getCode();
                        // The server status is compared as the string "200". Any other value shows
                        // the server's message and keeps the screen open.
                        if ("200".equals(code)) {
                            ToastUtils.showCenterToast(ChangePhoneActivity.this, "修改成功,下次登录请使用新手机号登录", 2000);
                            // The saved number is mPhone from the last new-number code request,
                            // not the text now in the new-number field.
                            SpUtils.putString(ChangePhoneActivity.this, "user_mobile", mPhone);
                            // The 2000 ms delay matches the toast duration passed just above, so
                            // the success message is visible before the activity finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        } else {
                            ToastUtils.showShort(ChangePhoneActivity.this, baseBean.getMessage());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showLong(ChangePhoneActivity.this, "网络连接失败");
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                finish();

                break;
            case R.id.register_ok:
                submit();

                break;


            case R.id.text_huoqu:
                // huoqu runs only when ClickFilter.isFastClick() returns true, and the same check
                // guards the second label.
                if (ClickFilter.isFastClick()) {
                    huoqu(true);
                }
                break;
            case R.id.text_huoqu_2:
                if (ClickFilter.isFastClick()) {
                    huoqu(false);
                }

                break;
        }
    }

    //获取验证码
    private void huoqu(boolean isOld) {
        // The old number goes straight to the SMS request. The new number must pass checkIsBind
        // first.
        if (isOld) {
            //原手机号不用请求验证
            gomessage(true);

        } else {
            mPhone = alter_phone_2.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                Toast.makeText(this, " 请输入新手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            checkIsBind();
        }
    }

    /**
     * Shared by both code buttons: isOld chooses which number is sent and which label gets the
     * countdown.
     */
    private void gomessage(final boolean isOld) {
        HttpHeaders header = new HttpHeaders();
        // This custom header is added to every SMS code request.
        header.put("X-Header-Sms", "YOUR_SMS_HEADER_SECRET");
        HttpParams params = new HttpParams();
        params.put("mobile", isOld ? mOldPhone : mPhone);
        params.put("version", 403);
        OkGo.<String>post(MyContants.BASEURL + "verifycodes/relieve-bing-store")
                .tag(this)
                .headers(header)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // getString throws JSONException when "code" or "message" is missing,
                            // so such a reply ends in the catch block with the generic retry
                            // toast.
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            if ("200".equals(code)) {
                                // 60 * 1000 ms total with 1000 ms steps gives 60 one-second ticks
                                // on the label that was tapped.
                                SendSmsTimerUtils countDownTimer = new SendSmsTimerUtils(60 * 1000, 1000, isOld ? text_huoqu : text_huoqu_2);
                                countDownTimer.start();
                            } else {
                                ToastUtils.showShort(ChangePhoneActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLong(ChangePhoneActivity.this, "网络错误,请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showLong(ChangePhoneActivity.this, "网络错误，请稍后重试");
                    }
                });


    }

    /**
     * Asks the server whether mPhone may be used, with type "1". Only a "200" reply goes on to
     * gomessage(false), so the new number gets a code only after this check passes.
     */
    private void checkIsBind() {
        HttpParams params = new HttpParams();
        params.put("type", "1");
        params.put("mobile", mPhone);
        params.put("version", 403);
        OkGo.<String>post(MyContants.BASEURL + "is_available_mobile")
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        BaseBean baseBean = JSON.parseObject(body, BaseBean.class);
                        if ("200".equals(baseBean.getCode())) {
                            gomessage(false);
                        } else {
                            // A refusal shows the server's own message with a long toast, and no
                            // SMS is requested.
                            ToastUtils.showLong(ChangePhoneActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showLong(ChangePhoneActivity.this, "网络连接失败");
                    }
                });
    }
}
