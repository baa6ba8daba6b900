/*
 * Base activity that signs a user in with WeChat through the Umeng social SDK and exchanges the
 * WeChat profile for a server token. loginByWeiXin stores the calling activity and starts the
 * profile request. umAuthListener receives the name, icon URL and openid and calls
 * requestLoginWeChat, which posts them, stores the token, expiry and user fields in SpUtils, then
 * opens MainActivity or LoginActivity. Separately, onRestart counts restarts and opens
 * SplashActivity when the count reaches a stored interval, and a MyReceiver listens for
 * system-dialog close broadcasts while the activity exists.
 */
package qi.saoma.com.newbarcodereader.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.bean.Loginbean;
import qi.saoma.com.newbarcodereader.login.LoginActivity;
import qi.saoma.com.newbarcodereader.login.SplashActivity;
import qi.saoma.com.newbarcodereader.receiver.MyReceiver;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class UMLoginActivity extends BaseActivity {
    private String username;
    private String userhead;
    private String uid;
    /**
     * Activity passed to loginByWeiXin; requestLoginWeChat uses it for preferences, toasts and
     * intents, so it is only set once that method has run.
     */
    private Activity mContext;
    private String uniqueId;
    /**
     * Static, so shared by every instance of this class and its subclasses; onCreate resets it to
     * false each time any such activity is created.
     */
    protected static boolean isEvent;
    /**
     * Count of restarts since the last reset, compared against serverinterval in onRestart.
     */
    private int interval=0;
    private int serverinterval;
    private MyReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEvent=false;
        // Reads the restart threshold once per creation; with the default 0, onRestart never opens
        // the splash screen, because interval is at least 1 after incrementing.
        serverinterval = SpUtils.getInt(this, "interval", 0);

        // Registered here and unregistered in onDestroy, so the receiver is tied to this
        // activity's lifetime.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(receiver, intentFilter);
    }
    /**
     * 微信第三方登录
     *
     * @param mainActivity
     */
    protected void loginByWeiXin(Activity mainActivity) {
        mContext = mainActivity;
        UMShareAPI.get(mainActivity).getPlatformInfo(mainActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * Receives the WeChat profile; success continues to the server login, while errors and cancels
     * only show a toast using the application context.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {//登录的回调
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            username = map.get("name");
            userhead = map.get("iconurl");
            // The openid value is kept in uid and later sent as wx_unionid.
            uid = map.get("openid");
            requestLoginWeChat();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(MyApplication.getApplication(), "登陆失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(MyApplication.getApplication(), "取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回调方法
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the WeChat authorization screen back to the SDK, which is how
        // umAuthListener gets called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity; the receiver registered in onCreate is
        // unregistered on the next line.
        UMShareAPI.get(this).release();
        unregisterReceiver(receiver);
    }
    @Override
    protected void onRestart() {
        super.onRestart();

        // Worked example with serverinterval 3: restarts give interval 1, 2, 3 (splash opens),
        // then 4, then a reset to 0 that is incremented to 1. After the first launch, the splash
        // therefore opens every fourth restart.
        if (interval> serverinterval){
            interval=0;
        }
        interval++;
        if (interval == serverinterval) {
            Intent intent = new Intent(this,SplashActivity.class);
            intent.putExtra("data","clickhomekey");
            startActivity(intent);
        }
    }
    /**
     * Sends the name and openid, with fixed version 403 and type 1, to the tokens endpoint; the
     * request is tagged with this activity so OkGo can find it by tag.
     */
    private void requestLoginWeChat() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        httpParams.put("wx_name", username);
        httpParams.put("wx_unionid", uid);
        httpParams.put("type", 1);
        OkGo.<String>post(MyContants.BASEURL + "tokens")
                .params(httpParams)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The code field is compared as a string; a numeric 200 still matches because
                    // JSONObject.getString converts the value.
                    if (jsonObject.getString("code").equals("200")) {
                        SpUtils.putBoolean(UMLoginActivity.this, "bool", true);
                        Gson gson = new Gson();
                        Loginbean loginbean = gson.fromJson(body, Loginbean.class);
                        String token = loginbean.getData().getToken();
                        SpUtils.putString(mContext, "token", token);
                        ///设置过期时间
                        long time = loginbean.getData().getTtl() * 60 * 1000L;
                        long totalMs = System.currentTimeMillis() + time;
                        SpUtils.putString(mContext, "totalMs", totalMs + "");
                        SpUtils.putString(mContext, "user_name", loginbean.getData().getUser().getUser_name());
                        SpUtils.putString(mContext, "user_id", loginbean.getData().getUser().getId() + "");
                        SpUtils.putBoolean(mContext, "WX", true);

                        MyUtils.go(time);
                        loginbean.getData().getUser().getUser_level();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                    } else {
                        String message = jsonObject.getString("message");
                        ToastUtils.showShort(mContext, message);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } finally {
                    // Runs on every path, so this activity closes after success, rejection or a
                    // parse error.
                    finish();
                }

            }
        });

    }
}
