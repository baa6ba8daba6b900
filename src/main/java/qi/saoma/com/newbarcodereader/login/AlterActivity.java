/*
 * Lets the logged-in user change the password. submit() checks the three fields locally and stops
 * at the first failure with a toast; only then does it post the old and new password to
 * user/edit-password. The reply is read as JSON: code "200" closes the screen, and any other code
 * shows the server's message. A body that cannot be parsed, or a failed request, shows the same
 * network-error toast.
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
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

/**
 * 修改密码: the logged-in user's new password, given with the old one. The stored token goes as
 * the Bearer header (OkGo's client adds it).
 */
public class AlterActivity extends BaseActivity implements View.OnClickListener {

    private EditText alter_old_pwd, alter_pwd, alter_repwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter);
        alter_old_pwd = findViewById(R.id.alter_old_pwd);
        alter_pwd = findViewById(R.id.alter_pwd);
        alter_repwd = findViewById(R.id.alter_repwd);
        ((TextView) findViewById(R.id.title_zhong)).setText("修改密码");
        findViewById(R.id.title_callback).setOnClickListener(this);
        findViewById(R.id.alter_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                finish();
                break;
            case R.id.alter_ok:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimmed before checking, so a field of only spaces counts as empty and surrounding
        // spaces are never sent.
        String old = alter_old_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(old)) {
            Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = alter_pwd.getText().toString().trim();
        // Length is counted after trimming: 6 to 20 characters pass, so "abc12" (5) is refused and
        // so is a 21-character entry. The old password gets no such bound.
        if (pwd.length() < 6 || pwd.length() > 20) {
            Toast.makeText(this, "请输入6-20位密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both sides are trimmed, so "abc123 " and "abc123" count as equal.
        if (!pwd.equals(alter_repwd.getText().toString().trim())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpParams params = new HttpParams();
        // The same fixed version value the password-reset and code requests send.
        params.put("version", 403);
        params.put("old_password", old);
        params.put("password", pwd);
        // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
        OkGo.<String>post(MyContants.BASEURL + "user/edit-password")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // getString turns a numeric code into its text, so a reply with 200 as
                            // a number or as "200" both match.
                            JSONObject object = new JSONObject(response.body());
                            if ("200".equals(object.getString("code"))) {
                                ToastUtils.showShort(AlterActivity.this, "修改成功");
                                finish();
                            } else {
                                ToastUtils.showShort(AlterActivity.this, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(AlterActivity.this, "网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showShort(AlterActivity.this, "网络错误，请稍后重试");
                    }
                });
    }
}
