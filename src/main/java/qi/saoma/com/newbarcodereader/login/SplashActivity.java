/*
 * Shows a launch screen that fetches an ad through RetrofitClient's Splash call and then decides
 * whether to show it, go to login or just close. When the ad is enabled and due, its image loads
 * into iv_sp and a Handler counts TIME down once a second. A reply with state 0, an ad not due
 * this launch, or a failed request leaves at once. Leaving starts LoginActivity unless the
 * launching intent carries a non-empty data extra; at the end of the countdown it also skips login
 * once the ad was tapped. onDestroy cancels the subscription and any pending Handler messages.
 */
package qi.saoma.com.newbarcodereader.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.zackratos.ultimatebar.UltimateBar;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.AdvertBean;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.renwu.SettingActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_sp;
    private TextView tv_jump;
    /**
     * Seconds left on the ad countdown. It is set from the reply's time field and lowered by one
     * on each Handler tick.
     */
    private int TIME;
    private TextView tv_time;
    private String advert_url, advert_title;
    /**
     * Read only when the countdown ends.
     */
    private boolean isClick;//用户是否点击过广告,
    private int advert_id;
    private RelativeLayout rl_root;
    /**
     * Launch counter kept under the "userintime" preference, starting at 1. It decides which
     * launches show the ad.
     */
    private int userintime;

    /**
     * Handles message 1 once a second. Each tick lowers TIME, updates tv_time and reposts itself
     * while TIME is still positive. After that it opens LoginActivity only if the ad was not
     * tapped and no data extra was given, and then finishes. A TIME of 0 becomes -1 on the first
     * tick, so the screen still waits one second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TIME--;
                tv_time.setText(TIME + "s");
                if (TIME > 0) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    if (!isClick) {
                        if (TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                            Log.e("TAG", "SplashActivity======");
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        }
                    }
                    finish();
                }
            }
            super.handleMessage(msg);
        }
    };
    private int serverinterval;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        new UltimateBar(SplashActivity.this).setImmersionBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(this);
        iv_sp = (ImageView) findViewById(R.id.iv_sp);
        iv_sp.setOnClickListener(this);
        initData();

    }

    /**
     * Starts the countdown by scheduling the first tick one second later; tv_time already shows
     * the full TIME.
     */
    private void showAdvert() {
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Sets the three SettingActivity control keys to true only where no value is stored yet, so an
     * earlier user choice is kept. Then it requests the ad on the IO thread and handles the reply
     * on the main thread.
     */
    private void initData() {
        //设置 用户默认有的权限
        if (!SpUtils.hasKey(this, SettingActivity.KEY_CONTROL_SPEAK)) {
            SpUtils.putBoolean(this, SettingActivity.KEY_CONTROL_SPEAK,true);
        }
        if (!SpUtils.hasKey(this,SettingActivity.KEY_CONTROL_VIBRATE)) {
            SpUtils.putBoolean(this,SettingActivity.KEY_CONTROL_VIBRATE,true);
        }
        if (!SpUtils.hasKey(this,SettingActivity.KEY_CONTROL_DI)) {
            SpUtils.putBoolean(this,SettingActivity.KEY_CONTROL_DI,true);
        }
        subscription = RetrofitClient.getInstance().getCommonApi()
                .Splash(403)
                .subscribeOn(Schedulers.io())//线程调度 IO线程
                .observeOn(AndroidSchedulers.mainThread()) //RxJava在Android中的线程切换
                .subscribe(new Subscriber<AdvertBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the ad request skips the ad completely.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                            Log.e("TAG", "SplashActivity======000000000");
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            finish();
                        }

                    }

                    @Override
                    public void onNext(AdvertBean advertBean) {

                        // A null reply, or one without data, returns without scheduling the
                        // countdown or leaving, so the screen stays up until Skip is tapped.
                        if (advertBean == null) return;
                        AdvertBean.DataBean data = advertBean.getData();
                        if (data != null) {
                            advert_id = data.getId();
                            advert_url = data.getUrl();
                            advert_title = data.getWeb_title();
                            serverinterval = data.getInterval();
                            // The interval is saved before the state check, so it is stored even
                            // when the ad is switched off.
                            SpUtils.putInt(SplashActivity.this, "interval", serverinterval);

                            // A state of 0 leaves at once and leaves the launch counter unchanged.
                            if (data.getState() == 0) {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                                    Log.e("TAG", "SplashActivity======555555555");
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                } else {
                                    finish();
                                }
                            } else {
                                userintime = SpUtils.getInt(SplashActivity.this, "userintime", 1);
                                // Reads back the interval saved a few lines above.
                                serverinterval = SpUtils.getInt(SplashActivity.this, "interval", 0);


                                // Shows the ad on the first launch and on launches whose counter
                                // is a multiple of interval + 1; either way the counter rises by
                                // one. With interval 2: counter 1 shows (→2), 2 skips (→3), 3
                                // shows (→4), 4 and 5 skip, 6 shows. With interval 0 every launch
                                // shows, since n % 1 is 0.
                                if (userintime == 1 || userintime % (serverinterval + 1) == 0) {
                                    userintime += 1;
                                    SpUtils.putInt(SplashActivity.this, "userintime", userintime);
                                    String image = data.getImage();
                                    // With an empty image, rl_root keeps its layout visibility,
                                    // but the countdown still runs.
                                    if (!TextUtils.isEmpty(image)) {
                                        rl_root.setVisibility(View.VISIBLE);
                                        Glide.with(SplashActivity.this)
                                                .load(MyContants.IMGURL + image)
                                                .into(iv_sp);
                                    }
                                    TIME = data.getTime();
                                    tv_time.setText(TIME + "s");
                                    showAdvert();
                                } else {
                                    // On a skipped launch the counter still goes up, so the next
                                    // multiple can come around.
                                    userintime += 1;
                                    SpUtils.putInt(SplashActivity.this, "userintime", userintime);
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                                        Log.e("TAG", "SplashActivity======222222");
                                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    }
                                    finish();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jump:
                // Skip goes to login unless a data extra came in. Either way the splash closes,
                // a pending ad request is cancelled, and onDestroy drops the pending countdown so
                // neither can fire later.
                subscription.unsubscribe();
                if (TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                finish();

                break;
            // Tapping the ad does nothing until a reply has supplied a url.
            case R.id.iv_sp:
                if (TextUtils.isEmpty(advert_url)) {
                    return;
                }
                Intent intent = new Intent(this, AdvertWebActivity.class);
                intent.putExtra("url", advert_url);
                intent.putExtra("title", advert_title);
                startActivity(intent);
                // The splash stays open behind the web page. Its countdown keeps running and, with
                // isClick set, it ends by only finishing this screen.
                clickAdvert();

                break;
        }

    }

    //点击广告完成的操作
    private void clickAdvert() {
        // Set before the request goes out, so the end of the countdown treats the ad as tapped
        // whether or not the report succeeds.
        isClick = true;
        HttpParams params = new HttpParams();
        params.put("version", 403);
        params.put("id", advert_id);

        // Sends the ad id as a GET query parameter; the parsed BaseBean reply goes unused.
        OkGo.<BaseBean>get(MyContants.BASEURL + "click-adver")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {

                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
        // Dropping every pending message stops a countdown tick from running after destruction and
        // opening LoginActivity.
        handler.removeCallbacksAndMessages(null);
        // Drops an ad reply still in flight. subscription is assigned in initData during onCreate,
        // so it is non-null here.
        subscription.unsubscribe();
    }

}
